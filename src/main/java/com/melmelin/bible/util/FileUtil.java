/*
 * Does file work under the app's private files directory: getting its root path, writing bytes,
 * emptying a directory and checking whether a path exists.
 */
package com.melmelin.bible.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 应用的根目录，以分隔符结尾
	 * @param context
	 * @return
	 */
	public static String getAPPRootPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	/**
	 * 把字节写入dir下的name文件，目录不存在时创建
	 */
	public static void bytes2File(String dir, String name, byte[] bytes) throws IOException {
		File folder = new File(dir);
		// The result is ignored: mkdirs also returns false when the folder already exists.
		folder.mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(folder, name));
		try {
			fos.write(bytes);
		} finally {
			// Closing in finally releases the file even when write throws, and the IOException
			// still reaches the caller.
			fos.close();
		}
	}

	/**
	 * 删除目录下的所有内容，目录本身保留
	 * @param dir
	 */
	public static void clearDir(String dir) {
		File[] files = new File(dir).listFiles();
		// listFiles gives null when the path is missing or is not a directory, so nothing is
		// deleted then.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// A subdirectory is emptied first, because File.delete fails on a directory that
				// still has contents.
				clearDir(f.getAbsolutePath());
			}
			f.delete();
		}
	}

	public static boolean hasFile(String path) {
		return new File(path).exists();
	}
}
