/*
 * Gives the app's private files directory as the absolute path under which downloads and saved VO
 * files are stored.
 */
package net.dorroza.mobilelib;

import android.content.Context;

/**
 * 基础常量，应用的Constants继承此类
 */
public class Constants {

	/**
	 * 数据存储目录(应用私有目录)
	 */
	public static String getDataStoreDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
