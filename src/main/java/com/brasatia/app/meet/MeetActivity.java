/*
 * Shows a guide screen once per user: the first visit stores a per-user flag and shows the guide
 * with a start button. Later visits close this screen and go straight to MeetMainActivity.
 */
package com.brasatia.app.meet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.PreferenceUtil;

public class MeetActivity extends SwipeBackActivity
{

	View maintain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initBaseViews();
		setContentView(R.layout.meet_home_activity);
		findViewById(R.id.meet_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				begin();
			}
		});

		initBaseViews();
		titleView.setText("用户指南");
		backBtn.setVisibility(View.VISIBLE);

		// The key is the user id plus a fixed suffix, so each user keeps a separate flag. Any
		// non-empty stored value counts as already seen.
		String id = AppContext.getInstance().getUser_2().getUser_id()+"meet_activity";
		if(!PreferenceUtil.getValue(this, id).equals("")){
			// finish() only marks this screen to close once onCreate returns, so begin() still
			// starts the next screen.
			this.finish();
			begin();
		} else {
			PreferenceUtil.setValue(this, id, "yes");
		}

	}

	private void begin() {
		Intent intent = new Intent(this, MeetMainActivity.class);
		startActivity(intent);
	}
}
