/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served here): it keeps the context
 * that DataSupport opens its SQLite database with.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataSupport;

public class LitePalApplication {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
        DataSupport.closeDatabase();
    }

    public static Context getContext() {
        return sContext;
    }
}
