/*
 * Holds document statistics parsed from a JSON object: three single counts (added today, page
 * views and total) and two maps from category name to count. parserVO reads the top-level object.
 * For each single count it takes "Count" from the first element of that count's array. For each
 * element of the two category arrays it takes "name" and the "Count" of the first item in that
 * element's "count" array. The constructor stores two arrays of view resource ids that callers
 * read back by index. Static helpers translate between full and short case-type labels held in two
 * parallel string-array resources, matched by position.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.util.L;

import java.util.HashMap;

import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class WenShuCountVO extends BaseVO {

	private static final long serialVersionUID = -6067262371929839180L;

	// 今日新增
	private String AddCount;
	// 访问量
	private String PvCount;
	// 累计文书
	private String TotalCount;
	// 分类文书
	private HashMap<String, String> TypeCount=new HashMap<String,String>();
	// 分类新增
	private HashMap<String, String> TypeAddCount=new HashMap<String,String>();

	/**
	 * The arrays are kept as passed, and position i in each is what getTypeViewResIds(i) and
	 * getTypeAddViewResId(i) return.
	 */
	public WenShuCountVO(int[] tvresids,int[] tadresids){
		TypeViewResIds=tvresids;
		TypeAddViewResIds=tadresids;
	}
	
	public String getAddCount() {
		return AddCount;
	}

	public void setAddCount(String addCount) {
		AddCount = addCount;
	}

	public String getPvCount() {
		return PvCount;
	}

	public void setPvCount(String pvCount) {
		PvCount = pvCount;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public HashMap<String, String> getTypeAddCount() {
		return TypeAddCount;
	}

	public void setTypeAddCount(HashMap<String, String> typeAddCount) {
		TypeAddCount = typeAddCount;
	}

	public HashMap<String, String> getTypeCount() {
		return TypeCount;
	}

	public void setTypeCount(HashMap<String, String> typeCount) {
		TypeCount = typeCount;
	}
	
	private int[] TypeAddViewResIds;
	
	private int[] TypeViewResIds;
	
	/**
	 * Returns 0 for a null array or an index outside it (for example, index 3 on a three-element
	 * array), so callers must treat 0 as no view.
	 */
	public int getTypeAddViewResId(int index){
		if(TypeAddViewResIds!=null &&index>=0 &&index<TypeAddViewResIds.length){
			return TypeAddViewResIds[index];
		}
		else{
			return 0;
		}
	}

	public int getTypeViewResIds(int index){
		if(TypeViewResIds!=null &&index>=0 &&index<TypeViewResIds.length){
			return TypeViewResIds[index];
		}
		else{
			return 0;
		}
	}

	public static String[] getAJLXSFull(Context context) {
		return context.getResources().getStringArray(R.array.COUNTAJLXFULL);
	}

	public static String[] getAJLXS(Context context) {
		return context.getResources().getStringArray(R.array.COUNTAJLX);
	}

	/**
	 * A linear search over the full labels returns the short label at the same position, or "" for
	 * empty input or no match; it assumes the short-label array is at least as long as the full
	 * one.
	 */
	public static String getAjlx(Context context,String ajlxfull){
		if(StringUtil.isEmpty(ajlxfull)){
			return "";
		}
		String[] ajlxsfull=getAJLXSFull(context);
		String[] ajlxs=getAJLXS(context);
		for(int i=0;i<ajlxsfull.length;i++){
			if(ajlxsfull[i].equals(ajlxfull)){
				return ajlxs[i];
			}
		}
		return "";
	}
	
	/**
	 * Reverse of getAjlx: it searches the short labels but bounds the loop by the full array's
	 * length, then returns the full label at the matching index.
	 */
	public static String getAjlxFull(Context context,String ajlx){
		if(StringUtil.isEmpty(ajlx)){
			return "";
		}
		String[] ajlxsfull=getAJLXSFull(context);
		String[] ajlxs=getAJLXS(context);
		for(int i=0;i<ajlxsfull.length;i++){
			if(ajlxs[i].equals(ajlx)){
				return ajlxsfull[i];
			}
		}
		return "";
	}

	/**
	 * Fills this object in place and does nothing for empty content; the maps are added to, never
	 * cleared, so a second call merges entries and a repeated name keeps its last count.
	 */
	public void parserVO(String content) {
		if (!StringUtil.isEmpty(content)) {
			JsonParser parser = null;
			JsonElement jsonEl = null;
			try {
				parser = new JsonParser();
				jsonEl = parser.parse(content);
				// A top level that is not an object, such as an array, is ignored without logging.
				if (jsonEl.isJsonObject()) {
					JsonObject data = jsonEl.getAsJsonObject();
					// A member that is absent gives null and is skipped; a member that is present
					// but not an array makes the cast throw, which ends parsing at the catch with
					// earlier fields kept.
					JsonArray ja = data.getAsJsonArray("AddCount");
					if (ja != null && ja.size() > 0) {
						JsonElement je = ja.get(0);
						if (je != null && je.isJsonObject()) {
							JsonObject jo = (JsonObject) je;
							// "0" is passed as the fallback value used when "Count" cannot be
							// read.
							setAddCount(WSResponseVO.getJsonObjectStr(jo, "Count",
									"0"));
						}
					}

					ja = data.getAsJsonArray("TotalCount");
					if (ja != null && ja.size() > 0) {
						JsonElement je = ja.get(0);
						if (je != null && je.isJsonObject()) {
							JsonObject jo = (JsonObject) je;
							setTotalCount(WSResponseVO.getJsonObjectStr(jo, "Count",
									"0"));
						}
					}

					ja = data.getAsJsonArray("PvCount");
					if (ja != null && ja.size() > 0) {
						JsonElement je = ja.get(0);
						if (je != null && je.isJsonObject()) {
							JsonObject jo = (JsonObject) je;
							setPvCount(WSResponseVO.getJsonObjectStr(jo, "Count",
									"0"));
						}
					}

					// Each element is read as {"name": ..., "count": [{"Count": ...}]}; elements
					// with an empty name are skipped.
					ja = data.getAsJsonArray("TypeCount");
					if (ja != null && ja.size() > 0) {
						for(int i=0;i<ja.size();i++){
							JsonElement je=ja.get(i);
							if (je != null && je.isJsonObject()) {
								JsonObject jo = (JsonObject) je;
								String key=WSResponseVO.getJsonObjectStr(jo, "name","");
								if(!StringUtil.isEmpty(key)){
									// Stays "" when the nested "count" array is missing or empty,
									// so the map then holds "" rather than "0".
									String count="";
									JsonArray ja2 = je.getAsJsonObject().getAsJsonArray(
											"count");
									if(ja2!=null &&ja2.size()>0){
										je=ja2.get(0);
										if (je != null && je.isJsonObject()) {
											jo = (JsonObject) je;
											count= WSResponseVO.getJsonObjectStr(jo, "Count",
													"0");
										}
											
									}
									TypeCount.put(key,count);
								}
							}
						}
					}
					// Same element shape as TypeCount, collected into TypeAddCount.
					ja = data.getAsJsonArray("TypeAddCount");
					if (ja != null && ja.size() > 0) {
						for(int i=0;i<ja.size();i++){
							JsonElement je=ja.get(i);
							if (je != null && je.isJsonObject()) {
								JsonObject jo = (JsonObject) je;
								String key=WSResponseVO.getJsonObjectStr(jo, "name","");
								if(!StringUtil.isEmpty(key)){
									String count="";
									JsonArray ja2 = je.getAsJsonObject().getAsJsonArray(
											"count");
									if(ja2!=null &&ja2.size()>0){
										je=ja2.get(0);
										if (je != null && je.isJsonObject()) {
											jo = (JsonObject) je;
											count= WSResponseVO.getJsonObjectStr(jo, "Count",
													"0");
										}
											
									}
									TypeAddCount.put(key,count);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Logged under WenShuDetailOLDVO's class, not this one; fields set before the
				// failure remain.
				L.e(WenShuDetailOLDVO.class, e.getLocalizedMessage());
			}
		}
	}
}
