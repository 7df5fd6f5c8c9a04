/*
 * Holds one news category as four strings (id, name, description and cover picture address) with
 * plain getters and setters on top of Entity.
 */
package com.brasatia.app.bean;

/**
 * News category.
 */
public class NewsAssort extends Entity {

	/**
	 * Identifier kept as a string, so it is compared as text, not as a number.
	 */
	private String cate_id;
	private String cate_name;
	private String cate_desc;
	private String cate_cover_pic;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getCate_desc() {
		return cate_desc;
	}

	public void setCate_desc(String cate_desc) {
		this.cate_desc = cate_desc;
	}

	public String getCate_cover_pic() {
		return cate_cover_pic;
	}

	public void setCate_cover_pic(String cate_cover_pic) {
		this.cate_cover_pic = cate_cover_pic;
	}

}
