/*
 * Builds airport pickup requests: saving a booking, listing bookings, fetching one booking,
 * cancelling it and fetching the clause text. Each method reads the logged-in User from
 * AppContext, puts user_id, token, udid and appkey into the params itself, then posts with
 * ApiHttpClient.post. So a user must be logged in: if getLoginInfo returned null, the getter calls
 * would throw a NullPointerException before any request is sent.
 */
package com.brasatia.app.api;

import com.brasatia.app.AppContext;
import com.brasatia.app.bean.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class PickupsApi extends BaseApi{
	
	/**
	 * 发送预约接送机请求
	 * @param map
	 * @param handler
	 */
	public static void savePickupInfo(Map<String,String> map, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		p.put("user_id", user.getUser_id());
		p.put("token", user.getToken());
		p.put("udid", BaseApi.UDID);
		p.put("appkey", "YOUR_APP_KEY");
		// The caller's entries are added after the identity fields, so a map key with the same
		// name, such as token, replaces the value put above.
		for(String key : map.keySet()){
			p.put(key, map.get(key));
		}
		ApiHttpClient.post("toolbox/air_pickup", p, handler);
	}
	
	/**
	 * 获取列表数据
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param status
	 */
	public static void queryPickupListInfo(int catalog, int pageIndex,
			AsyncHttpResponseHandler handler, String status) {
		RequestParams p = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		p.put("user_id", user.getUser_id());
		p.put("token", user.getToken());
		p.put("udid", BaseApi.UDID);
		p.put("appkey", "YOUR_APP_KEY");
		// status is passed through as given to filter the list; paging uses pageIndex with
		// DEF_PAGE_SIZE.
		p.put("status", status);
		p.put("pagesize", DEF_PAGE_SIZE);
		p.put("pageno", pageIndex);
		ApiHttpClient.post("toolbox/air_pickup_list", p, handler);
	}
	
	public static void queryPickupDtlInfo(Map<String, String> map, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		p.put("user_id", user.getUser_id());
		p.put("token", user.getToken());
		p.put("udid", BaseApi.UDID);
		p.put("appkey", "YOUR_APP_KEY");
		// The map supplies the fields that pick the booking, added on top of the identity fields
		// in the same way as in savePickupInfo.
		for(String key : map.keySet()){
			p.put(key, map.get(key));
		}
		ApiHttpClient.post("toolbox/air_pickup_dtl", p, handler);
	}

	/**
	 * 取消修改订单
	 * @param handler
	 * @param id
	 */
	public static void pickupOrderStatusChg(
			AsyncHttpResponseHandler handler, String id){
		RequestParams p = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		p.put("user_id", user.getUser_id());
		p.put("token", user.getToken());
		p.put("udid", BaseApi.UDID);
		p.put("appkey", "YOUR_APP_KEY");
		//传递订单的id
		p.put("pickup_id", id);
		// status is always sent as -1 for this change; the booking is picked by pickup_id alone.
		p.put("status", "-1");
		ApiHttpClient.post("toolbox/air_pickup_chg", p, handler);
	}
	
	/**
	 * 获取免责条款
	 */
	public static void pickupClause(AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		p.put("user_id", user.getUser_id());
		p.put("token", user.getToken());
		p.put("udid", BaseApi.UDID);
		p.put("appkey", "YOUR_APP_KEY");
		ApiHttpClient.post("toolbox/air_pickup_clause", p, handler);
	}
	
}
