/*
 * Application subclass that stores itself in a static field when created and starts the shared
 * download manager. It keeps a list of open activities so that exit can finish all of them. Search
 * items and case reasons are read from assets on first request and then cached. getInstance
 * returns null before onCreate has run.
 */
package com.dorroza.wenshuapp.config;

import android.app.Activity;
import android.app.Application;

import com.dorroza.wenshuapp.vo.CaseReason;
import com.dorroza.wenshuapp.vo.SearchVO;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.filedownloader.DownLoadService;

/**
 * 应用：记录打开的界面，并持有从assets读取的搜索项和案由
 */
public class ApplicationSet extends Application {
	private static ApplicationSet mInstance;

	private final List<Activity> mActivities = new ArrayList<Activity>();
	private SearchVO mAllSearchVO;
	private List<CaseReason> mAllCaseReason;

	public static ApplicationSet getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		DownLoadService.init(this);
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 关闭所有已记录的界面
	 */
	public void exit() {
		// Iterates over a copy because a finishing activity may call removeActivity, which would
		// change the list during the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
	}

	/**
	 * 所有搜索项(assets/search.json)，只读取一次
	 */
	public synchronized SearchVO getAllSearchVO() {
		// synchronized so two threads asking at once cause only one assets read; a null result is
		// read again on the next call.
		if (mAllSearchVO == null) {
			mAllSearchVO = SearchVO.getSearchVOWithAssets(this);
		}
		return mAllSearchVO;
	}

	/**
	 * 所有案由(assets/caseresons.json)，只读取一次
	 */
	public synchronized List<CaseReason> getAllCaseReason() {
		if (mAllCaseReason == null) {
			mAllCaseReason = CaseReason.getCaseReasonsWithAssets(this);
		}
		return mAllCaseReason;
	}
}
