/*
 * Shows the questions the user follows by embedding a MyGarageFaqActivityFragment that is
 * configured through its argument Bundle. The header gets a back button and a fixed title. When
 * any activity returns RESULT_OK, the stored fragment reloads through refreshData.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.view.MyGarageFaqActivityFragment;

/**
 * 我关注的问题
 */
public class CareQuestionActivity extends BaseHeaderActivity {
	
	private static final String TAG = "MyQuestionActivity";
	
	private MyGarageFaqActivityFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_care_question);
		super.initBaseViews();
		initView();
		addListener();
	}
	
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("我关注的问题");
		
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		
		fragment = new MyGarageFaqActivityFragment();
		// The arguments are attached before the fragment is added, as setArguments requires.
		// vecl_models and keyval are passed as null, vecl_qa_type as 1 and order as 0. How these
		// values are read is left to the fragment.
		Bundle args = new Bundle();
		args.putString("vecl_models", null);
		args.putString("keyval", null);
		args.putInt("vecl_qa_type", 1);
		args.putInt("order", 0);
		fragment.setArguments(args);
		mFragementTransaction.add(R.id.faq_activity_content_frame, fragment);
		mFragementTransaction.show(fragment);
		mFragementTransaction.commit();
	}
	
	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CareQuestionActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			fragment.refreshData();
		}
	}
}
