package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): the UMQQ sign-in.
 */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
