/*
 * Builds a single judgment document from the first object of a JSON array whose keys are Chinese
 * field names, and renders it into an HTML page from the asset template wenshu.html. parserVO
 * returns null for empty input, a top level that is not an array, an empty array, a first element
 * that is not an object, or any parse error. generateHtml splits the court name and case type off
 * the head of DocContent, falls back to the stored fields when those are empty, and substitutes
 * HTML-encoded values for the template's %...% placeholders. Two instances are equal when BaseVO's
 * equals agrees and their wenshuid values match.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorroza.wenshuapp.util.L;

import net.dorroza.mobilelib.utils.FileUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class WenShuDetailOLDVO extends BaseVO {

	private static final long serialVersionUID = 2851402252902625283L;

	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		if (!result) {
			return false;
		} else {
			WenShuDetailOLDVO wsdvo = (WenShuDetailOLDVO) o;
			// Two null ids count as equal, and a null id never equals a non-null one.
			if (this.getWenshuid() == null) {
				return wsdvo.getWenshuid() == null;
			}
			return this.getWenshuid().equals(wsdvo.getWenshuid());
		}
	}

	private String casename;
	// 案号
	private String caseno;
	// 案件类型
	private String casetype;
	// 法院名称
	private String courtname;
	// 内容
	private String DocContent;
	// 上传日期
	private String uploaddate;
	// 文书ID
	private String wenshuid;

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

	public String getDocContent() {
		return DocContent;
	}

	public void setDocContent(String docContent) {
		DocContent = docContent;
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
	
	public static WenShuDetailOLDVO parserVO(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JsonParser parser = null;
		JsonElement jsonEl = null;
		try {
			parser = new JsonParser();
			jsonEl = parser.parse(content);
			if(!jsonEl.isJsonArray()){
				return null;
			}
			JsonArray jsonArray = jsonEl.getAsJsonArray();
			if(jsonArray!=null&&jsonArray.size()>0){
				JsonElement o=jsonArray.get(0);
				if(!o.isJsonObject()){
					return null;
				}
				JsonObject obj=o.getAsJsonObject();
				WenShuDetailOLDVO oldvo=new WenShuDetailOLDVO();
				// Each missing key is stored as "" through the fallback argument.
				oldvo.setCasename(WSResponseVO.getJsonObjectStr(obj, "案件名称", ""));
				oldvo.setWenshuid(WSResponseVO.getJsonObjectStr(obj, "文书ID", ""));
				oldvo.setCourtname(WSResponseVO.getJsonObjectStr(obj, "法院名称", ""));
				oldvo.setCasetype(WSResponseVO.getJsonObjectStr(obj, "案件类型", ""));
				oldvo.setCaseno(WSResponseVO.getJsonObjectStr(obj, "案号", ""));
				oldvo.setDocContent(WSResponseVO.getJsonObjectStr(obj, "DocContent", ""));
				oldvo.setUploaddate(WSResponseVO.getJsonObjectStr(obj, "上传日期", ""));
				return oldvo;
			}else{
				return null;	
			}
		}catch(Exception e){
			L.e(WenShuDetailOLDVO.class, e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Trace: after leading newlines are stripped, "Court X\nCriminal\n\nTitle\nBody" gives court
	 * "Court X" and type "Criminal", then the blank line and the "Title" line are dropped, leaving
	 * "Body".
	 */
	public String generateHtml(Context context,String count) {
		String basehtml=FileUtil.readFileFromAssetsFile(context, "wenshu.html");
		String content = "";
		String tmpcourtname="";
		String tmpcasetype="";
		if(!StringUtil.isEmpty(getDocContent())){
			// Both the escaped newline entity and its double-escaped form become real newlines
			// before the text is split into lines.
			content=getDocContent().replace("&amp;#xA;", "\n").replace("&#xA;", "\n");
			while(content.startsWith("\n")){
				content=content.substring(1);
			}
			int index= content.indexOf('\n');
			// Requiring index > 0 skips an empty line; for example, a blank second line leaves
			// tmpcasetype empty so the stored case type is used instead.
			if(index>0){
				tmpcourtname=content.substring(0,index);
				content=content.substring(index+1);
			}
			index= content.indexOf('\n');
			if(index>0){
				tmpcasetype=content.substring(0,index);
				content=content.substring(index+1);
			}
			if(content.startsWith("\n")){
				content=content.substring(1);
			}
			// Drops the first remaining line only when a newline follows it; if none does, the
			// whole remainder is kept.
			index=content.indexOf('\n');
			if(index>0){
				content=content.substring(index+1);
			}
			// Encoding comes before the <br/> insertion so that only the inserted line breaks and
			// indent spaces are markup.
			content=TextUtils.htmlEncode(content);
			content=content.replace("\n", "<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			
		}
		if(StringUtil.isEmpty(tmpcourtname)){
			if(getCourtname()==null){
				tmpcourtname="";
			}else{
				tmpcourtname=getCourtname();
			}
		}
		if(StringUtil.isEmpty(tmpcasetype)){
			if(getCasetypeStr()==null){
				tmpcasetype="";
			}else{
				tmpcasetype=getCasetypeStr();
			}
		}
		// content is already encoded and goes in as is, with placeholder text when it is empty;
		// the date is formatted first, and encodeText turns a null result into "".
		return basehtml.replace("%案件名称%", getCasename()==null?"":TextUtils.htmlEncode(getCasename()))
				.replace("%发布日期%", getUploaddate()==null?"":encodeText(TimeUtil.getCommonDateStr(getUploaddate())))
				.replace("%次数%", count==null?"":TextUtils.htmlEncode(count))
				.replace("%法院%", TextUtils.htmlEncode(tmpcourtname))
				.replace("%文书类型%", TextUtils.htmlEncode(tmpcasetype))
				.replace("%案号%", getCaseno()==null ? "":TextUtils.htmlEncode(getCaseno()))
				.replace("%内容%", StringUtil.isEmpty(content)?"【文书内容为空】":content);
	}
	private static String encodeText(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	/**
	 * Both names use the same overload with docid and serialVersionUID and differ only by the
	 * ".vo" or ".c" suffix.
	 */
	public static String dataFileName(Context context, String docid) {
		return dataFileName(context, serialVersionUID, docid + ".vo");
	}

	public static String detailFileName(Context context, String docid) {
		return dataFileName(context, serialVersionUID, docid + ".c");
	}
}
