/*
 * Static helpers that read server text responses with Gson. checkError classifies a raw response,
 * and the case-type pair maps between names and 1-based codes. The getJsonObject helpers read one
 * field with a default, and the parserFirst methods apply them to a top-level object or to the
 * first element of an array, returning "" on failure.
 */
package com.dorroza.wenshuapp.vo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.util.L;

import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.utils.StringUtil;

public class WSResponseVO {

	/**
	 * Returns "" for a usable response. Empty text, "[]" and "{}" count as empty content, text
	 * starting with "<?xml" counts as a wrong result, and an object starting with the "ESM" field
	 * counts as a server error that quotes the body.
	 */
	public static String checkError(String content) {
		String result = "";
		if (!StringUtil.isEmpty(content) && !"[]".equals(content) && !"{}".equals(content)) {
			if (content.startsWith("<?xml")) {
				result = "错误的返回结果";
			} else if (content.startsWith("{\"ESM\"")) {
				result = "服务端处理出错：" + content;
			}
		} else {
			result = "内容为空";
		}
		return result;
	}

	/**
	 * Maps codes 1 to 5 to the names in array order; for example, "2" gives 民事案件. Any other code,
	 * including the 0 fallback passed to StrToInteger, gives "", and empty input is returned
	 * unchanged.
	 */
	public static String getCasetypeStr(String casetype) {
		if (!StringUtil.isEmpty(casetype)) {
			int type = JavaLangUtil.StrToInteger(casetype, 0);
			String[] castypes = { "刑事案件", "民事案件", "行政案件", "赔偿案件", "执行案件" };
			if (type > 0 && type <= castypes.length) {
				casetype = castypes[type - 1];
			} else {
				casetype = "";
			}
		}
		return casetype;
	}
	/**
	 * Does the reverse of getCasetypeStr, returning the 1-based position of an exact name match,
	 * or 0.
	 */
	public static int getCasetypeIndex(String casetype) {
		if (!StringUtil.isEmpty(casetype)) {
			String[] castypes = { "刑事案件", "民事案件", "行政案件", "赔偿案件", "执行案件" };
			for(int i=0;i<castypes.length;i++){
				if(casetype.equals(castypes[i])){
					return i+1;
				}
			}			
		}
		return 0;
	}
	/**
	 * 获取json对象中由elemtname指定的字段值
	 */
	public static String parserFirstObject(String content, String elemtname) {
		String result = "";
		if (StringUtil.isEmpty(content) || StringUtil.isEmpty(elemtname)) {
			result = "";
		} else {
			try {
				JsonParser parser = new JsonParser();
				JsonElement jsonEl = parser.parse(content);
				if (jsonEl.isJsonObject()) {
					result = getJsonObjectStr(jsonEl.getAsJsonObject(), elemtname, "");
				}
			} catch (Exception e) {
				L.e(WenShuListVO.class, e.getLocalizedMessage());
				result = "";
			}

		}
		return result;
	}

	/**
	 * Returns def when the object, name or field is missing, when the field is JSON null, or when
	 * it cannot be read as an int.
	 */
	public static int getJsonObjectInt(JsonObject jo, String propname, int def) {
		if (jo != null && !StringUtil.isEmpty(propname)) {
			JsonElement je = jo.get(propname);
			if (je != null && !je.isJsonNull()) {
				try {
					def = je.getAsInt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return def;
	}

	/**
	 * Unlike getJsonObjectInt, this method does not catch getAsString failures; the parserFirst
	 * methods catch them.
	 */
	public static String getJsonObjectStr(JsonObject jo, String propname, String def) {
		if (jo != null && !StringUtil.isEmpty(propname)) {
			JsonElement je = jo.get(propname);
			if (je != null && !je.isJsonNull()) {
				def = je.getAsString();
			}
		}
		return def;
	}

	/**
	 * 获取json数组中第一个对象由elemtname指定的字段值
	 */
	public static String parserFirstArrayObject(String content, String elemtname) {
		String result = "";
		if (StringUtil.isEmpty(content) || StringUtil.isEmpty(elemtname)) {
			result = "";
		} else {
			try {
				JsonParser parser = new JsonParser();
				JsonElement jsonEl = parser.parse(content);
				if (jsonEl.isJsonArray()) {
					JsonArray jsonArray = jsonEl.getAsJsonArray();
					if (jsonArray == null || jsonArray.size() == 0) {
						return "";
					}
					JsonElement je = jsonArray.get(0);
					if (je.isJsonObject()) {
						return getJsonObjectStr(je.getAsJsonObject(), elemtname, "");
					}
				}
			} catch (Exception e) {
				L.e(WenShuListVO.class, e.getLocalizedMessage());
				result = "";
			}

		}
		return result;
	}

}
