/*
 * Lets the user enter the value of one advanced-search item and hand it back to the caller. The
 * intent supplies a SearchVO, an optional case-type string and an index. The item's type code
 * picks one of five editors: 0 select list, 1 free text, 2 select plus text, 3 date range, 4
 * case-reason tree. initContentView shows that editor after hiding all of them. onOK dispatches on
 * the same code to a matching validator, which writes the input into the SearchVO's svalue and
 * svalue2 and calls sucessOk to return RESULT_OK; leaving any other way keeps RESULT_CANCELED.
 */
package com.dorroza.wenshuapp.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.adapter.IconTreeItemHolder;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.util.InputUtil;
import com.dorroza.wenshuapp.util.T;
import com.dorroza.wenshuapp.vo.CaseReason;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.dorroza.mobilelib.utils.ResourceUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;

/**
 * 高级查找项输入页面
 */
public class AdvancedInputActivity extends BaseActivity {

    /**
     * Intent extra keys read on entry; sucessOk reuses the searchvo and index keys in the result
     * intent.
     */
    public static final String CSTR_EXTRA_SEARCHVO = "searchvo";
    public static final String CSTR_EXTRA_AJLX = "ajlx";
    public static final String CSTR_EXTRA_INDEX = "index";

    private EditText mEtSel, mEtContetnt, mEtStartDate, mEtEndDate;
    private View mVSel, mVDate;
    /**
     * Options for the select field, filled by initSelData; it stays null when no array matches,
     * and then no chooser is wired.
     */
    private String[] mSelData;
    private SearchVO mSearchVO;
    private LinearLayout mVTree;
    /**
     * Created only by showTreeList and only when top-level case reasons exist; while it is null,
     * okTreeList does nothing and no tree state is saved.
     */
    private AndroidTreeView mTreeView;
    /**
     * Case-type string from the intent, used only to pick the option array for the CSTR_KEY_SPCX
     * item.
     */
    private String mAjlx;
    /**
     * Passed back untouched in the result, and 0 when the extra is absent.
     */
    private int mIndex;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advancedinput);
        // Set first so that closing by back or home without confirming reports a cancel; sucessOk
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        mSearchVO = (SearchVO) getIntent().getSerializableExtra(CSTR_EXTRA_SEARCHVO);
        mAjlx = getIntent().getStringExtra(CSTR_EXTRA_AJLX);
        mIndex = getIntent().getIntExtra(CSTR_EXTRA_INDEX, 0);
        mVSel = findViewById(R.id.aai_sel_rl);
        mEtSel = (EditText) findViewById(R.id.aai_sel_et);
        mEtContetnt = (EditText) findViewById(R.id.aai_content_et);
        mVDate = findViewById(R.id.aai_date_ll);
        mEtStartDate = (EditText) findViewById(R.id.aai_startdate_et);
        mEtEndDate = (EditText) findViewById(R.id.aai_enddate_et);
        mVTree = (LinearLayout) findViewById(R.id.aai_tree_ll);
        // Every editor starts hidden and the switch below reveals only the one for this item type,
        // so an unknown type code or a missing SearchVO leaves the page empty.
        hideAllContent();
        if (mSearchVO != null) {
            ((TextView) findViewById(R.id.activity_title_text)).setText(mSearchVO.getKey());
            switch (mSearchVO.getType()) {
                case 0:
                    showSel();
                    break;
                case 1:
                    showInput();
                    break;
                case 2:
                    showInputSel();
                    break;
                case 3:
                    showDate();
                    break;
                case 4:
                    showTreeList();
                    // Tree expansion and selection are restored only for the tree type and only
                    // when the tree was actually built; the state string is the one written in
                    // onSaveInstanceState.
                    if (savedInstanceState != null) {
                        if (mTreeView != null) {
                            String state = savedInstanceState.getString("treeviewState");
                            if (!TextUtils.isEmpty(state))
                                mTreeView.restoreState(state);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a tree exists, so other item types add nothing to the bundle.
        if (mTreeView != null) {
            outState.putString("treeviewState", mTreeView.getSaveState());
        }
    }

    //当点击返回图标时
    public void onHomeClick(View view) {
        // The keyboard is hidden before the base class finishes the activity.
        InputUtil.HideKeyboard(view);
        super.onHomeClick(view);
    }

    /**
     * Select-only editor: the field shows the stored svalue and opens the chooser that initSelData
     * sets up.
     */
    private void showSel() {
        mVSel.setVisibility(View.VISIBLE);
        initSelData();
        mEtSel.setText(mSearchVO.getSvalue());
    }

    /**
     * Free-text editor, prefilled with svalue and focused.
     */
    private void showInput() {
        mEtContetnt.setVisibility(View.VISIBLE);
        mEtContetnt.setText(mSearchVO.getSvalue());
        mEtContetnt.requestFocus();
    }

    /**
     * Combined editor: svalue holds the chosen option and svalue2 the typed text.
     */
    private void showInputSel() {
        mVSel.setVisibility(View.VISIBLE);
        mEtContetnt.setVisibility(View.VISIBLE);
        initSelData();
        // In combined mode an empty stored value preselects the first option, if there is one.
        mEtSel.setText(StringUtil.isEmpty(mSearchVO.getSvalue()) && mSelData != null && mSelData.length > 0
                ? mSelData[0] : mSearchVO.getSvalue());
        mEtContetnt.setText(mSearchVO.getSvalue2());
        mEtContetnt.requestFocus();
    }

    /**
     * Date-range editor: svalue is the start and svalue2 the end, both as yyyy-MM-dd text, and
     * tapping either field opens a date picker.
     */
    private void showDate() {
        mVDate.setVisibility(View.VISIBLE);
        mEtStartDate.setText(mSearchVO.getSvalue());
        mEtEndDate.setText(mSearchVO.getSvalue2());
        mEtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                // The picker opens on the date in the field when it has text, otherwise on today;
                // the parse passes the current date as its third argument.
                if (!StringUtil.isEmpty(mEtStartDate.getText().toString())) {
                    Date date = TimeUtil.strToDate(mEtStartDate.getText().toString(), "yyyy-MM-dd", new Date());
                    calendar.setTime(date);
                }
                // No date-set listener is given; the date is read from the picker inside the
                // custom positive button instead.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(AdvancedInputActivity.this, null, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "完成",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatePicker datePicker = datePickerDialog.getDatePicker();
                                int year = datePicker.getYear();
                                int month = datePicker.getMonth();
                                int day = datePicker.getDayOfMonth();
                                // DatePicker months are zero-based, so one is added and both parts
                                // are padded to two digits: month 0 and day 5 give "-01-05" after
                                // the year, matching the yyyy-MM-dd pattern used for parsing.
                                String date = year + "-"
                                        + String.format("%02d", month + 1) + "-"
                                        + String.format("%02d", day);
                                mEtStartDate.setText(date);
                            }
                        });
                // Cancel leaves the field unchanged.
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                datePickerDialog.show();
            }
        });
        mEtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                // Same flow as the start field, but it reads and writes the end field.
                if (!StringUtil.isEmpty(mEtEndDate.getText().toString())) {
                    Date date = TimeUtil.strToDate(mEtEndDate.getText().toString(), "yyyy-MM-dd", new Date());
                    calendar.setTime(date);
                }
                final DatePickerDialog datePickerDialog = new DatePickerDialog(AdvancedInputActivity.this, null, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "完成",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatePicker datePicker = datePickerDialog.getDatePicker();
                                int year = datePicker.getYear();
                                int month = datePicker.getMonth();
                                int day = datePicker.getDayOfMonth();
                                String date = year + "-"
                                        + String.format("%02d", month + 1) + "-"
                                        + String.format("%02d", day);
                                mEtEndDate.setText(date);
                            }
                        });
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                datePickerDialog.show();
            }
        });
    }

    /**
     * Builds a tree whose roots are the case reasons that getSubCaseReasons returns for a null
     * parent from the full list in ApplicationSet; children are added only when a node is tapped.
     * If that list is null or empty, no tree view is created and the area stays blank.
     */
    private void showTreeList() {
        mVTree.setVisibility(View.VISIBLE);
        TreeNode root = TreeNode.root();
        List<CaseReason> onelevels = CaseReason.getSubCaseReasons(ApplicationSet.getInstance().getAllCaseReason(), null);
        if (onelevels != null && !onelevels.isEmpty()) {
            for (CaseReason cr : onelevels) {
                TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(cr, true));
                root.addChild(node);
            }
            mTreeView = new AndroidTreeView(this, root);
            mTreeView.setDefaultAnimation(false);
            mTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
            mTreeView.setDefaultViewHolder(IconTreeItemHolder.class);
            mTreeView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode node, Object value) {
                    // A node that already has children was expanded before, so returning here
                    // keeps a second tap from adding the same children again.
                    if (!node.getChildren().isEmpty()) return;
                    IconTreeItemHolder.IconTreeItem valuecr = (IconTreeItemHolder.IconTreeItem) value;
                    // Items whose hasSub is false are treated as leaves and never queried for
                    // children.
                    if (!valuecr.hasSub) return;
                    // Children come from the tapped case reason matched against the full list;
                    // each is added under the tapped node with false as the item's second
                    // argument.
                    List<CaseReason> subs = valuecr.text.getSubCaseReasons(ApplicationSet.getInstance().getAllCaseReason());
                    if (subs == null) return;
                    for (CaseReason cr : subs) {
                        TreeNode newFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(cr, false));
                        mTreeView.addNode(node, newFolder);
                    }
                }
            });
            // Selection mode lets okTreeList read the checked nodes through getSelected.
            mTreeView.setSelectionModeEnabled(true);
            mVTree.addView(mTreeView.getView());
        }
    }

    /**
     * Chooses the option array for the item and wires the select field's chooser. For the
     * CSTR_KEY_SPCX item the array depends on mAjlx: an empty value selects SPCXALL; otherwise
     * mAjlx is matched against the COUNTAJLXFULL entries, and the position of the match picks
     * SPCXXS, SPCXMS or SPCXXZ. Every other item uses the array id that ResourceUtil.$id returns
     * for the item's id.
     */
    private void initSelData() {
        int resid;
        if (SearchVO.CSTR_KEY_SPCX.equals(mSearchVO.getKey())) {
            if (StringUtil.isEmpty(mAjlx))
                mSelData = getResources().getStringArray(R.array.SPCXALL);
            else {
                String[] AJLXS = getResources().getStringArray(R.array.COUNTAJLXFULL);
                int[] resids = new int[]{R.array.SPCXXS, R.array.SPCXMS, R.array.SPCXXZ};
                resid = 0;
                // Only the first three case-type entries are checked, bounded by both arrays, and
                // a later match overwrites an earlier one; with no match, resid stays 0 and
                // mSelData keeps its previous value.
                for (int i = 0; i < AJLXS.length && i < resids.length; i++) {
                    if (mAjlx.equals(AJLXS[i]))
                        resid = resids[i];
                }
                // Resource ids are positive, so 0 marks no match.
                if (resid > 0)
                    mSelData = getResources().getStringArray(resid);
            }
        } else {
            mSelData = getResources().getStringArray(ResourceUtil.$id(this, mSearchVO.getId(), ResourceUtil.TYPE.ARRAY));
        }
        // With no options the field gets a hint instead of a click listener, so tapping it opens
        // nothing and only a stored value can fill it.
        if (mSelData == null || mSelData.length == 0) {
            T.showShort(this, "此类型无相应选择项");
            mEtSel.setHint("此类型无相应选择项");
        } else {
            mEtSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int option) {
                            // option is the tapped row index, so it indexes the same array that
                            // was passed to setItems.
                            mEtSel.setText(mSelData[option]);
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdvancedInputActivity.this).setItems(mSelData, listener);
                    builder.show();
                }
            });
        }
    }

    private void hideAllContent() {
        mVDate.setVisibility(View.GONE);
        mVSel.setVisibility(View.GONE);
        mEtContetnt.setVisibility(View.GONE);
        mVTree.setVisibility(View.GONE);
    }

    /**
     * Validates the current editor by the same type code used in initContentView; an unrecognized
     * code does nothing.
     */
    public void onOK(View view) {
        switch (mSearchVO.getType()) {
            case 0:
                okSel();
                break;
            case 1:
                okInput();
                break;
            case 2:
                okInputSel();
                break;
            case 3:
                okDate();
                break;
            case 4:
                okTreeList();
                break;
        }
    }

    /**
     * Requires a chosen option, which is stored in svalue.
     */
    private void okSel() {
        if (StringUtil.isEmpty(mEtSel.getText().toString())) {
            T.showShort(this, "请选择" + mSearchVO.getKey());
        } else {
            mSearchVO.setSvalue(mEtSel.getText().toString());
            sucessOk();
        }
    }

    /**
     * Requires non-empty text, which is stored in svalue.
     */
    private void okInput() {
        if (StringUtil.isEmpty(mEtContetnt.getText().toString())) {
            T.showShort(this, "请输入" + mSearchVO.getKey());
        } else {
            mSearchVO.setSvalue(mEtContetnt.getText().toString());
            sucessOk();
        }
    }

    /**
     * Both the option and the text are required, the option checked first; the option goes to
     * svalue and the text to svalue2.
     */
    private void okInputSel() {
        if (StringUtil.isEmpty(mEtSel.getText().toString())) {
            T.showShort(this, "请选择" + mSearchVO.getKey());
        } else if (StringUtil.isEmpty(mEtContetnt.getText().toString())) {
            T.showShort(this, "请输入" + mSearchVO.getKey());
        } else {
            mSearchVO.setSvalue(mEtSel.getText().toString());
            mSearchVO.setSvalue2(mEtContetnt.getText().toString());
            sucessOk();
        }
    }

    /**
     * At least one date is required, and text that fails to parse gives null. If neither date
     * parses, the input is rejected; if only the end parses, it is accepted with no further
     * checks. When the start parses, an end before it is rejected, and so is a start later than
     * now. The raw field text is stored rather than the parsed dates, so an empty field stores an
     * empty string.
     */
    private void okDate() {
        if (StringUtil.isEmpty(mEtStartDate.getText().toString()) && StringUtil.isEmpty(mEtEndDate.getText().toString())) {
            T.showShort(this, "请选择开始日期或结束日期");
        } else {
            Date startdate = TimeUtil.strToDate(mEtStartDate.getText().toString(), "yyyy-MM-dd", null);
            Date enddate = TimeUtil.strToDate(mEtEndDate.getText().toString(), "yyyy-MM-dd", null);
            if (startdate == null) {
                if (enddate == null) {
                    T.showShort(this, "请输入有效开始日期或结束日期");
                    return;
                }
            } else {
                if (enddate != null && enddate.compareTo(startdate) < 0) {
                    T.showShort(this, "结束日期不能大于开始日期");
                    return;
                }
                if (startdate.compareTo(new Date()) > 0) {
                    T.showShort(this, "开始日期不能大于当前日期");
                    return;
                }
            }
            mSearchVO.setSvalue(mEtStartDate.getText().toString());
            mSearchVO.setSvalue2(mEtEndDate.getText().toString());
            sucessOk();
        }
    }

    /**
     * Takes only the first selected node, storing the case reason's key in svalue and its name in
     * svalue2.
     */
    private void okTreeList() {
        if (mTreeView != null) {
            List<TreeNode> selvalue = mTreeView.getSelected();
            if (selvalue == null || selvalue.isEmpty()) {
                T.showShort(this, "请选择案由");
            } else {
                TreeNode tn = selvalue.get(0);
                IconTreeItemHolder.IconTreeItem value = (IconTreeItemHolder.IconTreeItem) tn.getValue();
                mSearchVO.setSvalue(value.text.getKey());
                mSearchVO.setSvalue2(value.text.getName());
                sucessOk();
            }
        }
    }

    /**
     * Puts the updated SearchVO and the index received on entry into the result, then closes
     * through onHomeClick so the keyboard is hidden as on a normal exit.
     */
    private void sucessOk() {
        Intent intent = new Intent();
        intent.putExtra(CSTR_EXTRA_INDEX, mIndex);
        intent.putExtra(CSTR_EXTRA_SEARCHVO, mSearchVO);
        setResult(RESULT_OK, intent);
        onHomeClick(mEtContetnt);
    }
}
