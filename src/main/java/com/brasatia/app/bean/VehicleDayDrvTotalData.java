package com.brasatia.app.bean;

import java.util.List;

/**
 * One day's driving summary. Every figure, the ratios included, is kept as the text the server
 * sent. Callers parse numbers themselves and must handle empty or malformed text. Comparing these
 * values as strings misorders them: "95" sorts after "100".
 */
public class VehicleDayDrvTotalData {

	/**
	 * fastjson binds JSON keys through the setter names, so renaming a setter silently leaves that
	 * value null. Each warm-up figure pairs with its ratio below, day_warm_time_arc or
	 * day_warm_fuel_arc.
	 */
	private String day_warm_time;
	private String day_warm_fuel;
	/**
	 * These pair with the ratios day_accelerate_time_arc and day_accelerate_fuel_arc.
	 */
	private String day_accelerate_time;
	private String day_accelerate_fuel;
	/**
	 * This class computes nothing from the points, including day_comp_lastday_point; each value is
	 * read exactly as given.
	 */
	private String day_total_point;
	private String day_comp_lastday_point;
	private String day_trip_mileage;
	/**
	 * This pairs with the ratio day_trip_fuel_arc.
	 */
	private String day_trip_fuel;
	private String day_fee_cost;
	private String day_fuel_saving;
	private String day_fee_saving;
	private String day_trip_advice;
	private String day_fuel_cost_kml;
	/**
	 * Per-trip rows for the day. The list is null when the key is absent, so check it before
	 * iterating.
	 */
	private List<VehicleDayDrvTotalDayListInfo> day_list;
	/** 暖机时间比 **/
	private String day_warm_time_arc;
	/** 暖机燃料比**/
	private String day_warm_fuel_arc;
	/** 急加速时间比**/
	private String day_accelerate_time_arc;
	/** 急加速燃料比**/
	private String day_accelerate_fuel_arc;
	/** 行程燃料比**/
	private String day_trip_fuel_arc;
	/**
	 * @return the day_warm_time
	 */
	public String getDay_warm_time() {
		return day_warm_time;
	}
	/**
	 * @param day_warm_time the day_warm_time to set
	 */
	public void setDay_warm_time(String day_warm_time) {
		this.day_warm_time = day_warm_time;
	}
	/**
	 * @return the day_warm_fuel
	 */
	public String getDay_warm_fuel() {
		return day_warm_fuel;
	}
	/**
	 * @param day_warm_fuel the day_warm_fuel to set
	 */
	public void setDay_warm_fuel(String day_warm_fuel) {
		this.day_warm_fuel = day_warm_fuel;
	}
	/**
	 * @return the day_accelerate_time
	 */
	public String getDay_accelerate_time() {
		return day_accelerate_time;
	}
	/**
	 * @param day_accelerate_time the day_accelerate_time to set
	 */
	public void setDay_accelerate_time(String day_accelerate_time) {
		this.day_accelerate_time = day_accelerate_time;
	}
	/**
	 * @return the day_accelerate_fuel
	 */
	public String getDay_accelerate_fuel() {
		return day_accelerate_fuel;
	}
	/**
	 * @param day_accelerate_fuel the day_accelerate_fuel to set
	 */
	public void setDay_accelerate_fuel(String day_accelerate_fuel) {
		this.day_accelerate_fuel = day_accelerate_fuel;
	}
	/**
	 * @return the day_total_point
	 */
	public String getDay_total_point() {
		return day_total_point;
	}
	/**
	 * @param day_total_point the day_total_point to set
	 */
	public void setDay_total_point(String day_total_point) {
		this.day_total_point = day_total_point;
	}
	/**
	 * @return the day_comp_lastday_point
	 */
	public String getDay_comp_lastday_point() {
		return day_comp_lastday_point;
	}
	/**
	 * @param day_comp_lastday_point the day_comp_lastday_point to set
	 */
	public void setDay_comp_lastday_point(String day_comp_lastday_point) {
		this.day_comp_lastday_point = day_comp_lastday_point;
	}
	/**
	 * @return the day_trip_mileage
	 */
	public String getDay_trip_mileage() {
		return day_trip_mileage;
	}
	/**
	 * @param day_trip_mileage the day_trip_mileage to set
	 */
	public void setDay_trip_mileage(String day_trip_mileage) {
		this.day_trip_mileage = day_trip_mileage;
	}
	/**
	 * @return the day_trip_fuel
	 */
	public String getDay_trip_fuel() {
		return day_trip_fuel;
	}
	/**
	 * @param day_trip_fuel the day_trip_fuel to set
	 */
	public void setDay_trip_fuel(String day_trip_fuel) {
		this.day_trip_fuel = day_trip_fuel;
	}
	/**
	 * @return the day_fee_cost
	 */
	public String getDay_fee_cost() {
		return day_fee_cost;
	}
	/**
	 * @param day_fee_cost the day_fee_cost to set
	 */
	public void setDay_fee_cost(String day_fee_cost) {
		this.day_fee_cost = day_fee_cost;
	}
	/**
	 * @return the day_fuel_saving
	 */
	public String getDay_fuel_saving() {
		return day_fuel_saving;
	}
	/**
	 * @param day_fuel_saving the day_fuel_saving to set
	 */
	public void setDay_fuel_saving(String day_fuel_saving) {
		this.day_fuel_saving = day_fuel_saving;
	}
	/**
	 * @return the day_fee_saving
	 */
	public String getDay_fee_saving() {
		return day_fee_saving;
	}
	/**
	 * @param day_fee_saving the day_fee_saving to set
	 */
	public void setDay_fee_saving(String day_fee_saving) {
		this.day_fee_saving = day_fee_saving;
	}
	/**
	 * @return the day_trip_advice
	 */
	public String getDay_trip_advice() {
		return day_trip_advice;
	}
	/**
	 * @param day_trip_advice the day_trip_advice to set
	 */
	public void setDay_trip_advice(String day_trip_advice) {
		this.day_trip_advice = day_trip_advice;
	}
	/**
	 * @return the day_fuel_cost_kml
	 */
	public String getDay_fuel_cost_kml() {
		return day_fuel_cost_kml;
	}
	/**
	 * @param day_fuel_cost_kml the day_fuel_cost_kml to set
	 */
	public void setDay_fuel_cost_kml(String day_fuel_cost_kml) {
		this.day_fuel_cost_kml = day_fuel_cost_kml;
	}
	/**
	 * @return the day_list
	 */
	public List<VehicleDayDrvTotalDayListInfo> getDay_list() {
		return day_list;
	}
	/**
	 * @param day_list the day_list to set
	 */
	public void setDay_list(List<VehicleDayDrvTotalDayListInfo> day_list) {
		// Stores the given list itself, so later changes to that list show through getDay_list.
		this.day_list = day_list;
	}
	/**
	 * @return the day_warm_time_arc
	 */
	public String getDay_warm_time_arc() {
		return day_warm_time_arc;
	}
	/**
	 * @param day_warm_time_arc the day_warm_time_arc to set
	 */
	public void setDay_warm_time_arc(String day_warm_time_arc) {
		this.day_warm_time_arc = day_warm_time_arc;
	}
	/**
	 * @return the day_warm_fuel_arc
	 */
	public String getDay_warm_fuel_arc() {
		return day_warm_fuel_arc;
	}
	/**
	 * @param day_warm_fuel_arc the day_warm_fuel_arc to set
	 */
	public void setDay_warm_fuel_arc(String day_warm_fuel_arc) {
		this.day_warm_fuel_arc = day_warm_fuel_arc;
	}
	/**
	 * @return the day_accelerate_time_arc
	 */
	public String getDay_accelerate_time_arc() {
		return day_accelerate_time_arc;
	}
	/**
	 * @param day_accelerate_time_arc the day_accelerate_time_arc to set
	 */
	public void setDay_accelerate_time_arc(String day_accelerate_time_arc) {
		this.day_accelerate_time_arc = day_accelerate_time_arc;
	}
	/**
	 * @return the day_accelerate_fuel_arc
	 */
	public String getDay_accelerate_fuel_arc() {
		return day_accelerate_fuel_arc;
	}
	/**
	 * @param day_accelerate_fuel_arc the day_accelerate_fuel_arc to set
	 */
	public void setDay_accelerate_fuel_arc(String day_accelerate_fuel_arc) {
		this.day_accelerate_fuel_arc = day_accelerate_fuel_arc;
	}
	/**
	 * @return the day_trip_fuel_arc
	 */
	public String getDay_trip_fuel_arc() {
		return day_trip_fuel_arc;
	}
	/**
	 * @param day_trip_fuel_arc the day_trip_fuel_arc to set
	 */
	public void setDay_trip_fuel_arc(String day_trip_fuel_arc) {
		this.day_trip_fuel_arc = day_trip_fuel_arc;
	}

}
