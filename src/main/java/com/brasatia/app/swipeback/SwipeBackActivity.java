package com.brasatia.app.swipeback;

import android.view.LayoutInflater;
import android.view.View;

import com.brasatia.app.ui.base.BaseHeaderActivity;

/**
 * A header screen that the user can drag away from its left edge to go back.
 */
public class SwipeBackActivity extends BaseHeaderActivity {

	protected SwipeBackLayout swipeBackLayout;

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		swipeBackLayout = new SwipeBackLayout(this);
		swipeBackLayout.addView(view);
		super.setContentView(swipeBackLayout);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
