/*
 * Holds one row of a vehicle list as a plain bean of String fields with getters and setters and no
 * checks. Counts, levels, times and yes/no flags all arrive as text, so any arithmetic or
 * comparison needs the caller to parse them, and any field may be null.
 */
package com.brasatia.app.bean;

public class VehicleListInfo {
	
	private String vecl_name; //车型
	private String vecl_status; //车辆状态
	private String vecl_desc; //车型说明
	private String vecl_pic;  //车辆图片
	private String vin_code;  //底盘号
	private String plate_number; //车牌号
	/**
	 * Text, not a number: summing or comparing distances requires parsing first.
	 */
	private String driving_km;  //累计行驶公里数
	private String eco; //eco当前等级
	/**
	 * Kept as text with no enforced format.
	 */
	private String last_drive_time; //最后驾驶时间
	/**
	 * Compare against the string "true", not a Boolean; null means the value was never set.
	 */
	private String if_reg_conn; //是否已注册，true 已注册，false 未注册
	private String engine_no;  //发动机号 
	/**
	 * Same text-flag form as if_reg_conn, including null when unset.
	 */
	private String has_manul;  //车主手册是否已录入，true 已录入，false 未录入 
	private String plate_city;  //所在城市 
	/**
	 * These two text fields are stored separately from plate_number and are not derived from it.
	 */
	private String models_head_text;  //车牌头字符 
	private String models_foot_text;  //车牌尾字符 
	/**
	 * Separate from vecl_name even though both carry model text; each setter touches only its own
	 * field.
	 */
	private String vecl_models;
	
	public String getVecl_models() {
		return vecl_models;
	}
	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}
	public String getModels_head_text() {
		return models_head_text;
	}
	public void setModels_head_text(String models_head_text) {
		this.models_head_text = models_head_text;
	}
	public String getModels_foot_text() {
		return models_foot_text;
	}
	public void setModels_foot_text(String models_foot_text) {
		this.models_foot_text = models_foot_text;
	}
	public String getPlate_city() {
		return plate_city;
	}
	public void setPlate_city(String plate_city) {
		this.plate_city = plate_city;
	}
	public String getVecl_name() {
		return vecl_name;
	}
	public void setVecl_name(String vecl_name) {
		this.vecl_name = vecl_name;
	}
	public String getVecl_status() {
		return vecl_status;
	}
	public void setVecl_status(String vecl_status) {
		this.vecl_status = vecl_status;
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
	public String getPlate_number() {
		return plate_number;
	}
	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}
	public String getDriving_km() {
		return driving_km;
	}
	public void setDriving_km(String driving_km) {
		this.driving_km = driving_km;
	}
	public String getEco() {
		return eco;
	}
	public void setEco(String eco) {
		this.eco = eco;
	}
	public String getLast_drive_time() {
		return last_drive_time;
	}
	public void setLast_drive_time(String last_drive_time) {
		this.last_drive_time = last_drive_time;
	}
	public String getIf_reg_conn() {
		return if_reg_conn;
	}
	public void setIf_reg_conn(String if_reg_conn) {
		this.if_reg_conn = if_reg_conn;
	}
	public String getEngine_no() {
		return engine_no;
	}
	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}
	public String getHas_manul() {
		return has_manul;
	}
	public void setHas_manul(String has_manul) {
		this.has_manul = has_manul;
	}
	
}
