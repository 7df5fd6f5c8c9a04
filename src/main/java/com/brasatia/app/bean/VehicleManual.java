/*
 * AckBase response carrying a list of VehicleManualInfo entries; the list is null until setData is
 * called.
 */
package com.brasatia.app.bean;

import java.util.List;

public class VehicleManual extends AckBase{

	private List<VehicleManualInfo> data;

	public List<VehicleManualInfo> getData() {
		return data;
	}

	public void setData(List<VehicleManualInfo> data) {
		this.data = data;
	}
}
