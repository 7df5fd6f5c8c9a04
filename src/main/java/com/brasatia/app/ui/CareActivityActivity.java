/*
 * Shows the user's followed activities in a CareActivityFragment below a header with close and
 * more buttons. The fragment is looked up in the content frame first and is created and added only
 * when none is there. Its reference is kept so that any activity returning RESULT_OK here makes
 * the list reload through refreshData.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.view.CareActivityFragment;

/**
 * 我关注的活动
 */
public class CareActivityActivity extends BaseHeaderActivity {
	
	private static final String TAG = "CareActivityActivity";
	
	private CareActivityFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_care_activity);
		super.initBaseViews();
		initView();
		addListener();
	}
	
	private void initView() {
		closeBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.care_activity);
		moreBtn.setVisibility(View.VISIBLE);
		
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		
		// findFragmentById returns a fragment the manager already holds in that frame, such as one
		// restored after the activity is recreated, so a second copy is not added.
		fragment = (CareActivityFragment) getSupportFragmentManager()
				.findFragmentById(R.id.care_activity_content_frame);
		if (fragment == null) {
			fragment = new CareActivityFragment();
			mFragementTransaction.add(R.id.care_activity_content_frame, fragment);
			mFragementTransaction.commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode, so any started activity that returns
		// RESULT_OK causes a reload.
		if (resultCode == RESULT_OK) {
			fragment.refreshData();
		}
	}
	
	private void addListener() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CareActivityActivity.this.finish();
			}
		});
	}
}
