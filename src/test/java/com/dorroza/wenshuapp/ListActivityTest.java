/*
 * Exercises ListActivity against a server holding 26 documents named 第N号合同纠纷案 for N from 10 to 35,
 * 21 of type 2 and 5 of type 1. It also holds four type 2 documents, r0 to r3, listed as related
 * to w10. The search 合同 with 案件类型:民事案件 matches 21, so the first page holds 20 and a pull up loads
 * the remaining 1. The tests read rows through the pull-to-refresh view's wrapped adapter and call
 * its private refresh listener by reflection.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.doc;
import static com.dorroza.wenshuapp.StubServerSupport.serve;
import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.ui.ListActivity;
import com.dorroza.wenshuapp.ui.SearchActivity;
import com.dorroza.wenshuapp.ui.WenShuDetailActivity;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
	private ListActivity mList;
	private PullToRefreshListView mPull;

	@Before
	public void setUp() throws Exception {
		JsonArray docs = new JsonArray();
		for (int i = 10; i < 36; i++) {
			// The day is i % 28 without zero padding, so w28 gets day 0 and w29 to w35 wrap to
			// days 1 to 7; for example, i=30 gives 2016-02-2.
			docs.add(doc("w" + i, "第" + i + "号合同纠纷案", i < 31 ? 2 : 1, "2016-02-" + i % 28));
		}
		// The related ids are added to w10's 关联文书 array after doc built it, so only w10 has
		// related documents.
		JsonArray related = docs.get(0).getAsJsonObject().getAsJsonArray("关联文书");
		for (int i = 0; i < 4; i++) {
			JsonObject r = doc("r" + i, "关联案" + i, 2, "2015-01-01");
			r.addProperty("审判程序", "二审");
			docs.add(r);
			related.add("r" + i);
		}
		serve(docs);
		SearchVO svo = new SearchVO();
		svo.setSvalue("合同 案件类型:民事案件");
		Intent intent = new Intent().putExtra(ListActivity.CSTR_EXTRA_SEARCHVO_VO,
				SearchVO.generateSearch(ApplicationSet.getInstance().getAllSearchVO(), svo));
		mList = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		mPull = (PullToRefreshListView) mList.findViewById(R.id.al_wenshulist_lv);
		// setup() starts the first page request, and waiting for 20 rows makes every test start
		// with that page loaded.
		waitFor(() -> count() == 20);
	}

	private ListAdapter documents() {
		ListView lv = mPull.getRefreshableView();
		// The ListView wraps the activity's adapter together with header views, so the adapter is
		// unwrapped. Before any adapter is set this returns null, and count then gives -1.
		return lv.getAdapter() == null ? null : ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private int count() {
		return documents() == null ? -1 : documents().getCount();
	}

	@SuppressWarnings("unchecked")
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener() throws Exception {
		// The listener is private in PullToRefreshBase, so reflection fetches it and
		// onPullUpToRefresh and onPullDownToRefresh are called directly.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(mPull);
	}

	@After
	public void tearDown() {
		StubServerSupport.waitForRequests();
	}

	@Test
	public void pagesOfTwentyWithKeywordInRedAndRelatedDocuments() throws Exception {
		// Row 0 is w10. Its name carries exactly one red span, starting where 合同 starts, and its
		// related block shows lines built from the related documents.
		View row = documents().getView(0, null, mPull.getRefreshableView());
		Spanned name = (Spanned) ((TextView) row.findViewById(R.id.li_wsl_casename_tv)).getText();
		ForegroundColorSpan[] red = name.getSpans(0, name.length(), ForegroundColorSpan.class);
		assertEquals(1, red.length);
		assertEquals("第10号合同纠纷案".indexOf("合同"), name.getSpanStart(red[0]));
		assertEquals(0xFFFF0000, red[0].getForegroundColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.li_wsl_relate_ll).getVisibility());
		assertEquals("二审 测试人民法院 (2016)测r2号 2016-01-01",
				((TextView) row.findViewById(R.id.li_wsl_relate_3_tv)).getText().toString());
		// Tapping the first related line opens the detail for r0.
		row.findViewById(R.id.li_wsl_relate_1_tv).performClick();
		assertEquals("r0", shadowOf(mList).getNextStartedActivity().getStringExtra(WenShuDetailActivity.CSTR_EXTRA_DOCID));
		// Mode BOTH allows pulling up for more. Once the second page returns only 1 row, the mode
		// becomes PULL_FROM_START, and pulling down reloads from the first page, back to 20 rows.
		assertEquals(PullToRefreshBase.Mode.BOTH, mPull.getMode());

		refreshListener().onPullUpToRefresh(mPull);
		waitFor(() -> count() == 20 + 1);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mPull.getMode());
		refreshListener().onPullDownToRefresh(mPull);
		waitFor(() -> count() == 20);

		// Positions count header views, so the header count is added to reach the second document,
		// w11; the keyword goes along for highlighting in the detail.
		mPull.getRefreshableView().performItemClick(null, 1 + mPull.getRefreshableView().getHeaderViewsCount(), 1);
		Intent detail = shadowOf(mList).getNextStartedActivity();
		assertEquals("w11", detail.getStringExtra(WenShuDetailActivity.CSTR_EXTRA_DOCID));
		assertEquals("合同", detail.getStringExtra(WenShuDetailActivity.CSTR_EXTRA_KEYWORD));
	}

	@Test
	public void tappingAConditionRemovesItAndReloads() throws Exception {
		// After a second page has loaded, the condition list shows two rows, full text and case
		// type. Tapping the case type row removes it and reloads from the first page. All 26 合同
		// documents then match: 20 on the first page and 6 on the next.
		refreshListener().onPullUpToRefresh(mPull);
		waitFor(() -> count() == 21);
		mList.onShowSearchList(null);
		ListView conditions = (ListView) mList.findViewById(R.id.al_searchlist_lv);
		assertEquals(View.VISIBLE, mList.findViewById(R.id.al_searchlist_ll).getVisibility());
		assertEquals(2, conditions.getAdapter().getCount());
		View typeRow = conditions.getAdapter().getView(1, null, conditions);
		assertEquals("案件类型 ：", ((TextView) typeRow.findViewById(R.id.li_searchlist_key_tv)).getText().toString());
		typeRow.performClick();
		assertEquals(1, conditions.getAdapter().getCount());
		waitFor(() -> count() == 20);
		refreshListener().onPullUpToRefresh(mPull);
		waitFor(() -> count() == 26);
	}

	@Test
	public void aChildSearchReturnsNewConditionsToTheList() {
		// The list opens SearchActivity flagged as a child. Its text box starts empty, and the
		// current keyword sits in the first advanced row. Searching 第12号 finishes the child, and
		// after the result arrives the list reloads to show only w12.
		mList.onShowSearch(null);
		Intent intent = shadowOf(mList).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra(SearchActivity.CSTR_EXTRA_PARENTISLIST_BOOL, false));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.searchinput_search_et);
		assertEquals("", input.getText().toString());
		assertEquals("合同", search.getAdvancedSVO().getList().get(0).getSvalue2());
		input.setText("第12号");
		search.onSearch(null);
		assertTrue(search.isFinishing());
		shadowOf(mList).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		waitFor(() -> count() == 1);
		assertEquals("w12", ((com.dorroza.wenshuapp.vo.WenShuListVO) documents().getItem(0)).getWenshuid());
	}
}
