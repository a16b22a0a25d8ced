/*
 * Downloads files over HTTP, one thread per task, into an attachment folder under the private
 * files directory. addTask registers a task by id unless the target file already exists or the id
 * is taken. startTask then starts the thread, and setSingleTaskListener attaches the listener that
 * receives events posted to the main thread. The three maps are guarded by this object's lock. The
 * worker thread updates its SQLDownLoadInfo while main-thread callbacks read the same instance.
 * finish removes the task before its last event, so the same id can be added again.
 */
package net.dorroza.mobilelib.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.filedownloader.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理器：每个任务在自己的线程中下载到附件目录，先写入.tmp文件，完成后改名。
 * 监听器在主线程中收到回调。
 */
public class DownLoadManager {
	/**
	 * Event codes passed from the worker to notify; a code not listed falls through to onError.
	 */
	private static final int EVENT_START = 0, EVENT_PROGRESS = 1, EVENT_STOP = 2, EVENT_SUCCESS = 3, EVENT_ERROR = 4;
	private final String mAttachmentDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Registered tasks by id; an entry stays until finish runs, so addTask returns 1 for that id
	 * until then.
	 */
	private final Map<String, SQLDownLoadInfo> mTasks = new HashMap<String, SQLDownLoadInfo>();
	/**
	 * Running threads by id; startTask refuses an id already present, so one task never runs on
	 * two threads.
	 */
	private final Map<String, Thread> mThreads = new HashMap<String, Thread>();
	/**
	 * Listeners are never removed here, so one set for an id also receives events of a later task
	 * with the same id.
	 */
	private final Map<String, DownLoadListener> mListeners = new HashMap<String, DownLoadListener>();

	public DownLoadManager(Context context) {
		mAttachmentDir = Constants.getDataStoreDir(context) + "/attachment";
	}

	public String getDefAttachmentFilePath(String fileName) {
		return mAttachmentDir + "/" + fileName;
	}

	/**
	 * @return -1：文件已下载；0：新任务，需调用startTask；1：任务已存在
	 */
	public synchronized int addTask(String taskId, String url, String fileName) {
		// Checks the final path, not the .tmp file, so a finished download returns -1 even when no
		// task is registered.
		if (new File(getDefAttachmentFilePath(fileName)).exists()) {
			return -1;
		}
		if (mTasks.containsKey(taskId)) {
			return 1;
		}
		SQLDownLoadInfo info = new SQLDownLoadInfo();
		info.setTaskID(taskId);
		info.setUrl(url);
		info.setFilePath(getDefAttachmentFilePath(fileName));
		mTasks.put(taskId, info);
		return 0;
	}

	public synchronized void startTask(final String taskId) {
		final SQLDownLoadInfo info = mTasks.get(taskId);
		if (info == null || mThreads.containsKey(taskId)) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(info);
			}
		});
		mThreads.put(taskId, thread);
		thread.start();
	}

	public synchronized void setSingleTaskListener(String taskId, DownLoadListener listener) {
		mListeners.put(taskId, listener);
	}

	/**
	 * 停止所有正在下载的任务，监听器收到onStop
	 */
	public synchronized void stopAllTask() {
		// Only sets the interrupt flag; each thread sees it after its next read returns and
		// reports stop through finish, so tasks stay listed until then.
		for (Thread thread : mThreads.values()) {
			thread.interrupt();
		}
	}

	private void download(SQLDownLoadInfo info) {
		File file = new File(info.getFilePath());
		File tmp = new File(info.getFilePath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			// A non-200 reply becomes an IOException so it reaches onError through the catch.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLengthLong gives -1 when the server sends no length, matching the
			// unknown-size default of SQLDownLoadInfo.
			info.setFileSize(conn.getContentLengthLong());
			notify(info, EVENT_START);
			file.getParentFile().mkdirs();
			try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					// Checked after each read returns, so a read blocked on the network delays the
					// stop.
					if (Thread.currentThread().isInterrupted()) {
						finish(info, EVENT_STOP);
						return;
					}
					os.write(buffer, 0, len);
					info.setDownloadSize(info.getDownloadSize() + len);
					// One progress event per buffer, up to 8192 bytes each, all posted to the main
					// thread.
					notify(info, EVENT_PROGRESS);
				}
			}
			// Renaming only after the whole body is written means the final name exists only for
			// complete files, which addTask relies on.
			if (!tmp.renameTo(file)) {
				throw new IOException("rename " + tmp);
			}
			finish(info, EVENT_SUCCESS);
		} catch (Exception e) {
			finish(info, EVENT_ERROR);
		} finally {
			// Runs on every path: after a rename the temporary file is gone, and after a stop or
			// error it holds a partial download.
			tmp.delete();
		}
	}

	/**
	 * 任务结束：移出任务表，再通知监听器
	 */
	private void finish(SQLDownLoadInfo info, int event) {
		// Map updates take the same lock as addTask and startTask; notify runs outside it.
		synchronized (this) {
			mTasks.remove(info.getTaskID());
			mThreads.remove(info.getTaskID());
		}
		notify(info, event);
	}

	private void notify(final SQLDownLoadInfo info, final int event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DownLoadListener listener;
				synchronized (DownLoadManager.this) {
					// The listener is looked up when the event runs on the main thread, so one set
					// after the event was posted still receives it.
					listener = mListeners.get(info.getTaskID());
				}
				if (listener == null) {
					return;
				}
				switch (event) {
				case EVENT_START:
					listener.onStart(info);
					break;
				case EVENT_PROGRESS:
					listener.onProgress(info, false);
					break;
				case EVENT_STOP:
					listener.onStop(info, false);
					break;
				case EVENT_SUCCESS:
					listener.onSuccess(info);
					break;
				default:
					listener.onError(info);
					break;
				}
			}
		});
	}
}
