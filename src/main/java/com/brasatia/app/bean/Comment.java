/*
 * Bean for one comment, with fields named as in the server's JSON: the comment's own id and its
 * parent id, the author's id, display name and avatar, the text and the time. Through Entity it
 * also holds an id, a status and a message.
 */
package com.brasatia.app.bean;

/**
 * One comment on an activity, news item or question; comment_pa_id is the comment it answers (\"0\" for none) and user_name the name of the user answered.
 */
public class Comment extends Entity {

	private String comment_id;
	/**
	 * Kept as a String, so a check for a comment that answers none has to compare with the text
	 * "0", not a number.
	 */
	private String comment_pa_id;
	private String user_id;
	private String user_name;
	private String disp_name;
	private String avatar;
	private String comment_content;
	private String comment_time;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_pa_id() {
		return comment_pa_id;
	}

	public void setComment_pa_id(String comment_pa_id) {
		this.comment_pa_id = comment_pa_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDisp_name() {
		return disp_name;
	}

	public void setDisp_name(String disp_name) {
		this.disp_name = disp_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

}
