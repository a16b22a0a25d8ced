/*
 * Returns a device identifier, preferring the IMEI.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {

	/**
	 * 设备IMEI，无权限或无法获取时使用ANDROID_ID
	 */
	public static String GetIMEI(Context context) {
		String imei = null;
		// Any exception, including a SecurityException for a missing permission, is caught so the
		// fallback below still runs.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		// A null or empty IMEI falls back to ANDROID_ID, which can itself be null.
		if (StringUtil.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
