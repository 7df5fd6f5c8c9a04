package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): a Qzone post; its title, text, link and picture are not kept.
 */
public class QZoneShareContent implements UMediaObject {

	public void setTitle(String title) {
	}

	public void setShareContent(String shareContent) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
