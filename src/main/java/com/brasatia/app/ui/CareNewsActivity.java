/*
 * Shows the user's followed news items in a MyCareNewsActivityFragment placed in
 * my_care_news_frame, with a title and a back button that finishes the screen. The fragment
 * reference is stored so that onActivityResult can call refreshData on it whenever a returning
 * activity reports RESULT_OK.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.view.MyCareNewsActivityFragment;

/**
 * 我关注的资讯
 */
public class CareNewsActivity extends BaseHeaderActivity {
	
	private static final String TAG = "CareNewsActivity";
	
	private MyCareNewsActivityFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_care_news);
		super.initBaseViews();
		initView();
		addListener();
	}
	
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.care_news);
		
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		
		// There is no findFragmentById lookup here, unlike CareActivityActivity. A new fragment is
		// created and added every time initView runs.
		fragment = new MyCareNewsActivityFragment();
		mFragementTransaction.add(R.id.my_care_news_frame, fragment);
		mFragementTransaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			fragment.refreshData();
		}
	}
	
	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CareNewsActivity.this.finish();
			}
		});
	}
}
