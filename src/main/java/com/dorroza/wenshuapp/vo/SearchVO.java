/*
 * Holds one search item or a tree of them and turns it into display text and query conditions. A
 * catalog tree lists every searchable item with its key, type, path, prefix and suffix.
 * generateSearch matches user text against that catalog through processStrToSVO, which turns
 * "key:value" tokens into cloned catalog items and sends the rest to the full-text item.
 * generateCondition then walks the resulting tree and joins each item's path=value clause with "
 * AND ". toString renders the same tree in the "key:value" and "start TO end" forms that
 * processStrToSVO splits on.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dorroza.mobilelib.json.JsonParser;
import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilelib.vo.ResponseVO;

/**
 * 通用查询文档VO对象
 *
 */
public class SearchVO extends BaseVO {
	private static final long serialVersionUID = -3935238702889087946L;
	private String key;
	private String svalue;

	/**
	 * type 0：词组 1：输入框 2：输入框含标签 3：日期类型 4：没有标签的内容
	 */
	private int type;
	/**
	 * Child items. Their conditions and display text follow this item's own, in list order.
	 */
	private List<SearchVO> list;
	private String svalue2;
	/**
	 * 字典类型
	 */
	private String dic;
	/**
	 * 是否模糊查询
	 */
	private boolean fruzzyQuery;
	/**
	 * 搜索项的ID
	 */
	private String id;
	/**
	 * 搜索项的路径
	 */
	private String path;
	private boolean show;
	/**
	 * 当生成条件时，需要后面增加的字符
	 */
	private String suffix;
	/**
	 * 当生成条件时，需要前面增加的字符
	 */
	private String prefix;

