/*
 * Runs a touch state machine for a list whose rows may be SwipeMenuLayout views. On down, it
 * records the start point and the row under the finger. The first movement past a small threshold
 * then decides whether the gesture is vertical or horizontal. Horizontal gestures are forwarded to
 * the row's layout and cancelled for the list, and touching another row closes an open menu.
 * onTouch returns true on every path. createMenu builds a one-item swipe menu.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brasatia.app.R;
import com.brasatia.app.swipeview.SwipeMenu;
import com.brasatia.app.swipeview.SwipeMenuItem;
import com.brasatia.app.swipeview.SwipeMenuLayout;

public class SwipeAdapter {
	ListView listView;
	Context ctx;

	public SwipeAdapter(Context ctx, ListView listView) {
		this.ctx = ctx;
		this.listView = listView;
	}

	/**
	 * Thresholds in event coordinates. The vertical test runs first, so a move with dy 6 and dx 10
	 * counts as vertical.
	 */
	private int MAX_Y = 5;
	private int MAX_X = 3;
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	private int mTouchPosition;
	private SwipeMenuLayout mTouchView;
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	public boolean onTouch(View v, MotionEvent event) {

		// When no row is tracked, every action except ACTION_DOWN is consumed and does nothing.
		if (!(event.getAction() == MotionEvent.ACTION_DOWN )
				&& mTouchView == null) {
			System.err.println("sk===handlornot" + (event.getAction() != MotionEvent.ACTION_DOWN) );
			return true;
		}

		switch (MotionEventCompat.getActionMasked(event)) {
		
		case MotionEvent.ACTION_UP:
			// After a horizontal swipe, the row settles through onSwipe. Tracking is dropped if
			// the row ended closed, and the event is rewritten to CANCEL so the list does not
			// treat it as a click.
			if (mTouchState == TOUCH_STATE_X) {
				if (mTouchView != null) {
					mTouchView.onSwipe(event);

					if (!mTouchView.isOpen()) {
						mTouchPosition = -1;
						mTouchView = null;
					}
				}

				event.setAction(MotionEvent.ACTION_CANCEL);
				return true;
			}
			
			break;
		// A down on the same row whose menu is open continues that swipe. A down elsewhere while a
		// menu is open only closes that menu and clears tracking.
		case MotionEvent.ACTION_DOWN:
			int oldPos = mTouchPosition;
			mDownX = event.getX();
			mDownY = event.getY();
			mTouchState = TOUCH_STATE_NONE;

			mTouchPosition = listView.pointToPosition((int) event.getX(),
					(int) event.getY());

			if (mTouchPosition == oldPos && mTouchView != null
					&& mTouchView.isOpen()) {
				mTouchState = TOUCH_STATE_X;
				mTouchView.onSwipe(event);
				return true;
			}

			// Child indexes cover only visible rows, so the adapter position is offset by the
			// first visible position.
			View view = listView.getChildAt(mTouchPosition
					- listView.getFirstVisiblePosition());

			if (mTouchView != null && mTouchView.isOpen()) {
				mTouchView.smoothCloseMenu();
				mTouchView = null;
				break;
			}
			if (view instanceof SwipeMenuLayout) {
				mTouchView = (SwipeMenuLayout) view;
			}
			if (mTouchView != null) {
				mTouchView.onSwipe(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs((event.getY() - mDownY));
			float dx = Math.abs((event.getX() - mDownX));
			if (mTouchState == TOUCH_STATE_X) {
				if (mTouchView != null) {
					mTouchView.onSwipe(event);
				}
				// Clears the list selector's pressed look while a row is being swiped.
				listView.getSelector().setState(new int[] { 0 });
				event.setAction(MotionEvent.ACTION_CANCEL);
				return true;
			} else if (mTouchState == TOUCH_STATE_NONE) {
				// Only the NONE state is classified, so once a gesture is vertical, later moves
				// never switch it to horizontal.
				if (Math.abs(dy) > MAX_Y) {
					mTouchState = TOUCH_STATE_Y;
				} else if (dx > MAX_X) {
					mTouchState = TOUCH_STATE_X;
				}
			}
			break;
		}
		return true;
	}
	/**
	 * Adds one item to the given menu: a white background, an icon, a width of 20 dp converted to
	 * pixels, and a red title of size 18. The position is not used.
	 */
	public  static void createMenu(Context context, SwipeMenu menu, int position) {
        // create "delete" item
        SwipeMenuItem shareItem = new SwipeMenuItem(context);
        // set item background
        shareItem.setBackground(android.R.color.white);
        // set item width
        shareItem.setWidth((int) PixelUtil.pxFromDp(context, 20.0F));
        // set a icon
        shareItem.setIcon(R.drawable.user_contact_remove);
        shareItem.setTitleSize(18);
        shareItem.setTitleColor(Color.RED);
        // add to menu
        menu.addMenuItem(shareItem);
    }


}
