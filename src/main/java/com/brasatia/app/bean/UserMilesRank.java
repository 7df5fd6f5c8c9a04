/*
 * Maps a friend mileage-ranking JSON response where one class is both the envelope and each entry.
 * parse fills the top object, and data holds a Wrapper whose friendList elements are UserMilesRank
 * objects with ranking, user_id, disp_name, avatar and point_now. getList exposes friendList
 * through ListEntity, and getPage_info returns null.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class UserMilesRank extends Entity implements Serializable, ListEntity {

	private static final long serialVersionUID = -8345668540719264333L;

	String ranking;

	String user_id;

	String disp_name;

	String avatar;

	String point_now;

	Wrapper data;

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getPoint_now() {
		return point_now;
	}

	public void setPoint_now(String point_now) {
		this.point_now = point_now;
	}

	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}

	public static UserMilesRank parse(String json) {
		return JSON.parseObject(json, UserMilesRank.class);
	}

	public class Wrapper implements Serializable {

		private static final long serialVersionUID = 7426928099249584745L;

		List<UserMilesRank> friendList;

		public List<UserMilesRank> getFriendList() {
			return friendList;
		}

		public void setFriendList(List<UserMilesRank> friendList) {
			this.friendList = friendList;
		}

	}

	@Override
	public List<?> getList() {
		// Returns null instead of throwing when the response carried no data object, so callers
		// must handle a null list as well as an empty one.
		return data == null ? null : data.getFriendList();
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}

}
