/*
 * Maps a comment-message JSON response. parseList fills a top-level object whose data field is a
 * list of UserMsgComment entries. Each entry pairs the user's own comment and its time with a
 * reply's author, text, time and ids. The same list comes back from both getData and getList, and
 * getPage_info returns null.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class UserMsgComment extends Entity implements ListEntity {

	private static final long serialVersionUID = 6254792898564933768L;

	String topic_id;
	String type;
	String cover_pic;
	String my_comment;
	String my_comment_time;
	String reply_user_id;
	String reply_comment;
	String reply_time;
	String reply_comment_id;
	String reply_name;
	String reply_avatar;
	String unread_flag;

	/**
	 * Each element of this list is also a UserMsgComment, so an element's own data stays null
	 * unless its JSON object has a data key.
	 */
	List<UserMsgComment> data;
	
	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}

	public String getMy_comment() {
		return my_comment;
	}

	public void setMy_comment(String my_comment) {
		this.my_comment = my_comment;
	}

	public String getMy_comment_time() {
		return my_comment_time;
	}

	public void setMy_comment_time(String my_comment_time) {
		this.my_comment_time = my_comment_time;
	}

	public String getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(String reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public String getReply_comment() {
		return reply_comment;
	}

	public void setReply_comment(String reply_comment) {
		this.reply_comment = reply_comment;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_comment_id() {
		return reply_comment_id;
	}

	public void setReply_comment_id(String reply_comment_id) {
		this.reply_comment_id = reply_comment_id;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReply_avatar() {
		return reply_avatar;
	}

	public void setReply_avatar(String reply_avatar) {
		this.reply_avatar = reply_avatar;
	}

	public String getUnread_flag() {
		return unread_flag;
	}

	public void setUnread_flag(String unread_flag) {
		this.unread_flag = unread_flag;
	}

	@Override
	public List<?> getList() {
		// Returns the same list reference as getData, so changes made through either show in both.
		// It is null when the JSON had no data key.
		return data;
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}

	public List<UserMsgComment> getData() {
		return data;
	}

	public void setData(List<UserMsgComment> data) {
		this.data = data;
	}

	/**
	 * Despite the name, returns the single envelope object; read the entries through getData or
	 * getList.
	 */
	public static UserMsgComment parseList(String json) {
		return JSON.parseObject(json, UserMsgComment.class);
	}

}
