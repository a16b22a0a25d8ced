/*
 * Runs the search screen: a free-text box with keyword suggestions plus history and advanced tabs,
 * each filled by its own fragment. Every edit of the box is copied into the criteria in mSVO,
 * which getAdvancedSVO builds on first use. A suggestion request goes out only when the text stops
 * extending the last queried text. Criteria passed in the Intent are split by setExtraSvo between
 * matching advanced fields and free text, and this choice picks the tab that opens first.
 * startSearch either returns the built query to a list screen that opened this one, or saves it to
 * history and opens ListActivity.
 */
package com.dorroza.wenshuapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.adapter.SuggestListAdapter;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.services.BaseJsonService;
import com.dorroza.wenshuapp.services.WenShuService;
import com.dorroza.wenshuapp.ui.fragment.AdvancedFragment;
import com.dorroza.wenshuapp.ui.fragment.HistoryFragment;
import com.dorroza.wenshuapp.util.InputUtil;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.util.SearchHistoryUtil;
import com.dorroza.wenshuapp.util.T;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.dorroza.wenshuapp.vo.SuggestVO;
import com.dorroza.wenshuapp.vo.WSResponseVO;

import java.util.List;

import net.dorroza.mobilelib.utils.ScreenUtils;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 检索
 * 
 * 
 */
public class SearchActivity extends BaseActivity {
	public static final String CSTR_EXTRA_SEARCHVO_VO = "searchvo";
	public static final String CSTR_EXTRA_PARENTISLIST_BOOL = "parentislist";
	private View mVSelAdvanced, mVSelHistory;
	private View mVAdvancedHolder, mVHistoryHolder;
	private AutoCompleteTextView mSvSearch;
	private SuggestListAdapter mSuggestAdapter;
	private WenShuService mService;
	private SearchVO mSVO;
	private boolean mParentIsList;
	private String mLastText;

	/**
	 * Builds the advanced criteria from the application's full SearchVO list on the first call,
	 * then keeps returning that instance, so edits made through it last for this screen.
	 */
	public SearchVO getAdvancedSVO() {
		if (mSVO == null) {
			mSVO = SearchVO.getShowSearchVO(ApplicationSet.getInstance()
					.getAllSearchVO());
		}
		return mSVO;
	}

