/*
 * Shows one document's HTML body in a WebView and, on a second tab, a list of related documents,
 * using the id, keyword and optional list VO from the launching Intent. The body comes from a
 * locally saved WenShuDetailVO file or, when none exists, from WenShuService. A separate request
 * fetches a view count, which is pushed into the rendered page through a JavaScript call only
 * after the page has finished loading. The flags mBloadcontent and mBloadrelation keep each tab
 * from loading again after its first load. mLoadComplete ties the count update to onPageFinished.
 * The chosen font size is kept in preferences, and changing it re-renders the body.
 */
package com.dorroza.wenshuapp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.adapter.RelateWenShuListAdapter;
import com.dorroza.wenshuapp.services.BaseJsonService;
import com.dorroza.wenshuapp.services.WenShuService;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.util.PreferenceUtils;
import com.dorroza.wenshuapp.util.T;
import com.dorroza.wenshuapp.vo.WSResponseVO;
import com.dorroza.wenshuapp.vo.WenShuDetailVO;
import com.dorroza.wenshuapp.vo.WenShuListVO;

import java.util.ArrayList;

import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.utils.ScreenUtils;
import net.dorroza.mobilelib.utils.StringUtil;

public class WenShuDetailActivity extends BaseActivity {
	/**
	 * Intent extra keys. The doc id picks what is loaded, the keyword is passed into the generated
	 * HTML, and the list VO can supply the related documents in advance.
	 */
	public static final String CSTR_EXTRA_DOCID = "docid";
	public static final String CSTR_EXTRA_KEYWORD = "keyword";
	public static final String CSTR_EXTRA_WENSHULISTVO = "wenlistvo";
	/**
	 * Preference key for the font size level: 1 is small, 2 is medium and 3 is large.
	 */
	public static final String CSTR_PREF_CONTENTFONTSIZE = "contentfontsize";

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wenshudetail);
		Intent intent = getIntent();
		mDocId = intent.getStringExtra(CSTR_EXTRA_DOCID);
		mKeyword = intent.getStringExtra(CSTR_EXTRA_KEYWORD);
		mWenShuListVO = (WenShuListVO) intent
				.getSerializableExtra(CSTR_EXTRA_WENSHULISTVO);

		// Read before any content load, because generateHtml takes mFontSize.
		getFontSize();

		mTvListEmpty = (TextView) findViewById(R.id.wenshudetail_empty_tv);
		mTvSelContent = (TextView) findViewById(R.id.wenshudetail_selcontent_tv);
		mTvSelRelation = (TextView) findViewById(R.id.wenshudetail_selrelation_tv);
		mIvSelFontSize = (ImageView) findViewById(R.id.wenshudetail_setfontsize_iv);

		mLvRelation = (ListView) findViewById(R.id.wenshudetail_listview_lv);
		mLvRelation.setEmptyView(mTvListEmpty);
		// The adapter starts without data and is filled from the list VO or from loadRelation.
		mAdapter = new RelateWenShuListAdapter(this, null);
		mLvRelation.setAdapter(mAdapter);
		mLvRelation
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Guards against clicks while the list has no rows.
						if (mAdapter == null || mAdapter.getCount() == 0)
							return;
						Object o = mAdapter.getItem(position);
						// Opens another instance of this activity for the clicked document with
						// the same keyword but no list VO, so that instance fetches its relations
						// from the service.
						if (o instanceof WenShuListVO) {
							String docid = ((WenShuListVO) o).getWenshuid();
							Intent intent = new Intent(WenShuDetailActivity.this,
									WenShuDetailActivity.class);
							intent.putExtra(
									WenShuDetailActivity.CSTR_EXTRA_DOCID, docid);
							intent.putExtra(
									WenShuDetailActivity.CSTR_EXTRA_KEYWORD,
									mKeyword);
							startActivity(intent);
						}
					}
				});

		mVContent = findViewById(R.id.wenshudetail_content_rl);
		mVRelation = findViewById(R.id.wenshudetail_relation_rl);
		mwv_Web = (WebView) findViewById(R.id.wenshudetail_web_wv);
		setWebViewSetting();

		// When a list VO was passed, its related list is used directly and mBloadrelation is set,
		// so loadRelation is never called. An empty list greys the tab label, and showRelation
		// then shows a toast instead of switching tabs.
		if (mWenShuListVO != null) {
			mRelationWenShuList = mWenShuListVO.getRelatewenshus();
			if (mRelationWenShuList == null || mRelationWenShuList.isEmpty()) {
				mTvSelRelation
						.setTextColor(getResources().getColor(
								R.color.activity_title_enablefale_text));
			} else {
				mAdapter.setData(mRelationWenShuList);
			}
			mBloadrelation = true;
		}
		// Starts on the content tab, which triggers the first body load.
		onChangeContent(findViewById(R.id.wenshudetail_selcontent_ll));
	}

	@Override
	public void onHomeClick(View v) {
		// Loading the empty asset page halts any page still rendering before the activity is left.
		mwv_Web.stopLoading();
		mwv_Web.loadUrl("file:///android_asset/empty.html");
		super.onHomeClick(v);
	}

	@Override
	public void onBackPressed() {
		// Back on the relation tab returns to the content tab instead of closing the activity.
		if (mVRelation.getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Click handler for the two tab containers. Any other view id has no effect.
	 */
	public void onChangeContent(View view) {
		switch (view.getId()) {
		case R.id.wenshudetail_selcontent_ll:
			showContent();
			break;
		case R.id.wenshudetail_selrelation_ll:
			showRelation();
			break;
		default:
			break;
		}
	}

	private void showContent() {
		mVRelation.setVisibility(View.GONE);
		mVContent.setVisibility(View.VISIBLE);
		mIvSelFontSize.setVisibility(View.VISIBLE);
		mTvSelContent
				.setBackgroundResource(R.drawable.shape_bottom_line_white);
		mTvSelRelation.setBackgroundResource(R.drawable.shape_none);
		if (!mBloadcontent) {
			loadWenShuDetail();
		}

	}

	/**
	 * Sets mBloadcontent before any request so that repeated tab switches don't start a second
	 * load. It clears mLoadComplete so the next onPageFinished is treated as the new page's first
	 * finish. The saved file is tried first, and the network is used only when it yields null.
	 */
	private void loadWenShuDetail() {
		mBloadcontent = true;
		mLoadComplete = false;
		mDeatilVO = (WenShuDetailVO) WenShuDetailVO.loadVO(WenShuDetailVO
				.dataFileName(this, mDocId));
		if (mDeatilVO != null) {
			showWebContent();
		} else {
			WenShuService wss = new WenShuService(this);
			wss.setShowProgress(true);
			wss.setProgressShowContent("文书正文加载中...");
			wss.GetAllFileInfoByIDNew(mDocId, new BaseJsonService.IBaseReceiver() {

				@Override
				public void receiveCompleted(boolean isSuc, String content) {
					if (!isSuc) {
						// Only a failed request clears the flag, so returning to the content tab
						// tries again.
						mBloadcontent = false;
						T.showLong(WenShuDetailActivity.this, "加载文书正文失败:"
								+ content);
						L.e(WenShuDetailActivity.class, "加载文书正文失败:" + content);
					} else {
						String msg = WSResponseVO.checkError(content);
						if (!StringUtil.isEmpty(msg)) {
							T.showLong(WenShuDetailActivity.this,
									"加载文书正文失败:" + msg);
							L.e(WenShuDetailActivity.class, "加载文书正文失败:"
									+ content);
						} else {
							mDeatilVO = WenShuDetailVO.parserVO(content,
									mDocId);
							if (mDeatilVO == null) {
								T.showLong(WenShuDetailActivity.this,
										"加载文书正文失败:无法解析返回的内容");
								L.e(WenShuDetailActivity.class, "加载文书正文失败:"
										+ content);
							} else {
								// Carries over the count already fetched, or 0 if the count reply
								// has not arrived yet.
								mDeatilVO.setCount(mViewCount);
								showWebContent();
							}
						}
					}
				}

			});
		}
		// The count is requested only while none is known. After a reply is stored, later reloads
		// such as font changes reuse it.
		if (mViewCount == 0) {
			WenShuService wss = new WenShuService(this);
			wss.GetFileClickCount(mDocId, new BaseJsonService.IBaseReceiver() {

				@Override
				public void receiveCompleted(boolean isSuc, String content) {
					if (!isSuc) {
						T.showLong(WenShuDetailActivity.this, "获取文书查看次数失败:"
								+ content);
						L.e(WenShuDetailActivity.class, "获取文书查看次数失败:"
								+ content);
					} else {
						String msg = WSResponseVO.checkError(content);
						if (!StringUtil.isEmpty(msg)) {
							T.showLong(WenShuDetailActivity.this,
									"获取文书查看次数失败:" + msg);
							L.e(WenShuDetailActivity.class, "获取文书查看次数失败:"
									+ content);
						} else {
							mViewCount = JavaLangUtil
									.StrToInteger(
											WSResponseVO.parserFirstObject(
													content, "TotalCount"), 1);
							// If the body is not ready, the count is not lost: it is copied into
							// the VO when the body is parsed. If the page is still loading,
							// onPageFinished applies it later.
							if (mDeatilVO != null) {
								showViewCount();
							}
						}
					}
				}

			});
		}
	}

	private void showWebContent() {
		mDeatilVO.addCount(this);
		// A base URL under android_asset lets the generated HTML reference bundled asset files by
		// relative path.
		mwv_Web.loadDataWithBaseURL("file:///android_asset",
				mDeatilVO.generateHtml(this, mFontSize, mKeyword), "text/html",
				"utf-8", null);
	}

	private void showViewCount() {
		// Waits for the finished page, because changeCount is defined by the loaded HTML. The
		// JavaScript call runs only when setCount reports true.
		if (mLoadComplete) {
			if (mDeatilVO != null && mDeatilVO.setCount(this, mViewCount)) {
				mwv_Web.loadUrl("javascript:changeCount("
						+ mDeatilVO.getCount() + ")");
			}
		}
	}

	private void showRelation() {
		// The toast replaces the tab switch only when relations are known to be empty. If they are
		// not loaded yet, the tab opens and loading starts.
		if (mBloadrelation
				&& (mRelationWenShuList == null || mRelationWenShuList
						.isEmpty())) {
			T.showLong(this, "无关联文书");
		} else {
			mVRelation.setVisibility(View.VISIBLE);
			mVContent.setVisibility(View.GONE);
			mIvSelFontSize.setVisibility(View.INVISIBLE);
			mTvSelContent.setBackgroundResource(R.drawable.shape_none);
			mTvSelRelation
					.setBackgroundResource(R.drawable.shape_bottom_line_white);
			if (!mBloadrelation) {
				loadRelation();
			}
		}
	}

	private void loadRelation() {
		// Set before the request so that repeated taps don't start a second one. Only a failed
		// request clears it again.
		mBloadrelation = true;
		WenShuService wss = new WenShuService(this);
		wss.setShowProgress(true);
		wss.setProgressShowContent("关联文书加载中...");
		wss.GetCaseRelationFileIDService(mDocId, new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {
				if (!isSuc) {
					mBloadrelation = false;
					T.showShort(WenShuDetailActivity.this, "获取关联文书失败:"
							+ content);
					L.e(WenShuDetailActivity.class, "获取关联文书失败:" + content);
				} else {
					String msg = WSResponseVO.checkError(content);
					if (!StringUtil.isEmpty(msg)) {
						T.showShort(WenShuDetailActivity.this, "获取关联文书失败:"
								+ msg);
						L.e(WenShuDetailActivity.class, "获取关联文书失败:" + content);
					} else {
						// Replaces the list shown by the adapter. The parsed list is also kept for
						// the empty check in showRelation.
						mRelationWenShuList = WenShuListVO.parserVOs(content);
						mAdapter.setData(mRelationWenShuList);
					}
				}
			}

		});
	}

	public void onSetFontSizeClick(View view) {
		showFontSizeDialog();
	}

	private void setFontSize(int nfs) {
		// Saves and re-renders only on a real change. The reload goes through loadWenShuDetail, so
		// it reads the saved file if one exists.
		if (nfs != mFontSize) {
			mFontSize = nfs;
			PreferenceUtils.setPrefInt(this, CSTR_PREF_CONTENTFONTSIZE,
					mFontSize);
			loadWenShuDetail();
		}
	}

	private void getFontSize() {
		// The default 2 is the medium level, matching the dialog's default highlight.
		mFontSize = PreferenceUtils.getPrefInt(this, CSTR_PREF_CONTENTFONTSIZE,
				2);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSetting() {
		WebSettings websettings = mwv_Web.getSettings();
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		websettings.setDomStorageEnabled(true);// 开启local storage
		websettings.setJavaScriptEnabled(true);// web 页面可使用js
		websettings.setSupportZoom(true);
		mwv_Web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links ending in .pdf are handed to runBrowser. Any other link is loaded in the
				// same WebView. Returning true stops the WebView from also handling the URL
				// itself.
				if (url.endsWith(".pdf")) {
					runBrowser(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				L.d("onPageFinished");
				super.onPageFinished(view, url);
				// Only the first finish after each loadWenShuDetail counts. Later finishes, such
				// as link navigation, are ignored.
				if (!mLoadComplete) {
					mLoadComplete = true;
					// Skips the update when no count has arrived yet or when the VO already holds
					// the same count.
					if (mViewCount != 0) {
						if (mDeatilVO != null
								&& mViewCount != mDeatilVO.getCount()) {
							showViewCount();
						}
					}
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	private void showFontSizeDialog() {
		// A new dialog is built on each open. The field keeps it so onFontSizeClick can dismiss
		// it.
		mFonSizeDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.dialog_fontsize, null);
		// Highlights the current level. Any value other than 1 or 3 highlights medium. For
		// example, a stored 2 marks dfs_medium_tv.
		switch (mFontSize) {
		case 1:
			View tvMin = inflate.findViewById(R.id.dfs_min_tv);
			tvMin.setBackgroundColor(getResources().getColor(
					R.color.dialog_fontsize_sel));
			break;
		case 3:
			View tvMax = inflate.findViewById(R.id.dfs_max_tv);
			tvMax.setBackgroundColor(getResources().getColor(
					R.color.dialog_fontsize_sel));
			break;
		default:
			View tvMedium = inflate
					.findViewById(R.id.dfs_medium_tv);
			tvMedium.setBackgroundColor(getResources().getColor(
					R.color.dialog_fontsize_sel));
			break;
		}
		mFonSizeDialog.setContentView(inflate);
		Window dialogWindow = mFonSizeDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With bottom gravity, y lifts the sheet 12dp above the screen's bottom edge.
		lp.y = ScreenUtils.dipTopx(this, 12.0F);
		dialogWindow.setAttributes(lp);
		mFonSizeDialog.show();
	}

	/**
	 * Click handler for the dialog options. An unknown id keeps the current size, so setFontSize
	 * does nothing, but the dialog is still dismissed.
	 */
	public void onFontSizeClick(View view) {
		int fonsize = mFontSize;
		switch (view.getId()) {
		case R.id.dfs_min_tv:
			fonsize = 1;
			break;
		case R.id.dfs_medium_tv:
			fonsize = 2;
			break;
		case R.id.dfs_max_tv:
			fonsize = 3;
			break;
		}
		setFontSize(fonsize);
		mFonSizeDialog.dismiss();
	}

	private WebView mwv_Web;
	private View mVContent;
	private View mVRelation;
	private ImageView mIvSelFontSize;
	private TextView mTvSelContent;
	private TextView mTvSelRelation;
	private ListView mLvRelation;
	private TextView mTvListEmpty;
	private RelateWenShuListAdapter mAdapter;
	private String mDocId;
	private String mKeyword;
	/**
	 * Set true once a load has started. Each is cleared only when its request fails, which allows
	 * a retry.
	 */
	private Boolean mBloadcontent = false;
	private Boolean mBloadrelation = false;
	private int mFontSize;
	private WenShuDetailVO mDeatilVO;
	/**
	 * 0 means no count has been fetched yet. Both loadWenShuDetail and onPageFinished test for
	 * this.
	 */
	private int mViewCount = 0;
	/**
	 * True after the current page's first onPageFinished. showViewCount requires it before calling
	 * into the page.
	 */
	private boolean mLoadComplete;
	private WenShuListVO mWenShuListVO;
	private ArrayList<WenShuListVO> mRelationWenShuList;
	private Dialog mFonSizeDialog;

}
