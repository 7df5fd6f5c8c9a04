/*
 * Posts a region request to sys/regn with regn_type 0, the device UDID and empty user id, token
 * and version, handing the server reply to the caller's handler.
 */
package com.brasatia.app.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AddressApi extends BaseApi {


	public static void getAddressUpdate(AsyncHttpResponseHandler response) {
		RequestParams params = new RequestParams();
		params.put("user_id", "");// 用户id
		params.put("token", "");
		params.put("udid", UDID);
		params.put("appkey", "YOUR_APP_KEY");
		params.put("version", "");// 城市版本信息
		params.put("regn_type", 0);// 地区类型

		ApiHttpClient.postLogged("sys/regn", params, response);
	}

}
