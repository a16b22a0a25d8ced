/*
 * Static holder of a single DownLoadManager, created by the first init call with the application
 * context. Later init calls do nothing, and getDownLoadManager returns null before init.
 */
package net.dorroza.mobilelib.filedownloader;

import android.content.Context;

/**
 * 持有应用唯一的下载管理器，由应用启动时调用init创建
 */
public class DownLoadService {
	private static DownLoadManager mDownLoadManager;

	public static synchronized void init(Context context) {
		if (mDownLoadManager == null) {
			mDownLoadManager = new DownLoadManager(context.getApplicationContext());
		}
	}

	public static DownLoadManager getDownLoadManager() {
		return mDownLoadManager;
	}
}
