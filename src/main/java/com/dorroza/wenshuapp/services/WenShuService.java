/*
 * Wraps each remote document-service call in one method. Each method reads its command name and
 * parameter keys from Android string resources, stores them in the inherited fields, replaces the
 * receiver, and starts the request through getData. All methods write the same shared state
 * (mCommandName, the parameter table and the receiver), so an instance should serve one call at a
 * time. Parameters added by earlier calls on the same instance stay in the table and are sent
 * again with later commands. Numeric arguments travel as decimal strings.
 */
package com.dorroza.wenshuapp.services;

import android.content.Context;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.util.L;

/**
 * 文书信息
 * 
 */
public class WenShuService extends BaseJsonService {
	/**
	 * Default passed as dicKey by the tests. It is static but not final, so any assignment changes
	 * it for every later caller.
	 */
	public static String CSTR_DICKEY ="/CaseInfo/案/@法院层级";
	/**
	 * Paired default passed as dicVal alongside CSTR_DICKEY; also reassignable.
	 */
	public static String CSTR_DIVAL = "asc";
	
	public WenShuService(Context context) {
		super(context);
	}
	
	/**
	 * 获取文书数量和总量
	 */
	public void GetAddCountAndTotalAndPVCount(final IBaseReceiver baseReceiver) {
		// Adds no parameters, but any already in the table from earlier calls on this instance are
		// still sent.
		this.mCommandName = mContext.getString(R.string.ws_method_getwscount);
		// The receiver must be set before getData, because getData can report missing-command or
		// no-network failures immediately.
		this.setBaseReceiver(baseReceiver);
		getData();
	}

	/**
	 * 获取关键词推荐
	 */
	public void GetSuggest(String keyword, final IBaseReceiver baseReceiver) {
		this.mCommandName = mContext.getString(R.string.ws_method_getsuggest);
		// A null keyword arrives as "", since addParam substitutes it. If the resource key is
		// empty, the parameter is dropped entirely.
		this.addParam(mContext.getString(R.string.ws_method_getsuggest_param1),
				keyword);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	
	/**
	 * 根据条件搜索文书
	 */
	public void GetLawListData(String sqlWhere, int intSkip, int intLength,
			String dicKey, String dicVal,final IBaseReceiver baseReceiver) {
		L.d("WenShuService", "condition:" + sqlWhere);
		this.mCommandName = mContext.getString(R.string.ws_method_getlawlistdata);
		this.addParam(
				mContext.getString(R.string.ws_method_getlawlistdata_param1),
				sqlWhere==null?"":sqlWhere);
		// Skip and length become decimal text, for example 10 and 5 go out as "10" and "5". No
		// range check is made, so negative values pass through unchanged.
		this.addParam(
				mContext.getString(R.string.ws_method_getlawlistdata_param2),
				String.valueOf(intSkip));
		this.addParam(
				mContext.getString(R.string.ws_method_getlawlistdata_param3),
				String.valueOf(intLength));
		// Null dicKey or dicVal is sent as "" by addParam rather than omitted.
		this.addParam(
				mContext.getString(R.string.ws_method_getlawlistdata_param4),
				dicKey);
		this.addParam(
				mContext.getString(R.string.ws_method_getlawlistdata_param5),
				dicVal);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	
	/**
	 * 获取搜索文书数量
	 */
	public void GetLawCountData(String sqlWhere,final IBaseReceiver baseReceiver) {
		this.mCommandName = mContext.getString(R.string.ws_method_getlawcountdata);
		// Unlike the list call, sqlWhere is passed as is; addParam still turns null into "".
		this.addParam(
				mContext.getString(R.string.ws_method_getlawcountdata_param1),
				sqlWhere);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	
	/**
	 * 依据ID获取文书详细信息
	 */
	public void GetAllFileInfoByID(String fileID,final IBaseReceiver baseReceiver) {
		// Logs the ID before the request, so the log shows it even when the request fails.
		L.d("WenShuService", "GetAllFileInfoByID fileId:" + fileID);
		this.mCommandName = mContext.getString(R.string.ws_method_getallfileinfobyid);
		this.addParam(
				mContext.getString(R.string.ws_method_getallfileinfobyid_param1),
				fileID);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	
	/**
	 * 依据ID获取文书详细信息--新版
	 */
	public void GetAllFileInfoByIDNew(String fileID,final IBaseReceiver baseReceiver) {
		L.d("WenShuService", "GetAllFileInfoByIDNew fileId:" + fileID);
		// Same flow as GetAllFileInfoByID but with its own command and parameter resources, so the
		// two can reach different endpoints.
		this.mCommandName = mContext.getString(R.string.ws_method_getallfileinfobyidnew);
		this.addParam(
				mContext.getString(R.string.ws_method_getallfileinfobyidnew_param1),
				fileID);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	
	/**
	 * 根据文书ID获取关联文书ID
	 */
	public void GetRelateFileIDsByDocIDService(String docID,final IBaseReceiver baseReceiver) {
		// Uses its own resource names, separate from the case-relation call below, even though
		// both take a document ID.
		this.mCommandName = mContext.getString(R.string.ws_method_getrelatefileids);
		this.addParam(
				mContext.getString(R.string.ws_method_getrelatefileids_param1),
				docID);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	/**
	 * 获取案件关联信息
	 */
	public void GetCaseRelationFileIDService(String docID,final IBaseReceiver baseReceiver) {
		L.d("WenShuService", "GetCaseRelationFileIDService docId:" + docID);
		// Unlike GetRelateFileIDsByDocIDService, this call logs the ID first.
		this.mCommandName = mContext.getString(R.string.ws_method_getcaserelation);
		this.addParam(
				mContext.getString(R.string.ws_method_getcaserelation_param1),
				docID);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
	
	/**
	 * 获取查看次数
	 */
	public void GetFileClickCount(String docID,final IBaseReceiver baseReceiver) {
		// If this instance already ran a detail call, that earlier ID parameter is sent along here
		// too unless both resources name the same key.
		this.mCommandName = mContext.getString(R.string.ws_method_getfileclickcount);
		this.addParam(
				mContext.getString(R.string.ws_method_getfileclickcount_param1),
				docID);
		this.setBaseReceiver(baseReceiver);
		getData();
	}
}
