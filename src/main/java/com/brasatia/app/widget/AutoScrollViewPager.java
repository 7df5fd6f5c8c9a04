package com.brasatia.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page by itself every few seconds while started; swiping can
 * be switched off with enabled.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long INTERVAL = 4000;

	/** Whether the user may swipe between pages. */
	public boolean enabled = true;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScroll;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (autoScroll && getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			if (autoScroll) {
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		if (!autoScroll) {
			autoScroll = true;
			handler.postDelayed(next, INTERVAL);
		}
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enabled && super.onTouchEvent(ev);
	}
}
