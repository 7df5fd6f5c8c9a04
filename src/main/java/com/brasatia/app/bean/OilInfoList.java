/*
 * Carries a list of OilInfo entries under data on top of AckBase; the list is null until set.
 */
package com.brasatia.app.bean;

import java.util.List;

/**
 * Oil prices of a province.
 */
public class OilInfoList extends AckBase {

	private List<OilInfo> data;

	public List<OilInfo> getData() {
		return data;
	}

	public void setData(List<OilInfo> data) {
		this.data = data;
	}

}
