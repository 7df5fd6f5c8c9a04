/*
 * Holds the detail record of a single vehicle as a plain bean. Every field is a String with a
 * matching getter and setter, and nothing is checked or converted on the way in or out. Each field
 * starts as null and keeps whatever a setter last stored, so callers must handle null and parse
 * any date or flag text themselves.
 */
package com.brasatia.app.bean;

public class VehicleDtlInfo {
	
	private String vecl_models;  //车型
	private String vecl_owner_name; //车主
	private String vecl_desc;   //车型说明
	private String vecl_pic;    //车辆照片
	private String vin_code; //底盘号
	private String plate_no; //车牌号
	private String engine_no; //发动机号
	/**
	 * Like navi_id below, this id has no comment and is only stored and returned unchanged.
	 */
	private String dicm_id; 
	private String navi_id; 
	/**
	 * Stored as raw text with no enforced date format, so any parsing belongs to the caller.
	 */
	private String buy_time;  //买车时间
	private String dealer_name;
	/**
	 * A String rather than a boolean, so it may hold null or any text and must be compared as a
	 * string.
	 */
	private String if_reg_conn;
	/**
	 * Held next to dealer_name and dealer_short_name; the three are set independently and nothing
	 * keeps them consistent.
	 */
	private String dealer_id;
	private String dealer_short_name;//所属经销商简称
	public String getVecl_models() {
		return vecl_models;
	}
	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}
	public String getVecl_owner_name() {
		return vecl_owner_name;
	}
	public void setVecl_owner_name(String vecl_owner_name) {
		this.vecl_owner_name = vecl_owner_name;
	}
	public String getVecl_desc() {
		return vecl_desc;
	}
	public void setVecl_desc(String vecl_desc) {
		this.vecl_desc = vecl_desc;
	}
	public String getVecl_pic() {
		return vecl_pic;
	}
	public void setVecl_pic(String vecl_pic) {
		this.vecl_pic = vecl_pic;
	}
	public String getVin_code() {
		return vin_code;
	}
	public void setVin_code(String vin_code) {
		this.vin_code = vin_code;
	}
	public String getPlate_no() {
		return plate_no;
	}
	public void setPlate_no(String plate_no) {
		this.plate_no = plate_no;
	}
	public String getEngine_no() {
		return engine_no;
	}
	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}
	public String getDicm_id() {
		return dicm_id;
	}
	public void setDicm_id(String dicm_id) {
		this.dicm_id = dicm_id;
	}
	public String getNavi_id() {
		return navi_id;
	}
	public void setNavi_id(String navi_id) {
		this.navi_id = navi_id;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}
	public String getDealer_name() {
		return dealer_name;
	}
	public void setDealer_name(String dealer_name) {
		this.dealer_name = dealer_name;
	}
	public String getIf_reg_conn() {
		return if_reg_conn;
	}
	public void setIf_reg_conn(String if_reg_conn) {
		this.if_reg_conn = if_reg_conn;
	}
	public String getDealer_id() {
		return dealer_id;
	}
	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}
	public String getDealer_short_name() {
		return dealer_short_name;
	}
	public void setDealer_short_name(String dealer_short_name) {
		this.dealer_short_name = dealer_short_name;
	}

}
