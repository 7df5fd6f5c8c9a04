/*
 * Shows UserMsgSettingFragment as the entire screen; MeetMainActivity opens it with request 1111
 * and checks again whether receiving is enabled when it closes.
 */
package com.brasatia.app.meet;

import android.os.Bundle;

import com.brasatia.app.profile.UserMsgSettingFragment;
import com.brasatia.app.ui.base.BaseFragmentActivity;

public class MeetMesgSettingActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserMsgSettingFragment  frg = new UserMsgSettingFragment();
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content,frg, "meet_msg_setting").commit();
	}
}
