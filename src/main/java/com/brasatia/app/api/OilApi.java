/*
 * Requests oil prices for a region id, only when hasInternet(handler) is true, and parses the JSON
 * reply into an OilInfoList with fastjson. Any parse failure is rethrown as an Exception that
 * includes the raw reply.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.OilInfoList;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OilApi extends BaseApi{
	
	public static void oilPriceCall(String regn_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("regn_id", regn_id); 
			ApiHttpClient.postLogged("toolbox/oilPrice", p, handler);
		}
	}
	
	public static OilInfoList oilPriceParse(String ack) throws Exception {
		try {
			return JSON.parseObject(ack, OilInfoList.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}
}
