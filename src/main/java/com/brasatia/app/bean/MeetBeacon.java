package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * One type serves as both the response and each bound beacon. The data array binds into a list of
 * MeetBeacon elements that carry the beacon fields.
 */
public class MeetBeacon extends Entity{
	String vin_code;
	public String getVin_code() {
		return vin_code;
	}
	public void setVin_code(String vin_code) {
		this.vin_code = vin_code;
	}
	/**
	 * beacon的UUID编码
	 */
	String beacon_uuid;
	public String getBeacon_uuid() {
		return beacon_uuid;
	}
	public void setBeacon_uuid(String beacon_uuid) {
		this.beacon_uuid = beacon_uuid;
	}
	/**
	 * In the iBeacon format, major and minor are numeric. Here they are strings, so parse them
	 * before matching against scanned values.
	 */
	public String getBeacon_major_id() {
		return beacon_major_id;
	}
	public void setBeacon_major_id(String beacon_major_id) {
		this.beacon_major_id = beacon_major_id;
	}
	public String getBeacon_minor_id() {
		return beacon_minor_id;
	}
	public void setBeacon_minor_id(String beacon_minor_id) {
		this.beacon_minor_id = beacon_minor_id;
	}
	public String getBeacon_binding_time() {
		return beacon_binding_time;
	}
	public void setBeacon_binding_time(String beacon_binding_time) {
		this.beacon_binding_time = beacon_binding_time;
	}
	public String getPlate_no() {
		return plate_no;
	}
	public void setPlate_no(String plate_no) {
		this.plate_no = plate_no;
	}
	public String getVecl_models() {
		return vecl_models;
	}
	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}
	/**
	 * beacon major id，
	 */
	String beacon_major_id;
	
	/**
	 * beacon的minor id
	 */
	String beacon_minor_id;
	
	/**
	 * 绑定时间
	 */
	String beacon_binding_time;
	
	/**
	 * 车牌号
	 */
	String plate_no;
	
	/**
	 * 车型
	 */
	String vecl_models;
	
	List<MeetBeacon> data;

	public List<MeetBeacon> getData() {
		return data;
	}
	public void setData(List<MeetBeacon> data) {
		this.data = data;
	}
	/**
	 * parse fills the outer wrapper, and the beacons are reached through getData().
	 */
	public static MeetBeacon parse(String res){
		return JSON.parseObject(res, MeetBeacon.class);
	}
}
