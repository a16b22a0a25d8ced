package com.dorroza.wenshuapp.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.dorroza.wenshuapp.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.util.StringUtil;

/**
 * Gson fills this by field name from the "jiean" array, so code, id and name must keep the JSON
 * key names.
 */
public class Jiean {
	private String code;
	private String id;
	private String name;

	/**
	 * 依code查找对象
	 * 
	 * @param list
	 * @param code
	 * @return
	 */
	public static Jiean findJieanWithCode(List<Jiean> list, String code) {
		// A null or empty list or an empty code gives null; otherwise the first match is returned.
		if (list == null || list.isEmpty()) {
			return null;
		}
		if (StringUtil.isEmpty(code)) {
			return null;
		}
		for (Jiean o : list) {
			if (o.getCode().equals(code)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * 从assets/jiean.json文件中读取数据
	 * 
	 * @param context
	 * @return
	 */
	public static List<Jiean> getAllJieanWithAssets(Context context) {
		// Expects a root object holding a "jiean" array. An I/O failure is logged and yields
		// null, so callers must check for null. The stream is closed either way.
		try (InputStream assetsStream = context.getAssets().open("jiean.json")) {
			JsonReader reader = new JsonReader(new InputStreamReader(assetsStream, "UTF-8"));
			Gson gson = new Gson();
			JsonArray array = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("jiean");
			List<Jiean> lstJiean = new ArrayList<Jiean>();
			for (JsonElement o : array) {
				Jiean jiean = gson.fromJson(o, Jiean.class);
				lstJiean.add(jiean);
			}
			return lstJiean;
		} catch (IOException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (super.equals(o)) {
			return true;
		}
		if (o == null || !(o instanceof Jiean)) {
			return false;
		}
		Jiean _obj = (Jiean) o;
		return getID().equals(_obj.getID());
	}

	public String getCode() {
		return code;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
