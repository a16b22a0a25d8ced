/*
 * Shows the host SearchActivity's advanced search entries in a list, opens AdvancedInputActivity
 * to edit a tapped entry, and writes the edited entry back into that same shared SearchVO when the
 * result returns. The host must be a SearchActivity, since the fragment casts it and edits its
 * advanced SearchVO directly. Reset blanks every entry, and OK passes the whole SearchVO to the
 * activity's search.
 */
package com.dorroza.wenshuapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.adapter.AdvancedSelAdapter;
import com.dorroza.wenshuapp.ui.AdvancedInputActivity;
import com.dorroza.wenshuapp.ui.BaseActivity;
import com.dorroza.wenshuapp.ui.SearchActivity;
import com.dorroza.wenshuapp.vo.SearchVO;

public class AdvancedFragment extends Fragment implements View.OnClickListener {

	private SearchActivity mActivity;
	private int mSPCXIndex;
	private int mAJLXIndex;
	private boolean mHaseSearchItem;// 是否有搜索条件
	private AdvancedSelAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_advanced, null);
		mActivity = (SearchActivity) getActivity();
		ListView lvAdvanced = (ListView) rootView.findViewById(R.id.fa_listview_lv);

		final SearchVO svo = mActivity.getAdvancedSVO();
		// Both positions are looked up once and reused by the click and result handlers, so the
		// list order must not change while this view exists.
		mSPCXIndex = SearchVO.findIndexWithKey(svo, SearchVO.CSTR_KEY_SPCX);
		mAJLXIndex = SearchVO.findIndexWithKey(svo, SearchVO.CSTR_KEY_AJLX);

		mHaseSearchItem = false;

		// The adapter wraps the SearchVO's own list, so replacing entries and calling
		// notifyDataSetChanged is enough to refresh the rows.
		mAdapter = new AdvancedSelAdapter(mActivity, svo.getList());
		lvAdvanced.setAdapter(mAdapter);

		lvAdvanced.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, AdvancedInputActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("searchvo", svo.getList().get(position));
				// Editing the SPCX entry also sends the current AJLX value along with it.
				if (position == mSPCXIndex) {
					intent.putExtra("ajlx", svo.getList().get(mAJLXIndex).getSvalue());
				}
				startActivityForResult(intent, BaseActivity.CINT_RESULTCODE_ADVANCEDINPUT);
			}
		});
		rootView.findViewById(R.id.fa_ok).setOnClickListener(this);
		rootView.findViewById(R.id.fa_reset).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results and request codes fall through to the superclass.
		if (resultCode == Activity.RESULT_OK && BaseActivity.CINT_RESULTCODE_ADVANCEDINPUT == requestCode && data != null) {
			int index = data.getIntExtra("index", 0);
			SearchVO svo = (SearchVO) data.getSerializableExtra("searchvo");
			SearchVO asvo = mActivity.getAdvancedSVO();
			// The returned entry replaces the one at the position it was opened from.
			asvo.getList().set(index, svo);
			if (index == mAJLXIndex) { // 若案件类型更改了，则清空审判程序
				asvo.getList().get(mSPCXIndex).setSvalue("");
			}
			mHaseSearchItem = true;
			mAdapter.notifyDataSetChanged();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fa_reset:
			// Both values of every entry are blanked, but the entries stay in the list.
			for (SearchVO svo : mActivity.getAdvancedSVO().getList()) {
				svo.setSvalue("");
				svo.setSvalue2("");
			}
			mHaseSearchItem = false;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.fa_ok:
			mActivity.startSearch(mActivity.getAdvancedSVO());
			break;
		}
	}
}
