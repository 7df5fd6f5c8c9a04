package com.brasatia.app.bean;

/**
 * Response wrapper; the VehicleDaysEcoDrvData payload sits under data.
 */
public class VehicleDaysEcoDrv extends AckBase {

	private VehicleDaysEcoDrvData data;

	/**
	 * @return the data
	 */
	public VehicleDaysEcoDrvData getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(VehicleDaysEcoDrvData data) {
		this.data = data;
	}
}
