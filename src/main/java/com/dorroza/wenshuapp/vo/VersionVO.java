/*
 * Holds the update details parsed from a JSON object and decides whether to show an update prompt.
 * parseVO fills the fields, mustUpdate checks updatetype, and hasUpdate compares appversion with a
 * previously hinted version. showUpdateHint combines these with the version kept in preferences,
 * and saveUpdateHint writes the current appversion back, so a hint stops showing until a different
 * version string arrives.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.util.LogUtil;
import com.dorroza.wenshuapp.util.PreferenceUtil;

import net.dorroza.mobilelib.util.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class VersionVO extends BaseVO{
	
	private static final long serialVersionUID = 6753643042202424465L;
	/**
	 * An updatetype equal to this value marks the update as mandatory.
	 */
	public static final String CSTR_UPDATETYPE_MUST="1";
	/**
	 * Preference key under which saveUpdateHint stores, and showUpdateHint reads, the last hinted
	 * version.
	 */
	private static final String CSTR_PREKEY_UPDATE_LASETVERSION="lastcheckhintversion";

	private String apptype;
	
	private String updatetype;
	
	private String appversion;
	
	private String downloadurl;
	
	private String updatedesc;
	
	public String getApptype() {
		return apptype;
	}

	public String getAppversion() {
		return appversion;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public String getUpdatedesc() {
		return updatedesc;
	}

	public String getUpdatetype() {
		return updatetype;
	}
	
	/**
	 * 是否有更新
	 * @param lastCheck
	 * @return
	 */
	public boolean hasUpdate(String lastCheck){
		if(StringUtil.isEmpty(getAppversion())||StringUtil.isEmpty(lastCheck)){
			return false;
		}
		// A plain case-insensitive string comparison, not a numeric one; "1.2" against "1.1" is
		// positive and goes on, while an equal or lower string stops here.
		if(getAppversion().compareToIgnoreCase(lastCheck)<=0){
			return false;
		}
		// A newer version with no download URL is not offered.
		if(StringUtil.isEmpty(getDownloadurl())){
			return false;
		}
		return true;
	}
	
	/**
	 * 是否必须升级
	 * @return
	 */
	public boolean mustUpdate(){
		if(StringUtil.isEmpty(updatetype)){
			return false;
		}
		return CSTR_UPDATETYPE_MUST.equals(updatetype);
	}
	
	/**
	 * 从json中读取VersionVO数据，发生异常返回空数据
	 * @param json
	 * @return
	 */
	public static VersionVO parseVO(String json){
		// Null only for empty input; after this a VersionVO is always returned, with null fields
		// if the JSON is not an object or fails to parse.
		if(StringUtil.isEmpty(json)){
			return null;
		}
		VersionVO vo = new VersionVO();
		try {
			JsonParser parser = new JsonParser();
			JsonElement ele = parser.parse(json);
			if(ele.isJsonObject()){
				JsonObject obj = ele.getAsJsonObject();
				vo.setApptype(WSResponseVO.getJsonObjectStr(obj, "apptype", ""));
				vo.setUpdatetype(WSResponseVO.getJsonObjectStr(obj, "updatetype", ""));
				vo.setAppversion(WSResponseVO.getJsonObjectStr(obj, "appversion", ""));
				vo.setDownloadurl(WSResponseVO.getJsonObjectStr(obj, "downloadurl", ""));
				vo.setUpdatedesc(WSResponseVO.getJsonObjectStr(obj, "updatedesc", ""));
			}
		} catch (Exception e) {
			LogUtil.error(VersionVO.class,e.getLocalizedMessage());
		}
		return vo;
	}
	/**
	 * 保存本次检查时获得的提示版本号
	 * @param context
	 */
	public void saveUpdateHint(Context context){
		PreferenceUtil.putString(context, CSTR_PREKEY_UPDATE_LASETVERSION, this.appversion);
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setUpdatedesc(String updatedesc) {
		this.updatedesc = updatedesc;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	
	/**
	 * 是否提示更新
	 * @param context
	 * @return
	 */
	public boolean showUpdateHint(Context context){
		// A mandatory update is shown every time, whatever was saved.
		if(mustUpdate()){
			return true;
		}
		String lastCheck=PreferenceUtil.getString(context, CSTR_PREKEY_UPDATE_LASETVERSION, "");
		// Nothing saved yet means no hint has been stored, so the hint is shown.
		if(StringUtil.isEmpty(lastCheck)){
			return true;
		}
		return hasUpdate(lastCheck);
	}
}
