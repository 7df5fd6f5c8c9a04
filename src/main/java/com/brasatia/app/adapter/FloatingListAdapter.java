/*
 * Renders each FloatingCount.SystemPush in _data as a notice row. It inflates one of two layouts
 * for each push, then fills the title, subtitle and push time. Every row shares the single
 * FloatingFragment as its click listener and carries its own push in the view tag, which lets that
 * one listener tell rows apart.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.FloatingCount;
import com.brasatia.app.ui.view.FloatingFragment;
import com.brasatia.app.utils.ImageUtils;

public class FloatingListAdapter extends ListBaseAdapter {
	LayoutInflater inflater;
	FloatingFragment frg;

	public FloatingListAdapter(Context mContext,FloatingFragment frg) {
		super();
		this.frg = frg;
		// The inflater is built from the constructor's context, not the parent's, and is shared by
		// all rows.
		inflater = LayoutInflater.from(mContext);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		FloatingCount.SystemPush push = (FloatingCount.SystemPush) _data.get(position);

		// The layout depends on push_type, so views are never reused. Types 1 and 2 get the layout
		// with a cover image, and 0 and 3 get the plain notice layout. Any other type also gets
		// the plain notice layout.
		if ("1".equals(push.getPush_type()) || "2".equals(push.getPush_type())) {
			convertView = inflater.inflate(R.layout.user_msg_officialpush_item_dis1, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.system_push_disimg);
			ImageUtils.loadImage(push.getCover_pic(), img, 0);
		} else {
			convertView = inflater.inflate(R.layout.user_msg_officialpush_item_noti1, null);
		}

		// Both layouts are searched with the same three ids, so each layout must define all of
		// them for the setText calls below to work.
		TextView title = (TextView) convertView.findViewById(R.id.system_push_distitle);
		TextView content = (TextView) convertView.findViewById(R.id.system_push_content);
		TextView date = (TextView) convertView.findViewById(R.id.system_push_disdate);
		title.setText(push.getTitle());
		content.setText(push.getSubtitle());
		date.setText(push.getPush_time());
		convertView.setOnClickListener(frg);
		// A click handler that receives this view can cast its tag back to
		// FloatingCount.SystemPush to get the row's push.
		convertView.setTag(push);

		return convertView;
	}
}
