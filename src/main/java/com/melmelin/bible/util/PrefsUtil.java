/*
 * Reads and writes string values in one private preferences file named bible.
 */
package com.melmelin.bible.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	private SharedPreferences prefs;

	private PrefsUtil(Context context) {
		// The application context is used, so the object does not hold on to the screen that made
		// it.
		prefs = context.getApplicationContext().getSharedPreferences("bible", Context.MODE_PRIVATE);
	}

	public static PrefsUtil getInstance(Context context) {
		return new PrefsUtil(context);
	}

	public String getPrefsStrValue(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setPrefsStrValue(String key, String value) {
		// apply writes in the background, but a later read in the same process already sees the
		// new value.
		prefs.edit().putString(key, value).apply();
	}
}
