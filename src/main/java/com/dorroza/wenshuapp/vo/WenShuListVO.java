/*
 * Turns a JSON array of judgment-document records, keyed by Chinese field names, into a list of
 * value objects and builds a one-line summary for each. parserVOs walks the top-level array and
 * hands each object to parserVO, which reads the fields through WSResponseVO.getJsonObjectStr and
 * recurses into the related-documents array. Records whose document ID comes back empty are
 * dropped at every level, so each object built by parsing carries a non-empty ID, which equals
 * relies on.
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
import net.dorroza.mobilelib.utils.TimeUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class WenShuListVO extends BaseVO {
	private static final long serialVersionUID = -6175489418874210198L;
	/**
	 * 案件名称
	 */
	private String casename;
	/**
	 * 案号
	 */
	private String caseno;
	/**
	 * 案件类型
	 */
	private String casetype;
	/**
	 * 法院名称
	 */
	private String courtname;
	/**
	 * 裁判日期
	 */
	private String judgmentdate;
	/**
	 * 文书id
	 */
	private String wenshuid;
	/**
	 * 审判程序
	 */
	private String cpcx;

	/**
	 * 关联文书
	 */
	private ArrayList<WenShuListVO> relatewenshus;

	@Override
	public boolean equals(Object o) {
		boolean isEquals = super.equals(o);
		if (isEquals) {
			WenShuListVO wslvo = (WenShuListVO) o;
			// Once the base-class check passes, equality rests on the document ID alone, and two
			// records that both lack an ID count as equal.
			isEquals = getWenshuid() == null && wslvo.getWenshuid() == null ? true
					: getWenshuid().equals(wslvo.getWenshuid());
		}
		return isEquals;
	}

	public String getCasename() {
		return casename;
	}

	public void setCasename(String casename) {
		this.casename = casename;
	}

	public String getCaseno() {
		return caseno;
	}

	public void setCaseno(String caseno) {
		this.caseno = caseno;
	}

	public String getCasetype() {
		return casetype;
	}

	/**
	 * Maps the raw case-type value through WSResponseVO for display and leaves the stored field
	 * unchanged.
	 */
	public String getCasetypeStr() {
		return WSResponseVO.getCasetypeStr(getCasetype());
	}

	public void setCasetype(String casetype) {
		this.casetype = casetype;
	}

	public String getCourtname() {
		return courtname;
	}

	public void setCourtname(String courtname) {
		this.courtname = courtname;
	}

	public String getJudgmentdate() {
		return judgmentdate;
	}

	public void setJudgmentdate(String judgmentdate) {
		this.judgmentdate = judgmentdate;
	}

	public String getWenshuid() {
		return wenshuid;
	}

	public void setWenshuid(String wenshuid) {
		this.wenshuid = wenshuid;
	}

	public String getCpcx() {
		return cpcx;
	}

	public void setCpcx(String cpcx) {
		this.cpcx = cpcx;
	}

	public ArrayList<WenShuListVO> getRelatewenshus() {
		return relatewenshus;
	}

	public void setRelatewenshus(ArrayList<WenShuListVO> relatewenshus) {
		this.relatewenshus = relatewenshus;
	}

	/**
	 * Returns null for empty input or when parsing throws, and an empty list when the JSON is
	 * valid but not an array; non-object elements and records without an ID are skipped instead of
	 * failing the whole list.
	 */
	public static ArrayList<WenShuListVO> parserVOs(String content) {
		ArrayList<WenShuListVO> list = null;
		if (StringUtil.isEmpty(content)) {
			list = null;
		} else {
			try {
				list = new ArrayList<WenShuListVO>();
				JsonParser parser = new JsonParser();
				JsonElement jsonEl = parser.parse(content);
				if (jsonEl.isJsonArray()) {
					JsonArray jsonArray = jsonEl.getAsJsonArray();
					Iterator<JsonElement> iter = jsonArray.iterator();
					while (iter.hasNext()) {
						JsonElement element = iter.next();
						if (element.isJsonObject()) {
							JsonObject obj = element.getAsJsonObject();
							WenShuListVO wslvo = parserVO(obj);
							if (wslvo != null) {
								list.add(wslvo);
							}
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

	/**
	 * Returns null when obj is null or its document-ID field yields an empty string, which is how
	 * parserVOs and the recursive call below filter out unusable entries.
	 */
	private static WenShuListVO parserVO(JsonObject obj) {
		WenShuListVO wslvo = null;
		if (obj != null) {
			// 文书ID
			String tmpwenshid = WSResponseVO.getJsonObjectStr(obj, "文书ID", "");
			if (!StringUtil.isEmpty(tmpwenshid)) {
				wslvo = new WenShuListVO();
				// 案件名称
				wslvo.setCasename(WSResponseVO.getJsonObjectStr(obj, "案件名称",
						""));
				// 案号
				wslvo.setCaseno(WSResponseVO.getJsonObjectStr(obj, "案号", ""));
				// 案件类型
				wslvo.setCasetype(WSResponseVO.getJsonObjectStr(obj, "案件类型",
						""));
				// 法院名称
				wslvo.setCourtname(WSResponseVO.getJsonObjectStr(obj, "法院名称",
						""));
				// 裁判日期
				wslvo.setJudgmentdate(WSResponseVO.getJsonObjectStr(obj,
						"裁判日期", ""));
				wslvo.setCpcx(WSResponseVO.getJsonObjectStr(obj, "审判程序", ""));
				wslvo.setWenshuid(tmpwenshid);
				// 关联文书
				JsonElement reo = obj.get("关联文书");
				if (reo != null && reo.isJsonArray()) {
					JsonArray jsonArray = reo.getAsJsonArray();
					ArrayList<WenShuListVO> relatewss = new ArrayList<WenShuListVO>();
					Iterator<JsonElement> iter = jsonArray.iterator();
					while (iter.hasNext()) {
						JsonElement element = iter.next();
						if (element.isJsonObject()) {
							JsonObject reobj = element.getAsJsonObject();
							// Related entries go through this same method, so nesting follows the
							// JSON to any depth and each level applies the same ID filter.
							WenShuListVO rewslvo = parserVO(reobj);
							if (rewslvo != null) {
								relatewss.add(rewslvo);
							}
						}
					}
					// Stored only when at least one related entry survived, so getRelatewenshus
					// gives null rather than an empty list for records parsed without related
					// documents.
					if (!relatewss.isEmpty()) {
						wslvo.setRelatewenshus(relatewss);
					}
				}

			}
		}
		return wslvo;
	}

	/**
	 * Each non-empty part among procedure, court and case number is followed by one space, then
	 * the date is formatted by TimeUtil; procedure A, court B, no case number and no date give "A
	 * B " with a trailing space.
	 */
	public String getRelateString() {
		StringBuilder result = new StringBuilder();
		if (!StringUtil.isEmpty(getCpcx())) {
			result.append(getCpcx() + " ");
		}
		if (!StringUtil.isEmpty(getCourtname())) {
			result.append(getCourtname() + " ");
		}
		if (!StringUtil.isEmpty(getCaseno())) {
			result.append(getCaseno() + " ");
		}
		if (!StringUtil.isEmpty(getJudgmentdate())) {
			result.append(TimeUtil.getCommonDateStr(getJudgmentdate()));
		}
		return result.toString();
	}
}
