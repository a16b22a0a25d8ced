/*
 * Gives the screen width in pixels and converts dp to pixels.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipTopx(Context context, float dip) {
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5, plus 0.5,
		// so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
