/*
 * Asks the server for version data with an empty parameter set, only when hasInternet(handler) is
 * true. The reply is parsed into a SysVersionAck with fastjson, and any parse failure is wrapped
 * in an Exception that carries the raw text.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.SysVersionAck;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SysVersionApi extends BaseApi{
	
	public static void sysVersionCall(AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			ApiHttpClient.postLogged("sys/version", p, handler);
		}
	}
	
	public static SysVersionAck sysVersionParse(String str) throws Exception{
		
		try {
			return JSON.parseObject(str, SysVersionAck.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+str+","+e.getMessage());
		}
	}
}
