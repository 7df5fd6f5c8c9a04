package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): a platform's sign-in, joined to the SDK by addToSocialSDK.
 */
public class UMSsoHandler {

	protected final Activity activity;

	public UMSsoHandler(Activity activity, String appId, String appKey) {
		this.activity = activity;
	}

	public void addToSocialSDK() {
		com.umeng.socialize.controller.SocializeConfig.addSsoHandler(this);
	}

	/** Takes the sign-in screen's answer. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
