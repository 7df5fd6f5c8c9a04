/*
 * Maps an unread-message count JSON response. parse fills a top-level object whose data is another
 * UserMsgCount holding comment_unread, letter_unread and push_unread as strings.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

public class UserMsgCount extends Entity {

	/**
	 * The counts sit on this nested instance. The top-level object's own count fields stay null
	 * unless the JSON also has them at top level.
	 */
	UserMsgCount data;
	
	String comment_unread;
	
	String letter_unread;
	
	String push_unread;

	public UserMsgCount getData() {
		return data;
	}

	public void setData(UserMsgCount data) {
		this.data = data;
	}

	public String getComment_unread() {
		return comment_unread;
	}

	public void setComment_unread(String comment_unread) {
		this.comment_unread = comment_unread;
	}

	public String getLetter_unread() {
		return letter_unread;
	}

	public void setLetter_unread(String letter_unread) {
		this.letter_unread = letter_unread;
	}

	public String getPush_unread() {
		return push_unread;
	}

	public void setPush_unread(String push_unread) {
		this.push_unread = push_unread;
	}

	public static UserMsgCount parse(String json) {
		return JSON.parseObject(json, UserMsgCount.class);
	}
	
}
