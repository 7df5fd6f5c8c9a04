/*
 * One click handler serves the back button and the six setting rows, choosing by view id. Four
 * rows only open another screen. Update asks the server for version info behind a loading dialog.
 * Logout reports the online time, stores a logged-out flag in preferences, calls AppManager's
 * finishAllActivity and opens the login screen.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasatia.app.AppContext;
import com.brasatia.app.AppManager;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.SysVersionApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.SysVersionAck;
import com.brasatia.app.bean.SysVersionInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.meet.MeetMesgSettingActivity;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.DateUtil;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.UpdateManager;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Settings: change password, message settings, advice, the service presentation, the update check
 * and log out.
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initBaseViews();
		titleView.setText("设置");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// Each id has to exist in activity_setting; otherwise findViewById returns null and this
		// line throws.
		for (int id : new int[] { R.id.setting_password, R.id.setting_message, R.id.setting_advice,
				R.id.setting_service, R.id.setting_update, R.id.setting_logout }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_header_back_btn) {
			finish();
		} else if (id == R.id.setting_password) {
			startActivity(new Intent(this, UpdatePasswordActivity.class));
		} else if (id == R.id.setting_message) {
			startActivity(new Intent(this, MeetMesgSettingActivity.class));
		} else if (id == R.id.setting_advice) {
			startActivity(new Intent(this, AdviceActivity.class));
		} else if (id == R.id.setting_service) {
			startActivity(new Intent(this, ServicePresentationActivity.class));
		} else if (id == R.id.setting_update) {
			showLoadingDialog();
			SysVersionApi.sysVersionCall(versionHandler);
		} else if (id == R.id.setting_logout) {
			// The online-time report is fire-and-forget: both callbacks are empty, and logout goes
			// on to the login screen whether or not the report succeeds.
			ActivityApi.updateOnlineTime(AppContext.getInstance().loginTime, DateUtil.getStandardDateString2(),
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
						}
					});
			// Written under the key "log_out" before the activities are closed and LoginActivity
			// is started.
			PreferenceUtil.setValue(this, "log_out", "yes");
			AppManager.getAppManager().finishAllActivity();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * A single handler, kept in a field and reused on every update tap. It hides the loading
	 * dialog on both success and failure, and on status 200 passes each entry whose upd_type is
	 * "1" to checkAppUpdate with that entry's version and app url.
	 */
	private final BaseHttpPostHandler versionHandler = new BaseHttpPostHandler() {
		@Override
		public AckBase ansyJson(String json) throws Exception {
			return SysVersionApi.sysVersionParse(json);
		}

		@Override
		public void onSuccess(AckBase ack) {
			hideLoadingDialog();
			if (ack.getStatus() != 200) {
				T.showShort(context, ack.getMsg());
				return;
			}
			// Entries with any other upd_type are ignored, and several "1" entries each get their
			// own check.
			for (SysVersionInfo info : ((SysVersionAck) ack).getData()) {
				if ("1".equals(info.getUpd_type())) {
					UpdateManager.getUpdateManager().checkAppUpdate(info.getVersion(), info.getAppurl(), context, true);
				}
			}
		}

		@Override
		public void onFailure(int st, String content, Throwable e) {
			hideLoadingDialog();
			T.showShort(context, R.string.tip_network_error);
		}
	};
}
