/*
 * Summary screen of the user's engagement, with a back button and two "more" links. activty_more
 * opens UserEngagedAllFragment with type 1 for the activity list. maintain_more opens it with type
 * 2 for the maintenance list. The target reads the extra with a default of 0 and treats only 1 as
 * activities.
 */
package com.brasatia.app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;

public class UserEngagedFragment extends SwipeBackActivity implements View.OnClickListener{
	LayoutInflater inflater;
	View root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_engaged_fragment);
		
		super.initBaseViews();
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserEngagedFragment.this.onBackPressed();
			}
		});
		
		// Logged once per onCreate, before the title is set.
		StatService.onEvent(context, "MyEngagement", "参与的活动与维保");
		titleView.setText("参与的活动与维保");
		
		findViewById(R.id.activty_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserEngagedFragment.this,
								UserEngagedAllFragment.class);
						// 1 is the only value the target treats as the activity list.
						intent.putExtra("type", 1);
						startActivity(intent);
					}
				});

		findViewById(R.id.maintain_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserEngagedFragment.this,
								UserEngagedAllFragment.class);
						// The target treats any value other than 1 as maintenance; 2 is the value
						// used here.
						intent.putExtra("type", 2);
						startActivity(intent);
					}
				});
	}

}
