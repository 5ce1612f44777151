/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.melmelin.bible.util;

import android.content.Context;

public class DeviceUtil {

	/**
	 * 屏幕宽度（像素）
	 * @param context
	 * @return
	 */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
