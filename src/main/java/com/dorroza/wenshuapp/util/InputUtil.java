/*
 * Hides the soft keyboard for the window the given view is attached to, passing that view's window
 * token with no flags.
 */
package com.dorroza.wenshuapp.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法
 */
public class InputUtil {

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
