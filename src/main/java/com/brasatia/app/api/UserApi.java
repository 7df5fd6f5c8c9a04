/*
 * Builds the form requests for the user endpoints: login, VIN check, registration, avatar upload,
 * password reset, reading and editing the profile, and changing the password. Each method fills a
 * RequestParams with the shared udid and appkey fields, then adds its own fields. It then hands
 * the request to ApiHttpClient with the caller's handler, so replies arrive asynchronously through
 * that handler. The avatar, profile and password methods take user_id and token from the login
 * info held by AppContext, so they must only be called after a successful login has stored it.
 */
package com.brasatia.app.api;

import com.brasatia.app.AppContext;
import com.brasatia.app.bean.User;
import com.brasatia.app.utils.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;

/**
 * 用户相关接口
 */
public class UserApi extends BaseApi {


	// ===============================================
	// user/login
	// ===============================================

	/**
	 * user/login
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param handler
	 * @return void
	 */
	public static void login(String username, String password, AsyncHttpResponseHandler handler) {
		// Login sends no user_id or token, because none exists yet; the password goes in the
		// passwd field.
		RequestParams params = new RequestParams();
		params.put("udid", UDID);
		params.put("appkey", "YOUR_APP_KEY");
		params.put("username", username);
		params.put("passwd", password);
		ApiHttpClient.post("user/login", params, handler);
	}

	/**
	 * Checks a VIN before registration, so the session fields are sent empty.
	 */
	public static void vinCheck(String vin, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Sent as empty strings rather than left out, so the server still receives both fields.
		params.put("user_id", "");
		params.put("token", "");
		params.put("udid", UDID);
		params.put("appkey", "YOUR_APP_KEY");
		params.put("vin_code", vin);
		ApiHttpClient.post("user/vinCheck", params, handler);
	}

	/**
	 * Each argument maps to one server field, for example realName to name_cn, userName to
	 * disp_name, address_region_id to city_id and the three emergency pairs to link_name1..3 and
	 * link_phone1..3; the handler comes before career, industry and sex in the signature.
	 */
	public static void register(String vin, String realName, String email, String userName, String psw,
			String phoneNo, String address_region_id, String address_detail, String emergency_contact_1,
			String emergency_phone_1, String emergency_contact_2, String emergency_phone_2,
			String emergency_contact_3, String emergency_phone_3, File file, AsyncHttpResponseHandler handler,
			String career, String industry, String sex) {
		RequestParams params = new RequestParams();
		params.put("user_id", "");
		params.put("token", "");
		params.put("udid", UDID);
		params.put("appkey", "YOUR_APP_KEY");
		params.put("vin_code", vin);
		params.put("name_cn", realName);
		params.put("email", email);
		params.put("disp_name", userName);
		params.put("passwd", psw);
		params.put("addr", address_detail);
		params.put("mobile", phoneNo);
		params.put("city_id", address_region_id);
		params.put("link_name1", emergency_contact_1);
		params.put("link_phone1", emergency_phone_1);
		params.put("link_name2", emergency_contact_2);
		params.put("link_phone2", emergency_phone_2);
		params.put("link_name3", emergency_contact_3);
		params.put("link_phone3", emergency_phone_3);

		params.put("career_id", career);
		params.put("industry_id", industry);
		params.put("sex", sex);

		// The avatar is optional: with a null file no avatar field is sent.
		if (file != null) {
			try {
				params.put("avatar", file);
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is only logged, and registration still goes out
				// without the avatar, unlike uploadAvatar, which stops.
				e.printStackTrace();
			}
		}
		ApiHttpClient.post("user/register", params, handler);
	}

	/**
	 * 上传头像 图片文件
	 * 
	 * @param file
	 *            文件
	 */
	public static void uploadAvatar(File file, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Uses the stored login for user_id and token; a null login info would fail here with a
		// NullPointerException.
		User user = AppContext.getInstance().getLoginInfo();
		params.put("user_id", user.getUser_id());
		params.put("token", user.getToken());
		params.put("udid", UDID);
		params.put("appkey", "YOUR_APP_KEY");
		try {
			// If the file is missing, the exception skips the log lines below, the handler is
			// told of the failure, and no request goes out.
			params.put("avatar", file, "multipart/form-data");
			L.i("path:" + file.getAbsolutePath());
			L.i("name:" + file.getName());
			L.i("isexists:" + file.exists());
			L.i("length:" + file.length());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Reports the failure through the same handler that would get the server reply, with
			// status 0 and no headers or body, so callers handle both cases in one place.
			handler.sendFailureMessage(0, null, null, e);
			return;
		}
		ApiHttpClient.post("user/avatar", params, handler);
	}

	// ===============================================
	// user/resetPasswd
	// ===============================================
	/**
	 * user/resetPasswd
	 * 
	 * @param email
	 *            重置密码的邮箱
	 * @param handler
	 * @return void
	 */
	public static void resetPsw(String email, AsyncHttpResponseHandler handler) {
		// Only appkey and email are sent, with no udid or session, since the user cannot log in.
		RequestParams params = new RequestParams();
		params.put("appkey", "YOUR_APP_KEY");
		params.put("email", email);
		ApiHttpClient.post("user/resetPasswd", params, handler);
	}

	// ===============================================
	// user/getInfos
	// ===============================================

	/**
	 * 获取用户信息 user/getInfos
	 * 
	 * @return void
	 */
	public static void getUserInfo(AsyncHttpResponseHandler handler) {
		// Sends no fields of its own and leaves the request body to postLogged.
		ApiHttpClient.postLogged("user/getInfos", handler);
	}

	// ===============================================
	// user/editInfos
	// ===============================================

	/**
	 * 更新用户信息 user/editInfos
	 * 
	 * @param handler
	 * @return void
	 */
	public static void updateUserInfo(AsyncHttpResponseHandler handler, Map<String, String> maps) {
		RequestParams params = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		params.put("user_id", user.getUser_id());
		params.put("token", user.getToken());
		params.put("udid", UDID);
		params.put("appkey", "YOUR_APP_KEY");
		// The map's entries are added after the session fields and go out under their own names,
		// so the caller picks which profile fields to change by the server's field names.
		Iterator<String> it = maps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = maps.get(key);
			params.put(key, value);
		}
		ApiHttpClient.post("user/editInfos", params, handler);
	}

	// ===============================================
	// user/chgPasswd
	// ===============================================

	/**
	 * 修改密码 user/chgPasswd
	 * 
	 * @return void
	 */
	public static void updatePassword(AsyncHttpResponseHandler handler, Map<String, String> maps) {
		RequestParams chgPasswdParams = new RequestParams();
		User user = AppContext.getInstance().getLoginInfo();
		chgPasswdParams.put("user_id", user.getUser_id());
		chgPasswdParams.put("token", user.getToken());
		chgPasswdParams.put("udid", UDID);
		chgPasswdParams.put("appkey", "YOUR_APP_KEY");
		// Works like updateUserInfo: the caller's map supplies the password fields by their server
		// names, and the fixed session fields come first.
		Iterator<String> it = maps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = maps.get(key);
			chgPasswdParams.put(key, value);
		}
		ApiHttpClient.post("user/chgPasswd", chgPasswdParams, handler);
	}

}
