/*
 * Offers three user-type rows and opens AddUserInfoActivity with the tapped row's index as the int
 * extra whichOneBtn. Like ChooseUseCarTypeActivity, it registers with
 * ExitAddPickupOrderActivityUtil on creation. Its header back button finishes the screen.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;

/**
 * 选择用户类型
 */
public class ChooseUserTypeActivity extends BaseHeaderActivity {

	/**
	 * Indexes 0 to 2 hold layout_butn_chooce_user_info1 to info3. initView fills them, so it must
	 * run before addListener reads them.
	 */
	private LinearLayout[] linearLayout = new LinearLayout[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_user_type);
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
		super.initBaseViews();
		initView();
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("选择用户类型");
		linearLayout[0] = (LinearLayout) findViewById(R.id.layout_butn_chooce_user_info1);
		linearLayout[1] = (LinearLayout) findViewById(R.id.layout_butn_chooce_user_info2);
		linearLayout[2] = (LinearLayout) findViewById(R.id.layout_butn_chooce_user_info3);
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseUserTypeActivity.this.finish();
			}
		});
		for (int i = 0; i < 3; i++) {
			// An anonymous class cannot capture the changing loop variable, so each listener gets
			// its own final copy. For example, the second row sends whichOneBtn 1.
			final int whichOneBtn = i;
			linearLayout[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChooseUserTypeActivity.this, AddUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("whichOneBtn", whichOneBtn);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}
}
