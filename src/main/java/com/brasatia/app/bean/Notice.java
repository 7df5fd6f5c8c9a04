/*
 * Carries the counts shown on the messages page. parser reads status and msg from the response and
 * binds data into a Notice only when status is 200. Otherwise it returns an empty Notice that
 * still holds status and msg.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息页面接口返回数据
 *
 */
public class Notice extends Entity {
	private String join_acts;
	private String collect_acts ;
	private String collect_news ;
	private String collect_qas ;
	public String getJoin_acts() {
		return join_acts;
	}
	public void setJoin_acts(String join_acts) {
		this.join_acts = join_acts;
	}
	public String getCollect_acts() {
		return collect_acts;
	}
	public void setCollect_acts(String collect_acts) {
		this.collect_acts = collect_acts;
	}
	public String getCollect_news() {
		return collect_news;
	}
	public void setCollect_news(String collect_news) {
		this.collect_news = collect_news;
	}
	public String getCollect_qas() {
		return collect_qas;
	}
	public void setCollect_qas(String collect_qas) {
		this.collect_qas = collect_qas;
	}

	public static Notice parser(String result) {
		Notice notice = null ;
		JSONObject o = JSONObject.parseObject(result);
		// Requires a status key, since the Integer is unboxed for the compare; when status is 200,
		// data must be an object.
		if(o.getInteger("status")==200){
			notice = JSONObject.parseObject(o.getJSONObject("data").toString(),Notice.class);
		}
		// Covers non-200 replies: e.g. status 500 with msg x gives a Notice whose count fields are
		// null, with status 500 and msg x.
		if(notice == null){
			notice = new Notice();
		}
		notice.setStatus(o.getIntValue("status"));
		notice.setMsg(o.getString("msg"));
		return notice;
	}

}
