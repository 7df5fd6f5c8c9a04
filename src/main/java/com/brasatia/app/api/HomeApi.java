package com.brasatia.app.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 首页
 */
public class HomeApi extends BaseApi {

	/**
	 * The home page's banner items (top_infos) and grid items (disp_infos).
	 */
	public static void getHomePageList(AsyncHttpResponseHandler handler) {
		ApiHttpClient.postLogged("home/getHomePageList", new RequestParams(), handler);
	}

	/**
	 * The user's counts for the sliding menu: attended activities and collected activities, news
	 * and questions.
	 */
	public static void getNotice(AsyncHttpResponseHandler handler) {
		ApiHttpClient.postLogged("home/getNotice", new RequestParams(), handler);
	}
}