	public void setAdvancedSVO(SearchVO mSVO) {
		this.mSVO = mSVO;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		mVSelAdvanced = findViewById(R.id.search_sel_advanced_tv);
		mVSelHistory = findViewById(R.id.search_sel_history_tv);
		mVAdvancedHolder = findViewById(R.id.search_advanced_holder);
		mVHistoryHolder = findViewById(R.id.search_historylist_holder);
		mSvSearch = (AutoCompleteTextView) findViewById(R.id.searchinput_search_et);
		mSvSearch.setDropDownWidth(ScreenUtils.getScreenWidth(this)
				- ScreenUtils.dipTopx(this, 16.0F));
		// Suggestions drop down from the first typed character.
		mSvSearch.setThreshold(1);
		mSvSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = mSvSearch.getText().toString();
				// Every edit, including clearing the box, becomes the free-text value of the
				// current criteria.
				mSVO.setSvalue(str);
				// Text with a ':' (the key:value form that onItemClick writes) sends no suggestion
				// request.
				if (!StringUtil.isEmpty(str) && !str.contains(":")) {
					// Requests only when the text does not contain the last queried text; after
					// querying "ab", typing "abc" sends nothing, while "ac" sends a request and
					// becomes mLastText.
					if (StringUtil.isEmpty(mLastText)
							|| !str.contains(mLastText)) {
						mLastText = str;
						mService = new WenShuService(SearchActivity.this);
						mService.GetSuggest(str,
								new BaseJsonService.IBaseReceiver() {
									@Override
									public void receiveCompleted(boolean isSuc,
											String content) {
										if (!isSuc) {
											L.e(WenShuDetailActivity.class,
													"加载关键词推荐失败:" + content);
										} else {
											String msg = WSResponseVO
													.checkError(content);
											if (!StringUtil.isEmpty(msg)) {
												L.e(WenShuDetailActivity.class,
														"加载关键词推荐失败:"
																+ msg);
											} else {
												List<SuggestVO> svos = SuggestVO
														.parserVOs(content);
												if (svos != null
														&& !svos.isEmpty()) {
													SuggestVO svo = svos.get(0);
													// The list is filled only if the first suggestion
													// still contains the latest queried text, so a reply
													// whose first entry does not match a newer query is
													// not shown.
													if (svo.getValue()
															.contains(
																	mLastText)) {

														mSuggestAdapter
																.setData(
																		svos,
																		mSvSearch
																				.getText()
																				.toString());
													}
												}
											}
										}
									}
								});
					}
				}
			}
		});
		mSvSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action is consumed; any other action returns
						// false and keeps its default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							startSearch(mSVO);
							handled = true;
						}
						return handled;
					}
				});
		mSuggestAdapter = new SuggestListAdapter(this, null);
		mSvSearch.setAdapter(mSuggestAdapter);
		mSvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object o = mSuggestAdapter.getItem(position);
				if (o != null && o instanceof SuggestVO) {
					SuggestVO svo = (SuggestVO) o;
					if (!StringUtil.isEmpty(svo.getValue())) {
						// The key:value text written here contains ':', so the text watcher stores
						// it but asks for no new suggestions.
						mSvSearch.setText(svo.getKey() + ":" + svo.getValue());
						mSvSearch.setSelection(mSvSearch.length());
					}
				}
			}
		});
		SearchVO extrasvo = (SearchVO) getIntent().getSerializableExtra(
				CSTR_EXTRA_SEARCHVO_VO);
		// True only when some passed criteria filled an advanced field, which opens the advanced
		// tab instead of history.
		boolean hasadv = setExtraSvo(extrasvo);
		mParentIsList = getIntent().getBooleanExtra(CSTR_EXTRA_PARENTISLIST_BOOL, false);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HistoryFragment historyCard = new HistoryFragment();
		// Both fragments go into their card containers in one transaction.
		transaction.replace(R.id.search_historylist_card, historyCard);
		AdvancedFragment advancedCard = new AdvancedFragment();
		transaction.replace(R.id.search_advanced_card, advancedCard);
		transaction.commit();

		onSel(hasadv ? mVSelAdvanced : mVSelHistory);
	}

	/**
	 * Each incoming entry whose key matches an advanced field replaces that field. The other
	 * entries are joined into the text box as "key:" plus the entry's toString(), or just the
	 * toString() when the key is empty, with single spaces between them. For example, one matched
	 * entry and one entry with key "k" give the box "k:" plus that entry's text and return true.
	 * Null or empty input returns false and leaves the box untouched.
	 */
	private boolean setExtraSvo(SearchVO extrasvo) {
		if (extrasvo == null || extrasvo.getList() == null
				|| extrasvo.getList().isEmpty()) {
			return false;
		} else {
			String searchtxt = "";
			String space = "";
			boolean isa = false;
			SearchVO asvo = getAdvancedSVO();
			for (int i = 0; i < extrasvo.getList().size(); i++) {
				SearchVO tsvo = extrasvo.getList().get(i);
				int index = SearchVO.findIndexWithKey(asvo, tsvo.getKey());
				if (index == -1) {
					// space is empty before the first free-text entry, so the joined text has no
					// leading space.
					searchtxt += (space
							+ (StringUtil.isEmpty(tsvo.getKey()) ? "" : tsvo
									.getKey() + ":") + tsvo.toString());
					space = " ";
				} else {
					asvo.getList().set(index, tsvo);
					isa = true;
				}
			}
			// setText fires the text watcher, which writes this text into mSVO; getAdvancedSVO
			// above has already created it.
			mSvSearch.setText(searchtxt);
			mSvSearch.setSelection(searchtxt.length());
			return isa;
		}
	}

	/**
	 * 启动查询
	 * 
	 * @param svo
	 */
	public void startSearch(SearchVO svo) {
		// When a list screen opened this one, the query is handed back as the result instead of
		// starting a new list.
		if (mParentIsList) {
			SearchVO rsvo = SearchVO.generateSearch(ApplicationSet
					.getInstance().getAllSearchVO(), svo);
			// An empty result means no usable condition was entered, so nothing is saved and the
			// screen stays open.
			if (StringUtil.isEmpty(rsvo.toString())) {
				T.showLong(SearchActivity.this, "请输入查询条件");
			} else {
				SearchHistoryUtil.getInstance(this).addFavData(rsvo);
				Intent data = new Intent();
				// The same key as CSTR_EXTRA_SEARCHVO_VO, which the list screen reads from the
				// result.
				data.putExtra("searchvo", rsvo);
				setResult(RESULT_OK, data);
				finish();
			}
		} else {
			startSearch(SearchActivity.this, svo, false);
		}
	}

	/**
	 * 启动查询
	 * 
	 * @param c
	 * @param svo
	 * @param ishistory
	 *            是否为历史记录启动
	 */
	public static void startSearch(Context c, SearchVO svo, boolean ishistory) {
		// Builds the final query from the application's full SearchVO list and svo, rejects it
		// when it renders as empty, and otherwise saves it to history before opening ListActivity.
		SearchVO rsvo = SearchVO.generateSearch(ApplicationSet.getInstance()
				.getAllSearchVO(), svo);
		if (StringUtil.isEmpty(rsvo.toString())) {
			T.showLong(c, "请输入查询条件");
		} else {
			SearchHistoryUtil.getInstance(c).addFavData(rsvo);
			Intent intent = new Intent(c, ListActivity.class);
			intent.putExtra("searchvo", rsvo);
			// parentissearch is true unless the search was started from history.
			intent.putExtra("parentissearch", !ishistory);
			c.startActivity(intent);
		}
	}

	public void onSel(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.search_sel_history_tv:
				showHistory();
				break;
			case R.id.search_sel_advanced_tv:
				showAdvanced();
				break;
			default:
				break;
			}
		}
	}

	private void showHistory() {
		// Acts only when the history tab is not already showing: the red underline moves to its
		// selector, and the two holders swap visibility.
		if (mVHistoryHolder.getVisibility() != View.VISIBLE) {
			mVSelAdvanced.setBackgroundResource(R.drawable.shape_none);
			mVSelHistory.setBackgroundResource(R.drawable.shape_bottom_line_red);
			mVHistoryHolder.setVisibility(View.VISIBLE);
			mVAdvancedHolder.setVisibility(View.GONE);
		}
	}

	private void showAdvanced() {
		if (mVAdvancedHolder.getVisibility() != View.VISIBLE) {
			// The keyboard is hidden when switching to the advanced tab, and the selector
			// underline and holder visibility swap as in showHistory.
			InputUtil.HideKeyboard(mSvSearch);
			mVSelHistory.setBackgroundResource(R.drawable.shape_none);
			mVSelAdvanced
					.setBackgroundResource(R.drawable.shape_bottom_line_red);
			mVHistoryHolder.setVisibility(View.GONE);
			mVAdvancedHolder.setVisibility(View.VISIBLE);
		}
	}

	public void onChanel(View view) {
		finish();
	}

	public void onSearch(View view) {
		// Searches with the current criteria in mSVO, as the keyboard search action does.
		startSearch(mSVO);
	}
}
