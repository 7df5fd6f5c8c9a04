/*
 * Shows the booking-submitted screen, titled pickup or drop-off from the "sevType" extra; any
 * value other than 1 or 2 leaves the title unchanged. The back button, the home button and the
 * hardware back key all call exit() on ExitAddPickupOrderActivityUtil, which this screen also
 * registers with. The home button and hardware back then open PickupHomeOrderInfoActivity.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;

public class AppointmentPickupSubmitActivity extends BaseHeaderActivity {
	private TextView backHomeButn; // 返回主页
	private int servType; // 服务类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(AppointmentPickupSubmitActivity.this);
		// The extra key is read as "sevType", so the sender must use that exact spelling or
		// servType stays 0.
		servType = this.getIntent().getIntExtra("sevType", 0);
		setContentView(R.layout.activity_appointment_pickup_submit);
		super.initBaseViews();
		initView();
		addListener();
	}
	
	private void initView(){
		backBtn.setVisibility(View.VISIBLE);
		if(servType == 1){
			titleView.setText("预约接机");
		}else if(servType == 2){
			titleView.setText("预约送机");
		}
		backHomeButn = (TextView) findViewById(R.id.back_home_appointment_butn);
	}
	
	private void addListener(){
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ExitAddPickupOrderActivityUtil.getInstance().exit();
			}
		});
		backHomeButn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ExitAddPickupOrderActivityUtil.getInstance().exit();
				Intent intent = new Intent(AppointmentPickupSubmitActivity.this,PickupHomeOrderInfoActivity.class);
				AppointmentPickupSubmitActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * 监听实体键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key fires this only once; returning true consumes
		// the event so the default finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ExitAddPickupOrderActivityUtil.getInstance().exit();
			Intent intent = new Intent(this,PickupHomeOrderInfoActivity.class);
			this.startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
