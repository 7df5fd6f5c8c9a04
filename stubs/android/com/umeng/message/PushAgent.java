package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (an outside push service): enabling registers the device with a
 * token made once and kept, and tells the callback on the main thread.
 */
public class PushAgent {

	private final SharedPreferences prefs;
	private boolean enabled;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		Log.d("PushAgent", "app start");
	}

	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		final boolean first = !isRegistered();
		if (first) {
			prefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		if (first && callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(getRegistrationId());
				}
			});
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return prefs.contains("device_token");
	}

	public String getRegistrationId() {
		return prefs.getString("device_token", "");
	}
}
