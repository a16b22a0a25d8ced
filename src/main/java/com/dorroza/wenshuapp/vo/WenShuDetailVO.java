/*
 * Holds a judgment document whose body arrives as ready-made HTML inside a JSON object, plus a
 * locally kept read count, and renders it into the wenshu.html asset template. parserVO takes
 * Title, Html and PubDate from the object and the id from the caller. generateHtml fills the
 * placeholders, marks a search keyword in red, and rewrites the template's font-size declarations
 * from the default table to the one chosen. Count changes are saved through saveVO under a name
 * built from the id by dataFileName, so the id must be set before setCount(Context,int) or
 * addCount is called.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.util.L;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorroza.mobilelib.utils.FileUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class WenShuDetailVO extends BaseVO {

	private static final long serialVersionUID = 5697605072200226515L;
	
	private static final String CENTERSTYLEWS = "<div style='TEXT-ALIGN: center; LINE-HEIGHT: 30pt; MARGIN: 0.5pt 0cm; FONT-FAMILY: 仿宋; FONT-SIZE: 26pt;'>";
	private static final String CENTERSTYLE = "<div style='TEXT-ALIGN: center; LINE-HEIGHT: 25pt; MARGIN: 0.5pt 0cm; FONT-FAMILY: 宋体; FONT-SIZE: 22pt;'>";
	private static final String LEFTSTYLE = "<div style='LINE-HEIGHT: 25pt;TEXT-ALIGN:justify;TEXT-JUSTIFY:inter-ideograph; MARGIN: 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>";
	private static final String LEFTSPACE2STYLE="<div style='LINE-HEIGHT: 25pt;TEXT-ALIGN:justify;TEXT-JUSTIFY:inter-ideograph; TEXT-INDENT: 30pt; MARGIN: 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>";
	private static final String RIGHTSTYLE = "<div style='TEXT-ALIGN: right; LINE-HEIGHT: 25pt; MARGIN: 0.5pt 72pt 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>";
	private static final String RIGHTSTYLE15 = "<div style='TEXT-ALIGN: right; LINE-HEIGHT: 30pt; MARGIN: 0.5pt 0cm;  FONT-FAMILY: 仿宋;FONT-SIZE: 16pt; '>";
	
	/**
	 * The font level the template's sizes are written in; generateHtml leaves sizes untouched at
	 * this level.
	 */
	public static final int CINT_FONT_DEFAUT = 3;
	private static final String CSTR_STYLE_RIGHTSTYLE_NEW = "MARGIN: 0.5pt 0cm;";
	private static final String CSTR_STYLE_RIGHTSTYLE_OLD = "MARGIN: 0.5pt 72pt 0.5pt 0cm;";
	/**
	 * All three tables list sizes in the same seven positions, so position i of one table replaces
	 * position i of another.
	 */
	private static final String[] CSTRS_STYLE_FONTSIZE1 = new String[] { "FONT-SIZE: 20pt;",
		"FONT-SIZE: 18pt;",
		 "FONT-SIZE: 14pt;",
		 "FONT-SIZE: 12pt;",
		"FONT-SIZE: 13px;",
		"FONT-SIZE: 11px;",
		"FONT-SIZE: 9px;"
	};
	private static final String[] CSTRS_STYLE_FONTSIZE2 = new String[] { 
		"FONT-SIZE: 24pt;",
		"FONT-SIZE: 20pt;",
		 "FONT-SIZE: 16pt;",
		 "FONT-SIZE: 14pt;",
		"FONT-SIZE: 15px;",
		"FONT-SIZE: 13px;",
		"FONT-SIZE: 11px;"

	};
	private static final String[] CSTRS_STYLE_FONTSIZE3 = new String[] { 
		"FONT-SIZE: 26pt;",
		"FONT-SIZE: 22pt;",
		 "FONT-SIZE: 18pt;",
		 "FONT-SIZE: 16pt;",
		"FONT-SIZE: 17px;",
		"FONT-SIZE: 15px;",
		"FONT-SIZE: 13px;"
	};
	/**
	 * 以上是字体大小
	 */
	private String casename;
	// 用来存放内容
	private String html;
	// 上传日期
	private String uploaddate;
	// 文件ID
	private String wenshuid;
	// 阅读次数
	private int count;

	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		if (!result) {
			return false;
		} else {
			WenShuDetailVO wsdvo = (WenShuDetailVO) o;
			if (this.getWenshuid() == null) {
				return wsdvo.getWenshuid() == null;
			}
			return this.getWenshuid().equals(wsdvo.getWenshuid());
		}
	}

	public String getCasename() {
		return casename;
	}

	public void setCasename(String casename) {
		this.casename = casename;
	}

	public String getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(String uploaddate) {
		this.uploaddate = uploaddate;
	}

	public String getWenshuid() {
		return wenshuid;
	}

	public void setWenshuid(String wenshuid) {
		this.wenshuid = wenshuid;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Saves only when the value actually changes and returns whether it did.
	 */
	public boolean setCount(Context context, int count) {
		if (this.count != count) {
			setCount(count);
			saveVO(this, dataFileName(context, getWenshuid()));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Saves every time it is called, with no check against the stored value.
	 */
	public void addCount(Context context) {
		setCount(getCount()+1);
		saveVO(this, dataFileName(context, getWenshuid()));
	}
	/**
	 * The id comes from the caller rather than the JSON, and count stays 0; the method returns
	 * null for empty content, a top level that is not an object, or a parse error.
	 */
	public static WenShuDetailVO parserVO(String content, String wenshuid) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JsonParser parser = null;
		JsonElement jsonEl = null;
		try {
			parser = new JsonParser();
			jsonEl = parser.parse(content);
			if (!jsonEl.isJsonObject()) {
				return null;
			}
			JsonObject obj = jsonEl.getAsJsonObject();
			WenShuDetailVO vo = new WenShuDetailVO();

			vo.setCasename(WSResponseVO.getJsonObjectStr(obj, "Title", ""));
			vo.setWenshuid(wenshuid);
			vo.setHtml(WSResponseVO.getJsonObjectStr(obj, "Html", ""));
			vo.setUploaddate(WSResponseVO.getJsonObjectStr(obj, "PubDate", ""));
	 
			return vo;
		} catch (Exception e) {
			L.e(WenShuDetailVO.class, e.getLocalizedMessage());
			return null;
		}
	}

	public String generateHtml(Context context,int font,String keyword) {
		String basehtml = FileUtil.readFileFromAssetsFile(context, "wenshu.html");
		// Html is inserted without encoding because it is already markup, unlike the title and
		// date.
		String content = getHtml() == null ? "【文书内容为空】" : getHtml();
		String pubdate = getUploaddate() == null ? null : TimeUtil.getCommonDateStr(getUploaddate());
		// A count of 0 is shown as "1"; the last replace swaps the template's 72pt right margin
		// for a 0.5pt one.
		basehtml = basehtml.replace("%案件名称%", getCasename() == null ? "" : TextUtils.htmlEncode(getCasename()))
				.replace("%发布日期%", pubdate == null ? "" : TextUtils.htmlEncode(pubdate))
				.replace("%次数%", getCount() == 0 ? "1" : String.valueOf(getCount()))
				.replace("%文书内容%", content)
				.replace(CSTR_STYLE_RIGHTSTYLE_OLD , CSTR_STYLE_RIGHTSTYLE_NEW);
		
		// This runs after substitution, so the encoded keyword is matched across the whole page, but
		// only in its text: not inside a tag, a script or a style block.
		if(!StringUtil.isEmpty(keyword)){
			// The keyword is encoded to match the page's encoded text (for example, "A&B" is
			// matched as "A&amp;B"), and quoting keeps regex characters in it literal.
			String encodedkeyword=TextUtils.htmlEncode(keyword);
			basehtml=basehtml.replaceAll(Pattern.quote(encodedkeyword)+"(?![^<>]*>)(?![^<]*</(script|style)>)",
					Matcher.quoteReplacement("<span style=\"color:red\">"+encodedkeyword+"</span>"));
		}
		if(font !=CINT_FONT_DEFAUT){
			String[] oldfonts=getFontSizeStyles(CINT_FONT_DEFAUT);
			String[] newfonts=getFontSizeStyles(font);
			
			// With font above 3 both tables are table 3, so each replace leaves the text
			// unchanged.
			if(font > CINT_FONT_DEFAUT){
				for(int i = 0 ;i <oldfonts.length && i<newfonts.length;i++){
					basehtml=basehtml.replace(oldfonts[i],newfonts[i]);
				}
			}else{
				// Shrinking runs from the last entry back so a newly written size is never shrunk
				// again: going forward for level 2, 18pt becomes 16pt and that 16pt would then
				// become 14pt, whereas going back 16pt becomes 14pt before 18pt becomes 16pt.
				for(int i = oldfonts.length -1 ;i >=0 ;i--){
					basehtml=basehtml.replace(oldfonts[i],newfonts[i]);
				}
			}
		}
		return basehtml;
	}
	
	/**
	 * Levels 1 and 2 pick their own tables, and every other value, including 0 and negatives, gets
	 * table 3.
	 */
	private static String[] getFontSizeStyles(int font){
		switch(font){
		case 1:
			return CSTRS_STYLE_FONTSIZE1;
		case 2:
			return CSTRS_STYLE_FONTSIZE2;
		default :
			return CSTRS_STYLE_FONTSIZE3;
		}
	}

	/**
	 * The same name is used by setCount(Context,int) and addCount when saving, so it must match
	 * whatever loads the saved object.
	 */
	public static String dataFileName(Context context, String docid) {
		return dataFileName(context, serialVersionUID, docid + ".vo");
	}
}
