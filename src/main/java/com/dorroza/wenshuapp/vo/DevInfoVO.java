/*
 * Holds a device id and an access token with its expiry time, serialized through BaseVO.
 * dataFileName derives the storage file name from serialVersionUID. parserToken reads a JSON
 * object with "token" and "validity", turns the validity in seconds from now into an absolute
 * expiry Date, and checkToken later reports whether the token is non-empty and not yet expired.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.util.LogUtil;

import java.util.Date;

import net.dorroza.mobilelib.utils.DateUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class DevInfoVO extends BaseVO {

	private static final long serialVersionUID = 7806280226164480318L;

	public static String dataFileName(Context context) {
		return dataFileName(context, serialVersionUID);
	}

	private String devid;

	private Date validityTime;

	private String token;

	private void setValidityTime(Date validity) {
		this.validityTime = validity;
	}

	/**
	 * A missing token or expiry counts as invalid. Otherwise the token is valid only while the
	 * expiry is strictly later than the current time.
	 */
	public boolean checkToken() {
		if (StringUtil.isEmpty(token) || validityTime == null)
			return false;
		LogUtil.info("Token有效期至：" + DateUtil.format(validityTime));
		return (validityTime.getTime() > new Date().getTime());
	}

	public String getDevid() {
		return devid;
	}

	/**
	 * Returns the last 16 characters of the device id. An id of 20 characters gives characters 4
	 * to 19. An empty or shorter id gives "".
	 */
	public String getIvParameter() {
		if (StringUtil.isEmpty(devid) || devid.length() < 16)
			return "";
		return devid.substring(devid.length() - 16);
	}

	public String getToken() {
		return token;
	}

	public Date getValidityTime() {
		return validityTime;
	}

	/**
	 * Returns false for empty text, for JSON that is not an object, or when any exception occurs.
	 * Missing fields fall back to "" and 0, and a 0 validity makes the token expire at the moment
	 * it is parsed.
	 */
	public boolean parserToken(String strToken) {
		if (StringUtil.isEmpty(strToken))
			return false;
		try {
			JsonElement jele = new JsonParser().parse(strToken);
			if (!jele.isJsonObject())
				return false;
			JsonObject jobj = jele.getAsJsonObject();
			setToken(WSResponseVO.getJsonObjectStr(jobj, "token", ""));
			setValidity(WSResponseVO.getJsonObjectInt(jobj, "validity", 0));
			return true;
		} catch (Exception ex) {
			LogUtil.info(DevInfoVO.class, ex.getLocalizedMessage());
			return false;
		}
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setValidity(int validity) {
		Date datValidity = new Date();
		// The long literal keeps the multiplication out of int range. A validity of 3600 moves the
		// expiry 3,600,000 ms past the current time.
		datValidity.setTime(datValidity.getTime() + validity * 1000L);
		setValidityTime(datValidity);
	}

}
