/*
 * Shows spinner choices held as maps. Each row is a plain TextView, built new or reused when the
 * recycled view is one, and its text comes from the map's "label" entry. getItem hands back the
 * whole map, so the caller can read its "value".
 */
package com.brasatia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Spinner choices kept as maps: the "label" shown and the "value" behind it.
 */
public class LabelValueAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, Object>> list;

	public LabelValueAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(20, 16, 20, 16);
		tv.setTextSize(16);
		tv.setTextColor(0xff333333);
		// String.valueOf turns a missing label into the text "null" rather than throwing.
		tv.setText(String.valueOf(list.get(position).get("label")));
		return tv;
	}
}
