/*
 * Hosts a comment screen as a swipe-back activity. It reads the "info" and "comment" extras and
 * puts them in the arguments of a newly created ClubAcitivtyCommentFragment, which is added to the
 * content frame. A RESULT_OK from a started activity tells that fragment to refreshData.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasatia.app.R;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.swipeback.SwipeBackActivity;

import java.io.Serializable;

public class ClubActivityCommentActivity_bak extends SwipeBackActivity {

	/**
	 * Log or request TAG
	 */
	private static final String TAG = "CareActivityActivity";
	
	public Serializable info;
	
	// 活动
	private ClubAcitivtyCommentFragment fragment;

	Comment c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_care_activity);

		// The header fields used by initView and addListener are inherited, and this call runs
		// before either of them touches those fields.
		super.initBaseViews();

		info = getIntent().getSerializableExtra("info");
		c = (Comment) getIntent().getSerializableExtra("comment");
		initView();
		addListener();
		
		
	}

	private void initView() {
		
		closeBtn.setVisibility(View.VISIBLE);
		titleView.setText("评论");
		moreBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		
		// 数据就绪刷新fragment //////////////////////////////////////////////
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
		// A new fragment is built and added on every onCreate, without checking what the frame
		// already holds. The field always points at this newest instance, which is the one
		// onActivityResult refreshes.
		fragment = new ClubAcitivtyCommentFragment();
		Bundle b = new Bundle();
        b.putSerializable("info", info);
        b.putSerializable("comment", c);
		fragment.setArguments(b);
		mFragementTransaction.add(R.id.care_activity_content_frame,fragment);
		mFragementTransaction.commit();
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only the result code is checked; requestCode and data are not read.
			fragment.refreshData();
		}
	}
	
	private void addListener() {
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
