/*
 * Works out the soft keyboard's state from changes in height. The tallest height seen so far
 * counts as the full height, and each later size change reports SHOW when the layout is shorter
 * than that and HIDE otherwise.
 */
package com.brasatia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens (-3) or closes (-2), seen as its height
 * shrinking or growing back.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener listener;
	private int fullHeight;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With a full height of 1800, a change to 1000 reports SHOW, and growing back to 1800
		// reports HIDE.
		fullHeight = Math.max(fullHeight, h);
		// oldh is 0 on the first layout, which only records the full height.
		if (listener != null && oldh != 0) {
			listener.onKeyboardStateChanged(h < fullHeight ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
