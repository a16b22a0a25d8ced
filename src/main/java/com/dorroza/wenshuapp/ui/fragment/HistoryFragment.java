/*
 * Lists the saved search history from the SearchHistoryUtil singleton and reruns a tapped search
 * through SearchActivity before closing the host activity. The adapter wraps the singleton's own
 * list. A change listener, registered only between onResume and onPause, refreshes the rows
 * whenever the history is saved.
 */
package com.dorroza.wenshuapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.adapter.SearchHistoryAdapter;
import com.dorroza.wenshuapp.ui.SearchActivity;
import com.dorroza.wenshuapp.util.SearchHistoryUtil;
import com.dorroza.wenshuapp.vo.SearchVO;

import java.util.Date;

/**
 * 搜索历史记录列表
 */
public class HistoryFragment extends Fragment {
	private View mRootView;
	private ListView mLvHistory;
	private SearchHistoryUtil mUtil;
	private SearchHistoryAdapter mAdapter;
	private SearchHistoryUtil.SearchHistoryDataChange mDataChange;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_history, null);
		mContext = getActivity();
		mLvHistory = (ListView) mRootView.findViewById(R.id.history_listview_lv);
		mLvHistory.setEmptyView(mRootView.findViewById(R.id.history_empty_tv));

		mUtil = SearchHistoryUtil.getInstance(mContext);
		mAdapter = new SearchHistoryAdapter(mContext, mUtil.getDataList());
		mLvHistory.setAdapter(mAdapter);

		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchVO svo = (SearchVO) mAdapter.getItem(position);
				if (svo != null) {
					// The entry's date is set to now before the search runs again.
					svo.setDate(new Date());
					startSearch(svo);
				}
			}
		});

		// Created once per view, so the same instance is added in onResume and removed in onPause.
		mDataChange = new SearchHistoryUtil.SearchHistoryDataChange() {
			@Override
			public void onChange() {
				mAdapter.notifyDataSetChanged();
			}
		};

		return mRootView;
	}

	private void startSearch(SearchVO svo) {
		SearchActivity.startSearch(mContext, svo, true);
		// The host activity is closed once the new search has been started.
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		mUtil.addDataChangeListener(mDataChange);
	}

	@Override
	public void onPause() {
		super.onPause();
		mUtil.removeDataChangeListener(mDataChange);
	}

}
