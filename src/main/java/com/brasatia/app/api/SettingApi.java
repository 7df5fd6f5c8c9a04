package com.brasatia.app.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 设置
 */
public class SettingApi extends BaseApi {

	/**
	 * Sends the user's advice with the mobile and email to answer to.
	 */
	public static void submitAdvice(String content, String mobile, String email, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("mobile", mobile);
		params.put("email", email);
		ApiHttpClient.postLogged("personalCenter/saveAdvice", params, handler);
	}
}
