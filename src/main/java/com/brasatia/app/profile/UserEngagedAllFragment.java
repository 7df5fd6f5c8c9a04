/*
 * Hosts the full list of either engaged activities or engaged maintenance records, chosen by the
 * "type" intent extra. A value of 1 loads UserEngagedACFragment into user_engaged_all_frame. Any
 * other value loads UserEngagedMTFragment, and that includes a missing extra, which reads as 0.
 * The type also picks which analytics event is logged.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;

public class UserEngagedAllFragment extends SwipeBackActivity implements
		View.OnClickListener {

	LayoutInflater inflater;
	View root;
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_engaged_all);

		type = getIntent().getIntExtra("type", 0);
		
		// backBtn and titleView are used only after this call.
		super.initBaseViews();
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserEngagedAllFragment.this.onBackPressed();
			}
		});
		if(type==1){
			titleView.setText("参与的活动");
		}else{
			titleView.setText("参与的维保");
		}
		
		
		StatService.onEvent(context, "MyEngagement", "参与的活动与维保");
		// This runs after the type-based choice above, so the title finally shown is this combined
		// text for every type.
		titleView.setText("参与的活动与维保");


		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if(type==1){
			StatService.onEvent(context, "EngagedActivity", "我参与的活动-全部");
			// A new fragment instance is added on each onCreate.
			ft.add(R.id.user_engaged_all_frame, new UserEngagedACFragment()).commit();
		}else {
			StatService.onEvent(context, "EngagedMaintain", "我参与的维保-全部");
			ft.add(R.id.user_engaged_all_frame, new UserEngagedMTFragment()).commit();
		}
	}

}
