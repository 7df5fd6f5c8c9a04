package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): the SDK's settings: the joined sign-in handlers.
 */
public class SocializeConfig {

	private static final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	public static void addSsoHandler(UMSsoHandler handler) {
		handlers.add(handler);
	}

	/** The handler for a sign-in request code; the last one joined. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.isEmpty() ? null : handlers.get(handlers.size() - 1);
	}

	public void closeToast() {
	}
}
