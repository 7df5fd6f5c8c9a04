/*
 * Describes a dealer and its place, and also serves as the whole dealer/dtl reply. The reply
 * parses into one Dealer whose data field holds the dealer itself, while status and msg come from
 * AckBase. Coordinates are kept as strings in two pairs, the gps_ and baidu_ fields, along with a
 * distance, all as the server sends them.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * A dealer with its place; dealer/dtl answers with one under data.
 */
public class Dealer extends Entity {

	/**
	 * The nested reply body. It is null on a Dealer read from inside data, and on a reply without
	 * that key.
	 */
	private Dealer data;
	private String dealer_id;
	private String dealer_name;
	private String dealer_short_name;
	private String address;
	private String phone;
	private String gps_lat;
	private String gps_lng;
	private String baidu_lat;
	private String baidu_lng;
	private String distance;

	public Dealer getData() {
		return data;
	}

	public void setData(Dealer data) {
		this.data = data;
	}

	public String getDealer_id() {
		return dealer_id;
	}

	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}

	public String getDealer_name() {
		return dealer_name;
	}

	public void setDealer_name(String dealer_name) {
		this.dealer_name = dealer_name;
	}

	public String getDealer_short_name() {
		return dealer_short_name;
	}

	public void setDealer_short_name(String dealer_short_name) {
		this.dealer_short_name = dealer_short_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGps_lat() {
		return gps_lat;
	}

	public void setGps_lat(String gps_lat) {
		this.gps_lat = gps_lat;
	}

	public String getGps_lng() {
		return gps_lng;
	}

	public void setGps_lng(String gps_lng) {
		this.gps_lng = gps_lng;
	}

	public String getBaidu_lat() {
		return baidu_lat;
	}

	public void setBaidu_lat(String baidu_lat) {
		this.baidu_lat = baidu_lat;
	}

	public String getBaidu_lng() {
		return baidu_lng;
	}

	public void setBaidu_lng(String baidu_lng) {
		this.baidu_lng = baidu_lng;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Reads a dealer reply; a reply that cannot be read gives null.
	 */
	public static Dealer parseDealer(String json) {
		// Any parse failure is swallowed, so callers must check for null before reading data.
		try {
			return JSON.parseObject(json, Dealer.class);
		} catch (Exception e) {
			return null;
		}
	}
}
