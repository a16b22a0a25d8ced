/*
 * Holds one entry made of a key, a value and a sort index, and parses a JSON array of such entries
 * from text. parserVOs returns null for empty input or any parse failure, and an empty list when
 * the top level is not an array. It skips array elements that are not objects, and missing or
 * JSON-null fields fall back to "" and 0 through the WSResponseVO helpers.
 */
package com.dorroza.wenshuapp.vo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.util.L;

import java.util.ArrayList;
import java.util.Iterator;

import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 智能提示VO对象
 *
 */
public class SuggestVO extends BaseVO {

	private static final long serialVersionUID = 3415207777435586266L;
	private String Key;
	private int SortIndex;
	private String Value;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(int sortIndex) {
		SortIndex = sortIndex;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	
	public static ArrayList<SuggestVO> parserVOs(String content) {
		ArrayList<SuggestVO> list = null;
		if (StringUtil.isEmpty(content)) {
			list = null;
		} else {
			try {
				list = new ArrayList<SuggestVO>();
				JsonParser parser = new JsonParser();
				JsonElement jsonEl = parser.parse(content);
				if (jsonEl.isJsonArray()) {
					JsonArray jsonArray = jsonEl.getAsJsonArray();
					Iterator<JsonElement> iter = jsonArray.iterator();
					while (iter.hasNext()) {
						JsonElement o = iter.next();
						if (o.isJsonObject()) {
							JsonObject obj = o.getAsJsonObject();
							SuggestVO svo = new SuggestVO();
							svo.setValue(WSResponseVO.getJsonObjectStr(obj, "Value", ""));
							svo.setKey(WSResponseVO.getJsonObjectStr(obj, "Key", ""));
							svo.setSortIndex(WSResponseVO.getJsonObjectInt(obj, "SortIndex", 0));
							list.add(svo);
						}
					}
				}
			} catch (Exception e) {
				L.e(WenShuListVO.class, e.getLocalizedMessage());
				list = null;
			}
		}
		return list;
	}
	@Override
	public String toString(){
		// An entry without a value renders as "", and any other entry renders as "Key:Value".
		return StringUtil.isEmpty(getValue())?"":getKey()+":"+getValue();
	}
}
