/*
 * Shows a paged, pull-to-refresh list of documents fetched through WenShuService for the
 * conditions in a SearchVO taken from the launching intent, above a collapsible list of the
 * current search entries. loadNewData restarts at page 0 and replaces mDataList, while a pull-up
 * raises mNowPage and loadMoreData appends the next page. Both response handlers call
 * setHasMoreData, which switches the pull mode so pull-up is offered only after a full page
 * arrived. mDataList and mAdapter are created by clearDataList when the first response arrives. A
 * change reported by the search entry adapter, or a result from the search screen, resets the
 * SearchVO and reloads from page 0.
 */
package com.dorroza.wenshuapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.adapter.SearchListAdapter;
import com.dorroza.wenshuapp.adapter.WenShuListAdapter;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.config.Constants;
import com.dorroza.wenshuapp.services.BaseJsonService;
import com.dorroza.wenshuapp.services.WenShuService;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.util.T;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.dorroza.wenshuapp.vo.WSResponseVO;
import com.dorroza.wenshuapp.vo.WenShuListVO;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 文书列表界面
 */
public class ListActivity extends BaseActivity {
    /**
     * 搜索VO
     */
    public static final String CSTR_EXTRA_SEARCHVO_VO = "searchvo";

    /**
     * 父界面是搜索
     */
    public static final String CSTR_EXTRA_PARENTISSEARCH_BOOL = "parentissearch";

    /**
     * 搜索视图
     */
    private View mVSearchList;

    /**
     * 搜索列表
     */
    private ListView mLvSearchList;

    /**
     * 搜索列表切换图标
     */
    private ImageView mIvSearchList;

    /**
     * 文书列表
     */
    private PullToRefreshListView mLvWenShuList;

    /**
     * 搜索列表适配器
     */
    private SearchListAdapter mSearchListAdapter;

    /**
     * 文书列表适配器
     */
    private WenShuListAdapter mAdapter;

    /**
     * 是否有更多数据
     */
    private boolean mHasMoreData;

    /**
     * 数据列表
     */
    private List<WenShuListVO> mDataList;

    /**
     * 搜索VO
     */
    private SearchVO mSearchVO;

    /**
     * 父级界面是搜索
     */
    private Boolean mParentIsSearch;

    /**
     * 关键字
     */
    private String mKeyword;

    /**
     * 当前页
     */
    private int mNowPage;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below can find its views.
        setContentView(R.layout.activity_list);

        // 获取启动参数并赋值
        final Intent intent = getIntent();
        // setSearchVO also derives mKeyword, so it must run before the adapters and loadNewData
        // read mSearchVO or mKeyword.
        this.setSearchVO((SearchVO) intent.getSerializableExtra(CSTR_EXTRA_SEARCHVO_VO));
        // Defaults to false when the extra is absent; onShowSearch uses it to choose between going
        // back and opening a new search screen.
        mParentIsSearch = intent.getBooleanExtra(CSTR_EXTRA_PARENTISSEARCH_BOOL, false);

        // 搜索列表视图
        mVSearchList = findViewById(R.id.al_searchlist_ll);
        mLvSearchList = (ListView) findViewById(R.id.al_searchlist_lv);
        // The adapter starts from the same mSearchVO, and its change listener triggers
        // loadNewData.
        mSearchListAdapter = new SearchListAdapter(this, mSearchVO, getSearchVOChangeListener());
        mLvSearchList.setAdapter(mSearchListAdapter);

        // 搜索列表切换图标
        mIvSearchList = (ImageView) findViewById(R.id.al_searchlist_iv);

        // 文书列表
        mLvWenShuList = (PullToRefreshListView) findViewById(R.id.al_wenshulist_lv);
        // OnRefreshListener2 keeps pull-down (fresh load) and pull-up (next page) as separate
        // callbacks.
        mLvWenShuList.setOnRefreshListener(getRefresh());
        // The empty view appears whenever the adapter has no rows, including after a failed
        // refresh.
        mLvWenShuList.getRefreshableView().setEmptyView(findViewById(R.id.al_empty_tv));
        mLvWenShuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 转换position
                final int index = position - mLvWenShuList.getRefreshableView().getHeaderViewsCount();
                final Object obj = mAdapter.getItem(index);
                // Rows that are not documents are ignored.
                if (obj == null || !(obj instanceof WenShuListVO)) {
                    return;
                }

