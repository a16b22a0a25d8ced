/*
 * Returns the ws_url_rest string resource for the given context.
 */
package com.dorroza.wenshuapp.util;

import android.content.Context;

import com.dorroza.wenshuapp.R;

public class UrlUtil {
	public static String getUrl(Context c) {
		return c.getString(R.string.ws_url_rest);
	}
}
