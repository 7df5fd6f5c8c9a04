package com.brasatia.app.bean;

import java.util.List;

/**
 * A paged list response. The records sit in data and the paging details in page_info; either one
 * stays null when absent from the JSON.
 */
public class VehicleDaysDrvRecos extends AckBase {

	private List<VehicleDaysDrvRecosInfo> data;
	private PageInfo page_info;

	/**
	 * @return the page_info
	 */
	public PageInfo getPage_info() {
		return page_info;
	}

	/**
	 * @param page_info the page_info to set
	 */
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	/**
	 * @return the data
	 */
	public List<VehicleDaysDrvRecosInfo> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<VehicleDaysDrvRecosInfo> data) {
		this.data = data;
	}

}
