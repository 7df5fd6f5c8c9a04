package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): the QZone sign-in.
 */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
