package com.brasatia.app.swipeview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A list row with its swipe menu behind it on the right: swiping the row left by more than half
 * the menu's width opens the menu, swiping right closes it.
 */
public class SwipeMenuLayout extends FrameLayout {

	private final View contentView;
	private final SwipeMenuView menuView;
	private float downX;
	private float startX;
	private boolean open;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				android.view.Gravity.RIGHT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public SwipeMenuView getMenuView() {
		return menuView;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Follows a swipe gesture on the row; true when the event was used.
	 */
	public boolean onSwipe(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			startX = contentView.getTranslationX();
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = startX + event.getX() - downX;
			contentView.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, x)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (-contentView.getTranslationX() > menuView.getWidth() / 2f) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
			}
			return true;
		}
		return false;
	}

	public void smoothOpenMenu() {
		open = true;
		contentView.setTranslationX(-menuView.getWidth());
	}

	public void smoothCloseMenu() {
		open = false;
		contentView.setTranslationX(0);
	}
}
