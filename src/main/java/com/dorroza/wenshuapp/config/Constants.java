/*
 * App-wide settings: a fixed flag that blocks switching data centers, refresh and error-retry
 * intervals for the latest data in milliseconds, how long that data stays valid (30 minutes), and
 * the page size.
 */
package com.dorroza.wenshuapp.config;

public class Constants extends net.dorroza.mobilelib.Constants {
	/** 用于控制是否可以切换数据中心 */
	public final static Boolean CBOOL_CANCHANGESERVER = false;

	/** 最新刷新间隔(毫秒) */
	public final static long CINT_REFDATA_INTERVAL = 60 * 1000;
	/** 更新最新数据时出错时间间隔(毫秒) */
	public final static long CINT_REFDATA_ONERROR_INTERVAL = 10 * 1000;
	/** 最新数据有效时间为30分钟 */
	public static final long CINT_EFFECTIVE_NEWS_TIME = 1000 * 60 * 30;
	
	/** 每页显示文书数量 */
	public static final int CINT_PAGE_SIZE = 20;
}
