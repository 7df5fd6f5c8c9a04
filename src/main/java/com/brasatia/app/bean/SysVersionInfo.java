/*
 * Holds one app version entry: version, update time, update type and app address, all as Strings.
 */
package com.brasatia.app.bean;

import java.io.Serializable;

public class SysVersionInfo implements Serializable {
	/**
	 * Version stays a String, so the caller must parse it before comparing versions.
	 */
	private String version ;
	private String upd_time ;
	private String appurl;
	public String getVersion() {
		return version;
	}

	public String getUpd_type() {
		return upd_type;
	}

	public void setUpd_type(String upd_type) {
		this.upd_type = upd_type;
	}

	/**
	 * Declared after its accessors, which Java allows.
	 */
	private String upd_type;

	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpd_time() {
		return upd_time;
	}
	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	




}
