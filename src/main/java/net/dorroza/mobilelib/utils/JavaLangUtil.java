/*
 * Converts strings to int or boolean, falling back to a default the caller gives.
 */
package net.dorroza.mobilelib.utils;

public class JavaLangUtil {

	/**
	 * 无法转换时返回def
	 */
	public static int StrToInteger(String str, int def) {
		try {
			// trim allows surrounding spaces, so " 42 " gives 42; a null string throws
			// NullPointerException, caught like any parse error, so def comes back.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * "true"/"false"(不区分大小写)及"1"/"0"，其余返回def
	 */
	public static boolean StrToBool(String str, boolean def) {
		if (StringUtil.isEmpty(str)) {
			return def;
		}
		String s = str.trim();
		if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
			return false;
		}
		return def;
	}
}