	/**
	 * 查询时间，为空时取当前时间
	 */
	private Date date;
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date d) {
		if (d==null){
			date =new Date();
		}else {
		date = d;
		}

	}

	private int weight;
	public static String CSTR_EMPTYDATA_HINT_INPUT = "请填写";
	public static String CSTR_EMPTYDATA_HINT_SEL = "请选择";
	public static String CSTR_KEY_SPCX = "审判程序";
	public static String CSTR_KEY_AJLX = "案件类型";

	/**
	 * Compares key, svalue, svalue2, type and the child lists element by element in order, and a
	 * null list matches only another null list. Fields such as path, dic or show take no part, and
	 * objects that super.equals accepts are equal at once.
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean rValue = true;
		if (super.equals(o)){
			return true;
		}else{
			if (o!=null && o instanceof SearchVO)
			{
				SearchVO svo = (SearchVO) o;
				if (!StringUtil.isEqual(getKey(), svo.getKey())){
					return false;
				}
				if (!StringUtil.isEqual(getSvalue(), svo.getSvalue())){
					return false;
				}
				if (!StringUtil.isEqual(getSvalue2(), svo.getSvalue2())){
					return false;
				}
				if (type != svo.getType()){
					return false;
				}
				if (list==null && svo.getList()!=null)
				{
					return false;
				}
				if (list!=null && svo.getList()==null)
				{
					return false;
				}	
				if (list!=null && svo.getList()!=null){
					if (list.size()!=svo.getList().size())
					return false;
					for (int i = 0;i<list.size();i++)
					{
						if(!list.get(i).equals(svo.getList().get(i))){
							return false;
						}
					}
				}
			}else{
				rValue = false;
			}
		}
		return rValue;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSvalue() {
		return svalue;
	}

	public void setSvalue(String svalue) {
		this.svalue = svalue;
	}

	public List<SearchVO> getList() {
		return list;
	}

	public int getType() {
		return type;
	}

	/**
	 * Types 1 and 2 get the "fill in" hint, and every other type, including unknown ones, gets the
	 * "select" hint.
	 */
	public String getTypeStr() {
		return (type == 1 || type == 2) ? CSTR_EMPTYDATA_HINT_INPUT : CSTR_EMPTYDATA_HINT_SEL;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setType(String type) {
		this.type = JavaLangUtil.StrToInteger(type, 1);
	}

	public void setList(List<SearchVO> list) {
		this.list = list;
	}

	public String getSvalue2() {
		return svalue2;
	}

	public void setSvalue2(String svalue2) {
		this.svalue2 = svalue2;
	}

	public String getDic() {
		return dic;
	}

	public void setDic(String dic) {
		this.dic = dic;
	}

	public boolean isFruzzyQuery() {
		return fruzzyQuery;
	}

	public void setFruzzyQuery(boolean fruzzyQuery) {
		this.fruzzyQuery = fruzzyQuery;
	}

	public void setFruzzyQuery(String fruzzyQuery) {
		this.fruzzyQuery = JavaLangUtil.StrToBool(fruzzyQuery, false);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setShow(String show) {
		this.show = JavaLangUtil.StrToBool(show, false);
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setWeight(String weight) {
		this.weight = JavaLangUtil.StrToInteger(weight, 1);
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Builds this item's own text by type, then appends each child's non-empty text. Children
	 * other than type 2 get a "key:" prefix, since type 2 text already carries its label. For
	 * example, with no own text and children {key 案由, type 0, svalue 盗窃} and {key 裁判日期, type 3,
	 * svalue 2015-01-01}, the result is "案由:盗窃 裁判日期:2015-01-01 TO 2099-12-31".
	 */
	@Override
	public String toString() {
		String result = "";
		switch (getType()) {
		case 0:// 词组
			result = getSvalue();
			break;
		case 1:// 输入框
			result = getSvalue();
			break;
		case 2:// 输入框带标签
			if (!StringUtil.isEmpty(getSvalue2())) {
				if (!StringUtil.isEmpty(getSvalue())) {
					result = getSvalue() + ":" + getSvalue2();
				} else {
					result = getSvalue2();
				}
			}
			break;
		case 3:// 日期
			if (!StringUtil.isEmpty(getSvalue()) && !StringUtil.isEmpty(getSvalue2())) {
				result = getSvalue() + " TO " + getSvalue2();
			} else if (!StringUtil.isEmpty(getSvalue())) {
				// An open end becomes 2099-12-31 and an open start becomes 1990-01-01, the same
				// bounds generateCondition uses.
				result = getSvalue() + " TO 2099-12-31";
			} else if (!StringUtil.isEmpty(getSvalue2())) {
				result = "1990-01-01 TO " + getSvalue2();
			}
			break;
		case 4:
			result = getSvalue2();
			break;
		default:
			break;
		}
		if (StringUtil.isEmpty(result)) {
			result = "";
		}
		if (list != null && list.size() > 0) {
			// The separator starts empty when there is no own text, so no space goes before the
			// first child.
			String s = StringUtil.isEmpty(result) ? "" : " ";
			for (SearchVO svo : list) {
				String str = svo.toString();
				if (!StringUtil.isEmpty(str)) {
					if (!StringUtil.isEmpty(svo.getKey()) && svo.getType() != 2) {
						str = svo.getKey() + ":" + str;
					}
					result += s + str;
					s = " ";
				}
			}
		}
		return result;
	}

	/**
	 * Gives the copy a new list of recursively cloned children, so filling in the copy's children
	 * leaves the source tree unchanged.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		SearchVO svo = (SearchVO) super.clone();
		List<SearchVO> tlist = svo.getList();
		if (tlist != null) {
			List<SearchVO> nlist = new ArrayList<SearchVO>(tlist.size());
			for (SearchVO vo : tlist) {
				nlist.add((SearchVO) vo.clone());
			}
			svo.setList(nlist);
		}
		return svo;
	}

	public static SearchVO getSearchVOWithAssets(Context c) {
		SearchVO vo = null;
		// Returns null when the asset cannot be opened. The stream is closed either way.
		try (InputStream is = c.getAssets().open("search.json")) {
			vo = (SearchVO) JsonParser.parseJsonToEntity(is, new ResponseVO());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Always returns a new root whose list holds clones of the input's children that have show
	 * set. The list stays null when the input has no children, and a child whose clone throws is
	 * left out.
	 */
	public static SearchVO getShowSearchVO(SearchVO svo) {
		SearchVO result = new SearchVO();
		if (svo != null && svo.getList() != null && !svo.getList().isEmpty()) {
			List<SearchVO> nlist = new ArrayList<SearchVO>();
			for (SearchVO vo : svo.getList()) {
				if (vo.isShow()) {
					try {
						nlist.add((SearchVO) vo.clone());
					} catch (Exception e) {
					}
				}
			}
			result.setList(nlist);
		}
		return result;
	}

	/**
	 * @param allsvo
	 *            所有的搜索项，包含了该SVO的详细属性
	 * @param svo
	 *            从外部添加而来的查询条件
	 */
	public static SearchVO generateSearch(SearchVO allsvo, SearchVO svo) {
		// Returns null unless svo, allsvo and its list are all set. A keyed svo becomes the only
		// child. Otherwise its svalue text is parsed against the catalog, and clones of its own
		// children that carry a value are added after the parsed items.
		SearchVO result = null;
		if (svo != null && allsvo != null && allsvo.getList() != null) {
			result = new SearchVO();
			if (!StringUtil.isEmpty(svo.getKey())) {
				// 如果新添加的查询项，有明确的查询对象，则为一条查询
				ArrayList<SearchVO> list = new ArrayList<SearchVO>();
				// svo itself, not a copy, becomes the child, so later changes to svo show in the
				// result.
				list.add(svo);
				result.setList(list);
			} else {
				// Trimming and merging spaces lets the split on single spaces yield one token per
				// word.
				String svovalue = trimAndMergeStr(svo.getSvalue());
				// 将字符串转换为SearchVO对象。无法识别的部分作为全文检索条件
				ArrayList<SearchVO> list = processStrToSVO(allsvo, svovalue);
				if (list == null) {
					list = new ArrayList<SearchVO>();
				}
				if (svo.getList() != null) {
					for (SearchVO subsvo : svo.getList()) {
						if (StringUtil.isEmpty(subsvo.getSvalue()) && StringUtil.isEmpty(subsvo.getSvalue2())) {
							continue;
						}
						try {
							list.add((SearchVO) subsvo.clone());
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
				result.setList(list);
			}
		}
		return result;
	}

	/**
	 * 将文字转换为SearchVO集合
	 */
	private static ArrayList<SearchVO> processStrToSVO(SearchVO allsvo, String formatvalue) {
		// Returns null for empty text. Each token of the form key:value is looked up by key, and
		// the cloned match gets svalue set to the value. Other tokens, and tokens whose key is
		// unknown, go into a clone of the 全文检索 item as svalue2, or are dropped if that item is
		// absent. For example, "案由:盗窃 合同" gives the 标准案由 item with svalue 盗窃 and a 全文检索 item with
		// svalue2 合同.
		ArrayList<SearchVO> list = null;
		if (StringUtil.isEmpty(formatvalue)) {
			list = null;
		} else {
			list = new ArrayList<SearchVO>();
			String[] split = formatvalue.split(" ");
			if (split.length != 0) {
				for (int i = 0; i < split.length; i++) {
					String str = split[i];
					int index = str.indexOf(':');
					SearchVO subsvo = null;
					// Needs at least two characters before the colon and at least one after it.
					if (index > 1 && index < str.length() - 1) {
						String key = processKey(str.substring(0, index));
						String value = str.substring(index + 1);
						subsvo = findSearchVOWithKey(allsvo, key);
						if (subsvo != null) {
							subsvo.setSvalue(value);
							// A date range arrives as three tokens, "key:start", "TO" and "end",
							// so the loop advances i past both extra tokens. If TO is the last
							// token, it is consumed and svalue2 stays unset.
							if (subsvo.getType() == 3 && i < split.length - 1) {
								if ("TO".equals(split[i + 1])) {
									// 代表是区间
									i = i + 1;
									if (i < split.length - 1) {
										i = i + 1;
										subsvo.setSvalue2(split[i]);
									}
								}
							}
							list.add(subsvo);
						}
					}
					if (subsvo == null) {
						// 执行该步包含两种情况，第一种为该key开始为冒号。该情况直接将该数据添加全文检索，第二种为找不到该Key，则自动查询全文检索项
						subsvo = findSearchVOWithKey(allsvo, "全文检索");
						if (subsvo != null) {
							subsvo.setSvalue2(str);
							list.add(subsvo);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * 将旧的查询key转换为现有的key
	 */
	private static String processKey(String key) {
		// Only 案由 is renamed, to 标准案由. Any other key, including null or empty, is returned
		// unchanged.
		if (!StringUtil.isEmpty(key)) {
			String[] oldkeys = { "案由"};
			String[] newkeys = { "标准案由"};
			for (int i = 0; i < oldkeys.length; i++) {
				if (key.equals(oldkeys[i])) {
					key = newkeys[i];
					break;
				}
			}
		}
		return key;
	}

	/**
	 * 根据key获取SearchVO所在位置信息
	 * @param allsvo 当前配表
	 */
	public static int findIndexWithKey(SearchVO allsvo, String key) {
		// Returns the position of the first child whose key equals key, or -1 if none does or the
		// catalog or its list is null.
		if (allsvo != null && allsvo.getList() != null) {
			for (int i = 0; i < allsvo.getList().size(); i++) {
				SearchVO svo = allsvo.getList().get(i);
				if (svo.getKey().equals(key)) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
/**
 * 通过Key在所有的配表中，查询对应的搜索项目，并以副本形式返回
 */
	public static SearchVO findSearchVOWithKey(SearchVO allsvo, String key) {
		// The first exact key match wins. The clone lets callers set values without touching the
		// catalog, and null is returned on no match or a failed clone.
		if (allsvo != null && allsvo.getList() != null) {
			for (SearchVO svo : allsvo.getList()) {
				if (svo.getKey().equals(key)) {
					try {
						return (SearchVO) svo.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 对字符串进行处理，去除首尾空白字符，合并内部多余空格
	 */
	private static String trimAndMergeStr(String str) {
		// Each replace pass shortens runs of spaces, so the loop repeats until a pass changes
		// nothing; for example, "a    b" becomes "a  b", then "a b". Whitespace-only input becomes
		// "", and null or empty input is returned as is.
		if (!StringUtil.isEmpty(str)) {
			String svalue = str.trim();
			if (StringUtil.isEmpty(svalue)) {
				str = "";
			} else {
				String tmpstr = svalue.replace("  ", " ");
				while (svalue.length() != tmpstr.length()) {
					svalue = tmpstr;
					tmpstr = svalue.replace("  ", " ");
				}
				str = svalue;
			}
		}
		return str;
	}

	/**
	 * Wraps value in prefix and suffix, then emits path=value. A path with '|'-separated
	 * alternatives becomes an OR group; for example, path "A|B", value "x" and suffix "*" give
	 * "(A=x* OR B=x*)". An empty path or value gives "".
	 */
	private static String generateSubCondition(String path, String value, String prefix, String suffix) {
		String result;
		if (StringUtil.isEmpty(path) || StringUtil.isEmpty(value)) {
			result = "";
		} else {
			String revalue = (StringUtil.isEmpty(prefix) ? "" : prefix) + value
					+ (StringUtil.isEmpty(suffix) ? "" : suffix);
			if (!path.contains("|")) {
				result = path + "=" + revalue;
			} else {
				String[] spilt = path.split("\\|");
				result = "(";
				for (int i = 0; i < spilt.length; i++) {
					result += spilt[i] + "=" + revalue;
					if (i != spilt.length - 1) {
						result += " OR ";
					}
				}
				result += ")";
			}
		}
		return result;
	}

	/**
	 * Builds this item's clause, then appends each child's non-empty clause recursively, joined by
	 * " AND ". An item without a path puts a non-empty svalue into the full-text field. andstr
	 * stays empty until some clause exists, so no " AND " leads the result.
	 */
	public String generateCondition(SearchVO allsvos) {
		String result = "";
		String andstr ="";
		if (StringUtil.isEmpty(path)) {
			if (!StringUtil.isEmpty(svalue)) {
				result = "/CaseInfo/案/@DocContent=" + svalue;
				andstr = " AND ";
			}
		} else {
			switch (getType()) {
			case 0:// 词组
				if (!StringUtil.isEmpty(getSvalue())) {
					if (getSvalue().equals("全部")) {
						result = generateSubCondition(path, "*", "", "");
					} else if("案件类型".equals(getKey())){
						// Names map to codes 1 to 5, and an unknown name (code 0) adds no clause.
						int index = WSResponseVO.getCasetypeIndex(getSvalue());
						if(index>0){
							result = generateSubCondition(path, String.valueOf(index), "", "");
						}						
					} else if("法院层级".equals(getKey())){
						
						// Court levels map to 1 to 4 in array order, and an unknown level falls
						// back to "*".
						String[] allfycj = { "最高法院", "高级法院", "中级法院", "基层法院" };
						String revalue = "*";
						for (int i = 0; i < allfycj.length; i++) {
							if (allfycj[i].equals(getSvalue())) {
								revalue = String.valueOf(i + 1);
								break;
							}
						}
						result = generateSubCondition(path, revalue, "", "");
					}else {
						result = generateSubCondition(path, getSvalue(), getPrefix(), getSuffix());
					}
				}
				break;
			case 2:// 输入框带标签
				if (!StringUtil.isEmpty(getSvalue2())) {
					if (!StringUtil.isEmpty(getSvalue())) {
						// svalue holds the key of another catalog item, whose path is used. If no
						// item has that key, no clause is produced.
						SearchVO svo = findSearchVOWithKey(allsvos, getSvalue());
						if (svo != null) {
							result = generateSubCondition(svo.getPath(), getSvalue2(), getPrefix(),

									getSuffix());
						}
					} else {
						result = generateSubCondition(getPath(), getSvalue2(), getPrefix(), getSuffix());
					}
				}
				break;
			case 3:// 日期
				if (!StringUtil.isEmpty(getSvalue()) && !StringUtil.isEmpty(getSvalue2())) {
					// For example, path P, svalue 2015-01-01 and an empty svalue2 give
					// "P=[2015-01-01 TO 2099-12-31]".
					result = path + "=[" + getSvalue() + " TO " + getSvalue2() + "]";
				} else if (!StringUtil.isEmpty(getSvalue())) {
					result = path + "=[" + getSvalue() + " TO 2099-12-31]";
				} else if (!StringUtil.isEmpty(getSvalue2())) {
					result = path + "=[1990-01-01 TO " + getSvalue2() + "]";
				}
				break;
			case 4://没有标签的词组
				if (!StringUtil.isEmpty(getSvalue())) {
					result = generateSubCondition(path, getSvalue(), getPrefix(), getSuffix());
				}
				break;
			default:
				if (!StringUtil.isEmpty(getSvalue())) {
					result = generateSubCondition(path, getSvalue(), getPrefix(), getSuffix());
				}
				break;
			}
			if(!StringUtil.isEmpty(result)){
				andstr=" AND ";
			}
		}
		if (list != null && list.size() > 0) {
			for (SearchVO svo : list) {
				String tempstr = svo.generateCondition(allsvos);
				if (!StringUtil.isEmpty(tempstr)) {
					result += andstr + tempstr;
					andstr = " AND ";
				}
			}
		}
		return result;
	}

}
