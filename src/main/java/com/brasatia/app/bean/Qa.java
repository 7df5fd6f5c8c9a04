/*
 * Q&A list reply that adds page_info and a list of QaListInfo to AckBase, and hands both to list
 * code through getList and getPage_info.
 */
package com.brasatia.app.bean;

import java.util.List;

/***
 * Q&A实体类
 * 
 */
public class Qa extends AckBase implements ListEntity {

    private PageInfo page_info;
    private List<QaListInfo> data ;
	
    @Override
	public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }
	public List<QaListInfo> getData() {
		return data;
	}
	public void setData(List<QaListInfo> data) {
		this.data = data;
	}

    @Override
    public List<?> getList() {
        return data;
    }
}
