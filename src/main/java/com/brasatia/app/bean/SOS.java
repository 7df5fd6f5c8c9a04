/*
 * Holds one rescue entry: an int type that defaults to 0, a title and a phone number string, on
 * top of Entity.
 */
package com.brasatia.app.bean;

/**
 * One rescue number.
 */
public class SOS extends Entity {

	private int type;
	private String title;
	private String phone;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
