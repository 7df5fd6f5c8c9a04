/*
 * Wraps the region-list and vehicle-restriction requests, each skipped when hasInternet reports no
 * network. Province and city lists both post to sys/regn with regn_type "2" and an empty version.
 * Provinces use parent id "0", while cities use the given province code as the parent.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.CarLimit;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CarLimitApi extends BaseApi {


	public static void cityListCall(String pro_code,AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("regn_type", "2");// 地区类型
			params.put("regn_pid", pro_code);// 地区ID
			params.put("version", "");// 城市版本信息
			ApiHttpClient.postLogged("sys/regn", params, response);
		}
	}

	public static void proListCall(AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("regn_type", "2");// 地区类型
			params.put("regn_pid", "0");// 地区ID
			params.put("version", "");// 城市版本信息

			ApiHttpClient.postLogged("sys/regn", params, response);
		}
	}


	/**
	 * Sends the one day as day, s_date and e_date alike, so the query covers a single-day range.
	 */
	public static void veclLimitCall(String city_id,String day,AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("city_id", city_id);// 城市ID
			params.put("day", day);// 查询时间
			params.put("s_date", day);// 查询开始时间（天）
			params.put("e_date", day);// 查询结束时间（天）
			ApiHttpClient.postLogged("toolbox/veclLimit", params, response);
		}
	}

	/**
	 * Maps the restriction reply to CarLimit, rethrowing any parse error with the raw JSON in the
	 * message.
	 */
	public static CarLimit veclLimitParse(String json) throws Exception {
		CarLimit l = null;
		try {
			l = JSON.parseObject(json, CarLimit.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}

}
