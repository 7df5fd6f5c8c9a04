/*
 * Models one gift-exchange order and the reply that lists them. parse binds the JSON through
 * fastjson, data holds a Wrapper, and the Wrapper's orderList holds UserDepRecord entries. getList
 * reaches the entries through data, and getPage_info returns null, so there is no paging.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 积分礼品兑换记录
 * 
 */
public class UserDepRecord implements Serializable,ListEntity {
	private static final long serialVersionUID = 6727299238092213350L;

	String gift_img;
	String gift_name;
	/**
	 * An int, so a missing key reads as 0.
	 */
	int number;
	String order_id;
	String order_status;
	String order_time;
	String send_time ;
	String wl_company ;
	String wl_number ;
	public String getGift_img() {
		return gift_img;
	}
	public void setGift_img(String gift_img) {
		this.gift_img = gift_img;
	}
	public String getGift_name() {
		return gift_name;
	}
	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getWl_company() {
		return wl_company;
	}
	public void setWl_company(String wl_company) {
		this.wl_company = wl_company;
	}
	public String getWl_number() {
		return wl_number;
	}
	public void setWl_number(String wl_number) {
		this.wl_number = wl_number;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	Wrapper data;
	
	@Override
	public List<?> getList() {
		// Reads through data, so data must be set before this is called; with data null it throws
		// NullPointerException.
		return data.getOrderList();
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}
	
	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}


	public static UserDepRecord parse(String is){
		return JSON.parseObject(is, UserDepRecord.class);
	}
	/**
	 * A non-static inner class, so each Wrapper is tied to an enclosing UserDepRecord instance.
	 */
	public class Wrapper implements Serializable {
		private static final long serialVersionUID = -944136893524244365L;
		/**
		 * The exchange orders themselves; each entry is a UserDepRecord with its own order fields.
		 */
		List<UserDepRecord> orderList;

		public List<UserDepRecord> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<UserDepRecord> orderList) {
			this.orderList = orderList;
		}
		
		
	}



}
