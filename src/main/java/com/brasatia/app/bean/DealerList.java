/*
 * Uses fastjson to map a JSON string onto a flat Dealer list under data plus page_info. Unlike the
 * wrapper-based lists, getList returns data directly.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class DealerList extends Entity implements ListEntity {

	private static final long serialVersionUID = 1067118838408833362L;

	private PageInfo page_info;
	private List<Dealer> data;
	
	@Override
	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<Dealer> getData() {
		return data;
	}

	public void setData(List<Dealer> data) {
		this.data = data;
	}


	/**
	 * Rethrows any parse failure as a plain Exception carrying the input text and the original
	 * message, without the cause.
	 */
	public static DealerList parse(String res) throws Exception{
		try {
			return JSON.parseObject(res,DealerList.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ res + ","+ e.getMessage());
		}
	}

	/**
	 * Returns null rather than an empty list when the JSON had no data array.
	 */
	@Override
	public List<?> getList() {
		return data;
	}
	
}
