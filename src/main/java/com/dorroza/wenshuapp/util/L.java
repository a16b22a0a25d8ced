/*
 * Thin wrappers over android.util.Log: debug messages go under the fixed app tag, a given tag or a
 * class's simple name, and errors under a given tag or class name.
 */
package com.dorroza.wenshuapp.util;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "wenshuapp";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), msg);
	}
}
