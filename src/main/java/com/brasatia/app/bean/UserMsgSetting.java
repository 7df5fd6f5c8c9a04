/*
 * Maps a message-settings JSON response. parseSetting fills a top-level object whose data is
 * another UserMsgSetting carrying the five int settings.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

public class UserMsgSetting extends Entity {

	private static final long serialVersionUID = -7303197453768954464L;

	/**
	 * Read settings from this nested instance. The outer object's int fields remain 0 unless the
	 * JSON also has them at top level.
	 */
	UserMsgSetting data;
	
	/**
	 * 启用或禁用配置信息推送
	 */
	int ibeacon_push;

	/**
	 * 是否接受配置信息推送
	 */
	int ibeacon_receive;

	/**
	 * 是否启用位置服务
	 */
	int area_location;

	/**
	 * 朋友获取动态设置
	 */
	int friend_permission;

	/**
	 * 是否推送新留言
	 */
	int new_message_notice;

	public UserMsgSetting getData() {
		return data;
	}

	public void setData(UserMsgSetting data) {
		this.data = data;
	}

	public int getIbeacon_push() {
		return ibeacon_push;
	}

	public void setIbeacon_push(int ibeacon_push) {
		this.ibeacon_push = ibeacon_push;
	}

	public int getIbeacon_receive() {
		return ibeacon_receive;
	}

	public void setIbeacon_receive(int ibeacon_receive) {
		this.ibeacon_receive = ibeacon_receive;
	}

	public int getArea_location() {
		return area_location;
	}

	public void setArea_location(int area_location) {
		this.area_location = area_location;
	}

	public int getFriend_permission() {
		return friend_permission;
	}

	public void setFriend_permission(int friend_permission) {
		this.friend_permission = friend_permission;
	}

	public int getNew_message_notice() {
		return new_message_notice;
	}

	public void setNew_message_notice(int new_message_notice) {
		this.new_message_notice = new_message_notice;
	}

	/**
	 * Any setting key absent from the JSON keeps Java's int default of 0, so a stored 0 cannot be
	 * told apart from a missing value.
	 */
	public static UserMsgSetting parseSetting(String json) {
		return JSON.parseObject(json, UserMsgSetting.class);
	}

}
