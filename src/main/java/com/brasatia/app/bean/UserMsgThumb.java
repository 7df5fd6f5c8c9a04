/*
 * One class is both the reply wrapper and each like: parse reads the reply with fastjson, the
 * likes land in data as UserMsgThumb objects, and getList from ListEntity hands them out.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.List;

/**
 * A like on one of the user's topics; personalCenter/getLikeTopic answers with the list under data.
 */
public class UserMsgThumb extends Entity implements ListEntity {

	private List<UserMsgThumb> data;
	private String topic_id;
	private String topit_title;
	/**
	 * Type as a string; its values are not interpreted here.
	 */
	private String type;
	private String cover_pic;
	private String create_time;

	public List<UserMsgThumb> getData() {
		return data;
	}

	public void setData(List<UserMsgThumb> data) {
		this.data = data;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopit_title() {
		return topit_title;
	}

	public void setTopit_title(String topit_title) {
		this.topit_title = topit_title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	@Override
	public PageInfo getPage_info() {
		// No paging block is kept, so this always returns null.
		return null;
	}

	@Override
	public List<UserMsgThumb> getList() {
		// Stores an empty list on the first call when data is null, so later calls and getData
		// share it and additions are kept.
		if (data == null) {
			data = new ArrayList<UserMsgThumb>();
		}
		return data;
	}

	public static UserMsgThumb parse(String json) {
		return JSON.parseObject(json, UserMsgThumb.class);
	}
}
