/*
 * Shows the user's booked pickup orders in two tabs, current and past, each backed by a fragment
 * placed in my_pickup_order_content_frame. The fragments are tagged "cof" and "hof", so after the
 * activity is recreated initView finds the existing instances instead of adding duplicates. Tab
 * clicks restyle both tab buttons and call switchContent, which hides one fragment and shows the
 * other, adding it on first use; isHistory records which tab is active. The activity registers
 * itself with ExitAddPickupOrderActivityUtil and reloads the current list whenever a started
 * screen returns RESULT_OK.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.view.PickupCurrentOeder;
import com.brasatia.app.ui.view.PickupHistoryOrder;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;

@SuppressLint("ResourceAsColor")
public class PickupHomeOrderInfoActivity extends BaseHeaderActivity {

	/**
	 * Used only for the first add of the current-orders fragment.
	 */
	private FragmentTransaction transaction;
	private PickupCurrentOeder currenOederFragment;
	private PickupHistoryOrder historyOrderFragment;
	
	private TextView newTextView;
	private TextView historyBtn;
	private TextView currenBtn;
	
	/**
	 * Starts false to match the current tab, which initView shows first.
	 */
	private boolean isHistory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_home_order_info);
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
		super.initBaseViews();
		initView();
		addListener();
		// After recreation the restored history fragment may be the visible one while isHistory is
		// false. Clicking the history tab brings the flag and styling in line, and its hide and
		// show keep the history list visible.
		if (historyOrderFragment.isAdded() && !historyOrderFragment.isHidden()) {
			historyBtn.performClick();
		}
	}

	/**
	 * <b>Description:</b><br>
	 * 控件初始化<br>
	 */
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		warningBtn.setVisibility(View.VISIBLE);
		titleView.setText("已预约订单");
		
		newTextView = (TextView) findViewById(R.id.pickup_news_butn_textview);
		historyBtn = (TextView) findViewById(R.id.pickup_history_order_textView);
		currenBtn = (TextView) findViewById(R.id.pickup_current_order_textView);
		
		FragmentManager manager = getSupportFragmentManager();
		currenOederFragment=(PickupCurrentOeder) manager.findFragmentByTag("cof");
		historyOrderFragment=(PickupHistoryOrder) manager.findFragmentByTag("hof");
		// A new history fragment is created here but is not added until the first switch to it.
		if (historyOrderFragment == null) {
			historyOrderFragment=new PickupHistoryOrder();
		}
		
		// The current fragment is added only when none was restored, so a recreated activity
		// doesn't add a second copy.
		if (currenOederFragment == null) {
			currenOederFragment=new PickupCurrentOeder();
			transaction=manager.beginTransaction();
			transaction.add(R.id.my_pickup_order_content_frame, currenOederFragment,"cof");
			
			transaction.commit();
		}
	}

	/**
	 * <b>Description:</b><br>
	 * 控件监听<br>
	 */
	private void addListener() {
		//返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//新建预约
		newTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PickupHomeOrderInfoActivity.this, ChooseUseCarTypeActivity.class);
				startActivity(intent);
			}
		});
		
		//历史预约
		historyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clicking the tab that is already active does nothing.
				if (!isHistory) {
					
					isHistory = true;
					historyBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_pickups_hi, 0, 0);
					currenBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.current_pickups, 0, 0);					
					historyBtn.setTextColor(getResources().getColor(R.color.comm_text_white));
					currenBtn.setTextColor(getResources().getColor(R.color.pickup_text_gray));
					
					if (historyOrderFragment == null) {
						historyOrderFragment = new PickupHistoryOrder();
					}

					switchContent(currenOederFragment, historyOrderFragment);
				}			
			
			}
		});
		
		//当前预约
		currenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isHistory) {
					
					isHistory = false;
					historyBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_pickups, 0, 0);
					currenBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.current_pickups_hi, 0, 0);
					historyBtn.setTextColor(getResources().getColor(R.color.pickup_text_gray));
					currenBtn.setTextColor(getResources().getColor(R.color.comm_text_white));
					
					if (currenOederFragment == null) {
						currenOederFragment = new PickupCurrentOeder();
					}
					switchContent(historyOrderFragment, currenOederFragment);
				}				
			}
		});
		
		//声明按钮
		warningBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PickupHomeOrderInfoActivity.this, ServicePresentationActivity.class);
				startActivity(intent);
			}
		});
		
	}

	private void switchContent(Fragment from, Fragment to) {

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();

		if (!to.isAdded()) {
			// The tag is picked by comparing the fragment with historyOrderFragment, so it can be
			// found after recreation; for example, the history fragment gets "hof".
			fragmentTransaction.hide(from).add(R.id.my_pickup_order_content_frame, to, to == historyOrderFragment ? "hof" : "cof").commit();
		} else {
			fragmentTransaction.hide(from).show(to).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Any request code with RESULT_OK reloads the current list, even while the history tab is
		// showing.
		if (resultCode == RESULT_OK) {
			
			currenOederFragment.refreshData();
		}

	}

}
