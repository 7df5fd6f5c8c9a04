/*
 * Builds the User-Agent as slash-separated fields: app version, platform, OS release, device model
 * and app id.
 */
package com.brasatia.app.api;

import android.os.Build;

import com.brasatia.app.AppContext;

/**
 * Api客户端帮助类
 */
public class ApiClientHelper {

	/**
	 * 获取User-Agent
	 */
	public static String getUserAgent(AppContext appContext) {
		StringBuilder ua = new StringBuilder("infiniti");
		// The version name is joined to 29 by an underscore. For example, versionName "1.2" yields
		// "infiniti/1.2_29".
		ua.append('/' + appContext.getPackageInfo().versionName + '_' + 29);//App版本
		ua.append("/Android");//手机系统平台
		ua.append("/" + android.os.Build.VERSION.RELEASE);//手机系统版本
		ua.append("/" + android.os.Build.MODEL);//手机型号
		ua.append("/" + appContext.getAppId());//客户端唯一标识
		return ua.toString();
	}

}
