package com.brasatia.app.bean;

/**
 * Vehicle detail response; the VehicleDtlInfo payload sits under data.
 */
public class VehicleDtl extends AckBase {

	private VehicleDtlInfo data;

	/**
	 * @return the data
	 */
	public VehicleDtlInfo getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(VehicleDtlInfo data) {
		this.data = data;
	}
}
