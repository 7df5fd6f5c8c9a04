/*
 * Builds collect, uncollect and share requests for any item given by an info type code and an id,
 * and turns the JSON replies into AckBase or ShareCntAck beans with fastjson. Each call method
 * sends nothing unless hasInternet(handler) is true, then posts through ApiHttpClient.postLogged.
 * The reply reaches the caller's handler asynchronously, and the caller then applies the matching
 * parse method to the response text.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.ShareCntAck;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CommApi extends BaseApi {
	/** 信息类型：最新活动*/
	public static final String INFO_TYPE_ACT = "1";
	/**
	 * These codes are sent as the info_type field; QaApi uses INFO_TYPE_QA for its own collect and
	 * share calls.
	 */
	public static final String INFO_TYPE_NEWS = "2";
	public static final String INFO_TYPE_QA = "3";
	/** 办事处*/
	public static final String INFO_TYPE_DEALER = "4";
	/** 环境影响度列表*/
	public static final String INFO_TYPE_ENVIR = "4";
	/** 车型推荐信息*/
	public static final String INFO_TYPE_DRIVE = "5";
	
	public static void collectCall(String info_type, String info_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("info_id", info_id);
			p.put("info_type", info_type);
			// Collect and cancel both post to user/collect and differ only in op_type: 1 collects,
			// 2 cancels.
			p.put("op_type", "1");
			ApiHttpClient.postLogged("user/collect", p, handler);
		}
	}
	
	public static void cancelCollectCall(String info_type, String info_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("info_id", info_id);
			p.put("info_type", info_type);
			p.put("op_type", "2");
			ApiHttpClient.postLogged("user/collect", p, handler);
		}
	}
	
	public static AckBase collectParse(String ack) throws Exception{
		try {
			// A fastjson failure becomes a plain Exception whose message holds the raw reply, so
			// the bad JSON shows up in logs; the original exception is not attached as its cause.
			return JSON.parseObject(ack, AckBase.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}
	
	/**
	 * 分享
	 * @param share_type 分享渠道1系统；2微信；3微博
	 * @param info_type
	 * @param info_id
	 * @param day
	 * @param handler
	 */
	public static void shareCall(String share_type, String info_type, String info_id, String day,
			AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("info_id", info_id);
			p.put("info_type", info_type);
			p.put("share_type", share_type);
			// if_add is always sent as 0, whatever the arguments.
			p.put("if_add", 0);
			p.put("day", day);
			ApiHttpClient.postLogged("share/getContent", p, handler);
		}
	}
	
	public static ShareCntAck shareParse(String ack) throws Exception{		
		try {
			return JSON.parseObject(ack, ShareCntAck.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}
}
