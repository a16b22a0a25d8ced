/*
 * Holds a set of string fields, most labelled in their comments by case category, in a WS_C_ group
 * and a WS_T_ group whose labels start with 最高. It also holds WZ_Z_zfwl, curDate and nextDate. The
 * class only stores and returns these strings, with no parsing, arithmetic or checks. Any number
 * or date format is therefore whatever the code that fills the object put there.
 */
package com.dorroza.wenshuapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

public class WsCountVo extends BaseVO{
	
	//刑事案件
	private String WS_C_xsaj;
	//民事案件
	private String WS_C_msaj;
	//行政案件
	private String WS_C_xzaj;
	//赔偿案件
	private String WS_C_pcaj;
	//执行案件
	private String WS_C_zxaj;
	//其他案件
	private String WS_C_qtaj;
	//案件
	private String WS_C_aj;
	//最高行政案件
	private String WS_T_txzaj;

	private String WZ_Z_zfwl;

	/**
	 * Kept as a string; nothing here parses it or compares it with nextDate.
	 */
	private String curDate;

	private String nextDate;
	
	/**
	 * These getters sit among the field declarations; the WS_T_ fields declared after them are
	 * still ordinary instance fields.
	 */
	public String getCurDate() {
		return curDate;
	}

	public String getNextDate() {
		return nextDate;
	}

	//最高民事案件
	private String WS_T_tmsaj;
	//最高刑事案件
	private String WS_T_txsaj;
	//最高赔偿案件
	private String WS_T_tpcaj;
	//最高执行案件
	private String WS_T_tzxaj;
	//最高其他案件
	private String WS_T_tqtaj;
	//最高案件
	private String WS_T_taj;

	public String getWS_C_xsaj() {
		return WS_C_xsaj;
	}

	public String getWS_C_msaj() {
		return WS_C_msaj;
	}

	public String getWS_C_xzaj() {
		return WS_C_xzaj;
	}

	public String getWS_C_pcaj() {
		return WS_C_pcaj;
	}

	public String getWS_C_zxaj() {
		return WS_C_zxaj;
	}

	public String getWS_C_qtaj() {
		return WS_C_qtaj;
	}

	public String getWS_C_aj() {
		return WS_C_aj;
	}

	public String getWS_T_taj() {
		return WS_T_taj;
	}

	public String getWS_T_tmsaj() {
		return WS_T_tmsaj;
	}

	public String getWS_T_txsaj() {
		return WS_T_txsaj;
	}

	public String getWS_T_tpcaj() {
		return WS_T_tpcaj;
	}

	public String getWS_T_txzaj() {
		return WS_T_txzaj;
	}

	public String getWS_T_tzxaj() {
		return WS_T_tzxaj;
	}

	public String getWS_T_tqtaj() {
		return WS_T_tqtaj;
	}

	public String getWZ_Z_zfwl() {
		return WZ_Z_zfwl;
	}

	/**
	 * Setters assign directly, so null or non-numeric text is stored as given.
	 */
	public void setWS_C_xsaj(String wS_C_xsaj) {
		WS_C_xsaj = wS_C_xsaj;
	}

	public void setWS_C_msaj(String wS_C_msaj) {
		WS_C_msaj = wS_C_msaj;
	}

	public void setWS_C_xzaj(String wS_C_xzaj) {
		WS_C_xzaj = wS_C_xzaj;
	}

	public void setWS_C_pcaj(String wS_C_pcaj) {
		WS_C_pcaj = wS_C_pcaj;
	}

	public void setWS_C_zxaj(String wS_C_zxaj) {
		WS_C_zxaj = wS_C_zxaj;
	}

	public void setWS_C_qtaj(String wS_C_qtaj) {
		WS_C_qtaj = wS_C_qtaj;
	}

	public void setWS_C_aj(String wS_C_aj) {
		WS_C_aj = wS_C_aj;
	}

	public void setWS_T_taj(String wS_T_taj) {
		WS_T_taj = wS_T_taj;
	}

	public void setWS_T_tmsaj(String wS_T_tmsaj) {
		WS_T_tmsaj = wS_T_tmsaj;
	}

	public void setWS_T_txsaj(String wS_T_txsaj) {
		WS_T_txsaj = wS_T_txsaj;
	}

	public void setWS_T_tpcaj(String wS_T_tpcaj) {
		WS_T_tpcaj = wS_T_tpcaj;
	}

	public void setWS_T_txzaj(String wS_T_txzaj) {
		WS_T_txzaj = wS_T_txzaj;
	}

	public void setWS_T_tzxaj(String wS_T_tzxaj) {
		WS_T_tzxaj = wS_T_tzxaj;
	}

	public void setWS_T_tqtaj(String wS_T_tqtaj) {
		WS_T_tqtaj = wS_T_tqtaj;
	}

	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}

	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}

	public void setWZ_Z_zfwl(String wZ_Z_zfwl) {
		WZ_Z_zfwl = wZ_Z_zfwl;
	}

}
