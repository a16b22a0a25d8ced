/*
 * Covers the screens that show outside content. BrowserActivity takes a URL, a title and a
 * landscape flag. PdfBrowserActivity downloads a PDF with progress and later reuses the saved
 * file. UpdateActivity shows an update dialog built from a JaUpdateVO extra. setUp only makes sure
 * the local server is running, since every URL here points at it.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorroza.wenshuapp.ui.BrowserActivity;
import com.dorroza.wenshuapp.ui.PdfBrowserActivity;
import com.dorroza.wenshuapp.ui.UpdateActivity;
import com.dorroza.wenshuapp.vo.JaUpdateVO;
import com.joanzapata.pdfview.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import net.dorroza.mobilelib.filedownloader.DownLoadService;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Pages and files are served under the local server's sites and files paths.
	 */
	private static final String SITE = "http://127.0.0.1:18089/sites/";
	private static final String PDF = "http://127.0.0.1:18089/files/wenshu.pdf";

	@Before
	public void setUp() throws Exception {
		StubServerSupport.server();
	}

	private static BrowserActivity browse(String url) {
		Intent intent = new Intent().putExtra(BrowserActivity.CSTR_EXTRA_URL, url)
				.putExtra(BrowserActivity.CSTR_EXTRA_BROWSER_TITLE, "蒙古语")
				.putExtra(BrowserActivity.CBOOL_EXTRA_SCREEN_LANDSCAPE, true);
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	@Test
	public void browserLoadsItsUrlSendsPdfOutsideAndGoesBack() {
		BrowserActivity browser = browse(SITE + "mongolian.html");
		WebView webView = (WebView) browser.findViewById(R.id.browser_web_wv);
		ShadowWebView web = shadowOf(webView);
		// The activity loads the URL it was given and applies the title and the landscape request
		// from the extras.
		assertEquals(SITE + "mongolian.html", web.getLastLoadedUrl());
		assertEquals("蒙古语", browser.getTitleText());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());

		// A PDF link is not loaded in the page: the client returns true and hands the URL to a
		// VIEW intent.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, PDF));
		Intent outside = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(PDF, outside.getDataString());

		// The history entries are pushed by hand so that the page has history. Only the back key
		// goes back: the volume key leaves goBack uncalled, while back is consumed and calls
		// goBack once.
		web.pushEntryToHistory(SITE + "mongolian.html");
		web.getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "index.html");
		web.pushEntryToHistory(SITE + "index.html");
		assertEquals(SITE + "index.html", webView.getUrl());
		browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, web.getGoBackInvocations());
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
	}

	private static PdfBrowserActivity openPdf(String url) {
		Intent intent = new Intent().putExtra(PdfBrowserActivity.CSTR_EXTRA_URL, url);
		return Robolectric.buildActivity(PdfBrowserActivity.class, intent).setup().get();
	}

	private static String pdfShown(Activity activity) {
		// Empty while no document is shown, as the failure test checks.
		return ((PDFView) activity.findViewById(R.id.pdfbrowser_view_pdfv)).getText().toString();
	}

	@Test
	public void pdfIsDownloadedWithProgressThenShownAtOnce() {
		// Deleting the file at the download manager's default attachment path for this name forces
		// a fresh download.
		new File(DownLoadService.getDownLoadManager().getDefAttachmentFilePath("wenshu.pdf")).delete();
		PdfBrowserActivity pdf = openPdf(PDF);
		waitFor(() -> pdfShown(pdf).length() > 0);
		// The shown text holds the file name, the byte size of the file under
		// stubs/data/www/files, and page 1.
		long size = new File("stubs/data/www/files/wenshu.pdf").length();
		assertEquals("PDF: wenshu.pdf (" + size + " bytes), page 1", pdfShown(pdf));
		// After the download the progress bar stands at 100 and is hidden.
		ProgressBar progress = (ProgressBar) pdf.findViewById(R.id.pdfbrowser_webload_pb);
		assertEquals(100, progress.getProgress());
		assertEquals(View.GONE, progress.getVisibility());

		// A second opening shows the saved file at once, with no wait.
		PdfBrowserActivity again = openPdf(PDF);
		assertEquals("PDF: wenshu.pdf (" + size + " bytes), page 1", pdfShown(again));
	}

	@Test
	public void aFailedDownloadSaysSo() {
		// A URL the server does not have ends in a toast, and the view shows nothing.
		PdfBrowserActivity pdf = openPdf("http://127.0.0.1:18089/files/missing.pdf");
		waitFor(() -> "文书下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", pdfShown(pdf));
	}

	/**
	 * Builds the update extra under the key updata; the update type decides which buttons the
	 * dialog offers.
	 */
	private static UpdateActivity update(String type) {
		JaUpdateVO vo = new JaUpdateVO();
		vo.setUpdtype(type);
		vo.setSversion("2.0.0");
		vo.setFilesize("5.2M");
		vo.setUpdinfo("修正若干问题");
		vo.setFileurl("http://127.0.0.1:18089/files/app.apk");
		Intent intent = new Intent().putExtra("updata", vo);
		return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
	}

	private static TextView dialogView(int id) {
		return (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	@Test
	public void updateTypeOneOffersLaterOrNow() {
		// Another activity is opened first, so the test can check that the later button finishes
		// only the update screen.
		BrowserActivity other = browse(SITE + "index.html");
		UpdateActivity later = update("1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the new version, size and notes from the extra, and 1.0.0 as the
		// current version.
		assertEquals("2.0.0", dialogView(R.id.tv_NewServsion).getText().toString());
		assertEquals("1.0.0", dialogView(R.id.tv_NowServsion).getText().toString());
		assertEquals("5.2M", dialogView(R.id.tv_NewApkSize).getText().toString());
		assertEquals("修正若干问题", dialogView(R.id.tv_NewApkContent).getText().toString());
		assertEquals("以后再说", dialogView(R.id.btn_future).getText().toString());
		dialogView(R.id.btn_future).performClick();
		assertTrue(later.isFinishing());
		assertFalse(other.isFinishing());

		UpdateActivity now = update("1");
		((Button) dialogView(R.id.btn_force)).performClick();
		// The force button starts an intent for the file URL and finishes the update screen.
		Intent download = shadowOf(now).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18089/files/app.apk", download.getDataString());
		assertTrue(now.isFinishing());
	}

	@Test
	public void updateTypeTwoOnlyConfirmsAndNoExtraCloses() {
		// Type 2 hides the later button and labels the other button 确认. Confirming still starts a
		// VIEW intent and finishes the screen.
		UpdateActivity update = update("2");
		assertEquals(View.GONE, dialogView(R.id.btn_future).getVisibility());
		assertEquals("确认", dialogView(R.id.btn_force).getText().toString());
		dialogView(R.id.btn_force).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(update).getNextStartedActivity().getAction());
		assertTrue(update.isFinishing());

		// Started with no extra at all, the update screen finishes at once.
		assertTrue(Robolectric.buildActivity(UpdateActivity.class).setup().get().isFinishing());
	}
}
