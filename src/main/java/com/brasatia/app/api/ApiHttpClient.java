package com.brasatia.app.api;

import com.brasatia.app.AppConfig;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.bean.User;
import com.brasatia.app.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts to the backend. The base URL is the AppConfig setting api_base_url, else the string
 * resource of that name.
 */
public class ApiHttpClient {

	private static AsyncHttpClient client;

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
		}
		return client;
	}

	public static String getAbsoluteApiUrl(String path) {
		AppContext app = AppContext.getInstance();
		String base = AppConfig.getAppConfig(app).get(AppConfig.KEY_API_URL);
		if (base == null) {
			base = app.getString(R.string.api_base_url);
		}
		return base + path;
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		String url = getAbsoluteApiUrl(path);
		L.d("POST " + url + "?" + params);
		getClient().post(url, params, handler);
	}

	public static void postLogged(String path, AsyncHttpResponseHandler handler) {
		postLogged(path, new RequestParams(), handler);
	}

	/**
	 * Posts with the signed-in user's id and token, the device id and the app key.
	 */
	public static void postLogged(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		User user = AppContext.getInstance().getLoginInfo();
		if (user != null) {
			params.put("user_id", user.getUser_id());
			params.put("token", user.getToken());
		}
		params.put("udid", BaseApi.UDID);
		params.put("appkey", BaseApi.APPKEY);
		post(path, params, handler);
	}
}
