package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * The response wrapper and the payload share this type. The binding fields are filled on the
 * nested data instance.
 */
public class MeetBeaconBindInfo extends Entity{
	/**
	 * 绑定的用户id
	 */
	String binding_user_id;

	public String getBinding_user_id() {
		return binding_user_id;
	}

	public void setBinding_user_id(String binding_user_id) {
		this.binding_user_id = binding_user_id;
	}

	public String getBeacon_regards() {
		return beacon_regards;
	}

	public void setBeacon_regards(String beacon_regards) {
		this.beacon_regards = beacon_regards;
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

	String beacon_regards;
	
	/**
	 * 用户名
	 */
	String disp_name;
	
	/**用户头像*/
	String avatar;
	
	MeetBeaconBindInfo data;

	public MeetBeaconBindInfo getData() {
		return data;
	}

	public void setData(MeetBeaconBindInfo data) {
		this.data = data;
	}
	
	/**
	 * parse returns the outer wrapper, so read the bound user through getData().
	 */
	public static MeetBeaconBindInfo parse(String res){
		return JSON.parseObject(res, MeetBeaconBindInfo.class);
	}
}
