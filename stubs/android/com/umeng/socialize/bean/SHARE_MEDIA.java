package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): the platforms a share can go to.
 */
public enum SHARE_MEDIA {
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
