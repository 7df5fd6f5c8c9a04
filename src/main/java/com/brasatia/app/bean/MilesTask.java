package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class MilesTask extends Entity{
	
	
	private static final long serialVersionUID = -5121604858841092870L;

	String rule_desc;
	
	String point;
	
	/**
	 * One type serves as both the response and each task. data holds the task elements, each
	 * carrying rule_desc and point.
	 */
	List<MilesTask> data;
	
	public String getRule_desc() {
		return rule_desc;
	}

	public void setRule_desc(String rule_desc) {
		this.rule_desc = rule_desc;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public List<MilesTask> getData() {
		return data;
	}

	public void setData(List<MilesTask> data) {
		this.data = data;
	}
	
	/**
	 * The tasks end up in data, so read them through getData().
	 */
	public static MilesTask parse(String res){
		return JSON.parseObject(res, MilesTask.class);
	}

}
