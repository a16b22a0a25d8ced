/*
 * Loads code/key/level entries from the bundled spcx.json asset and treats the list as a tree
 * flattened in order. An entry's descendants are the entries after it whose level is higher, up to
 * the next entry at its level or lower. Its direct children are the ones exactly one level deeper.
 * getSubList reads this layout, getSubListWithAJLX picks the children of the level-0 entry whose
 * key matches ajlx, and findSpcxWithKeyConSub uses both to search two levels. Equality is by code,
 * so indexOf in getSubList and hasSub finds the first entry with the same code.
 */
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
import net.dorroza.mobilelib.vo.BaseVO;

public class Spcx extends BaseVO {
	private static final long serialVersionUID = 8787335133187681424L;
	private String code;
	private String key;
	/**
	 * Depth in the flattened tree, with 0 at the top; the list order together with this value
	 * decides parent and child.
	 */
	private int level;

	/**
	 * 依code查找审判程序对象
	 * 
	 * @param list
	 * @param code
	 * @return
	 */
	public static Spcx findSpcxWithCode(List<Spcx> list, String code) {
		// Returns the first entry whose code matches, or null if there is none or the input is
		// empty.
		if (list == null || list.isEmpty()) {
			return null;
		}
		if (StringUtil.isEmpty(code)) {
			return null;
		}
		for (Spcx o : list) {
			if (o.getCode().equals(code)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * 按key查找审判程序对象
	 * 
	 * @param list
	 * @param key
	 * @return
	 */
	public static Spcx findSpcxWithKey(List<Spcx> list, String key) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		if (StringUtil.isEmpty(key)) {
			return null;
		}
		for (Spcx o : list) {
			if (o.getKey().equals(key)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * 按key查找审判程序对象,能检索到二级审判程序
	 * 
	 * @param list
	 * @param ajlx
	 * @param key
	 * @return
	 */
	public static Spcx findSpcxWithKeyConSub(List<Spcx> list, String ajlx, String key) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		if (StringUtil.isEmpty(key)) {
			return null;
		}
		// 获取一级审判程序列表，需要根据案件类型过滤
		List<Spcx> lstL1 = null;
		// With no ajlx, the whole list serves as the first level.
		if (StringUtil.isEmpty(ajlx)) {
			lstL1 = list;
		} else {
			lstL1 = getSubListWithAJLX(list, ajlx);// 根据案件类型，找出审判程序子列表
			if (lstL1 == null || lstL1.isEmpty()) {// 此类案件下没有审判程序，则搜索全部
				lstL1 = list;
			}
		}
		// Each first-level entry's direct children are searched first, so a key match one level
		// down wins over a match on a first-level entry itself.
		for (Spcx L1 : lstL1) {// 循环一级审判程序
			List<Spcx> lstL2 = getSubList(list, L1);
			if (lstL2 == null || lstL2.isEmpty()) {// 没有二级审判程序
				continue;
			}
			Spcx spcx = findSpcxWithKey(lstL2, key);// 在二级审判程序中寻找
			if (spcx != null) {
				return spcx;
			}
		}
		// Falls back to a key match among the first-level entries, or null.
		return findSpcxWithKey(lstL1, key);
	}

	/**
	 * 从assets/spcx.json文件中读取审判程序数据
	 * 
	 * @param context
	 * @return
	 */
	public static List<Spcx> getAllSpcxWithAssets(Context context) {
		// Same layout as the other asset loaders: a root object with a "spcx" array. An I/O
		// failure is logged and gives null rather than an empty list.
		try (InputStream assetsStream = context.getAssets().open("spcx.json")) {
			JsonReader reader = new JsonReader(new InputStreamReader(assetsStream, "UTF-8"));
			Gson gson = new Gson();
			JsonArray array = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("spcx");
			List<Spcx> lstSpcx = new ArrayList<Spcx>();
			for (JsonElement o : array) {
				Spcx spcx = gson.fromJson(o, Spcx.class);
				lstSpcx.add(spcx);
			}
			return lstSpcx;
		} catch (IOException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}

	/**
	 * 获取子列表
	 * 
	 * @param list
	 * @param o
	 * @return
	 */
	public static List<Spcx> getSubList(List<Spcx> list, Spcx o) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<Spcx> lstR = new ArrayList<Spcx>();
		// Found through equals, that is by code, so a duplicate code resolves to its first
		// position.
		int index = list.indexOf(o);
		// An entry missing from the list, or sitting last, cannot have children.
		if (index == -1 || index >= list.size() - 1) {
			return null;
		}
		for (int i = index + 1; i < list.size(); i++) {
			Spcx ot = list.get(i);
			// Reaching an entry at the same level or higher ends this subtree.
			if (ot.getLevel() <= o.getLevel()) {
				break;
			}
			// Grandchildren are skipped. For levels [0,1,2,1,0] with o at index 0, indexes 1 and 3
			// are returned, index 2 is skipped, and the scan stops at index 4.
			if (ot.getLevel() - o.getLevel() == 1) {
				lstR.add(ot);
			}
		}
		// Returns null instead of an empty list, so callers check for null only.
		return lstR.isEmpty() ? null : lstR;
	}

	/**
	 * 获取案件某类型的子审判程序列表
	 * 
	 * @param list
	 * @param ajlx
	 * @return
	 */
	public static List<Spcx> getSubListWithAJLX(List<Spcx> list, String ajlx) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		if (StringUtil.isEmpty(ajlx)) {
			return null;
		}
		// The last element is not checked, since even a matching level-0 entry there would have no
		// children.
		for (int i = 0; i < list.size() - 1; i++) {
			Spcx ot = list.get(i);
			if (ot.getLevel() == 0 && ajlx.equals(ot.getKey())) {
				return getSubList(list, ot);
			}
		}
		return null;
	}

	/**
	 * 判断是否包含子对象
	 * 
	 * @param list
	 * @param o
	 * @return
	 */
	public static boolean hasSub(List<Spcx> list, Spcx o) {
		if (list == null || list.isEmpty() || o == null) {
			return false;
		}
		int index = list.indexOf(o);
		if (index == -1 || index >= list.size() - 1) {
			return false;
		}
		// Only the next entry is checked, because in this layout any child comes straight after
		// its parent.
		Spcx nextO = list.get(index + 1);
		if (o.getLevel() < nextO.getLevel()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (super.equals(o)) {
			return true;
		}
		if (o == null || !(o instanceof Spcx)) {
			return false;
		}
		Spcx _obj = (Spcx) o;
		return getCode().equals(_obj.getCode());
	}

	public String getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}

	public int getLevel() {
		return level;
	}

	public List<Spcx> getSubList(List<Spcx> list) {
		return getSubList(list, this);
	}

	public boolean hasSub(List<Spcx> list) {
		return hasSub(list, this);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return getKey();
	}
}
