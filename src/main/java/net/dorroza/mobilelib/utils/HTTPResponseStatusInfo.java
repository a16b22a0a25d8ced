/*
 * Describes an HTTP status code by looking up three localized strings whose resource names are a
 * fixed prefix plus the code. The factory methods build an instance, and the getters fall back
 * between the English and Chinese descriptions so a caller gets text whenever either one exists.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;

/**
 * HTTP请求返回状态
 */
public class HTTPResponseStatusInfo {
	/**
	 * code的标识前缀
	 */
	private static final String CSTR_HRS_CODE = "hrs_c_";
	/**
	 * desc的标识前缀
	 */
	private static final String CSTR_HRS_DESC = "hrs_de_";
	/**
	 * desccn的标识前缀
	 */
	private static final String CSTR_HRS_DESCCN = "hrs_dc_";
	/**
	 * hint的标识前缀
	 */
	private static final String CSTR_HRS_HINT = "hrs_hint_";

	/**
	 * 状态码
	 */
	private String code;
	/**
	 * 状态描述（英文）
	 */
	private String desc;
	/**
	 * 状态描述（简体中文）
	 */
	private String desccn;
	/**
	 * 提示语
	 */
	private String hint;

	/**
	 * 根据状态码获取HTTPResponseStatusInfo信息
	 */
	public static HTTPResponseStatusInfo getHTTPResponseStatus(Context context,
			int code) {
		return getHTTPResponseStatus(context, String.valueOf(code));
	}

	/**
	 * 根据状态码获取HTTPResponseStatusInfo信息
	 */
	public static HTTPResponseStatusInfo getHTTPResponseStatus(Context context,
			String code) {
		HTTPResponseStatusInfo hrs = null;
		// An empty code yields null instead of an instance; code 404 would look up hrs_de_404,
		// hrs_dc_404 and hrs_hint_404.
		if (StringUtil.isEmpty(code)) {
			hrs = null;
		} else {
			hrs = new HTTPResponseStatusInfo();
			hrs.code = code;
			hrs.desc = ResourceUtil.getString(
					context,
					ResourceUtil.$id(context, CSTR_HRS_DESC + code,
							ResourceUtil.TYPE.STRING));
			hrs.desccn = ResourceUtil.getString(
					context,
					ResourceUtil.$id(context, CSTR_HRS_DESCCN + code,
							ResourceUtil.TYPE.STRING));
			hrs.hint = ResourceUtil.getString(
					context,
					ResourceUtil.$id(context, CSTR_HRS_HINT + code,
							ResourceUtil.TYPE.STRING));
		}
		return hrs;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return StringUtil.isEmpty(desc) ? desccn : desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesccn() {
		return StringUtil.isEmpty(desccn) ? desc : desccn;
	}

	public void setDesccn(String desccn) {
		this.desccn = desccn;
	}

	public String getHint() {
		// Falls back through getDesccn, so an empty hint leads to the Chinese description and then
		// the English one.
		return StringUtil.isEmpty(hint) ? getDesccn() : hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
