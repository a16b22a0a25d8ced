/*
 * Home screen that loads document counts through WenShuService and writes them into fixed
 * TextViews, with pull-down to refresh. initData guards each request with the in-progress flag of
 * the base class and passes the response to showWenShuCount. showWenShuCount fills the per-type
 * and total labels through mWSCountVO, which pairs each case type index with two view ids. Tapping
 * a count or a module button sets the value of the "案件类型" search entry and starts ListActivity.
 * The sixth module instead opens a bottom dialog whose items open a URL in a browser.
 */
package com.dorroza.wenshuapp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.services.BaseJsonService;
import com.dorroza.wenshuapp.services.WenShuService;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.util.T;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.dorroza.wenshuapp.vo.WSResponseVO;
import com.dorroza.wenshuapp.vo.WenShuCountVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.dorroza.mobilelib.utils.ScreenUtils;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Only pull-down refresh is enabled, set in initContentView.
     */
    private PullToRefreshScrollView mSVData;

    /**
     * 文书数量VO
     */
    private WenShuCountVO mWSCountVO;

    /**
     * A new dialog is built on each showMZYYDialog call; onMZYYClick dismisses the most recent
     * one.
     */
    private Dialog mMZYYDialog;

    /**
     * Time of the last back press in milliseconds; it starts at zero, so the first press never
     * finishes the screen.
     */
    private long firstTime;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        mSVData = (PullToRefreshScrollView) findViewById(R.id.activity_main_data_sv);
        // Pull-up is never enabled, which is why onPullUpToRefresh is empty.
        mSVData.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mSVData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 防止重复载入
                if (!getInProgess()) {
                    // A refresh keeps the current counts on screen (resetdata false) but still
                    // shows a message on failure.
                    initData(true, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

        });

        // The first load shows loading placeholders and reports a failure to the user.
        initData(true, true);
    }

    @Override
    public void onBackPressed() {
        // Two presses 1.2 s apart finish the screen; presses 4 s apart show the hint again and
        // restart the 3 s window.
        if (System.currentTimeMillis() - firstTime < 3000) {
            finish();
        } else {
            firstTime = System.currentTimeMillis();
            T.showShort(MainActivity.this, R.string.press_again_backrun);
        }
    }

    public void onShowSearch(View view) {
        final Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     *
     * @param hint 失败时是否提示
     * @param resetdata 是否先重置显示
     */
    private void initData(final boolean hint, final boolean resetdata) {
        // 防止重复载入
        if (getInProgess()) {
            return;
        }

        // With isload true every label shows "加载中..." until the response arrives.
        if (resetdata) {
            showWenShuCount(null, true);
        }

        // The flag is set before the request and cleared first thing in the handler, whether it
        // succeeded or not.
        setInProgess(true);

        // 获取文书数量
        final WenShuService wenShuService = new WenShuService(this);
        wenShuService.GetAddCountAndTotalAndPVCount(new BaseJsonService.IBaseReceiver() {

            @Override
            public void receiveCompleted(boolean isSuc, String content) {
                // 刷新完成
                setInProgess(false);

                if (mSVData != null) {
                    mSVData.onRefreshComplete();
                }

                if (isSuc) {
                    L.d(TAG, "文书数量：" + content);
                    showWenShuCount(content, false);
                } else {
                    L.e(TAG, "获取文书数量失败：" + content);
                    // 不正常响应
                    if (resetdata) {
                        // On failure the labels are blanked only when they had been reset to
                        // placeholders; a pull-down refresh keeps the old values.
                        showWenShuCount("", false);
                    }
                    if (hint) {
                        T.showShort(MainActivity.this, "获取文书数量失败:" + content);
                    }
                }
            }
        });

    }

    private void showWenShuCount(String content, boolean isload) {
        // Built once: the am_data_2_x ids become the type-count views and the am_data_1_x ids the
        // type-add-count views, paired by index with the case types.
        if (mWSCountVO == null) {
            final int[] TypeViewResIds = {R.id.am_data_2_1, R.id.am_data_2_2, R.id.am_data_2_3, R.id.am_data_2_4,
                    R.id.am_data_2_5};
            int[] TypeAddViewResIds = {R.id.am_data_1_1, R.id.am_data_1_2, R.id.am_data_1_3, R.id.am_data_1_4,
                    R.id.am_data_1_5};
            mWSCountVO = new WenShuCountVO(TypeViewResIds, TypeAddViewResIds);
        }

        // Null or empty content resets every label, to the loading text or to blank depending on
        // isload.
        if (StringUtil.isEmpty(content)) {
            // 重置
            String[] ajlxs = WenShuCountVO.getAJLXS(this);
            for (int i = 0; i < ajlxs.length; i++) {
                setWenShuCount(mWSCountVO.getTypeViewResIds(i), ajlxs[i], isload ? "加载中..." : "");
                setWenShuCount(mWSCountVO.getTypeAddViewResId(i), ajlxs[i], isload ? "加载中..." : "");
            }
            // 文书数量
            setWenShuCount(R.id.am_data_1_sum, "", isload ? "加载中..." : "");
            setWenShuCount(R.id.am_data_2_sum, "", isload ? "加载中..." : "");
            setWenShuCount(R.id.am_data_3_sum, "", isload ? "加载中..." : "");
        } else {
            // 解析错误信息
            final String msg = WSResponseVO.checkError(content);
            if (!StringUtil.isEmpty(msg)) {
                // 错误响应
                showWenShuCount("", false);
                return;
            }

            String[] ajlxsfull = WenShuCountVO.getAJLXSFull(this);
            String[] ajlxs = WenShuCountVO.getAJLXS(this);
            mWSCountVO.parserVO(content);
            for (int i = 0; i < ajlxs.length; i++) {
                // Counts are looked up by the full type name from getAJLXSFull while labels use
                // the short names from getAJLXS, so both arrays must line up by index.
                String typeaddcount = mWSCountVO.getTypeAddCount().get(ajlxsfull[i]);
                setWenShuCount(mWSCountVO.getTypeAddViewResId(i), ajlxs[i],
                        StringUtil.isEmpty(typeaddcount) ? "" : typeaddcount);

                String typecount = mWSCountVO.getTypeCount().get(ajlxsfull[i]);
                setWenShuCount(mWSCountVO.getTypeViewResIds(i), ajlxs[i],
                        StringUtil.isEmpty(typecount) ? "" : typecount);
            }
            // 文书数量
            setWenShuCount(R.id.am_data_1_sum, "", (StringUtil.isEmpty(mWSCountVO.getAddCount()) ? "" : mWSCountVO
                    .getAddCount())
                    + "篇");
            setWenShuCount(R.id.am_data_2_sum, "", (StringUtil.isEmpty(mWSCountVO.getTotalCount()) ? "" : mWSCountVO
                    .getTotalCount())
                    + "篇");
            setWenShuCount(R.id.am_data_3_sum, "", (StringUtil.isEmpty(mWSCountVO.getPvCount()) ? "" : mWSCountVO
                    .getPvCount())
                    + "次");
        }
    }

    private void setWenShuCount(int viewid, String wenshutype, String count) {
        // A zero id means there is no view to update.
        if (viewid == 0) {
            return;
        }

        final TextView tv = (TextView) findViewById(viewid);
        // Type "A" with count "12" shows "A:12"; with an empty type only "12" is shown.
        tv.setText(StringUtil.isEmpty(wenshutype) ? count : (wenshutype + ":" + count));
    }

    public void onDataClick(View view) {
        if (!(view instanceof TextView)) {
            return;
        }

        // The label text starts with the short type name, and its first two characters are mapped
        // back to the full name, so shorter texts are ignored.
        String ajlx = ((TextView) view).getText().toString();
        if (StringUtil.isEmpty(ajlx) || ajlx.length() < 2) {
            return;
        }

        ajlx = WenShuCountVO.getAjlxFull(this, ajlx.substring(0, 2));
        if (StringUtil.isEmpty(ajlx)) {
            return;
        }

        // 查找案件类型VO
        final SearchVO ajsubsvo = SearchVO.findSearchVOWithKey(ApplicationSet.getInstance().getAllSearchVO(), "案件类型");
        if (ajsubsvo == null) {
            T.showShort(this, "无效数据文件");
            return;
        }
        // The found "案件类型" entry gets the full type name as its value before either search is
        // built.
        ajsubsvo.setSvalue(ajlx);

        switch (view.getId()) {
            case R.id.am_data_1_1:
            case R.id.am_data_1_2:
            case R.id.am_data_1_3:
            case R.id.am_data_1_4:
            case R.id.am_data_1_5: {
                // 打开该类型今日更新的文书
                SearchVO svo = new SearchVO();
                ArrayList<SearchVO> subs = new ArrayList<SearchVO>();
                subs.add(ajsubsvo);
                // 查找上传日期
                SearchVO uploadsubsvo = SearchVO.findSearchVOWithKey(ApplicationSet.getInstance().getAllSearchVO(),
                        "上传日期");
                Calendar calendar = Calendar.getInstance();
                // 今日
                calendar.setTime(new Date());
                uploadsubsvo.setSvalue(TimeUtil.dateToString(calendar.getTime(), "yyyy-MM-dd"));
                // 明日
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                uploadsubsvo.setSvalue2(TimeUtil.dateToString(calendar.getTime(), "yyyy-MM-dd"));
                subs.add(uploadsubsvo);
                svo.setList(subs);

                startListActivity(svo);
                break;
            }
            case R.id.am_data_2_1:
            case R.id.am_data_2_2:
            case R.id.am_data_2_3:
            case R.id.am_data_2_4:
            case R.id.am_data_2_5: {
                // The am_data_2_x views search by case type alone.
                startListActivity(ajsubsvo);
                break;
            }

            default:
                break;
        }
    }

    public void onModuleClick(View view) {
        // Modules 1 to 5 map to COUNTAJLXFULL indices 0 to 4; any other id starts the list with
        // the type entry left as it was.
        if (view.getId() == R.id.am_module_6) {
            showMZYYDialog();
        } else {
            // 查找案件类型VO
            final SearchVO svo = SearchVO.findSearchVOWithKey(ApplicationSet.getInstance().getAllSearchVO(), "案件类型");
            if (svo == null) {
                T.showShort(this, "无效数据文件");
                return;
            }

            String[] ajlxfull = getResources().getStringArray(R.array.COUNTAJLXFULL);
            switch (view.getId()) {
                case R.id.am_module_1: {
                    svo.setSvalue(ajlxfull[0]);
                    break;
                }
                case R.id.am_module_2: {
                    svo.setSvalue(ajlxfull[1]);
                    break;
                }
                case R.id.am_module_3: {
                    svo.setSvalue(ajlxfull[2]);
                    break;
                }
                case R.id.am_module_4: {
                    svo.setSvalue(ajlxfull[3]);
                    break;
                }
                case R.id.am_module_5: {
                    svo.setSvalue(ajlxfull[4]);
                    break;
                }

                default:
                    break;
            }
            startListActivity(svo);
        }
    }

    private void startListActivity(SearchVO svo) {
        // 启动文书列表
        final Intent intent = new Intent(this, ListActivity.class);
        intent.putExtra(ListActivity.CSTR_EXTRA_SEARCHVO_VO,
                SearchVO.generateSearch(ApplicationSet.getInstance().getAllSearchVO(), svo));
        startActivity(intent);
    }

    /**
     * 显示民族语言弹窗
     */
    private void showMZYYDialog() {
        // The dialog sits at the bottom of the window, raised by 12 dp converted to pixels.
        mMZYYDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_home_module_mzyy, null);
        mMZYYDialog.setContentView(inflate);
        Window dialogWindow = mMZYYDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = ScreenUtils.dipTopx(this, 12.0f);
        dialogWindow.setAttributes(lp);
        mMZYYDialog.show();
    }

    /**
     * 民族语言点击事件
     */
    public void onMZYYClick(View view) {
        // The URL stays empty for an unknown view id, so no browser is started but the dialog is
        // still dismissed.
        String url = "";
        String[] titles = getResources().getStringArray(R.array.MZYY);

        String title;
        switch (view.getId()) {
            case R.id.dhm_mzyy_mongolian_tv: {
                title = titles[0];
                url = getString(R.string.url_mongolian);
                break;
            }
            case R.id.dhm_mzyy_tibetan_tv: {
                title = titles[1];
                url = getString(R.string.url_tibetan);
                break;
            }
            case R.id.dhm_mzyy_uygur_tv: {
                title = titles[2];
                url = getString(R.string.url_uygur);

                break;
            }
            case R.id.dhm_mzyy_korean_tv: {
                title = titles[3];
                url = getString(R.string.url_korean);

                break;
            }
            case R.id.dhm_mzyy_kazakh_tv: {
                title = titles[4];
                url = getString(R.string.url_kazakh);

                break;
            }
            default:
                break;
        }

        if (!StringUtil.isEmpty(url)) {
            // runBrowser comes from the base activity.
            this.runBrowser(url);
        }

        // The dialog is closed after every tap, whether or not a URL was found.
        mMZYYDialog.dismiss();

    }
}
