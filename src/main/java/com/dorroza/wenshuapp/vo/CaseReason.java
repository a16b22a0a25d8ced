/*
 * Holds one case-reason entry and works on a flat, ordered list of them in which key length
 * encodes the hierarchy. Each level adds three characters, and an entry's descendants follow it
 * directly. The static helpers find children by scanning forward from a parent until a key no
 * longer than the parent's appears. Lookups use indexOf, so they depend on equals, which compares
 * keys on top of the base comparison.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.json.JsonParser;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilelib.vo.ResponseVO;

public class CaseReason extends BaseVO {

	private String key;

	private String isReason;

	private String name;

	private String id;

	/**
	 * Characters added per level; a top-level key has exactly this length.
	 */
	public static int CINT_KEYLENGTH_ONELEVEL = 3;

	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		if (!result) {
			return result;
		}
		CaseReason cr = (CaseReason) o;
		result = (getKey() == null ? cr.getKey() == null : getKey().equals(cr.getKey()));
		return result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsReason() {
		return isReason;
	}

	public void setIsReason(String isReason) {
		this.isReason = isReason;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 从assets文件夹获取案由配置文件
	 * 
	 * @return
	 */
	public static List<CaseReason> getCaseReasonsWithAssets(Context c) {
		List<CaseReason> result = null;
		// Returns null if the asset cannot be opened. The stream is closed either way.
		try (InputStream is = c.getAssets().open("caseresons.json")) {
			result = (List<CaseReason>) JsonParser.parseJsonToList(is, new ResponseVO(), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断CaseReason下面是否有子节点
	 * 
	 * @param allcrs
	 * @return
	 */
	public boolean hasSubCaseReason(List<CaseReason> allcrs) {
		return hasSubCaseReason(allcrs, this);
	}

	/**
	 * 获取CaseReason子节点
	 * 
	 * @param allcrs
	 * @return
	 */
	public List<CaseReason> getSubCaseReasons(List<CaseReason> allcrs) {
		return getSubCaseReasons(allcrs, this);
	}

	/**
	 * 判断CaseReason下面是否有子节点
	 * 
	 * @param allcrs
	 * @param cr
	 * @return
	 */
	public static boolean hasSubCaseReason(List<CaseReason> allcrs, CaseReason cr) {
		boolean result = false;
		if (allcrs != null && !allcrs.isEmpty() && cr != null) {
			// Only the next entry is checked: a longer key there means this entry has at least one
			// descendant.
			int index = allcrs.indexOf(cr);
			if (index >= 0 && index < allcrs.size() - 1) {
				result = false;
				CaseReason tcr = allcrs.get(index + 1);
				if (tcr.getKey().length() > cr.getKey().length()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 获取CaseReason子节点
	 * 
	 * @param allcrs
	 * @param cr
	 * @return
	 */
	public static List<CaseReason> getSubCaseReasons(List<CaseReason> allcrs, CaseReason cr) {
		List<CaseReason> result = null;
		if (allcrs != null && !allcrs.isEmpty()) {
			result = new ArrayList<CaseReason>();
			// A null parent selects the top level, which is every entry whose key is three
			// characters long.
			if (cr == null) {
				for (CaseReason tcr : allcrs) {
					if (tcr.getKey().length() == CINT_KEYLENGTH_ONELEVEL) {
						result.add(tcr);
					}
				}
			} else {
				int index = allcrs.indexOf(cr);
				if (index >= 0 && index < allcrs.size() - 1) {
					CaseReason tcr;
					// Only direct children are kept. For parent "001" followed by "001002",
					// "001002003" and "002", the scan adds "001002", skips the nine-character
					// grandchild and stops at "002", giving ["001002"].
					int len = cr.getKey().length() + CINT_KEYLENGTH_ONELEVEL;
					for (int i = index + 1; i < allcrs.size(); i++) {
						tcr = allcrs.get(i);
						if (tcr.getKey().length() <= cr.getKey().length()) {
							return result;
						} else if (tcr.getKey().length() == len) {
							result.add(tcr);
						}
					}
				} else {
					// A parent that is missing or is the last entry yields null. A childless
					// parent that is not last yields an empty list.
					result = null;
				}
			}
		}
		return result;
	}
}
