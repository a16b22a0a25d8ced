/*
 * Common base for the app's screens. onCreate registers each activity with ApplicationSet, calls
 * the subclass's initContentView with the saved state, and then, on KITKAT and later, makes the
 * status bar translucent and applies AndroidBug5497Workaround; onDestroy unregisters the activity.
 * The class also supplies default home-button handling, title helpers for layouts that have an
 * activity_title_text view, a helper that opens a URL in another app, and an in-progress flag.
 */
package com.dorroza.wenshuapp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.util.AndroidBug5497Workaround;

import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final int CINT_RESULTCODE_ADVANCEDINPUT = 10010;
    public static final int CINT_RESULTCODE_LISTTOSEARCH = 10011;
    protected static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Plain flag with a getter and setter; nothing in this class reads it.
     */
    private Boolean mInProgess = false;//当前是否处于处理中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationSet.getInstance().addActivity(this);
        // Subclasses set their layout here, before the window flags below are applied.
        initContentView(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            AndroidBug5497Workaround.assistActivity(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate.
        ApplicationSet.getInstance().removeActivity(this);
    }

    /**
     * Finishes the activity; subclasses override it to do their own cleanup first and then call
     * this.
     */
    public void onHomeClick(View v) {
        finish();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    /**
     * 设置标题内容
     */
    public void setTitleText(String title) {
        // Does nothing for layouts without the title view.
        if (this.findViewById(R.id.activity_title_text) != null)
            ((TextView) this.findViewById(R.id.activity_title_text)).setText(title);
    }

    public String getTitleText() {
        // Returns an empty string when the layout has no title view.
        return this.findViewById(R.id.activity_title_text) == null ? "" : ((TextView) this.findViewById(R.id.activity_title_text)).getText().toString();
    }

    public void runBrowser(String url) {
        runBrowser(url, this);
    }

    public static void runBrowser(String url, Context context) {
        // Empty URLs are ignored. Any exception while starting the viewer, such as when no app
        // handles the URI, is caught and the call returns quietly.
        if (!StringUtil.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception ex) {

            }
        }
    }

    public Boolean getInProgess() {
        return mInProgess;
    }

    public void setInProgess(Boolean inProgess) {
        mInProgess = inProgess;
    }
}
