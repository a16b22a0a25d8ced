/*
 * Registers a layout listener on the first child of the activity's content frame. Whenever the
 * visible window bottom changes, it sets that child's height to the visible bottom while the
 * keyboard covers more than a quarter of the root view, and back to match_parent otherwise.
 * assistActivity must run after setContentView, since the child is looked up only once, in the
 * constructor. With no child, nothing is registered.
 */
package com.dorroza.wenshuapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android bug 5497: with a translucent status bar, adjustResize no longer shrinks the content when
 * the soft keyboard shows. This resizes the content view to the visible area instead.
 */
public class AndroidBug5497Workaround {
	private final View mChildOfContent;
	/**
	 * Last visible bottom acted on; starting at 0 means the first positive value is always
	 * applied.
	 */
	private int mUsableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		if (mChildOfContent != null) {
			mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							possiblyResizeChildOfContent();
						}
					});
		}
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom;
		// The requestLayout below fires this listener again, and the unchanged-value check stops
		// that second pass here.
		if (usableHeightNow > 0 && usableHeightNow != mUsableHeightPrevious) {
			ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
			// Example: root height 1920 and visible bottom 1100 leave 820 covered, more than 480,
			// so the child gets height 1100; a bottom of 1800 leaves 120 and restores
			// match_parent.
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			// 键盘占去超过四分之一屏幕高度时视为键盘弹出
			lp.height = usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4 ? usableHeightNow
					: ViewGroup.LayoutParams.MATCH_PARENT;
			mChildOfContent.requestLayout();
			mUsableHeightPrevious = usableHeightNow;
		}
	}
}
