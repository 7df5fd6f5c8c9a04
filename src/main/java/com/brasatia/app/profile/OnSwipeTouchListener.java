package com.brasatia.app.profile;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches that start on a profile screen's own background, so they do not reach the
 * screen beneath it.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	public OnSwipeTouchListener(Context context) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}
}
