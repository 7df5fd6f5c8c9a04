/*
 * Uses fastjson to map a JSON string onto data.count and data.friendList, and exposes the Contact
 * list through ListEntity without page info.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 好友列表
 */
public class ContactList extends Entity implements ListEntity {

	private static final long serialVersionUID = 1L;
	Wrapper data;

	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}

	/**
	 * Returns data.friendList, with the same NullPointerException risk when the JSON had no data
	 * object.
	 */
	@Override
	public List<?> getList() {
		return data.getFriendList();
	}

	@Override
	public PageInfo getPage_info() {

		return null;
	}

	public static ContactList parse(String is) {
		return JSON.parseObject(is, ContactList.class);
	}

	public class Wrapper extends Entity {

		private static final long serialVersionUID = -7037509484986429792L;
		/**
		 * Kept as a string exactly as received and never compared with friendList.size() here, so
		 * the two can disagree.
		 */
		String count;
		List<Contact> friendList;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public List<Contact> getFriendList() {
			return friendList;
		}

		public void setFriendList(List<Contact> friendList) {
			this.friendList = friendList;
		}

	}
}
