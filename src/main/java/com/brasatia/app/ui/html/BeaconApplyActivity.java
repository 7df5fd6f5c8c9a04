package com.brasatia.app.ui.html;

import android.os.Bundle;

import com.brasatia.app.ui.CommWebviewActivity;

/**
 * The page where a car beacon is applied for, at the "url" the meet check gave.
 */
public class BeaconApplyActivity extends CommWebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("申请智能车标");
	}
}
