/*
 * Holds three strings, s31, s7 and s5, behind plain getters and setters, with no parsing, checks
 * or other logic.
 */
package com.dorroza.wenshuapp.vo;

public class RelWenshuVo {
	
	private String s31;
	
	private String s7;
	
	private String s5;
	
	public String getS31() {
		return s31;
	}
	
	public String getS5() {
		return s5;
	}

	public String getS7() {
		return s7;
	}
	
	public void setS31(String s31) {
		this.s31 = s31;
	}

	public void setS5(String s5) {
		this.s5 = s5;
	}
	
	public void setS7(String s7) {
		this.s7 = s7;
	}
	
}
