/*
 * Debug logging that writes nothing unless ConstUrl.LOG_ENABLE is true; a null message is logged
 * as "null" through String.valueOf.
 */
package cn.oblevio.shop.utils;

import android.util.Log;

import cn.oblevio.shop.constant.ConstUrl;

/**
 * 调试日志, 只在 ConstUrl.LOG_ENABLE 时输出.
 */
public class LogUtils {

	private static final String TAG = "oblevio";
	/** logcat 单条的长度上限 */
	private static final int MAX = 3000;

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (ConstUrl.LOG_ENABLE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (ConstUrl.LOG_ENABLE) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (ConstUrl.LOG_ENABLE) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** 长文本分段全部输出 */
	public static void logDTooLong(String tag, String msg) {
		if (!ConstUrl.LOG_ENABLE) {
			return;
		}
		String s = String.valueOf(msg);
		// Example: 7000 characters are written as three entries of 3000, 3000 and 1000.
		for (int i = 0; i < s.length(); i += MAX) {
			Log.d(tag, s.substring(i, Math.min(s.length(), i + MAX)));
		}
	}

	/** 长文本只输出开头一段 */
	public static void logSubIfTooleng(String tag, String msg) {
		if (ConstUrl.LOG_ENABLE) {
			String s = String.valueOf(msg);
			// Example: 3001 characters log as the first 3000 plus "..."; 3000 or fewer log
			// unchanged.
			Log.d(tag, s.length() > MAX ? s.substring(0, MAX) + "..." : s);
		}
	}
}
