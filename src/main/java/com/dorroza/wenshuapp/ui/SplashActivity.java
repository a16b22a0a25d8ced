/*
 * Shows a splash screen with the client version, loads the case-reason data in the background, and
 * switches to MainActivity after 2200 ms. The background task only calls getAllCaseReason and logs
 * the count. The switch is on a fixed timer and does not wait for that task. gotoMainAct starts
 * the main screen and finishes the splash; it is posted and removed on the same handler.
 */
package com.dorroza.wenshuapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.vo.CaseReason;

import java.util.List;

import net.dorroza.mobilelib.utils.SettingUtil;

/**
 * 闪屏
 * 
 * 
 */
public class SplashActivity extends FragmentActivity {
	private Handler mHandler;

	Runnable gotoMainAct = new Runnable() {
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			SplashActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on, the status bar is made translucent so the splash layout can draw behind
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_splash);
		TextView tvversioninfo = (TextView) findViewById(R.id.versioninfo);
		tvversioninfo.setText(SettingUtil.getClientVersion(this));
		mHandler = new Handler();
		L.d("开始读取案由数据");
		// The task's return value is unused; the call matters only for what getAllCaseReason
		// loads.
		AsyncTask asyncTask = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				List<CaseReason> allcrs = ApplicationSet.getInstance()
						.getAllCaseReason();
				L.d(allcrs == null ? "案由数据为空" : "案由数据:" + allcrs.size());
				return null;
			}
		};
		asyncTask.execute();
		L.d("开始准备切换到主界面");
		mHandler.postDelayed(gotoMainAct, 2200);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash screen early cancels the switch to the main screen.
		mHandler.removeCallbacks(gotoMainAct);
		super.onDestroy();
	}
}
