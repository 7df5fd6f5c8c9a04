package com.brasatia.app.bean;

/**
 * Record highs and lows. Each value field has a matching date field, and the two are set
 * separately, so a value and its date can disagree when only one of them arrives.
 */
public class VehicleDaysEcoDrvDataHistoryInfo {

	/**
	 * The h_ fields form value and date pairs: max points, min points, max average fuel, then min
	 * average fuel. The values are text, so a comparison between them made as strings ranks "9"
	 * above "10".
	 */
	private String h_max_point_val;
	private String h_max_point_date;
	private String h_min_point_val;
	private String h_min_point_date;
	private String h_max_avg_fuel_val;
	private String h_max_avg_fuel_date;
	private String h_min_avg_fuel_val;
	private String h_min_avg_fuel_date;
	/**
	 * The last_m_ fields use the same value and date pairing but cover only max points and min
	 * average fuel. There is no last_m_ field for min points or max fuel.
	 */
	private String last_m_max_point;
	private String last_m_max_point_date;
	private String last_m_min_avg_fuel;
	private String last_m_min_avg_fuel_date;

	/**
	 * @return the h_max_point_val
	 */
	public String getH_max_point_val() {
		return h_max_point_val;
	}

	/**
	 * @param h_max_point_val
	 *            the h_max_point_val to set
	 */
	public void setH_max_point_val(String h_max_point_val) {
		this.h_max_point_val = h_max_point_val;
	}

	/**
	 * @return the h_max_point_date
	 */
	public String getH_max_point_date() {
		return h_max_point_date;
	}

	/**
	 * @param h_max_point_date
	 *            the h_max_point_date to set
	 */
	public void setH_max_point_date(String h_max_point_date) {
		this.h_max_point_date = h_max_point_date;
	}

	/**
	 * @return the h_min_point_val
	 */
	public String getH_min_point_val() {
		return h_min_point_val;
	}

	/**
	 * @param h_min_point_val
	 *            the h_min_point_val to set
	 */
	public void setH_min_point_val(String h_min_point_val) {
		this.h_min_point_val = h_min_point_val;
	}

	/**
	 * @return the h_min_point_date
	 */
	public String getH_min_point_date() {
		return h_min_point_date;
	}

	/**
	 * @param h_min_point_date
	 *            the h_min_point_date to set
	 */
	public void setH_min_point_date(String h_min_point_date) {
		this.h_min_point_date = h_min_point_date;
	}

	/**
	 * @return the h_max_avg_fuel_val
	 */
	public String getH_max_avg_fuel_val() {
		return h_max_avg_fuel_val;
	}

	/**
	 * @param h_max_avg_fuel_val
	 *            the h_max_avg_fuel_val to set
	 */
	public void setH_max_avg_fuel_val(String h_max_avg_fuel_val) {
		this.h_max_avg_fuel_val = h_max_avg_fuel_val;
	}

	/**
	 * @return the h_max_avg_fuel_date
	 */
	public String getH_max_avg_fuel_date() {
		return h_max_avg_fuel_date;
	}

	/**
	 * @param h_max_avg_fuel_date
	 *            the h_max_avg_fuel_date to set
	 */
	public void setH_max_avg_fuel_date(String h_max_avg_fuel_date) {
		this.h_max_avg_fuel_date = h_max_avg_fuel_date;
	}

	/**
	 * @return the h_min_avg_fuel_val
	 */
	public String getH_min_avg_fuel_val() {
		return h_min_avg_fuel_val;
	}

	/**
	 * @param h_min_avg_fuel_val
	 *            the h_min_avg_fuel_val to set
	 */
	public void setH_min_avg_fuel_val(String h_min_avg_fuel_val) {
		this.h_min_avg_fuel_val = h_min_avg_fuel_val;
	}

	/**
	 * @return the h_min_avg_fuel_date
	 */
	public String getH_min_avg_fuel_date() {
		return h_min_avg_fuel_date;
	}

	/**
	 * @param h_min_avg_fuel_date
	 *            the h_min_avg_fuel_date to set
	 */
	public void setH_min_avg_fuel_date(String h_min_avg_fuel_date) {
		this.h_min_avg_fuel_date = h_min_avg_fuel_date;
	}

	/**
	 * @return the last_m_max_point
	 */
	public String getLast_m_max_point() {
		return last_m_max_point;
	}

	/**
	 * @param last_m_max_point
	 *            the last_m_max_point to set
	 */
	public void setLast_m_max_point(String last_m_max_point) {
		this.last_m_max_point = last_m_max_point;
	}

	/**
	 * @return the last_m_max_point_date
	 */
	public String getLast_m_max_point_date() {
		return last_m_max_point_date;
	}

	/**
	 * @param last_m_max_point_date
	 *            the last_m_max_point_date to set
	 */
	public void setLast_m_max_point_date(String last_m_max_point_date) {
		this.last_m_max_point_date = last_m_max_point_date;
	}

	/**
	 * @return the last_m_min_avg_fuel
	 */
	public String getLast_m_min_avg_fuel() {
		return last_m_min_avg_fuel;
	}

	/**
	 * @param last_m_min_avg_fuel
	 *            the last_m_min_avg_fuel to set
	 */
	public void setLast_m_min_avg_fuel(String last_m_min_avg_fuel) {
		this.last_m_min_avg_fuel = last_m_min_avg_fuel;
	}

	/**
	 * @return the last_m_min_avg_fuel_date
	 */
	public String getLast_m_min_avg_fuel_date() {
		return last_m_min_avg_fuel_date;
	}

	/**
	 * @param last_m_min_avg_fuel_date
	 *            the last_m_min_avg_fuel_date to set
	 */
	public void setLast_m_min_avg_fuel_date(String last_m_min_avg_fuel_date) {
		this.last_m_min_avg_fuel_date = last_m_min_avg_fuel_date;
	}

}
