/*
 * AckBase response carrying one page of VehicleWallpaperInfo entries together with the PageInfo
 * describing that page; either may be null until set.
 */
package com.brasatia.app.bean;

import java.util.List;

public class VehicleWallpaper extends AckBase{
	private List<VehicleWallpaperInfo> data;
	
	private PageInfo page_info;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<VehicleWallpaperInfo> getData() {
		return data;
	}

	public void setData(List<VehicleWallpaperInfo> data) {
		this.data = data;
	}
}
