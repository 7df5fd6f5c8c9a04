/*
 * Bean for one private message, with fields named as in the server's JSON: ids of the letter, the
 * sender and the friend, the sender's display name and avatar, the content and the send time.
 * Through Entity it also carries an id and the reply head.
 */
package com.brasatia.app.bean;

/**
 * One private message between two users.
 */
public class ChatMessage extends Entity {

	private String letter_id;
	private String send_user_id;
	private String friend_id;
	private String disp_name;
	private String avatar;
	private String content;
	/**
	 * Kept as an int as the server sends it, unlike the string fields around it.
	 */
	private int is_img;
	private String send_time;

	public String getLetter_id() {
		return letter_id;
	}

	public void setLetter_id(String letter_id) {
		this.letter_id = letter_id;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIs_img() {
		return is_img;
	}

	public void setIs_img(int is_img) {
		this.is_img = is_img;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

}
