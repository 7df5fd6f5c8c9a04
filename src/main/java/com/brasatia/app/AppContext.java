package com.brasatia.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.User;
import com.brasatia.app.bean.UserMsgSetting;
import com.umeng.message.IUmengRegisterCallback;

import java.io.File;
import java.util.HashSet;
import java.util.UUID;

/**
 * The application: the saved login and message settings, app properties, the address data, and
 * the image sizes the screens ask for.
 */
public class AppContext extends Application {

	public static final String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory()
			+ File.separator + "brasatia" + File.separator;

	/** True while the meet screen scans for beacons. */
	public static boolean meeting;

	/** Told by the push service when the device is registered; MainActivity then saves the token. */
	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			instance.sendBroadcast(new Intent("callback_receiver_action"));
		}
	};

	private static final String KEY_LOGIN = "login_user";
	private static final String KEY_MSG_SETTING = "user_msg_setting";

	private static AppContext instance;

	/** Beacons of the user's own cars, as major id followed by minor id. */
	public HashSet<String> myOwnBeacons = new HashSet<String>();

	public String loginTime;

	private User loginUser;
	private Address addressList;
	private boolean stopped;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static AppContext instance() {
		return instance;
	}

	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	/**
	 * The signed-in user, kept with the login name and password for the next start; null when
	 * nobody has signed in.
	 */
	public User getLoginInfo() {
		if (loginUser == null) {
			String json = getProperty(KEY_LOGIN);
			if (json != null) {
				loginUser = JSON.parseObject(json, User.class);
			}
		}
		return loginUser;
	}

	public User getUser_2() {
		return getLoginInfo();
	}

	public void saveLoginInfo(User user) {
		loginUser = user;
		setProperty(KEY_LOGIN, JSON.toJSONString(user));
	}

	public void saveUserMsgSetting(UserMsgSetting setting) {
		if (setting != null) {
			setProperty(KEY_MSG_SETTING, JSON.toJSONString(setting));
		}
	}

	/**
	 * One message setting by name: "notification" (new message notice) or "beacon_receive".
	 */
	public boolean getUserMsgSetting(String key) {
		String json = getProperty(KEY_MSG_SETTING);
		if (json == null) {
			return false;
		}
		UserMsgSetting s = JSON.parseObject(json, UserMsgSetting.class);
		if ("beacon_receive".equals(key)) {
			return s.getIbeacon_receive() == 1;
		}
		return s.getNew_message_notice() == 1;
	}

	public Address getAddressList() {
		return addressList;
	}

	public void setAddressList(Address addressList) {
		this.addressList = addressList;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	/**
	 * An id made once for this installation.
	 */
	public String getAppId() {
		String id = getProperty("app_unique_id");
		if (id == null) {
			id = UUID.randomUUID().toString();
			setProperty("app_unique_id", id);
		}
		return id;
	}

	private float screenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** Banner pictures: 2:1 to the screen width. */
	public float getHomePageAutoImageHeight() {
		return screenWidth() / 2;
	}

	/** Activity banners leave room for their caption. */
	public float getHomePageAutoImageHeightForActivity() {
		return screenWidth() * 9 / 20;
	}

	/** Home grid pictures: two a row. */
	public float getHomePageGridViewImageHeight() {
		return screenWidth() / 4;
	}

	public float getClubActivityImageHeight() {
		return screenWidth() * 2 / 5;
	}

	/** News category pictures: width of a third of the screen. */
	public float getMyNewsImageHeight() {
		return screenWidth() / 3;
	}

	/** News row pictures: width of a quarter of the screen. */
	public float getMyNewsTypeImageHeight() {
		return screenWidth() / 4;
	}
}
