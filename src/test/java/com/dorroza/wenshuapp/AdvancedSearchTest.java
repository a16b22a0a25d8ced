/*
 * Drives the advanced search form of SearchActivity the way a user would. setUp opens the advanced
 * tab, edit taps a row and builds AdvancedInputActivity from the intent the form started, and
 * confirm hands that editor's result intent back to the form so the row value updates. Rows are
 * found by key through row, so the tests do not depend on fixed list positions. The tests check
 * each editor's validation toasts, how the chosen case type reaches the trial procedure editor,
 * the emptying of dependent rows, reset, and the final condition string built from every filled
 * row.
 */
package com.dorroza.wenshuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.ui.AdvancedInputActivity;
import com.dorroza.wenshuapp.ui.ListActivity;
import com.dorroza.wenshuapp.ui.SearchActivity;
import com.dorroza.wenshuapp.vo.SearchVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {
	private SearchActivity mSearch;
	private ListView mRows;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so the views exist before the advanced tab is
		// clicked; the list view is looked up only after that click.
		mSearch = Robolectric.buildActivity(SearchActivity.class).setup().get();
		mSearch.findViewById(R.id.search_sel_advanced_tv).performClick();
		mRows = (ListView) mSearch.findViewById(R.id.fa_listview_lv);
	}

	/**
	 * Index of the row with this key in the advanced search list; edit passes it both as the list
	 * position and as the item id.
	 */
	private int row(String key) {
		return SearchVO.findIndexWithKey(mSearch.getAdvancedSVO(), key);
	}

	/** Opens the editor of a row, as a tap on it does. */
	private AdvancedInputActivity edit(String key) {
		// No row view is passed; the position and id alone select the row. The form only records
		// the intent it starts, so the editor is built here from that same intent.
		mRows.performItemClick(null, row(key), row(key));
		Intent intent = shadowOf(mSearch).getNextStartedActivity();
		return Robolectric.buildActivity(AdvancedInputActivity.class, intent).setup().get();
	}

	/** Confirms the editor and hands its result back to the form. */
	private void confirm(AdvancedInputActivity input) {
		// onOK with a null view performs the editor's confirm; the asserts require it to set
		// RESULT_OK and finish, so input that fails validation makes confirm fail.
		input.onOK(null);
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertTrue(input.isFinishing());
		// receiveResult delivers the editor's result to the form as onActivityResult would, using
		// the editor's launch intent to match the request.
		shadowOf(mSearch).receiveResult(input.getIntent(), Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	/**
	 * Taps the pick field, which opens a list dialog, and chooses the option at this index; index
	 * 2 on the case type row yields 民事案件, as the next editor's extra shows.
	 */
	private void pick(AdvancedInputActivity input, int option) {
		input.findViewById(R.id.aai_sel_et).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(option);
	}

	private static void type(AdvancedInputActivity input, int id, String text) {
		((EditText) input.findViewById(id)).setText(text);
	}

	@Test
	public void eachRowTypeIsEditedAndOkSearchesEveryFilledRow() {
		AdvancedInputActivity input = edit("案件类型");
		// Confirming with nothing picked is refused with a toast and the editor stays open, so the
		// same editor is then used for the pick.
		input.onOK(null);
		assertEquals("请选择案件类型", ShadowToast.getTextOfLatestToast());
		pick(input, 2);
		confirm(input);

		input = edit("审判程序");
		// The trial procedure editor receives the chosen case type as an extra, so its options
		// follow the earlier pick.
		assertEquals("民事案件", input.getIntent().getStringExtra(AdvancedInputActivity.CSTR_EXTRA_AJLX));
		pick(input, 1);
		confirm(input);
		assertEquals("一审", mSearch.getAdvancedSVO().getList().get(row("审判程序")).getSvalue());

		input = edit("全文检索");
		// The full-text row opens with its pick already set to 全文检索, so only the text has to be
		// typed.
		assertEquals("全文检索", ((EditText) input.findViewById(R.id.aai_sel_et)).getText().toString());
		type(input, R.id.aai_content_et, "借款");
		confirm(input);

		input = edit("法院名称");
		type(input, R.id.aai_content_et, "海淀");
		confirm(input);

		// The date editor refuses an end before the start and a start after today. An empty end
		// does not trigger the first check, so only the second toast appears. The final range is
		// accepted.
		input = edit("裁判日期");
		type(input, R.id.aai_startdate_et, "2016-05-01");
		type(input, R.id.aai_enddate_et, "2016-04-01");
		input.onOK(null);
		assertEquals("结束日期不能大于开始日期", ShadowToast.getTextOfLatestToast());
		type(input, R.id.aai_startdate_et, "2099-01-01");
		type(input, R.id.aai_enddate_et, "");
		input.onOK(null);
		assertEquals("开始日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		type(input, R.id.aai_startdate_et, "2016-01-01");
		type(input, R.id.aai_enddate_et, "2016-06-30");
		confirm(input);

		input = edit("标准案由");
		input.onOK(null);
		assertEquals("请选择案由", ShadowToast.getTextOfLatestToast());
		// The cause tree needs a checked entry: the top node is expanded by clicking its nearest
		// clickable ancestor, and the checkbox is the second child of the label's parent.
		ancestorWithClick(findText(input.findViewById(R.id.aai_tree_ll), "+ 民事案由")).performClick();
		View marriage = findText(input.findViewById(R.id.aai_tree_ll), "婚姻家庭纠纷");
		((CheckBox) ((ViewGroup) marriage.getParent()).getChildAt(1)).setChecked(true);
		confirm(input);

		// The list row shows the chosen cause by name, while the condition below uses its code
		// 002002.
		View valueRow = mRows.getAdapter().getView(row("标准案由"), null, mRows);
		assertEquals("婚姻家庭纠纷", ((TextView) valueRow.findViewById(R.id.li_searchlist_value_tv)).getText().toString());

		// Conditions appear in a fixed order, not the order of editing: full text, court, case
		// type, procedure, cause, then date. The picked case type is sent as its code 2, and the
		// dates as a [start TO end] range.
		mSearch.findViewById(R.id.fa_ok).performClick();
		Intent list = shadowOf(mSearch).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("/CaseInfo/案/@DocContent=*借款* AND /CaseInfo/案/@法院名称=*海淀* AND "
				+ "/CaseInfo/案/@案件类型=2 AND /CaseInfo/案/@审判程序=一审 AND /CaseInfo/案/@标准案由=002002* AND "
				+ "/CaseInfo/案/@裁判日期=[2016-01-01 TO 2016-06-30]",
				((SearchVO) list.getSerializableExtra("searchvo"))
						.generateCondition(ApplicationSet.getInstance().getAllSearchVO()));
	}

	@Test
	public void changingTheCaseTypeClearsTheTrialProcedureAndResetEmptiesTheForm() {
		// The trial procedure is set first and the case type changed afterwards; the form then
		// leaves the procedure row empty.
		AdvancedInputActivity input = edit("审判程序");
		pick(input, 2);
		confirm(input);
		input = edit("案件类型");
		pick(input, 1);
		confirm(input);
		List<SearchVO> rows = mSearch.getAdvancedSVO().getList();
		assertEquals("刑事案件", rows.get(row("案件类型")).getSvalue());
		assertEquals("", rows.get(row("审判程序")).getSvalue());

		// Reset empties every row, so the advanced SearchVO renders as an empty string and OK
		// refuses to search with a toast.
		mSearch.findViewById(R.id.fa_reset).performClick();
		assertEquals("", mSearch.getAdvancedSVO().toString());
		mSearch.findViewById(R.id.fa_ok).performClick();
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickAndTextRowWithNoOptionsOpensWithAnEmptyPick() {
		// A type 2 row opened with the case type 执行案件 starts with an empty pick instead of a
		// default option.
		SearchVO spcx = new SearchVO();
		spcx.setKey("审判程序");
		spcx.setType(2);
		Intent intent = new Intent().putExtra(AdvancedInputActivity.CSTR_EXTRA_SEARCHVO, spcx)
				.putExtra(AdvancedInputActivity.CSTR_EXTRA_AJLX, "执行案件");
		AdvancedInputActivity input = Robolectric.buildActivity(AdvancedInputActivity.class, intent).setup().get();
		assertEquals("", ((EditText) input.findViewById(R.id.aai_sel_et)).getText().toString());
	}

	/**
	 * Depth-first search for the first TextView whose text matches exactly; it returns null when
	 * nothing matches, and the callers then fail on that null.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The view must have an ancestor with a click listener, because the loop has no other exit.
	 */
	private static View ancestorWithClick(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}
}
