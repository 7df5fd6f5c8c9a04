/*
 * Hosts a comment screen as a swipe-back activity. onCreate reads the "info" and "comment" extras
 * and sets up the inherited header. It then hands both extras to a ClubAcitivtyCommentFragment
 * through its argument bundle. The fragment is added only if the content frame is empty. Any
 * RESULT_OK coming back to this activity makes the fragment reload through refreshData.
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

public class ClubActivityCommentActivity extends SwipeBackActivity {

	/**
	 * Log or request TAG
	 */
	private static final String TAG = "CareActivityActivity";
	
	public Serializable info;
	
	// 活动
	private ClubAcitivtyCommentFragment fragment;

	/**
	 * Read from the "comment" extra in onCreate. The cast throws ClassCastException if that extra
	 * holds another Serializable type.
	 */
	Comment c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_care_activity);

		// closeBtn, titleView, moreBtn and backBtn are inherited fields used by initView and
		// addListener, so this call comes before both.
		super.initBaseViews();

		info = getIntent().getSerializableExtra("info");
		c = (Comment) getIntent().getSerializableExtra("comment");
		initView();
		addListener();
		
		getWindow().setBackgroundDrawableResource(   
                R.color.transparent); 
		
		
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
		// If the frame already holds a fragment, such as one the fragment manager restored after
		// recreation, that fragment is reused and left as it is. The transaction begun above is
		// then never committed.
		fragment = (ClubAcitivtyCommentFragment) getSupportFragmentManager().findFragmentById(R.id.care_activity_content_frame);
		if (fragment != null) {
			return;
		}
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
			// The requestCode is ignored, so any child activity that returns RESULT_OK triggers a
			// reload. fragment is set in onCreate through initView, so it exists by the time a
			// result arrives.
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