                final WenShuListVO wslvo = (WenShuListVO) obj;
                // 打开文书详情
                Intent intent = new Intent(ListActivity.this, WenShuDetailActivity.class);
                // The detail screen receives the document id, the current keyword and the whole
                // list item.
                intent.putExtra("docid", wslvo.getWenshuid());
                intent.putExtra("keyword", mKeyword);
                intent.putExtra("wenlistvo", wslvo);
                startActivity(intent);
            }

        });

        // 载入数据
        loadNewData();
    }

    /**
     * mKeyword is reset first so that a SearchVO without a "全文检索" entry clears any earlier
     * keyword.
     */
    public void setSearchVO(SearchVO searchVO) {
        mSearchVO = searchVO;
        mKeyword = "";
        // 查询搜索的关键字
        final SearchVO qwsvo = SearchVO.findSearchVOWithKey(mSearchVO, "全文检索");
        if (qwsvo != null) {
            // The keyword comes from svalue2 of the "全文检索" entry.
            mKeyword = qwsvo.getSvalue2();
        }

    }

    private boolean isHasMoreData() {
        return mHasMoreData;
    }

    private void setHasMoreData(boolean hasmoredata) {
        mHasMoreData = hasmoredata;
        // BOTH enables pull-up as well as pull-down; PULL_FROM_START allows only pull-down, so the
        // user cannot ask for another page once the last one came back short.
        mLvWenShuList.setMode(mHasMoreData ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public PullToRefreshBase.OnRefreshListener2<ListView> getRefresh() {
        return new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNewData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isHasMoreData()) {
                    // The page is raised before the request because loadMoreData computes its
                    // offset from it; its failure paths lower it again so a retry asks for the
                    // same page.
                    mNowPage++;
                    loadMoreData();
                }
            }
        };
    }

    /**
     * 载入新文书列表
     */
    private void loadNewData() {
        // Pages are CINT_PAGE_SIZE (20) items. A refresh always restarts at offset 0.
        mNowPage = 0;
        // A new service object is used per request, and only a fresh load shows the progress text.
        final WenShuService wss = new WenShuService(this);
        wss.setShowProgress(true);
        wss.setProgressShowContent("正在载入...");
        // Conditions are built from mSearchVO against all search entries held by ApplicationSet;
        // offset 0 requests the first page.
        wss.GetLawListData(mSearchVO.generateCondition(ApplicationSet.getInstance().getAllSearchVO()), 0, Constants.CINT_PAGE_SIZE,
                WenShuService.CSTR_DICKEY, WenShuService.CSTR_DIVAL, new BaseJsonService.IBaseReceiver() {

                    @Override
                    public void receiveCompleted(boolean isSuc, String content) {
                        if (mLvWenShuList != null) {
                            // The refresh indicator is stopped whatever the outcome.
                            mLvWenShuList.onRefreshComplete();
                        }
                        // The list is cleared and pull-up turned off before the result is checked,
                        // so a failed refresh leaves an empty list and shows the empty view. The
                        // first call also creates mAdapter, which the lines below rely on.
                        clearDataList();
                        setHasMoreData(false);
                        if (!isSuc) {
                            T.showLong(ListActivity.this, "获取文书列表失败:" + content);
                            L.e(ListActivity.class, "获取文书列表失败:" + content);
                            return;
                        }
                        // A successful transfer can still carry an error in its body; a non-empty
                        // message is treated as a failure.
                        final String msg = WSResponseVO.checkError(content);
                        if (!StringUtil.isEmpty(msg)) {
                            T.showLong(ListActivity.this, "获取文书列表失败:" + msg);
                            L.e(ListActivity.class, "获取文书列表失败:" + content);
                            return;
                        }

                        final List<WenShuListVO> wslvos = WenShuListVO.parserVOs(content);
                        if (wslvos != null && !wslvos.isEmpty()) {
                            addDataList(wslvos);
                            // More data is assumed only when a full page came back; with a page
                            // size of 20 and 13 items returned, pull-up stays off.
                            setHasMoreData(wslvos.size() >= Constants.CINT_PAGE_SIZE);
                        }
                        // The list goes to the adapter even when empty, so the empty view takes
                        // over.
                        mAdapter.setData(mDataList, mKeyword);
                    }
                });
    }

    /**
     * 加载更多文书列表
     */
    private void loadMoreData() {
        final WenShuService wss = new WenShuService(this);
        // Offset is page times the page size. For example, mNowPage 2 requests items 40 to 59.
        wss.GetLawListData(mSearchVO.generateCondition(ApplicationSet.getInstance().getAllSearchVO()), mNowPage
                * Constants.CINT_PAGE_SIZE, Constants.CINT_PAGE_SIZE, WenShuService.CSTR_DICKEY,
                WenShuService.CSTR_DIVAL, new BaseJsonService.IBaseReceiver() {

                    @Override
                    public void receiveCompleted(boolean isSuc, String content) {
                        if (mLvWenShuList != null) {
                            mLvWenShuList.onRefreshComplete();
                        }
                        if (!isSuc) {
                            // Rolling back mNowPage makes the next pull-up request the same offset
                            // again.
                            mNowPage--;
                            T.showLong(ListActivity.this, "加载更多文书列表失败:" + content);
                            L.e(ListActivity.class, "加载更多文书列表失败:" + content);
                            return;
                        }

                        final String msg = WSResponseVO.checkError(content);
                        if (!StringUtil.isEmpty(msg)) {
                            mNowPage--;
                            T.showLong(ListActivity.this, "加载更多文书列表失败:" + msg);
                            L.e(ListActivity.class, "加载更多文书列表失败:" + content);
                            return;
                        }

                        // 处理文书列表
                        setHasMoreData(false);
                        final List<WenShuListVO> wslvos = WenShuListVO.parserVOs(content);
                        if (wslvos != null && !wslvos.isEmpty()) {
                            addDataList(wslvos);
                            setHasMoreData(wslvos.size() >= Constants.CINT_PAGE_SIZE);
                        }
                        // mAdapter exists here because mHasMoreData only becomes true inside a
                        // load handler, after clearDataList has created the adapter.
                        mAdapter.setData(mDataList, mKeyword);
                    }
                });
    }

    /**
     * 清除数据列表
     */
    private void clearDataList() {
        // The first call creates the list and adapter and binds them to the list view; later calls
        // empty the existing list and hand it to the adapter again.
        if (mDataList == null) {
            mDataList = new ArrayList<WenShuListVO>();
            mAdapter = new WenShuListAdapter(this, mDataList, mKeyword);
            mLvWenShuList.setAdapter(mAdapter);
        } else {
            mDataList.clear();
            mAdapter.setData(mDataList, mKeyword);
        }
    }

    private void addDataList(List<WenShuListVO> list) {
        // If no response has been handled yet, the list and adapter are created before appending.
        if (mDataList == null) {
            clearDataList();
        }
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }

    }

    /**
     * Any change reported by the search entry adapter reloads the documents from page 0.
     */
    private SearchListAdapter.SearchVOChangeListener getSearchVOChangeListener() {
        return new SearchListAdapter.SearchVOChangeListener() {

            @Override
            public void onChange() {
                loadNewData();
            }
        };
    }

    /**
     * 显示搜索界面
     */
    public void onShowSearch(View view) {
        // 如果父级界面是搜索，则返回
        if (mParentIsSearch) {
            // When this list was opened from the search screen, control goes back through
            // onHomeClick instead of opening another search screen.
            onHomeClick(view);
        } else {
            // 启动子级搜索界面
            final Intent intent = new Intent(this, SearchActivity.class);
            // The current SearchVO is handed over; the answer arrives in onActivityResult under
            // CINT_RESULTCODE_LISTTOSEARCH.
            intent.putExtra("searchvo", mSearchVO);
            intent.putExtra("parentislist", true);
            startActivityForResult(intent, CINT_RESULTCODE_LISTTOSEARCH);
        }
    }

    /**
     * 显示或隐藏搜索列表
     */
    public void onShowSearchList(View view) {
        // 简单的隐藏，不做动画
        if (mVSearchList.getVisibility() == View.VISIBLE) {
            // The arrow points right while the search list is hidden and down while it is shown.
            mVSearchList.setVisibility(View.GONE);
            mIvSearchList.setImageResource(R.drawable.icon_arrow_right_gray);
        } else {
            mVSearchList.setVisibility(View.VISIBLE);
            mIvSearchList.setImageResource(R.drawable.icon_arrow_down_gray);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data for the list-to-search request is handled here.
        // Everything else goes to the superclass.
        if (resultCode == RESULT_OK && CINT_RESULTCODE_LISTTOSEARCH == requestCode && data != null) {
            final SearchVO svo = (SearchVO) data.getSerializableExtra("searchvo");
            if (svo != null) {
                // setSearchVO recomputes mKeyword, and the search entry adapter is given the new
                // SearchVO so both views stay in step.
                setSearchVO(svo);
                mSearchListAdapter.setData(mSearchVO);
            }
            // The flag is replaced from the result and defaults to false when absent.
            mParentIsSearch = data.getBooleanExtra(CSTR_EXTRA_PARENTISSEARCH_BOOL, false);
            // The reload happens even if no SearchVO came back, in which case the earlier
            // conditions are reused.
            loadNewData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
