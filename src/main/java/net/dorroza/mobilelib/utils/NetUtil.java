/*
 * Reports the type of the active network connection.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 当前网络类型(ConnectivityManager.TYPE_*)，无可用网络时返回-1
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is not connected, such as one still connecting, also yields -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
