package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * Small replacement for the android-spinnerwheel library (not served by a registry), written from
 * its callers: shows its adapter's items one under another; a tap on an item makes it the current
 * one and tells the listeners.
 */
public class AbstractWheel extends LinearLayout {

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final List<View> itemViews = new ArrayList<View>();
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		removeAllViews();
		itemViews.clear();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			itemViews.add(item);
			addView(item);
		}
		currentItem = 0;
		mark();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public View getItemView(int index) {
		return itemViews.get(index);
	}

	public void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		mark();
		if (old != index) {
			for (OnWheelChangedListener l : listeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	private void mark() {
		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i).setBackgroundColor(i == currentItem ? Color.rgb(0xcc, 0xdd, 0xee) : Color.TRANSPARENT);
		}
	}
}
