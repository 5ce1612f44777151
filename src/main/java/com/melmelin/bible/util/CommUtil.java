/*
 * Holds two unrelated static helpers: a check whether a service is running, and PNG encoding of a
 * bitmap into bytes.
 */
package com.melmelin.bible.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CommUtil {

	/**
	 * 判断某个服务是否正在运行
	 * @param context
	 * @param className 服务的完整类名
	 * @return
	 */
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service with no cap on the count.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : list) {
			// The match is on the full class name exactly, so a short name never matches.
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把图片压缩成字节数组
	 * @param bitmap
	 * @return
	 */
	public static byte[] getImageByteData(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 is ignored and the bytes keep every pixel.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
