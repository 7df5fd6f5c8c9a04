/*
 * Shows five message settings as switches, where index i ties together NAMES[i], SWITCHES[i] and
 * the getter and setter chosen by value and store. The settings are fetched on create, cached in
 * AppContext and drawn by show. Each toggle first updates the local copy and the cache, then sends
 * the change; if the request fails, both are rolled back and the switches redrawn.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.UserMsgSetting;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.T;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The message settings as switches, read from the backend; each change is saved there at once.
 */
public class UserMsgSettingFragment extends BaseMainFragment {

	/**
	 * Backend field names, in the same order as SWITCHES and as the cases in value and store.
	 */
	private static final String[] NAMES = { "ibeacon_push", "ibeacon_receive", "area_location",
			"friend_permission", "new_message_notice" };
	private static final int[] SWITCHES = { R.id.msg_setting_ibeacon_push, R.id.msg_setting_ibeacon_receive,
			R.id.msg_setting_area_location, R.id.msg_setting_friend_permission, R.id.msg_setting_new_message };

	private View root;
	private UserMsgSetting setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.user_msg_setting, container, false);
		root.findViewById(R.id.user_profile_header_backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		ActivityApi.fetchUserMsgSetting(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserMsgSetting s = UserMsgSetting.parseSetting(responseString);
				if (s.getStatus() == 200 && s.getData() != null) {
					setting = s.getData();
					// Cached as soon as it arrives, so the cache matches what the switches show.
					AppContext.getInstance().saveUserMsgSetting(setting);
					show();
				} else {
					T.showShort(getActivity(), s.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				T.showShort(getActivity(), R.string.tip_network_error);
			}
		});
		return root;
	}

	private int value(int i) {
		switch (i) {
		case 0:
			return setting.getIbeacon_push();
		case 1:
			return setting.getIbeacon_receive();
		case 2:
			return setting.getArea_location();
		case 3:
			return setting.getFriend_permission();
		default:
			// Index 4, and any other index, falls through to new_message_notice.
			return setting.getNew_message_notice();
		}
	}

	private void store(int i, int v) {
		switch (i) {
		case 0:
			setting.setIbeacon_push(v);
			break;
		case 1:
			setting.setIbeacon_receive(v);
			break;
		case 2:
			setting.setArea_location(v);
			break;
		case 3:
			setting.setFriend_permission(v);
			break;
		default:
			setting.setNew_message_notice(v);
			break;
		}
		// Every change is written to the AppContext copy at once, before the backend replies.
		AppContext.getInstance().saveUserMsgSetting(setting);
	}

	private void show() {
		for (int i = 0; i < SWITCHES.length; i++) {
			final int index = i;
			CompoundButton sw = (CompoundButton) root.findViewById(SWITCHES[i]);
			// The listener is detached before setChecked, so drawing a stored value does not count
			// as a user change and send a request.
			sw.setOnCheckedChangeListener(null);
			// Only the value 1 shows as on; 0 or any other value shows as off.
			sw.setChecked(value(i) == 1);
			sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					store(index, isChecked ? 1 : 0);
					ActivityApi.updateMsgSetting(NAMES[index], isChecked ? "1" : "0", new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							// On failure the old value is stored back, and show redraws every
							// switch; this moves the switch back without a new request, because
							// listeners are detached while values are set.
							store(index, isChecked ? 0 : 1);
							show();
							T.showShort(getActivity(), R.string.tip_network_error);
						}
					});
				}
			});
		}
	}
}
