/*
 * Delegates int parsing with a default to JavaLangUtil.StrToInteger, so trimming and null handling
 * are the same.
 */
package net.dorroza.mobilelib.utils;

public class NumberUtil {

	public static int parseInt(String str, int def) {
		return JavaLangUtil.StrToInteger(str, def);
	}
}
