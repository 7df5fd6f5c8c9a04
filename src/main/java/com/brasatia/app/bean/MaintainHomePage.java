package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * Values arrive under the data key and bind into the nested instance. parse returns the outer
 * wrapper, so read them via getData().
 */
public class MaintainHomePage extends Entity{
	

	String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The order counts are strings. Parse them before comparing them or showing them as numbers.
	 */
	public String getProgressing_number() {
		return progressing_number;
	}

	public void setProgressing_number(String progressing_number) {
		this.progressing_number = progressing_number;
	}

	public String getFeedback_number() {
		return feedback_number;
	}

	public void setFeedback_number(String feedback_number) {
		this.feedback_number = feedback_number;
	}

	public MaintainHomePage getData() {
		return data;
	}

	public void setData(MaintainHomePage data) {
		this.data = data;
	}

	/**
	 * 待跟进的保养订单数
	 */
	String progressing_number;
	
	/**
	 * 待反馈的保养订单数
	 */
	String feedback_number;
	
	MaintainHomePage data;
	
	public static MaintainHomePage parse(String json){
		return JSON.parseObject(json, MaintainHomePage.class);
	}
	
}
