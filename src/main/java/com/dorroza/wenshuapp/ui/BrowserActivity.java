/*
 * Shows a web page in a WebView, taking the URL, an optional title and a landscape flag from the
 * intent. Links load inside the view, except those ending in .pdf, which go to another app through
 * runBrowser. The first URL is kept so that the back key walks web history only until that page is
 * reached. The progress bar follows page loading. Closing through the home button stops loading
 * and swaps in a blank local page before finishing.
 */
package com.dorroza.wenshuapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorroza.wenshuapp.R;

import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 网页浏览
 */
public class BrowserActivity extends BaseActivity {

    public static final String CSTR_EXTRA_URL = "extra_browser_url";
    public static final String CBOOL_EXTRA_SCREEN_LANDSCAPE = "extr_browser_screen_landscape";
    public static final String CSTR_EXTRA_BROWSER_TITLE = "extra_browser_title";

    private Boolean mScreenLandscape = false;//是否横屏
    private WebView mwv_Web;
    private ProgressBar mpb_webload;
    /**
     * Back-key stop point: once the WebView shows this URL, back no longer goes through history.
     * If the intent gives none, the first page that finishes loading is used.
     */
    private String mFirstWebUrl;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_browser);
        mwv_Web = (WebView) findViewById(R.id.browser_web_wv);
        mpb_webload = (ProgressBar) findViewById(R.id.browser_webload_pb);
        setWebViewSetting();
        Intent intent = this.getIntent();
        String btitle = intent.getStringExtra(CSTR_EXTRA_BROWSER_TITLE);
        if (!StringUtil.isEmpty(btitle))
            setTitleText(btitle);
        mScreenLandscape = intent.getBooleanExtra(CBOOL_EXTRA_SCREEN_LANDSCAPE, false);
        // Orientation is fixed either way, landscape only when the extra is true.
        if (mScreenLandscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFirstWebUrl = intent.getStringExtra(CSTR_EXTRA_URL);
        mwv_Web.loadUrl(mFirstWebUrl);
    }

    @Override
    public void onHomeClick(View v) {
        mwv_Web.stopLoading();
        // The current page is replaced with a blank local asset before the base class finishes the
        // activity.
        mwv_Web.loadUrl("file:///android_asset/empty.html");
        super.onHomeClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key goes back in web history unless the first page is showing. Any other key,
        // or the first page, gets the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mwv_Web != null && mwv_Web.canGoBack() && !mwv_Web.getUrl().equals(mFirstWebUrl)) {
            mwv_Web.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting() {
        WebSettings websettings = mwv_Web.getSettings();
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        websettings.setDomStorageEnabled(true);//设置开启DomStorage缓存
        websettings.setJavaScriptEnabled(true);//设置开启JAVASCRIPT
        websettings.setSupportZoom(true);//设置支持页面放大缩小
        mwv_Web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //pdf交由外部程序打开，其余在当前页面加载
                if(url.endsWith(".pdf"))
                    runBrowser(url);
                else
                    view.loadUrl(url);
                // Returning true tells the WebView the URL was handled here, so it does not load
                // it again itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //结束页面刷新
                mpb_webload.setVisibility(View.GONE);
                // When no URL came in the intent, the first page that finishes loading becomes the
                // stop point for the back key.
                if (StringUtil.isEmpty(mFirstWebUrl))
                    mFirstWebUrl = mwv_Web.getUrl();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开始页面刷新
                mpb_webload.setVisibility(View.VISIBLE);
            }
        });

        mwv_Web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and drives the bar that onPageStarted made
                // visible.
                mpb_webload.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title from the intent takes precedence; the page title fills in only while the
                // title view is empty.
                if (StringUtil.isEmpty(getTitleText()))
                    setTitleText(title);
                super.onReceivedTitle(view, title);
            }
        });
    }
}
