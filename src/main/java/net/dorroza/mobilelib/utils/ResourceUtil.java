/*
 * Looks up string or array resource ids by name in the app package, and reads strings by id.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtil {
	public enum TYPE {
		STRING, ARRAY
	}

	/**
	 * 不存在时返回0
	 */
	public static int $id(Context context, String name, TYPE type) {
		if (StringUtil.isEmpty(name)) {
			return 0;
		}
		// The lowercased enum name gives the resource type, string or array, as getIdentifier
		// expects.
		return context.getResources().getIdentifier(name, type.name().toLowerCase(), context.getPackageName());
	}

	/**
	 * id为0时返回空字符串
	 */
	public static String getString(Context context, int id) {
		return id == 0 ? "" : context.getString(id);
	}
}
