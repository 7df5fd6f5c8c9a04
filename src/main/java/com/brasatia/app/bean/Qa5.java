/*
 * Serves both as a question entry and as the reply that lists them. parse binds the JSON with
 * fastjson, and the envelope's data holds Qa5 items with question and counter fields, which
 * getList returns. getPage_info returns null, so there is no paging.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class Qa5 implements ListEntity {
	private static final long serialVersionUID = 8374672594462645034L;

	/**
	 * Counters keep the raw Strings from the JSON, not numbers, so absent keys read as null.
	 */
	String collect_number;
	String comment_number;
	String share_number;
	
	public String getCollect_number() {
		return collect_number;
	}
	public void setCollect_number(String collect_number) {
		this.collect_number = collect_number;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	public String getShare_number() {
		return share_number;
	}
	public void setShare_number(String share_number) {
		this.share_number = share_number;
	}
	
	/**
	 * Has a setter but no getter of its own; read it through getList.
	 */
	List<Qa5> data;

	public void setData(List<Qa5> data) {
		this.data = data;
	}
	
	@Override
	public List<?> getList() {
		return data;
	}
	
	@Override
	public PageInfo getPage_info() {
		return null;
	}
	
	String question_id; //	问题编号
	String question_content; //问题描述
	String create_time; //	提问时间

	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getQuestion_content() {
		return question_content;
	}
	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	
	public static Qa5 parse(String is){
		return JSON.parseObject(is, Qa5.class);
	}



}
