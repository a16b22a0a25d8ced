/*
 * Reads the installed package's versionName, returning an empty string when the package lookup
 * fails.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SettingUtil {

	/**
	 * 客户端版本(versionName)，获取失败时为空
	 */
	public static String getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
