/*
 * Plain data holder for one contact, with string fields and a getter and setter for each.
 */
package com.brasatia.app.bean;

/**
 * 好友实体
 */
public class Contact extends Entity {

	public Contact() {
	}

	/**
	 * Fills every field except validate_msg, which stays null until setValidate_msg is called. The
	 * createTime argument is stored in create_time.
	 */
	public Contact(String createTime, String disp_name, String avatar,
			String name_pinyin, String friend_id) {
		super();
		this.create_time = createTime;
		this.disp_name = disp_name;
		this.avatar = avatar;
		this.name_pinyin = name_pinyin;
		this.friend_id = friend_id;
	}

	/**
	 * Package-private, so classes in this package can read or write these fields directly without
	 * going through the setters.
	 */
	String validate_msg;
	String create_time;
	String disp_name;
	String avatar;
	String name_pinyin;
	String friend_id;

	public String getValidate_msg() {
		return validate_msg;
	}

	public void setValidate_msg(String validate_msg) {
		this.validate_msg = validate_msg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

	public String getName_pinyin() {
		return name_pinyin;
	}

	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

}
