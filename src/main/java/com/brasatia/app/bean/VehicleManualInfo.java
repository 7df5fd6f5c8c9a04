/*
 * Holds one manual entry as four strings (title, type, manual address and update time) with plain
 * getters and setters; nothing is parsed or checked.
 */
package com.brasatia.app.bean;

/**
 * One electronic manual of a vehicle model.
 */
public class VehicleManualInfo implements java.io.Serializable {

	private String title;
	private String type;
	private String manual_url;
	/**
	 * Update time stays as text; no date parsing happens here.
	 */
	private String upd_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getManual_url() {
		return manual_url;
	}

	public void setManual_url(String manual_url) {
		this.manual_url = manual_url;
	}

	public String getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}

}
