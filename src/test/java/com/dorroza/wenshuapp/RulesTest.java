/*
 * Pins down rules of the model classes, with no screen involved: the search definition loaded by
 * ApplicationSet, how SearchVO turns item values and free text into condition strings, how
 * equality of searches depends on item order, how WenShuDetailVO scales font sizes, how TimeUtil
 * shows server dates, and that DownLoadManager takes the same task only once.
 */
package com.dorroza.wenshuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.vo.CaseReason;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.dorroza.wenshuapp.vo.WenShuDetailVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dorroza.mobilelib.filedownloader.DownLoadManager;
import net.dorroza.mobilelib.utils.TimeUtil;

/** The rules that the jobs rest on: search conditions, the search definition, rendering, dates, tasks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static SearchVO all() {
		return ApplicationSet.getInstance().getAllSearchVO();
	}

	/**
	 * Looks up the definition's item with this key, sets both of its values and returns it.
	 */
	private static SearchVO item(String key, String svalue, String svalue2) {
		SearchVO svo = SearchVO.findSearchVOWithKey(all(), key);
		svo.setSvalue(svalue);
		svo.setSvalue2(svalue2);
		return svo;
	}

	/**
	 * Parses free text with generateSearch and renders the result, the same route ListActivityTest
	 * uses to build its intent.
	 */
	private static String search(String text) {
		SearchVO svo = new SearchVO();
		svo.setSvalue(text);
		return SearchVO.generateSearch(all(), svo).generateCondition(all());
	}

	@Test
	public void searchDefinitionIsReadThroughTheSettersOfItsClasses() {
		List<SearchVO> items = all().getList();
		assertEquals(10, items.size());
		SearchVO fulltext = items.get(0);
		assertEquals("全文检索", fulltext.getKey());
		assertEquals(2, fulltext.getType());
		assertTrue(fulltext.isShow());
		assertFalse(SearchVO.findSearchVOWithKey(all(), "上传日期").isShow());
		assertEquals(9, SearchVO.getShowSearchVO(all()).getList().size());

		List<CaseReason> reasons = ApplicationSet.getInstance().getAllCaseReason();
		List<CaseReason> top = CaseReason.getSubCaseReasons(reasons, null);
		assertEquals(5, top.size());
		assertTrue(top.get(1).hasSubCaseReason(reasons));
		assertEquals("婚姻家庭纠纷", top.get(1).getSubCaseReasons(reasons).get(1).getName());
	}

	@Test
	public void conditionsAreBuiltPerItemType() {
		// A pick value maps to its code (高级法院 to 2), and 全部 maps to a wildcard. A value with no
		// code, such as 其他 or an unknown full-text field, gives no condition. Text values are
		// wrapped in asterisks. An empty start date becomes 1990-01-01 and an empty end becomes
		// 2099-12-31. A cause code gets a trailing asterisk.
		assertEquals("/CaseInfo/案/@法院层级=2", item("法院层级", "高级法院", null).generateCondition(all()));
		assertEquals("/CaseInfo/案/@法院层级=*", item("法院层级", "全部", null).generateCondition(all()));
		assertEquals("", item("案件类型", "其他", null).generateCondition(all()));
		assertEquals("/CaseInfo/案/@案号=*京01*", item("全文检索", "案号", "京01").generateCondition(all()));
		assertEquals("", item("全文检索", "没有这项", "京01").generateCondition(all()));
		assertEquals("/CaseInfo/案/@裁判日期=[1990-01-01 TO 2016-01-31]",
				item("裁判日期", "", "2016-01-31").generateCondition(all()));
		assertEquals("2016-01-01 TO 2099-12-31", item("裁判日期", "2016-01-01", "").toString());
		assertEquals("/CaseInfo/案/@标准案由=002*", item("标准案由", "002", "民事案由").generateCondition(all()));

		// A path with | joins one condition per path with OR, inside parentheses.
		SearchVO multi = item("案件名称", "甲", null);
		multi.setPath("/CaseInfo/案/@案件名称|/CaseInfo/案/@案号");
		assertEquals("(/CaseInfo/案/@案件名称=*甲* OR /CaseInfo/案/@案号=*甲*)", multi.generateCondition(all()));
	}

	@Test
	public void searchTextIsSplitIntoKnownKeysAndFullText() {
		// Runs of spaces are collapsed. A word with a known key and a colon becomes that item's
		// condition, 案由 reaching 标准案由. Other words become full-text conditions, even when they
		// contain a colon, and conditions follow the order of the words.
		assertEquals("/CaseInfo/案/@DocContent=*合同* AND /CaseInfo/案/@标准案由=002* AND "
				+ "/CaseInfo/案/@裁判日期=[2016-01-01 TO 2016-02-01] AND /CaseInfo/案/@DocContent=*不知:道*",
				search("  合同   案由:002 裁判日期:2016-01-01 TO 2016-02-01  不知:道 "));
		assertEquals("/CaseInfo/案/@DocContent=*:开头*", search(":开头"));
	}

	@Test
	public void equalSearchesAreTheSameHistoryEntry() {
		// Equality compares the item lists in order, so swapping the same two items makes a
		// different history entry.
		SearchVO a = new SearchVO();
		a.setList(new ArrayList<SearchVO>(Arrays.asList(item("案号", "1", null), item("案件类型", "刑事案件", null))));
		SearchVO b = new SearchVO();
		b.setList(new ArrayList<SearchVO>(Arrays.asList(item("案号", "1", null), item("案件类型", "刑事案件", null))));
		assertTrue(a.equals(b));
		b.setList(new ArrayList<SearchVO>(Arrays.asList(item("案件类型", "刑事案件", null), item("案号", "1", null))));
		assertFalse(a.equals(b));
	}

	@Test
	public void smallerFontsShrinkEachSizeOnce() {
		// At size 1 each body font size drops by 4pt exactly once, 22 to 18 and 18 to 14, with no
		// second drop of the new 18. The title is escaped and shown at 20pt, and size 3 keeps 22pt
		// as it is.
		Context context = RuntimeEnvironment.getApplication();
		WenShuDetailVO vo = new WenShuDetailVO();
		vo.setCasename("A<B");
		vo.setHtml("<div style='FONT-SIZE: 22pt;'>x</div><div style='FONT-SIZE: 18pt;'>y</div>");
		vo.setUploaddate("2016-05-10 09:30:00");
		String html = vo.generateHtml(context, 1, null);
		assertTrue(html.contains("A&lt;B"));
		assertTrue(html.contains("2016-05-10 "));
		assertTrue(html.contains("<div style='FONT-SIZE: 18pt;'>x</div><div style='FONT-SIZE: 14pt;'>y</div>"));
		assertTrue(html.contains("FONT-SIZE: 20pt;'>A&lt;B"));
		assertTrue(vo.generateHtml(context, 3, null).contains("FONT-SIZE: 22pt;'>x"));
	}

	@Test
	public void serverDatesAreShownAsDays() {
		// Dates with a time or with slashes are reduced to yyyy-MM-dd, and text that is no date is
		// kept as given. An impossible date gives null.
		assertEquals("2016-05-10", TimeUtil.getCommonDateStr("2016-05-10 09:30:00"));
		assertEquals("2016-05-10", TimeUtil.getCommonDateStr("2016/05/10"));
		assertEquals("昨天", TimeUtil.getCommonDateStr("昨天"));
		assertNull(TimeUtil.strToDate("2016-13-40", "yyyy-MM-dd", null));
	}

	@Test
	public void aTaskIsAddedOnce() {
		// addTask returns 0 for a new task and 1 when a task with the same name and URL is added
		// again.
		DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
		assertEquals(0, manager.addTask("a.pdf", "http://127.0.0.1:18089/files/a.pdf", "a.pdf"));
		assertEquals(1, manager.addTask("a.pdf", "http://127.0.0.1:18089/files/a.pdf", "a.pdf"));
	}
}
