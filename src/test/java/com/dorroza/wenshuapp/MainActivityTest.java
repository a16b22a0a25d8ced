/*
 * Checks MainActivity's home screen against three served documents: a1 of type 2 uploaded today,
 * a2 of type 1 and a3 of type 2. The first count row covers today's uploads and the second covers
 * all documents, each broken down by type. The tests also cover pull-down refresh, a failed load,
 * count and module clicks that open ListActivity with a case type condition, the module that opens
 * a dialog of language sites, the search bar, and exiting with two back presses.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.doc;
import static com.dorroza.wenshuapp.StubServerSupport.serve;
import static com.dorroza.wenshuapp.StubServerSupport.today;
import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.ui.ListActivity;
import com.dorroza.wenshuapp.ui.MainActivity;
import com.dorroza.wenshuapp.ui.SearchActivity;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		JsonArray docs = new JsonArray();
		// Only a1 carries today's date, so it alone is counted in the first row.
		docs.add(doc("a1", "甲诉乙合同纠纷", 2, today() + " 08:00:00"));
		docs.add(doc("a2", "丙盗窃案", 1, "2016-01-02"));
		docs.add(doc("a3", "丁诉戊借款纠纷", 2, "2016-01-03"));
		serve(docs);
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The total of 3 appears once the counts have loaded; every test starts after that.
		waitFor(() -> text(R.id.am_data_2_sum).equals("3篇"));
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCountsOfTheDataAndRefreshesOnPullDown() throws Exception {
		// Types with no documents show zero. The third sum is read before the refresh so that its
		// change can be checked afterwards.
		assertEquals("1篇", text(R.id.am_data_1_sum));
		assertEquals("民事:1", text(R.id.am_data_1_2));
		assertEquals("刑事:1", text(R.id.am_data_2_1));
		assertEquals("民事:2", text(R.id.am_data_2_2));
		assertEquals("执行:0", text(R.id.am_data_2_5));
		String pv = text(R.id.am_data_3_sum);

		// The server now holds a single type 3 document from today, so after the pull every count
		// reflects that document alone.
		JsonArray docs = new JsonArray();
		docs.add(doc("b1", "行政案", 3, today()));
		serve(docs);
		pullDown();
		waitFor(() -> text(R.id.am_data_2_sum).equals("1篇"));
		assertEquals("行政:1", text(R.id.am_data_1_3));
		assertEquals("民事:0", text(R.id.am_data_2_2));
		assertFalse(pv.equals(text(R.id.am_data_3_sum)));
	}

	@Test
	public void aFailedLoadShowsWhyInAToast() throws Exception {
		// With the server stopped, the count request fails and the toast gives the network failure
		// after its prefix. The fields keep their labels with no number, and restart in finally
		// brings the server back for later tests.
		StubServerSupport.server().stop();
		try {
			mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取文书数量失败:网络连接失败"));
			assertEquals("刑事:", text(R.id.am_data_2_1));
		} finally {
			StubServerSupport.restart();
		}
	}

	@Test
	public void aCountOpensTheListOfItsCaseType() {
		mMain.findViewById(R.id.am_data_1_2).performClick();
		// The today count opens a list limited to its type and to uploads from today. Only the
		// prefix through today's date and " TO " is compared, which is 47 characters plus the
		// date's length.
		assertEquals("/CaseInfo/案/@案件类型=2 AND /CaseInfo/案/@上传日期=[" + today() + " TO ",
				listCondition().substring(0, 47 + today().length()));

		mMain.findViewById(R.id.am_data_2_1).performClick();
		// The all-documents count opens a list limited to the case type only.
		assertEquals("/CaseInfo/案/@案件类型=1", listCondition());
	}

	@Test
	public void modulesOpenTheirCaseTypeAndSixOpensTheLanguageSites() {
		mMain.findViewById(R.id.am_module_3).performClick();
		assertEquals("/CaseInfo/案/@案件类型=3", listCondition());
		mMain.findViewById(R.id.am_module_5).performClick();
		assertEquals("/CaseInfo/案/@案件类型=5", listCondition());

		// Module 6 opens a dialog instead of a list. Choosing a language starts a VIEW intent for
		// that site's URL string and closes the dialog.
		mMain.findViewById(R.id.am_module_6).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dhm_mzyy_tibetan_tv).performClick();
		Intent browse = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(mMain.getString(R.string.url_tibetan), browse.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchBarOpensSearchAndBackTwiceExits() {
		mMain.onShowSearch(null);
		assertEquals(SearchActivity.class.getName(),
				shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

		// The first back press only shows the press-again toast. The second, right after it,
		// finishes the activity.
		mMain.onBackPressed();
		assertEquals(mMain.getString(R.string.press_again_backrun), ShadowToast.getTextOfLatestToast());
		assertFalse(mMain.isFinishing());
		mMain.onBackPressed();
		assertTrue(mMain.isFinishing());
	}

	/**
	 * Takes the intent the last click started, requires it to target ListActivity, and renders its
	 * SearchVO as a condition string against the full search definition.
	 */
	private String listCondition() {
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		SearchVO svo = (SearchVO) intent.getSerializableExtra(ListActivity.CSTR_EXTRA_SEARCHVO_VO);
		return svo.generateCondition(ApplicationSet.getInstance().getAllSearchVO());
	}

	@SuppressWarnings("unchecked")
	private void pullDown() throws Exception {
		PullToRefreshBase<ScrollView> view = (PullToRefreshBase<ScrollView>) mMain
				.findViewById(R.id.activity_main_data_sv);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ScrollView>) field.get(view)).onPullDownToRefresh(view);
	}
}
