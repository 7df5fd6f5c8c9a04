/*
 * Turns a login reply into one User. parser reads the JSON with fastjson and copies the data
 * object onto the user fields. It then stores the data's own status and server_confs as strings,
 * and the reply's status and msg through the Entity setters.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The signed-in user. user/login answers with the user under data, whose own status is kept as mStatus (\"1\": account no longer valid); server_confs holds the tab bar the server sets.
 */
public class User extends Entity {

	private String user_id;
	private String token;
	private String login;
	private String pwd;
	private String disp_name;
	private String name_cn;
	private String avatar;
	private String mobile;
	private String email;
	private String sex;
	private String addr;
	private String vecl_models;
	/**
	 * Data-level status as a string, kept apart from the int status that parser fills from the
	 * outer reply.
	 */
	private String mStatus;
	/**
	 * The text getString returns for data.server_confs; nothing in this class parses it.
	 */
	private String server_confs_json;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getDisp_name() {
		return disp_name;
	}

	public void setDisp_name(String disp_name) {
		this.disp_name = disp_name;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getVecl_models() {
		return vecl_models;
	}

	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}

	public String getServer_confs_json() {
		return server_confs_json;
	}

	public void setServer_confs_json(String server_confs_json) {
		this.server_confs_json = server_confs_json;
	}

	/**
	 * Reads a user/login reply: status and msg from the reply, the user from data.
	 */
	public static User parser(String json) {
		JSONObject o = JSON.parseObject(json);
		JSONObject data = o.getJSONObject("data");
		// With no data object an empty User is built, so status and msg below are still set and
		// the other fields stay null.
		User user = data == null ? new User() : JSON.toJavaObject(data, User.class);
		if (data != null) {
			user.setmStatus(data.getString("status"));
			user.setServer_confs_json(data.getString("server_confs"));
		}
		// Set after toJavaObject, so the outer reply's status wins over anything the data copy put
		// there; getIntValue gives 0 when the key is missing.
		user.setStatus(o.getIntValue("status"));
		user.setMsg(o.getString("msg"));
		return user;
	}

	public String getmStatus() {
		// A missing status reads as "0", so a comparison with "1" treats an unset status as still
		// valid.
		return mStatus == null ? "0" : mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}
}
