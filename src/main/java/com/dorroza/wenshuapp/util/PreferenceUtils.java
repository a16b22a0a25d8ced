/*
 * Reads and writes int values in the app's default SharedPreferences; writes use apply, so they
 * reach disk asynchronously while later reads already see them.
 */
package com.dorroza.wenshuapp.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences读写
 */
public class PreferenceUtils {

	public static int getPrefInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
}
