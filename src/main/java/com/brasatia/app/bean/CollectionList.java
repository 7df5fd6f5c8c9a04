/*
 * Uses fastjson to map a JSON string onto data.collectList, a list of Activity, plus page_info,
 * and serves that list and page info through ListEntity.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 收藏
 */
public class CollectionList  extends Entity implements ListEntity{

	private static final long serialVersionUID = 1067118838408833363L;
	private Wrapper data;
	private PageInfo page_info;
	public Wrapper getData() {
		return data;
	}
	public void setData(Wrapper data) {
		this.data = data;
	}
	@Override
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	 
	 
	/**
	 * Any parse failure is rethrown as a plain Exception whose message holds the raw input and the
	 * original message text. The original exception is not attached as the cause.
	 */
	public static CollectionList parse(String res) throws Exception{
		try {
			return JSON.parseObject(res,CollectionList.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ res + ","+ e.getMessage());
		}
	}

	/**
	 * Throws a NullPointerException if data was absent from the JSON, and returns null if
	 * collectList was absent.
	 */
	@Override
	public List<?> getList() {
		return data.getCollectList();
	}
	
	class Wrapper extends Entity{
		private static final long serialVersionUID = 8142334731123527505L;
		List<Activity> collectList;

		public List<Activity> getCollectList() {
			return collectList;
		}

		public void setCollectList(List<Activity> collectList) {
			this.collectList = collectList;
		}
		
	}
 
}
