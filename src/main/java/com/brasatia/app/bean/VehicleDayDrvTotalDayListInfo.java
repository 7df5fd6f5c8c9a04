package com.brasatia.app.bean;

/**
 * One trip in the day's list. All four values are kept as the text the server sent. Units and
 * formats are neither checked nor converted here, so the caller parses the time length and the
 * mileage.
 */
public class VehicleDayDrvTotalDayListInfo {

	private String trip_datetime;
	private String trip_time_length;
	private String trip_mileage_km;
	private String fuel_cost_kml;
	/**
	 * @return the trip_datetime
	 */
	public String getTrip_datetime() {
		return trip_datetime;
	}
	/**
	 * @param trip_datetime the trip_datetime to set
	 */
	public void setTrip_datetime(String trip_datetime) {
		this.trip_datetime = trip_datetime;
	}
	/**
	 * @return the trip_time_length
	 */
	public String getTrip_time_length() {
		return trip_time_length;
	}
	/**
	 * @param trip_time_length the trip_time_length to set
	 */
	public void setTrip_time_length(String trip_time_length) {
		this.trip_time_length = trip_time_length;
	}
	/**
	 * @return the trip_mileage_km
	 */
	public String getTrip_mileage_km() {
		return trip_mileage_km;
	}
	/**
	 * @param trip_mileage_km the trip_mileage_km to set
	 */
	public void setTrip_mileage_km(String trip_mileage_km) {
		this.trip_mileage_km = trip_mileage_km;
	}
	/**
	 * @return the fuel_cost_kml
	 */
	public String getFuel_cost_kml() {
		return fuel_cost_kml;
	}
	/**
	 * @param fuel_cost_kml the fuel_cost_kml to set
	 */
	public void setFuel_cost_kml(String fuel_cost_kml) {
		this.fuel_cost_kml = fuel_cost_kml;
	}

	
}
