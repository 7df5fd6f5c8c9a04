/*
 * AckBase response carrying a list of VehicleListInfo rows; the list is null until setData is
 * called.
 */
package com.brasatia.app.bean;

import java.util.List;

public class VehicleList extends AckBase{

	private List<VehicleListInfo> data;

	public List<VehicleListInfo> getData() {
		return data;
	}

	public void setData(List<VehicleListInfo> data) {
		this.data = data;
	}
}
