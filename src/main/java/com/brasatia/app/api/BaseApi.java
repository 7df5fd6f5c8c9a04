/*
 * Holds request constants shared by the Api subclasses. The page size and UDID are read from
 * TDevice once, when the class loads. It also provides the network guard that subclasses run
 * before posting.
 */
package com.brasatia.app.api;

import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class BaseApi {

	/** appkey */
	protected static final String APPKEY = "YOUR_APP_KEY";

	/** 授权客户端应用的API key */
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";

	/** 默认每页数据 */
	public static final int DEF_PAGE_SIZE = TDevice.getPageSize();
	/** UDID 值 */
	protected static final String UDID = TDevice.getIMEI();

	/**
	 * When offline, sends the handler a failure with code 9981 and the message bytes, then returns
	 * false so the caller posts nothing.
	 */
	public static boolean hasInternet(AsyncHttpResponseHandler handler) {
		if (!TDevice.hasInternet()) {
			handler.sendFailureMessage(9981, null, "没有可用网络".getBytes(), null);
			return false;
		}
		return true;
	}

}
