package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 保养历史记录对象
 */
public class MaintainHistory extends Entity implements ListEntity {

	private static final long serialVersionUID = -4281904062572060709L;

	String maintenance_id;
	
	String user_name;
	  
	String user_sex;
	 
	String user_phone;
	
	String dealer_name;
 
	String vecl_model;
	
	String buy_time;
	
	int status;
	
	String user_order_time;
	
	String user_expect_time;
	
	String crm_sure_time;
	
	String crm_sa;
	
	String sa_notice;
	
	String item_names;
	
	String crm_items;
	
	String other_desc;
	
	/**
	 * is_complete and is_feedback are string flags, not booleans, so test them by comparing text.
	 */
	String is_complete;
	
	String is_feedback;
	
	String vin_code;
	
	public String getVin_code() {
		return vin_code;
	}

	public void setVin_code(String vin_code) {
		this.vin_code = vin_code;
	}

	public String getDriving_km() {
		return driving_km;
	}

	public void setDriving_km(String driving_km) {
		this.driving_km = driving_km;
	}

	public String getMaintenance_time() {
		return maintenance_time;
	}

	public void setMaintenance_time(String maintenance_time) {
		this.maintenance_time = maintenance_time;
	}

	public String getMaintenance_items() {
		return maintenance_items;
	}

	public void setMaintenance_items(String maintenance_items) {
		this.maintenance_items = maintenance_items;
	}

	public String getMaintenance_no() {
		return maintenance_no;
	}

	public void setMaintenance_no(String maintenance_no) {
		this.maintenance_no = maintenance_no;
	}

	/**
	 * driving_km is text. Parse it before any arithmetic or sorting by distance.
	 */
	String driving_km;
	
	String maintenance_time;
	
	String maintenance_items;
	
	String maintenance_no;
	
	

	public List<MaintainHistory> getData() {
		return data;
	}

	public void setData(List<MaintainHistory> data) {
		this.data = data;
	}

	List<MaintainHistory> data;

	public String getMaintenance_id() {
		return maintenance_id;
	}

	public void setMaintenance_id(String maintenance_id) {
		this.maintenance_id = maintenance_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getDealer_name() {
		return dealer_name;
	}

	public void setDealer_name(String dealer_name) {
		this.dealer_name = dealer_name;
	}

	public String getVecl_model() {
		return vecl_model;
	}

	public void setVecl_model(String vecl_model) {
		this.vecl_model = vecl_model;
	}

	public String getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}

	/**
	 * These override the Entity accessors, so status is read from and written to the int field
	 * declared in this class.
	 */
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser_order_time() {
		return user_order_time;
	}

	public void setUser_order_time(String user_order_time) {
		this.user_order_time = user_order_time;
	}

	public String getUser_expect_time() {
		return user_expect_time;
	}

	public void setUser_expect_time(String user_expect_time) {
		this.user_expect_time = user_expect_time;
	}

	public String getCrm_sure_time() {
		return crm_sure_time;
	}

	public void setCrm_sure_time(String crm_sure_time) {
		this.crm_sure_time = crm_sure_time;
	}

	public String getCrm_sa() {
		return crm_sa;
	}

	public void setCrm_sa(String crm_sa) {
		this.crm_sa = crm_sa;
	}

	public String getSa_notice() {
		return sa_notice;
	}

	public void setSa_notice(String sa_notice) {
		this.sa_notice = sa_notice;
	}

	public String getItem_names() {
		return item_names;
	}

	public void setItem_names(String item_names) {
		this.item_names = item_names;
	}

	public String getCrm_items() {
		return crm_items;
	}

	public void setCrm_items(String crm_items) {
		this.crm_items = crm_items;
	}

	public String getOther_desc() {
		return other_desc;
	}

	public void setOther_desc(String other_desc) {
		this.other_desc = other_desc;
	}

	public String getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(String is_complete) {
		this.is_complete = is_complete;
	}

	public String getIs_feedback() {
		return is_feedback;
	}

	public void setIs_feedback(String is_feedback) {
		this.is_feedback = is_feedback;
	}
	
	/**
	 * The record list ends up in data. Read it through getData() or getList().
	 */
	public static MaintainHistory parse(String json){
		return JSON.parseObject(json, MaintainHistory.class);
	}

	@Override
	public List<?> getList() {
		return data;
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}
}
