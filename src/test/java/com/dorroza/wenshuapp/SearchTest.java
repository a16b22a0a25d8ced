/*
 * Robolectric tests of the search screen, run against the stub server that setUp loads with three
 * documents. Each test opens a fresh SearchActivity and drives its input field or history list. It
 * then reads back the SearchVO carried by the started ListActivity intent, turned into a condition
 * string. Search history lives in a static SearchHistoryUtil instance, so restartHistory clears it
 * to make the next read start from the saved state rather than from memory.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.doc;
import static com.dorroza.wenshuapp.StubServerSupport.serve;
import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.ui.ListActivity;
import com.dorroza.wenshuapp.ui.SearchActivity;
import com.dorroza.wenshuapp.util.SearchHistoryUtil;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.dorroza.wenshuapp.vo.SuggestVO;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		// For the keyword 合同 the server's suggest answer holds two values, both under 案件名称 (a1 and
		// a2). doc() gives every document the same court name and a case number that lacks the
		// word, so neither field adds a match.
		JsonArray docs = new JsonArray();
		docs.add(doc("a1", "甲诉乙合同纠纷", 2, "2016-01-01"));
		docs.add(doc("a2", "丙诉丁合同纠纷", 2, "2016-01-02"));
		docs.add(doc("a3", "戊盗窃案", 1, "2016-01-03"));
		serve(docs);
		restartHistory();
	}

	/** A new history store, as after the app restarts: it reads the saved file again. */
	private static void restartHistory() throws Exception {
		// The field is static, hence the null target. Clearing it reaches every later getInstance
		// call in this JVM, and renaming the field makes getDeclaredField throw
		// NoSuchFieldException.
		Field field = SearchHistoryUtil.class.getDeclaredField("favoriteUtil");
		field.setAccessible(true);
		field.set(null, null);
	}

	private static SearchActivity openSearch() {
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private static AutoCompleteTextView input(SearchActivity search) {
		return (AutoCompleteTextView) search.findViewById(R.id.searchinput_search_et);
	}

	private static String startedCondition(SearchActivity search) {
		// getNextStartedActivity removes the intent it returns, so each started search can be read
		// only once.
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		SearchVO svo = (SearchVO) intent.getSerializableExtra(ListActivity.CSTR_EXTRA_SEARCHVO_VO);
		return svo.generateCondition(ApplicationSet.getInstance().getAllSearchVO());
	}

	@Test
	public void typingShowsSuggestionsAndPickingOneSearchesIt() {
		SearchActivity search = openSearch();
		AutoCompleteTextView input = input(search);
		input.setText("合同");
		ListAdapter adapter = input.getAdapter();
		// Suggestions arrive from an asynchronous request, so the adapter is polled until its rows
		// are in.
		waitFor(() -> adapter.getCount() == 3);
		assertEquals("案件名称", ((SuggestVO) adapter.getItem(0)).getKey());
		assertEquals("丙诉丁合同纠纷", ((SuggestVO) adapter.getItem(2)).getValue());

		// Position 2 is 丙诉丁合同纠纷. The pick writes "key:value" into the field, and the search action
		// turns that key into the path @案件名称 with the value wrapped in * wildcards.
		input.getOnItemClickListener().onItemClick(null, null, 2, 2);
		assertEquals("案件名称:丙诉丁合同纠纷", input.getText().toString());
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("/CaseInfo/案/@案件名称=*丙诉丁合同纠纷*", startedCondition(search));
	}

	@Test
	public void anEmptySearchAsksForACondition() {
		SearchActivity search = openSearch();
		search.onSearch(null);
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void historyKeepsTheLastFiveSearchesNewestFirstAcrossRestarts() throws Exception {
		SearchActivity search = openSearch();
		// Seven searches, with 三 twice. The expected list keeps five, drops the oldest 一, and
		// moves the repeated 三 to the front instead of listing it twice.
		for (String word : new String[] { "一", "二", "三", "四", "五", "六", "三" }) {
			input(search).setText(word);
			search.onSearch(null);
		}
		restartHistory();
		search = openSearch();
		ListView history = (ListView) search.findViewById(R.id.history_listview_lv);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_historylist_holder).getVisibility());
		ListAdapter adapter = history.getAdapter();
		// Five entries plus one more row; row 5 carries the clear-history control used below.
		assertEquals(6, adapter.getCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			rows.append(adapter.getItem(i)).append(' ');
		}
		assertEquals("三 六 五 四 二 ", rows.toString());

		// Clicking 六 reruns it as a full-text DocContent search, closes this screen, and moves 六
		// to the top of the history.
		history.performItemClick(null, 1, 1);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("/CaseInfo/案/@DocContent=*六*", ((SearchVO) intent.getSerializableExtra("searchvo"))
				.generateCondition(ApplicationSet.getInstance().getAllSearchVO()));
		assertFalse(intent.getBooleanExtra(ListActivity.CSTR_EXTRA_PARENTISSEARCH_BOOL, true));
		assertTrue(search.isFinishing());
		assertEquals("六", adapter.getItem(0).toString());

		adapter.getView(5, null, history).findViewById(R.id.li_clearhistory_tv).performClick();
		assertEquals(0, adapter.getCount());
		// Restarting after the clear shows the empty list was saved, not only dropped from memory.
		restartHistory();
		assertTrue(SearchHistoryUtil.getInstance(search).getDataList().isEmpty());
	}
}
