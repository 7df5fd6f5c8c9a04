package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 购物列表
 */
public class LifestyleList extends Entity implements ListEntity {
	
	/**
	 * Products sit one level down. data holds a Wrapper, and each product_list element is a
	 * LifestyleList carrying the product fields.
	 */
	Wrapper data;
	
	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getVecl_models() {
		return vecl_models;
	}

	public void setVecl_models(String vecl_models) {
		this.vecl_models = vecl_models;
	}

	String product_id;
	
	String product_name;
	
	String product_img;
	
	String vecl_models;
	
	public static LifestyleList parseList(String json) {
		return JSON.parseObject(json, LifestyleList.class);
	}	
	
	/**
	 * Wrapper is a non-static inner class, so each instance is tied to an enclosing LifestyleList.
	 */
	class Wrapper {
		
		public List<LifestyleList> getProduct_list() {
			return product_list;
		}

		public void setProduct_list(List<LifestyleList> product_list) {
			this.product_list = product_list;
		}

		List<LifestyleList> product_list;	
		
	}

	@Override
	public List<?> getList() {
		return data.getProduct_list();
	}
	
	@Override
	public PageInfo getPage_info() {
		return null;
	}


}
