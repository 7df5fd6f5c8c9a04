package com.brasatia.app.bean;

/**
 * One day's entry in drvlist. All values are kept as the text the server sent.
 * comp_lastday_avg_fuel and comp_lastday_point are read as given, not derived from neighbouring
 * entries, so list order does not affect them.
 */
public class VehicleDaysEcoDrvDataDrvlistInfo {

	/**
	 * drv_date is plain text. Sorting by it matches date order only if every entry uses the same
	 * fixed-width format.
	 */
	private String drv_date;
	private String avg_fuel_cost;
	private String comp_lastday_avg_fuel;
	private String trip_fuel_cost;
	private String trip_mileage;
	private String total_point;
	private String comp_lastday_point;
	/**
	 * @return the drv_date
	 */
	public String getDrv_date() {
		return drv_date;
	}
	/**
	 * @param drv_date the drv_date to set
	 */
	public void setDrv_date(String drv_date) {
		this.drv_date = drv_date;
	}
	/**
	 * @return the avg_fuel_cost
	 */
	public String getAvg_fuel_cost() {
		return avg_fuel_cost;
	}
	/**
	 * @param avg_fuel_cost the avg_fuel_cost to set
	 */
	public void setAvg_fuel_cost(String avg_fuel_cost) {
		this.avg_fuel_cost = avg_fuel_cost;
	}
	/**
	 * @return the comp_lastday_avg_fuel
	 */
	public String getComp_lastday_avg_fuel() {
		return comp_lastday_avg_fuel;
	}
	/**
	 * @param comp_lastday_avg_fuel the comp_lastday_avg_fuel to set
	 */
	public void setComp_lastday_avg_fuel(String comp_lastday_avg_fuel) {
		this.comp_lastday_avg_fuel = comp_lastday_avg_fuel;
	}
	/**
	 * @return the trip_fuel_cost
	 */
	public String getTrip_fuel_cost() {
		return trip_fuel_cost;
	}
	/**
	 * @param trip_fuel_cost the trip_fuel_cost to set
	 */
	public void setTrip_fuel_cost(String trip_fuel_cost) {
		this.trip_fuel_cost = trip_fuel_cost;
	}
	/**
	 * @return the trip_mileage
	 */
	public String getTrip_mileage() {
		return trip_mileage;
	}
	/**
	 * @param trip_mileage the trip_mileage to set
	 */
	public void setTrip_mileage(String trip_mileage) {
		this.trip_mileage = trip_mileage;
	}
	/**
	 * @return the total_point
	 */
	public String getTotal_point() {
		return total_point;
	}
	/**
	 * @param total_point the total_point to set
	 */
	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}
	/**
	 * @return the comp_lastday_point
	 */
	public String getComp_lastday_point() {
		return comp_lastday_point;
	}
	/**
	 * @param comp_lastday_point the comp_lastday_point to set
	 */
	public void setComp_lastday_point(String comp_lastday_point) {
		this.comp_lastday_point = comp_lastday_point;
	}
}
