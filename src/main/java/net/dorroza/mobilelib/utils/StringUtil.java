/*
 * Null-tolerant checks for emptiness and equality of strings; text of only spaces counts as
 * non-empty.
 */
package net.dorroza.mobilelib.utils;

public class StringUtil {

	/**
	 * null或长度为0时为空
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 两个null相等
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
