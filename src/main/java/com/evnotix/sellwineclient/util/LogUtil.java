/*
 * Static log wrappers that write to the Android log only when BuildConfig.DEBUG is true, so
 * release builds print nothing.
 */
package com.evnotix.sellwineclient.util;

import android.util.Log;

import com.evnotix.sellwineclient.BuildConfig;

/**
 * 日志工具，只在调试版输出
 */
public class LogUtil {
	private static final String TAG = "sellwine";

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		// Goes through the tagged overload with the shared default tag, so the debug check stays
		// in one place.
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
