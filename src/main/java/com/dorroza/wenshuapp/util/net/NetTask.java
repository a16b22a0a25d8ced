/*
 * Posts form-encoded parameters to a URL off the main thread and hands the outcome to a callback
 * on the main thread. Set it up with the constructor, plus optional setShowProgress and
 * setProgressContent, before calling execute with the URL as the first argument. onPreExecute may
 * show a progress dialog; doInBackground builds the body, sends it and reads the reply;
 * onPostExecute dismisses the dialog and calls complete. mIsSuc becomes true only after a 200
 * response body has been read, so every other path reports false with a message as content.
 */
package com.dorroza.wenshuapp.util.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorroza.wenshuapp.util.L;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import net.dorroza.mobilelib.utils.FileUtil;
import net.dorroza.mobilelib.utils.HTTPResponseStatusInfo;

/**
 * 网络请求：在后台线程以POST(表单编码)发送参数，在主线程返回响应内容。
 * 失败时isSuc为false，content为失败原因。
 */
public class NetTask extends AsyncTask<String, Void, String> {
	/**
	 * Applied to both connect and read, so a stalled server fails after 15 seconds at either step.
	 */
	private static final int CINT_TIMEOUT = 15 * 1000;

	public interface INetComplete {
		void complete(boolean isSuc, String content);
	}

	private Context mContext;
	private String mCommandName;
	private Hashtable<String, String> mParams;
	private INetComplete mComplete;
	private String mProgressContent;
	/**
	 * Boxed, and compared with Boolean.TRUE.equals, so a null passed to setShowProgress means no
	 * dialog.
	 */
	private Boolean mShowProgress = false;
	private ProgressDialog mProgressDialog;
	private boolean mIsSuc;

	public NetTask(Context context, String commandName, Hashtable<String, String> params, INetComplete complete) {
		mContext = context;
		mCommandName = commandName;
		mParams = params;
		mComplete = complete;
	}

	public void setProgressContent(String progressContent) {
		mProgressContent = progressContent;
	}

	public void setShowProgress(Boolean showProgress) {
		mShowProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (Boolean.TRUE.equals(mShowProgress)) {
			mProgressDialog = ProgressDialog.show(mContext, null, mProgressContent);
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Hashtable iteration order is unspecified, so parameter order in the body is not
			// fixed: {a=1, b="x y"} gives a=1&b=x+y or b=x+y&a=1.
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(CINT_TIMEOUT);
			conn.setReadTimeout(CINT_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream os = conn.getOutputStream()) {
				os.write(body.toString().getBytes("UTF-8"));
			}
			int code = conn.getResponseCode();
			// A non-200 code returns the code plus a hint as content, with mIsSuc left false.
			if (code != HttpURLConnection.HTTP_OK) {
				HTTPResponseStatusInfo hrs = HTTPResponseStatusInfo.getHTTPResponseStatus(mContext, code);
				return code + " " + hrs.getHint();
			}
			try (InputStream is = conn.getInputStream()) {
				String content = FileUtil.readStream(is);
				mIsSuc = true;
				return content;
			}
		} catch (Exception e) {
			// Encoding, connect, timeout and read failures all end here; they are logged with the
			// command name and the message is returned as content.
			L.e(NetTask.class, mCommandName + ":" + e);
			return "网络连接失败:" + e.getLocalizedMessage();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String content) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mComplete != null) {
			mComplete.complete(mIsSuc, content);
		}
	}
}
