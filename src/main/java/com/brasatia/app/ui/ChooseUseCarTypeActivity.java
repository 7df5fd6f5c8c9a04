/*
 * Lets the user pick one of two ways of using a car. It opens AppointmentPickupActivity with the
 * choice as the int extra useCarType: 1 for the pickup_service_click_layout_j row and 2 for the _s
 * row. On creation it registers itself with the ExitAddPickupOrderActivityUtil singleton. The
 * header shows back and warning buttons; warning opens ServicePresentationActivity.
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
 * 选择用车方式
 */
public class ChooseUseCarTypeActivity extends BaseHeaderActivity {

	private LinearLayout pickupServiceJ, pickupServiceS;
	/**
	 * Both row listeners reuse this one Bundle. Each click overwrites useCarType before putExtras
	 * copies it into the Intent, so the value sent always matches the row just tapped.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_use_car_type);
		// Registration happens before the header and row views are set up, on every creation of
		// this screen.
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
		super.initBaseViews();
		initView();
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		warningBtn.setVisibility(View.VISIBLE);
		titleView.setText("选择用车方式");
		pickupServiceJ = (LinearLayout) findViewById(R.id.pickup_service_click_layout_j);
		pickupServiceS = (LinearLayout) findViewById(R.id.pickup_service_click_layout_s);
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseUseCarTypeActivity.this.finish();
			}
		});
		pickupServiceJ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseUseCarTypeActivity.this,
						AppointmentPickupActivity.class);
				bundle.putInt("useCarType", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pickupServiceS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseUseCarTypeActivity.this,
						AppointmentPickupActivity.class);
				bundle.putInt("useCarType", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The warning button starts ServicePresentationActivity with no extras.
		warningBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseUseCarTypeActivity.this,ServicePresentationActivity.class);
				startActivity(intent);
			}
		});
	}
}
