/*
 * Holds the personal-center stats and also the reply that wraps them. parse binds the JSON through
 * fastjson, and the stats sit in data of the object it returns. percent and userPoint are numbers,
 * while the other counts are Strings.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * 个人中心统计数据的实体类
 *
 */
public class UserCenterCount extends Entity {
	private static final long serialVersionUID = -3187276832848753844L;

	String vipLevel;
	/**
	 * Primitive fields start at 0, so a reply without these keys gives 0 rather than null.
	 */
	float percent;
	int userPoint;

	String friendNumber;
	String letterNumber ;
	String meetNumber ;
	String avatar ;


	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public int getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(int userPoint) {
		this.userPoint = userPoint;
	}

	public String getFriendNumber() {
		return friendNumber;
	}

	public void setFriendNumber(String friendNumber) {
		this.friendNumber = friendNumber;
	}

	public String getLetterNumber() {
		return letterNumber;
	}

	public void setLetterNumber(String letterNumber) {
		this.letterNumber = letterNumber;
	}
	public String getMeetNumber() {
		return meetNumber;
	}

	public void setMeetNumber(String meetNumber) {
		this.meetNumber = meetNumber;
	}
	/**
	 * The stats carried by a reply; read them through getData after parse.
	 */
	UserCenterCount data;
	public UserCenterCount getData() {
		return data;
	}
	public void setData(UserCenterCount data) {
		this.data = data;
	}



	public static UserCenterCount parse(String is){
		return JSON.parseObject(is, UserCenterCount.class);
	}
}
