/*
 * Two formatting helpers: a millisecond count as a minutes:seconds string, and a Date as a
 * date-time string.
 */
package com.melmelin.bible.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 把毫秒转化为 mm:ss
	 * @param time
	 * @return
	 */
	public static String ss2mmss(int time) {
		int ss = time / 1000;
		String strSs = String.valueOf(ss % 60);
		if(strSs.length() <= 1) {
			strSs = "0" + strSs;
		}
		String strMm = String.valueOf(ss / 60);
		if(strMm.length() <= 1) {
			strMm = "0" + strMm;
		}
		return strMm + ":" + strSs;
	}
	
	/**
	 * 格式化时间
	 * @param date
	 * @return
	 */
	public static String format(Date date) {
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// callers or threads.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(date);
	}
}
