/*
 * Checks WenShuDetailActivity against documents served through StubServerSupport. It covers the
 * body page with the keyword in red, the separately fetched view count, the copy saved by the
 * first opening, the font size preference, the related documents tab and server errors. Before
 * each test setUp serves d1, which lists d2 in its 关联文书 array, and after each test tearDown waits
 * for outstanding requests. The helpers read the last HTML the activity loaded into its WebView
 * through Robolectric's ShadowWebView.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.doc;
import static com.dorroza.wenshuapp.StubServerSupport.serve;
import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorroza.wenshuapp.ui.WenShuDetailActivity;
import com.dorroza.wenshuapp.util.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private JsonArray mDocs;

	@Before
	public void setUp() throws Exception {
		mDocs = new JsonArray();
		JsonObject main = doc("d1", "甲诉乙合同纠纷案", 2, "2016-05-10 09:30:00");
		main.addProperty("DocContent", "本院认为，双方的合同合法有效。\n判决如下：驳回上诉。");
		main.getAsJsonArray("关联文书").add("d2");
		mDocs.add(main);
		mDocs.add(doc("d2", "甲诉乙合同纠纷一审", 2, "2015-12-01"));
		serve(mDocs);
	}

	/**
	 * The keyword may be null or empty. The activity starts loading as soon as it is set up, so
	 * callers wait on html or the count.
	 */
	private static WenShuDetailActivity open(String docid, String keyword) {
		Intent intent = new Intent().putExtra(WenShuDetailActivity.CSTR_EXTRA_DOCID, docid)
				.putExtra(WenShuDetailActivity.CSTR_EXTRA_KEYWORD, keyword);
		return Robolectric.buildActivity(WenShuDetailActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(WenShuDetailActivity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.wenshudetail_web_wv));
	}

	/**
	 * Null until the activity has called loadDataWithBaseURL; the wait conditions rely on that.
	 */
	private static String html(WenShuDetailActivity detail) {
		ShadowWebView.LoadDataWithBaseURL page = web(detail).getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	/** Waits for the body and the view count, lets the page finish, and reads the count it shows. */
	private static int shownCount(WenShuDetailActivity detail) throws Exception {
		// mViewCount is private, so reflection reads it, and the wait treats zero as no answer
		// yet.
		Field viewCount = WenShuDetailActivity.class.getDeclaredField("mViewCount");
		viewCount.setAccessible(true);
		waitFor(() -> html(detail) != null);
		waitFor(() -> {
			try {
				return viewCount.getInt(detail) != 0;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		WebView webView = (WebView) detail.findViewById(R.id.wenshudetail_web_wv);
		// onPageFinished is called by hand because the shadow WebView does not run page callbacks
		// itself. After that the activity may push the count by a javascript: URL such as
		// changeCount(2), which yields 2. Without such a URL, the count is read from the viewcount
		// element of the HTML.
		web(detail).getWebViewClient().onPageFinished(webView, "about:blank");
		String url = web(detail).getLastLoadedUrl();
		Matcher m = url != null && url.startsWith("javascript:")
				? Pattern.compile("changeCount\\((\\d+)\\)").matcher(url)
				: Pattern.compile("id=\"viewcount\">(\\d+)<").matcher(html(detail));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	@After
	public void tearDown() {
		StubServerSupport.waitForRequests();
	}

	@Test
	public void showsTheDocumentWithKeywordAndAGrowingCountThenItsSavedCopy() throws Exception {
		// The first opening shows a count of 1. The keyword 合同 is wrapped in a red span in the
		// title, and the upload date shows only its day followed by a space.
		WenShuDetailActivity detail = open("d1", "合同");
		assertEquals(1, shownCount(detail));
		String html = html(detail);
		assertTrue(html.contains("甲诉乙<span style=\"color:red\">合同</span>纠纷案"));
		assertTrue(html.contains("发布日期：2016-05-10 "));
		assertTrue(html.contains("判决如下：驳回上诉。"));

		// The served body changes and the document is opened again. The count grows to 2 but the
		// page still shows the first body, so the second opening uses the copy saved earlier
		// instead of the new text.
		mDocs.get(0).getAsJsonObject().addProperty("DocContent", "已更改");
		serve(mDocs);
		WenShuDetailActivity again = open("d1", "");
		assertEquals(2, shownCount(again));
		assertTrue(html(again).contains("双方的合同合法有效"));
		assertFalse(html(again).contains("已更改"));
	}

	@Test
	public void fontSizeIsChangedAndKept() throws Exception {
		// The size preference is read with default 2, and the body then renders at 14pt. Choosing
		// the largest option stores 3, closes the dialog and re-renders the open page at 16pt. A
		// fresh opening reads 3 and renders 26pt.
		WenShuDetailActivity detail = open("d1", null);
		waitFor(() -> html(detail) != null);
		assertTrue(html(detail).contains("FONT-SIZE: 14pt;"));
		detail.onSetFontSizeClick(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dfs_max_tv).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, PreferenceUtils.getPrefInt(detail, WenShuDetailActivity.CSTR_PREF_CONTENTFONTSIZE, 2));
		assertTrue(html(detail).contains("FONT-SIZE: 16pt;"));
		assertFalse(html(detail).contains("FONT-SIZE: 14pt;"));

		WenShuDetailActivity again = open("d1", null);
		waitFor(() -> html(again) != null);
		assertTrue(html(again).contains("FONT-SIZE: 26pt;"));
	}

	@Test
	public void relatedTabListsTheRelatedDocumentsAndOpensOne() {
		WenShuDetailActivity detail = open("d1", "合同");
		// Opening the related tab fetches d1's related list, whose one entry d2 opens the detail
		// activity for d2. d2 has no related documents, so its tab shows the empty view. Back
		// returns to the content, and a second tap only toasts 无关联文书.
		detail.findViewById(R.id.wenshudetail_selrelation_ll).performClick();
		ListView related = (ListView) detail.findViewById(R.id.wenshudetail_listview_lv);
		waitFor(() -> related.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wenshudetail_relation_rl).getVisibility());
		related.performItemClick(null, 0, 0);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals("d2", next.getStringExtra(WenShuDetailActivity.CSTR_EXTRA_DOCID));

		WenShuDetailActivity other = open("d2", null);
		other.findViewById(R.id.wenshudetail_selrelation_ll).performClick();
		StubServerSupport.waitForRequests();
		assertEquals(View.VISIBLE, other.findViewById(R.id.wenshudetail_empty_tv).getVisibility());
		other.onBackPressed();
		assertEquals(View.VISIBLE, other.findViewById(R.id.wenshudetail_content_rl).getVisibility());
		other.findViewById(R.id.wenshudetail_selrelation_ll).performClick();
		assertEquals("无关联文书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownDocumentShowsTheFailure() {
		// An unknown docid makes both the body request and the count request fail, and each
		// failure toasts its own prefix followed by the server's error text.
		open("nothing", null);
		waitFor(() -> ShadowToast.showedToast("加载文书正文失败:服务端处理出错：{\"ESM\":\"文书不存在:nothing\"}"));
		waitFor(() -> ShadowToast.showedToast("获取文书查看次数失败:服务端处理出错：{\"ESM\":\"文书不存在:nothing\"}"));
	}
}
