/*
 * Serializable holder of update details, all kept as strings: file size, update text, server
 * version, update type and download URL. Each field has a plain getter and setter. All-string
 * setters suit JsonParser, which passes every JSON number, text or boolean to a String setter.
 */
package com.dorroza.wenshuapp.vo;

import java.io.Serializable;

/**
 * 版本更新信息。updtype：1 可稍后更新，2 只能确认更新
 */
public class JaUpdateVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String filesize;
	private String updinfo;
	private String sversion;
	private String updtype;
	private String fileurl;

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getUpdinfo() {
		return updinfo;
	}

	public void setUpdinfo(String updinfo) {
		this.updinfo = updinfo;
	}

	public String getSversion() {
		return sversion;
	}

	public void setSversion(String sversion) {
		this.sversion = sversion;
	}

	public String getUpdtype() {
		return updtype;
	}

	public void setUpdtype(String updtype) {
		this.updtype = updtype;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
