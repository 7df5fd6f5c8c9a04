/*
 * Holds one row of a query result as String fields with getters and setters; being Serializable,
 * an instance can be written with Java serialization.
 */
package com.brasatia.app.bean;

import java.io.Serializable;

public class ViolationQryListInfo implements Serializable{
	
	/**
	 * Amounts, times and points are all stored as text and need parsing before any arithmetic.
	 */
	private String wz_fee;
	private String wz_time; 
	private String wz_place;
	private String wz_desc; 
	private String wz_point; 
	private String status; 
	
	public String getWz_fee() {
		return wz_fee;
	}
	public void setWz_fee(String wz_fee) {
		this.wz_fee = wz_fee;
	}
	public String getWz_time() {
		return wz_time;
	}
	public void setWz_time(String wz_time) {
		this.wz_time = wz_time;
	}
	public String getWz_place() {
		return wz_place;
	}
	public void setWz_place(String wz_place) {
		this.wz_place = wz_place;
	}
	public String getWz_desc() {
		return wz_desc;
	}
	public void setWz_desc(String wz_desc) {
		this.wz_desc = wz_desc;
	}
	public String getWz_point() {
		return wz_point;
	}
	public void setWz_point(String wz_point) {
		this.wz_point = wz_point;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
}
