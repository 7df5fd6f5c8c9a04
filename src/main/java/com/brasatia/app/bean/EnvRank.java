/*
 * One class serves two roles. At the top level, data.userList holds the ranking; each entry in
 * that list is itself an EnvRank filled through user_id, avatar, disp_name, point and vecl_models.
 * fastjson fills both levels from one string in parse, and getList reads the outer data wrapper.
 * Entries in the list normally have no data of their own, so calling getList on an entry throws a
 * NullPointerException.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 环保排名
 */
public class EnvRank extends Entity implements ListEntity {

	private static final long serialVersionUID = -1188495576898027677L;

	String user_id;
	String avatar;
	String disp_name;
	/**
	 * Kept as a string, so any numeric comparison or sort by point must parse it first.
	 */
	String point;

	public String getVecl_models() {
		return vecl_models;
	}

	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}

	String vecl_models;

	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}

	Wrapper data;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDisp_name() {
		return disp_name;
	}

	public void setDisp_name(String disp_name) {
		this.disp_name = disp_name;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * Unlike DealerList, fastjson's exception reaches the caller unwrapped.
	 */
	public static EnvRank parse(String res) {
		return JSON.parseObject(res, EnvRank.class);
	}

	/**
	 * Valid only on the top-level object that parse returns, not on its entries.
	 */
	@Override
	public List<?> getList() {
		return data.getUserList();
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}

	/**
	 * Its list element type is the outer class itself, which is what makes the two-level structure
	 * work.
	 */
	class Wrapper extends Entity {
		private static final long serialVersionUID = -2075225625591157929L;
		List<EnvRank> userList;

		public List<EnvRank> getUserList() {
			return userList;
		}

		public void setUserList(List<EnvRank> userList) {
			this.userList = userList;
		}

	}
}
