/*
 * Collects a command name and request parameters, then sends them through an asynchronous NetTask
 * to a base URL with that name appended, and reports the outcome to one registered receiver.
 * Subclasses set mCommandName, add parameters and set the receiver, then call getData. A
 * successful task reaches the receiver through completeResult. A missing command name, no network,
 * or a failed task all end in errorResult, which calls receiveCompleted(false, message).
 * Parameters live in one Hashtable for the life of the instance and are never cleared here.
 */
package com.dorroza.wenshuapp.services;

import android.content.Context;
import android.util.Log;

import com.dorroza.wenshuapp.util.UrlUtil;
import com.dorroza.wenshuapp.util.net.NetTask;

import java.util.Hashtable;

import net.dorroza.mobilelib.utils.NetUtil;
import net.dorroza.mobilelib.utils.PhoneInfoUtil;
import net.dorroza.mobilelib.utils.StringUtil;

public class BaseJsonService {
	protected Context mContext;

	/**
	 * 基础服务监听接口
	 */
	public interface IBaseReceiver {
		/**
		 * 执行完成监听接口
		 * 
		 * @param isSuc
		 *            是否执行成功
		 * @param content
		 *            处理完成后返回值
		 */
		public void receiveCompleted(boolean isSuc, String content);
	}

	private static final String TAG = BaseJsonService.class.getSimpleName();
	private static final Boolean DEBUG = true;
	/**
	 * Hashtable rejects null keys and values, so addParam skips empty keys and stores a null value
	 * as "".
	 */
	private Hashtable<String, String> mParams;

	private IBaseReceiver mBaseReceiver;
	private Boolean mShowProgress;
	private String mProgressShowContent;
	/**
	 * Appended directly to the base URL; if it is left empty, getData fails before any network
	 * check.
	 */
	protected String mCommandName;

	public BaseJsonService(Context context) {
		this.mParams = new Hashtable<String, String>();
		this.mContext = context;
		this.mCommandName = "";
		this.mShowProgress = false;
		this.mProgressShowContent = null;
	}

	/**
	 * 获取设备ID
	 * 
	 * @return
	 */
	protected String getDevID() {
		return PhoneInfoUtil.GetIMEI(mContext);
	}

	public Hashtable<String, String> getParams() {
		return this.mParams;
	}

	/**
	 * An empty key is dropped without notice, and a repeated key overwrites the earlier value.
	 */
	public void addParam(String key, String value) {
		if (!StringUtil.isEmpty(key))
			this.mParams.put(key, value == null ? "" : value);
	}

	protected void getData() {
		// With a null URL, getData falls back to UrlUtil.getUrl.
		getData(null);
	}

	/**
	 * 请求数据
	 */
	protected void getData(String serviceUrl) {
		if (StringUtil.isEmpty(this.mCommandName)) {
			errorResult("缺少请求服务名称");
		} else {

			// A network type of -1 counts as offline. The request is not sent, and the receiver is
			// told of the failure on the caller's thread before getData returns.
			if (NetUtil.getNetWorkType(mContext) == -1) {
				if (DEBUG)
					Log.d(TAG, "当前无可用网络");
				errorResult("当前无可用网络");
			} else {
				NetTask nettask = new NetTask(this.mContext, this.mCommandName,
						this.mParams, new NetTask.INetComplete() {
							@Override
							public void complete(boolean isSuc, String content) {
								if (DEBUG)
									Log.d(TAG, " content = " + content);
								completeResult(isSuc, content);
							}
						});
				// Progress settings are read when the request is sent, so they must be set before
				// getData to take effect.
				nettask.setProgressContent(getProgressShowContent());
				nettask.setShowProgress(getShowProgress());
				String url = serviceUrl;
				if (StringUtil.isEmpty(url)) {
					url = UrlUtil.getUrl(mContext);
				}
				// The URL is joined without a separator, so the base URL must already end with
				// whatever divider the command name needs.
				nettask.execute(url + this.mCommandName);
			}
		}
	}

	/**
	 * 执行完成的回调，解析数据
	 * 
	 * @param issuc
	 *            是否成功
	 * @param content
	 *            返回数据
	 */
	private void completeResult(boolean issuc, String content) {
		// On failure the task's content is passed on as the error message.
		if (!issuc) {
			errorResult(content);
		} else {
			// With no receiver set, the result is silently discarded.
			if (getBaseReceiver() != null)
				getBaseReceiver().receiveCompleted(true, content);
		}
	}

	/**
	 * 执行失败的方法
	 */
	private void errorResult(String msg) {
		if (getBaseReceiver() != null)
			getBaseReceiver().receiveCompleted(false, msg);
	}

	public IBaseReceiver getBaseReceiver() {
		return this.mBaseReceiver;
	}

	public void setBaseReceiver(IBaseReceiver baseReceiver) {
		this.mBaseReceiver = baseReceiver;
	}

	public Boolean getShowProgress() {
		return mShowProgress;
	}

	public void setShowProgress(Boolean showProgress) {
		this.mShowProgress = showProgress;
	}

	public String getProgressShowContent() {
		return mProgressShowContent;
	}

	public void setProgressShowContent(String progressShowContent) {
		this.mProgressShowContent = progressShowContent;
	}
}
