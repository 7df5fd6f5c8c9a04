/*
 * Holds one saved call entry (an item id, a title and a phone number, all strings) with plain
 * getters and setters on top of Entity.
 */
package com.brasatia.app.bean;

/**
 * One quick-call number of the user.
 */
public class QuickCall extends Entity {

	private String item_id;
	private String title;
	private String phone;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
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
