/*
 * Display record for a download task, set through setters only; getProgress turns the two sizes
 * into whole percent.
 */
package net.dorroza.mobilelib.filedownloader;

/**
 * 下载任务的显示信息
 */
public class TaskInfo {
	private String taskID;
	private boolean onDownloading;
	private long fileSize;
	private long downFileSize;

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setOnDownloading(boolean onDownloading) {
		this.onDownloading = onDownloading;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}

	/**
	 * 下载进度(0-100)，文件大小未知时为0
	 */
	public int getProgress() {
		// Integer division truncates: 1500 of 4000 bytes gives 150000/4000 = 37; a size of 0 or -1
		// gives 0.
		return fileSize > 0 ? (int) (downFileSize * 100 / fileSize) : 0;
	}
}
