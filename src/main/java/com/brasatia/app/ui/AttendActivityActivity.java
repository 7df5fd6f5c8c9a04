/*
 * Hosts an AttendActivityFragment below a header bar. onCreate sets the layout and binds the
 * inherited header views. It then shows the back and more buttons, sets the title and adds the
 * fragment. The back button finishes the screen.
 */
package com.brasatia.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.view.AttendActivityFragment;

/**
 * 我的活动
 */
public class AttendActivityActivity extends BaseHeaderActivity {
	
	private static final String TAG = "AttendActivityActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_attend_activity);
		// Runs after setContentView and before initView, which reads the inherited header fields
		// backBtn, titleView and moreBtn.
		super.initBaseViews();
		initView();
		addListener();
	}
	
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.attend_activity);
		moreBtn.setVisibility(View.VISIBLE);
		
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		
		AttendActivityFragment fragment = new AttendActivityFragment();
		// The fragment goes into care_activity_content_frame, the same frame id that
		// CareActivityActivity uses.
		mFragementTransaction.add(R.id.care_activity_content_frame, fragment);
		mFragementTransaction.commit();
	}
	
	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AttendActivityActivity.this.finish();
			}
		});
	}
}
