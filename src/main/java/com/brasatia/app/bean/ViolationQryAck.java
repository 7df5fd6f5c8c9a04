/*
 * AckBase response carrying a page of ViolationQryListInfo rows. As a ListEntity it exposes that
 * same list through getList, so generic list code and getData see one instance.
 */
package com.brasatia.app.bean;

import java.util.List;

 public class ViolationQryAck extends AckBase implements ListEntity{
	
	private PageInfo  page_info;
	private List<ViolationQryListInfo> data;
	
	@Override
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	public List<ViolationQryListInfo > getData() {
		return data;
	}
	public void setData(List<ViolationQryListInfo > data) {
		this.data = data;
	}
	
	@Override
	public List<?> getList() {
		return data;
	}
}
