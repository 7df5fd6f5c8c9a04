/*
 * Holds a post's social counters and like flag, and also the reply that wraps them. parseActivity
 * binds the JSON through fastjson, and the counters sit in the data field of the object it
 * returns. Every counter is a String, so absent keys read as null and callers must convert before
 * any math.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * 帖子详情页面的实体类
 *
 */
public class SocialCount extends Entity {
	private static final long serialVersionUID = 2433967287062474744L;

	String is_like;
	String share_number ;
	String collect_number ;
	String like_number ;
	String read_number ;
	String comment_number;
	

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getShare_number() {
		return share_number;
	}

	public void setShare_number(String share_number) {
		this.share_number = share_number;
	}

	public String getCollect_number() {
		return collect_number;
	}

	public void setCollect_number(String collect_number) {
		this.collect_number = collect_number;
	}
	public String getLike_number() {
		return like_number;
	}

	public void setLike_number(String like_number) {
		this.like_number = like_number;
	}

	public String getRead_number() {
		return read_number;
	}

	public void setRead_number(String read_number) {
		this.read_number = read_number;
	}


	/**
	 * The counters carried by a reply; read them through getData after parseActivity.
	 */
	SocialCount data;
	
	public SocialCount getData() {
		return data;
	}
	public void setData(SocialCount data) {
		this.data = data;
	}

	public String getComment_number() {
		return comment_number;
	}

	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	
	
	public static SocialCount parseActivity(String is){
		return JSON.parseObject(is, SocialCount.class);
	}
}
