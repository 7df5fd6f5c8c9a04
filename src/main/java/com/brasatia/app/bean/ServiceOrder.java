/*
 * Keeps every field of a booking as a string in one Serializable object with plain getters and
 * setters: dealer, date and time, vehicle, mileage, chosen items, remarks and contact details. No
 * field is checked or combined here, and any field not yet set reads as null.
 */
package com.brasatia.app.bean;

/**
 * A maintenance booking as it is filled in step by step before it is saved.
 */
public class ServiceOrder implements java.io.Serializable {

	/**
	 * Both the dealer id and its display name are kept, and nothing ties them together, so they
	 * must be set together to stay matching.
	 */
	private String dealer_id;
	private String dealerName;
	private String date;
	private String time;
	private String vin_code;
	private String carModel;
	/**
	 * Mileage is a string, so it is stored as given and not parsed or range-checked here.
	 */
	private String drivingKm;
	/**
	 * All item codes are held in one string; how several codes are joined is up to the code that
	 * sets it.
	 */
	private String item_codes;
	private String serviceName;
	private String other;
	private String user_name;
	private String user_phone;
	private String user_sex;

	public String getDealer_id() {
		return dealer_id;
	}

	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVin_code() {
		return vin_code;
	}

	public void setVin_code(String vin_code) {
		this.vin_code = vin_code;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getDrivingKm() {
		return drivingKm;
	}

	public void setDrivingKm(String drivingKm) {
		this.drivingKm = drivingKm;
	}

	public String getItem_codes() {
		return item_codes;
	}

	public void setItem_codes(String item_codes) {
		this.item_codes = item_codes;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

}
