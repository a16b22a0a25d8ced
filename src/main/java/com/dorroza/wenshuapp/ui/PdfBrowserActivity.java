/*
 * Shows a PDF given by a URL in the launching Intent, downloading it first through the shared
 * download manager when needed. Setup reads the title, orientation and URL extras, then registers
 * a download task keyed by the file name taken from the URL. A file already on disk is shown at
 * once; otherwise a listener on that task drives the progress bar and shows the file when
 * onSuccess reports its path. showPdf renders in both cases and only logs when the path is empty
 * or the file is missing. onDestroy clears the listener with a key derived the same way as in
 * setup.
 */
package com.dorroza.wenshuapp.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.joanzapata.pdfview.PDFView;
import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.util.T;

import java.io.File;

import net.dorroza.mobilelib.filedownloader.DownLoadListener;
import net.dorroza.mobilelib.filedownloader.DownLoadManager;
import net.dorroza.mobilelib.filedownloader.DownLoadService;
import net.dorroza.mobilelib.filedownloader.TaskInfo;
import net.dorroza.mobilelib.filedownloader.dbcontrol.bean.SQLDownLoadInfo;
import net.dorroza.mobilelib.utils.FileUtil;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 加载pdf文件
 * 
 * 
 */
public class PdfBrowserActivity extends BaseActivity {
	public static final String CSTR_EXTRA_URL = "extra_browser_url";
	public static final String CSTR_EXTRA_BROWSER_TITLE = "extra_browser_title";
	public static final String CBOOL_EXTRA_SCREEN_LANDSCAPE = "extr_browser_screen_landscape";

	private PDFView mPvPdf;
	private String mFirstWebUrl;
	private ProgressBar mpb_webload;
	private Boolean mScreenLandscape = false;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pdfbrowser);
		mPvPdf = (PDFView) findViewById(R.id.pdfbrowser_view_pdfv);
		mpb_webload = (ProgressBar) findViewById(R.id.pdfbrowser_webload_pb);
		Intent intent = getIntent();
		String btitle = intent.getStringExtra(CSTR_EXTRA_BROWSER_TITLE);
		if (!StringUtil.isEmpty(btitle)) {
			setTitleText(btitle);
		}
		mScreenLandscape = intent.getBooleanExtra(CBOOL_EXTRA_SCREEN_LANDSCAPE,
				false);
		// A missing or false landscape extra locks the screen to portrait.
		if (mScreenLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mFirstWebUrl = intent.getStringExtra(CSTR_EXTRA_URL);
		DownLoadManager manager = DownLoadService.getDownLoadManager();
		// The same file name is the task ID and the local name, and it is also the key used for
		// the listener here and in onDestroy.
		String filename = FileUtil.getFileName(mFirstWebUrl);
		int state = manager.addTask(filename, mFirstWebUrl, filename);
		// -1: file already downloaded, 0: new task that still has to be started
		if (state == -1) {
			String filepath = manager.getDefAttachmentFilePath(filename);
			mpb_webload.setVisibility(View.GONE);
			showPdf(filepath);
		} else {
			// Any state other than -1 or 0 leaves the task as the manager holds it and only
			// attaches the listener below.
			if (state == 0) {
				manager.startTask(filename);
			}
			// A local holder that turns the downloaded and total sizes from the callbacks into the
			// progress value for the bar.
			final TaskInfo taskInfo = new TaskInfo();
			taskInfo.setTaskID(filename);
			manager.setSingleTaskListener(filename, new DownLoadListener() {
				@Override
				public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
					taskInfo.setOnDownloading(true);
					taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());
					mpb_webload.setProgress(taskInfo.getProgress());
				}

				@Override
				public void onStop(SQLDownLoadInfo sqlDownLoadInfo,
						boolean isSupportBreakpoint) {
				}

				@Override
				public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
					taskInfo.setOnDownloading(false);
					mpb_webload.setProgress(100);
					mpb_webload.setVisibility(View.GONE);
					// The path reported by the finished download is rendered, and showPdf checks
					// that it exists.
					showPdf(sqlDownLoadInfo.getFilePath());
				}

				@Override
				public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
					taskInfo.setOnDownloading(false);
					// On failure the bar stays visible and no PDF is loaded.
					T.showLong(PdfBrowserActivity.this, "文书下载失败");
				}

				@Override
				public void onProgress(SQLDownLoadInfo sqlDownLoadInfo,
						boolean isSupportBreakpoint) {
					taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
					taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());
					mpb_webload.setProgress(taskInfo.getProgress());
				}
			});
		}
	}

	@Override
	public void onHomeClick(View v) {
		// Drops any pending long press on the PDF view before leaving through the home button.
		mPvPdf.cancelLongPress();
		super.onHomeClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops every task in the shared manager, not only the one this screen added, and drops
		// this screen's listener so that later callbacks no longer reach it.
		DownLoadService.getDownLoadManager().stopAllTask();
		DownLoadService.getDownLoadManager().setSingleTaskListener(FileUtil.getFileName(mFirstWebUrl), null);
	}

	private void showPdf(String pdfpath) {
		if (StringUtil.isEmpty(pdfpath)) {
			L.d(PdfBrowserActivity.class, "showPdf 文件名不能为空");
		} else {
			File file = new File(pdfpath);
			if (!file.exists()) {
				L.d(PdfBrowserActivity.class, "showPdf 文件不存在:"+pdfpath);
			} else {
				// The file is loaded with swipe paging and without the minimap.
				mPvPdf.fromFile(file).defaultPage(1)
						.showMinimap(false).enableSwipe(true).load();
			}
		}
	}
}
