/*
 * Receives callbacks for the start, progress, stop, success and error stages of a download, each
 * carrying the SQLDownLoadInfo record for that download.
 */
package net.dorroza.mobilelib.filedownloader;

import net.dorroza.mobilelib.filedownloader.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载监听器
 */
public interface DownLoadListener {
	public void onStart(SQLDownLoadInfo sqlDownLoadInfo);

	public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isStop);

	public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean pause);

	public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

	public void onError(SQLDownLoadInfo sqlDownLoadInfo);
}
