/*
 * Turns up to eight list-shaped strings, s1 to s8, into one flat list of SuggestVO items.
 * getkeyList visits the fields in the fixed order s1 through s8 and skips empty ones. It splits
 * each remaining field with parseValue and tags every value with the type string that
 * Cls.getTypeValue returns for that field's name, the label 智能检索 and the class list from the
 * ApplicationSet singleton. The result keeps the field order, and within each field the value
 * order.
 */
package com.dorroza.wenshuapp.vo;

import android.text.TextUtils;

import com.dorroza.wenshuapp.config.ApplicationSet;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.vo.BaseVO;

public class SmartTipVo extends BaseVO {
	private String s1;
	private String s2;
	private String s3;
	private String s4;
	private String s5;
	private String s6;
	private String s7;
	private String s8;

	/**
	 * Expects a non-null string shaped like a bracketed, comma-separated list of quoted items;
	 * getkeyList only calls it on non-empty fields. For example, ["a","b"] loses its brackets to
	 * become "a","b", splits into "a" and "b", and each loses its quotes, giving a and b.
	 */
	private ArrayList<String> parseValue(String sValues) {
		ArrayList<String> lstRet = new ArrayList<String>();
		// Two characters or fewer, such as [], leaves nothing between the brackets, so the list
		// comes back empty.
		if (sValues.length() <= 2) {
			return lstRet;
		}
		sValues = sValues.substring(1, sValues.length() - 1);
		// The split is on every comma, so an item is whatever lies between two commas.
		String[] _arState = sValues.split(",");
		for (int i = 0; i < _arState.length; i++) {
			sValues = _arState[i];
			// Drops the first and last character of each piece, so every piece must be at least
			// two characters long.
			sValues = sValues.substring(1, sValues.length() - 1);
			lstRet.add(sValues);
		}
		return lstRet;
	}

	public String getS1() {
		return s1;
	}

	public String getS2() {
		return s2;
	}

	public String getS3() {
		return s3;
	}

	public String getS4() {
		return s4;
	}

	public String getS5() {
		return s5;
	}

	public String getS6() {
		return s6;
	}

	public String getS7() {
		return s7;
	}

	public String getS8() {
		return s8;
	}

	/**
	 * 获取所有类型的提示列表
	 * 
	 * @return
	 */
	public ArrayList<SuggestVO> getkeyList() {
		// The class list is fetched once and reused for all eight lookups below.
		List<Cls> lstType = ApplicationSet.getInstance().getClsList();
		ArrayList<SuggestVO> lstConditions = new ArrayList<SuggestVO>();

		if (!TextUtils.isEmpty(s1)) {
			ArrayList<String> Value = parseValue(s1);
			// The lookup key is the field's own name, so s1 values get the type found for "s1".
			String type = Cls.getTypeValue("s1", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				// Only the first value of each field gets sort index 1; the others keep whatever
				// default SuggestVO gives. This lets the start of each field's group be told apart
				// in the combined list.
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s2)) {
			ArrayList<String> Value = parseValue(s2);
			String type = Cls.getTypeValue("s2", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s3)) {
			ArrayList<String> Value = parseValue(s3);
			String type = Cls.getTypeValue("s3", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s4)) {
			ArrayList<String> Value = parseValue(s4);
			String type = Cls.getTypeValue("s4", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s5)) {
			ArrayList<String> Value = parseValue(s5);
			String type = Cls.getTypeValue("s5", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s6)) {
			ArrayList<String> Value = parseValue(s6);
			String type = Cls.getTypeValue("s6", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s7)) {
			ArrayList<String> Value = parseValue(s7);
			String type = Cls.getTypeValue("s7", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}
		if (!TextUtils.isEmpty(s8)) {
			ArrayList<String> Value = parseValue(s8);
			String type = Cls.getTypeValue("s8", "智能检索", lstType);
			for (int i = 0; i < Value.size(); i++) {
				SuggestVO suggestvo = new SuggestVO();
				if (i == 0) {
					suggestvo.setSortIndex(1);
				}
				suggestvo.setKey(type);
				suggestvo.setValue(Value.get(i));
				lstConditions.add(suggestvo);
			}
		}

		// Empty when all eight fields are empty.
		return lstConditions;
	}

	public void setS1(String s1) {
		this.s1 = s1;
	}

	public void setS2(String s2) {
		this.s2 = s2;
	}

	public void setS3(String s3) {
		this.s3 = s3;
	}

	public void setS4(String s4) {
		this.s4 = s4;
	}

	public void setS5(String s5) {
		this.s5 = s5;
	}

	public void setS6(String s6) {
		this.s6 = s6;
	}

	public void setS7(String s7) {
		this.s7 = s7;
	}

	public void setS8(String s8) {
		this.s8 = s8;
	}

}
