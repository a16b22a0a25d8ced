/*
 * Keeps a most-recent-first list of at most five SearchVO entries in one process-wide instance.
 * The list is loaded from a file in the app's data store directory and written back after every
 * saving change. Each save notifies the registered listeners, so screens sharing the list can
 * redraw.
 */
package com.dorroza.wenshuapp.util;

import android.content.Context;

import com.dorroza.wenshuapp.vo.SearchVO;

import java.util.ArrayList;

import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

public class SearchHistoryUtil {
	protected static final String TAG = SearchHistoryUtil.class.getSimpleName();
	private static SearchHistoryUtil favoriteUtil;

	private static String CSTR_FAVFILE = "/searchhistory.dat";
	private static int CINT_MAXHISTORY_COUNT = 5;

	private ArrayList<SearchVO> mDataList;
	private Context mContext;
	/** 数据改变监听 */
	public ArrayList<SearchHistoryDataChange> mDataChangeListeners = new ArrayList<SearchHistoryDataChange>();

	public interface SearchHistoryDataChange {
		public void onChange();
	}

	private SearchHistoryUtil(Context c) {
		mContext = c;
		initDataList();
	}

	public ArrayList<SearchVO> getDataList() {
		return mDataList;
	}

	private void initDataList() {
		// A null result from the loader leaves an empty list, so mDataList is not null after
		// construction.
		ArrayList list = BaseVO.loadVOList(Constants.getDataStoreDir(mContext) + CSTR_FAVFILE);
		if (list == null) {
			mDataList = new ArrayList<SearchVO>();
		} else {
			mDataList = (ArrayList<SearchVO>) list;
		}
	}

	public void addDataChangeListener(SearchHistoryDataChange dc) {
		if (!mDataChangeListeners.contains(dc)) {
			mDataChangeListeners.add(dc);
		}
	}

	public void removeDataChangeListener(SearchHistoryDataChange dc) {
		if (mDataChangeListeners.contains(dc)) {
			mDataChangeListeners.remove(dc);
		}
	}

	public void notificationDataChange() {
		if (!mDataChangeListeners.isEmpty()) {
			for (SearchHistoryDataChange dc : mDataChangeListeners) {
				dc.onChange();
			}
		}
	}

	public boolean removeData(int index, boolean save) {
		boolean result = false;
		// Negative or out-of-range indexes, including the -1 from hasData, change nothing and
		// return false.
		if (index >= 0 && mDataList != null && !mDataList.isEmpty() && index < mDataList.size()) {
			mDataList.remove(index);
			if (save) {
				saveFavDataList();
			}
			result = true;
		}
		return result;
	}

	public void removeAllData() {
		if (mDataList != null && !mDataList.isEmpty()) {
			// Nothing is written or announced when the list is already empty.
			mDataList.clear();
			saveFavDataList();
		}
	}

	public boolean removeData(BaseVO obj, boolean save) {
		return removeData(hasData(obj), save);
	}

	/**
	 * 若已经添加则返回index，否则返回-1
	 * 
	 * @param obj
	 * @return
	 */
	public int hasData(BaseVO obj) {
		if (obj != null && mDataList != null && !mDataList.isEmpty()) {
			for (int i = 0; i < mDataList.size(); i++) {
				if (obj.equals(mDataList.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	public boolean addFavData(SearchVO obj) {
		boolean result = false;
		if (obj != null && mDataList != null) {
			// An existing entry moves to the front, so adding C to [F,A,B,C,D] gives [C,F,A,B,D].
			// With five distinct entries [A,B,C,D,E], adding F drops the last one, E, giving
			// [F,A,B,C,D]. Passing false here keeps this to a single save.
			removeData(obj, false);
			if (mDataList.size() >= CINT_MAXHISTORY_COUNT) {
				mDataList.remove(mDataList.size() - 1);
			}
			mDataList.add(0, obj);
			saveFavDataList();
			result = true;
		}
		return result;
	}

	private void saveFavDataList() {
		String filepath = Constants.getDataStoreDir(mContext) + CSTR_FAVFILE;
		BaseVO.saveVOList(mDataList, filepath);
		// Listeners are told after the file write, in registration order.
		notificationDataChange();
	}

	public static SearchHistoryUtil getInstance(Context c) {
		if (favoriteUtil == null) {
			favoriteUtil = new SearchHistoryUtil(c);
		}
		return favoriteUtil;
	}

}
