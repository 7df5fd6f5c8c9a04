/*
 * Builds one tappable column per SwipeMenuItem, in the menu's list order, only when it is
 * constructed, so items added to the SwipeMenu afterwards are not shown. Each column has an
 * optional icon above an optional title. A tap passes on the item's index, and the listener is
 * read at tap time, so it can be set at any point before then.
 */
package com.brasatia.app.swipeview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of a swipe menu's buttons; a tap on one goes to the listener with its index.
 */
public class SwipeMenuView extends LinearLayout {

	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private final SwipeMenu menu;
	private OnSwipeItemClickListener listener;

	public SwipeMenuView(SwipeMenu menu) {
		super(menu.getContext());
		this.menu = menu;
		// The index counts from 0 in list order, so the listener's index matches the position in
		// menu.getMenuItems().
		int index = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addItem(item, index++);
		}
	}

	private void addItem(SwipeMenuItem item, final int index) {
		LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(VERTICAL);
		parent.setGravity(Gravity.CENTER);
		if (item.getBackground() != 0) {
			parent.setBackgroundResource(item.getBackground());
		}
		if (item.getIcon() != 0) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(item.getIcon());
			parent.addView(icon);
		}
		if (item.getTitle() != null) {
			TextView title = new TextView(getContext());
			title.setText(item.getTitle());
			title.setTextColor(item.getTitleColor());
			// A size of 0 or less keeps the TextView's default; setTextSize takes the value in
			// scaled pixels.
			if (item.getTitleSize() > 0) {
				title.setTextSize(item.getTitleSize());
			}
			parent.addView(title);
		}
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (listener != null) {
					listener.onItemClick(SwipeMenuView.this, menu, index);
				}
			}
		});
		addView(parent, new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
		this.listener = listener;
	}
}
