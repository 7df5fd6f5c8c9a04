package com.brasatia.app.bean;

/**
 * Response for one day's driving totals; the payload sits under data.
 */
public class VehicleDayDrvTotal extends AckBase {

	private VehicleDayDrvTotalData data;

	/**
	 * @return the data
	 */
	public VehicleDayDrvTotalData getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(VehicleDayDrvTotalData data) {
		this.data = data;
	}
}
