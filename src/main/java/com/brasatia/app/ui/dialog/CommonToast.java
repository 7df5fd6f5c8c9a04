/*
 * Shows a text view, white on translucent black, across the bottom of the activity's content view,
 * and takes it off after a delay or when remove is called. show and remove share the one view and
 * one pending hide task, so calling show again restarts the timer.
 */
package com.brasatia.app.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A long message shown over the screen for a while, or until removed.
 */
public class CommonToast {

	private final Activity activity;
	private final TextView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int duration = 3000;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			remove();
		}
	};

	public CommonToast(Activity activity) {
		this.activity = activity;
		view = new TextView(activity);
		view.setBackgroundColor(0xcc000000);
		view.setTextColor(0xffffffff);
		// Converts 12 density-independent pixels to pixels; at density 2.0 this gives 24.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}

	public void setMessage(String message) {
		view.setText(message);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void show() {
		// Detaches a view that is still showing, because adding a view that already has a parent
		// throws, and drops its pending hide.
		remove();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
		handler.postDelayed(hide, duration);
	}

	public void remove() {
		handler.removeCallbacks(hide);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public boolean isShowing() {
		return view.getParent() != null;
	}
}
