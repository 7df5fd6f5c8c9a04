package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * The response wrapper and the payload share this type. Values under the response's data key land
 * in the nested instance, so read them through getData().
 */
public class IsFriend extends Entity{
	private static final long serialVersionUID = 3377465519637798880L;

	/**
	 * 备注
	 */
	String disp_name;
	
	public String getDisp_name() {
		return disp_name;
	}

	public void setDisp_name(String disp_name) {
		this.disp_name = disp_name;
	}

	public String getVecl_models() {
		return vecl_models;
	}

	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	/**
	 * 车型
	 */
	String vecl_models;
	
	/**
	 * 年龄
	 */
	String age;
	
	/**
	 * 性别
	 */
	String sex;
	
	/**
	 * 昵称
	 */
	String name;
	
	/**
	 * 两个成员之间的关系
	 * 0  自己
	 * 1  好友
	 * 2  非好友
	 */
	String friend_ship;

	/**
	 * The relationship is a string code, so compare it as text against "0", "1" or "2".
	 */
	public String getFriend_ship() {
		return friend_ship;
	}

	public void setFriend_ship(String friend_ship) {
		this.friend_ship = friend_ship;
	}
	
	IsFriend data;

	public IsFriend getData() {
		return data;
	}

	public void setData(IsFriend data) {
		this.data = data;
	}
	
	public static IsFriend parse(String res){
		return JSON.parseObject(res, IsFriend.class);
	}
}
