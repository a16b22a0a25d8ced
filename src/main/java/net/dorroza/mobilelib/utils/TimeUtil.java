/*
 * Formats and parses dates with SimpleDateFormat in the CHINA locale, creating a new formatter on
 * each call. It normalizes server date strings to yyyy-MM-dd by trying a fixed list of patterns in
 * order.
 */
package net.dorroza.mobilelib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/** 服务端常见的日期格式，依次尝试 */
	private static final String[] CSTRS_DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd" };

	public static String dateToString(Date date, String format) {
		return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 无法解析时返回def
	 */
	public static Date strToDate(String str, String format, Date def) {
		if (StringUtil.isEmpty(str)) {
			return def;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13, but parse still accepts
			// trailing text after a match.
			sdf.setLenient(false);
			return sdf.parse(str);
		} catch (ParseException e) {
			return def;
		}
	}

	/**
	 * 将服务端返回的日期转换为yyyy-MM-dd，无法识别时原样返回
	 */
	public static String getCommonDateStr(String str) {
		if (StringUtil.isEmpty(str)) {
			return "";
		}
		// The longest pattern is tried first; a value with only a date fails it and matches the
		// next, and a slash-separated value reaches the last.
		for (String format : CSTRS_DATE_FORMATS) {
			Date date = strToDate(str, format, null);
			if (date != null) {
				return dateToString(date, "yyyy-MM-dd");
			}
		}
		return str;
	}
}
