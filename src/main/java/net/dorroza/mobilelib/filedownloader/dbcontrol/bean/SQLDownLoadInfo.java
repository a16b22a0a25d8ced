/*
 * Mutable record of one download: task id, source URL, target path, total size and bytes received
 * so far. DownLoadManager fills the first three when a task is added and updates the sizes from
 * its worker thread, while listeners read the same instance on the main thread.
 */
package net.dorroza.mobilelib.filedownloader.dbcontrol.bean;

/**
 * 一个下载任务的记录
 */
public class SQLDownLoadInfo {
	private String taskID;
	private String url;
	private String filePath;
	/** 文件大小(字节)，未知时为-1 */
	private long fileSize = -1;
	/**
	 * Running total of bytes written, increased after each buffer write; starts at 0.
	 */
	private long downloadSize;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
