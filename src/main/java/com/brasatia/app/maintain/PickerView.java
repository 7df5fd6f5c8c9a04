/*
 * Shows a list of strings as a vertical stack of TextViews and keeps one of them selected. setData
 * rebuilds the rows. setSelected is also reached by tapping a row; it updates the selection,
 * restyles the rows through mark and calls the listener.
 */
package com.brasatia.app.maintain;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of choices with one selected; a tap or a call selects a choice and tells the listener.
 */
public class PickerView extends LinearLayout {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private final List<String> data = new ArrayList<String>();
	private String selected;
	private onSelectListener listener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> datas) {
		data.clear();
		data.addAll(datas);
		// A new list selects its first entry, or null when the list is empty, and does not call
		// the listener.
		selected = data.isEmpty() ? null : data.get(0);
		removeAllViews();
		for (final String s : data) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 10, 0, 10);
			tv.setText(s);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelected(s);
				}
			});
			addView(tv);
		}
		mark();
	}

	/** Selects a choice and tells the listener, as a tap does. */
	public void setSelected(String text) {
		// Text that is not in the list is ignored: the selection stays as it was and the listener
		// is not called.
		if (data.contains(text)) {
			selected = text;
			mark();
			if (listener != null) {
				listener.onSelect(text);
			}
		}
	}

	private void mark() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			// Rows are matched by their text, so duplicate entries all show as selected.
			boolean on = tv.getText().toString().equals(selected);
			tv.setTextColor(on ? Color.BLACK : Color.GRAY);
			tv.setTextSize(on ? 20 : 15);
		}
	}
}
