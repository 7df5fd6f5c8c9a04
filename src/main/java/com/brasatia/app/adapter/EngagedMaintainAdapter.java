/*
 * Lists maintenance-history entries, showing dealer name, item names and order time. Tapping a row
 * asks the fragment to switch to that entry's detail.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.MaintainHistory;
import com.brasatia.app.profile.UserEngagedMTFragment;

public class EngagedMaintainAdapter extends ListBaseAdapter {

	private Context mContext;
	UserEngagedMTFragment fragment;

	public EngagedMaintainAdapter(Context context, UserEngagedMTFragment f) {
		mContext = context;
		fragment = f;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.user_engaged_maintain, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// final so the click listener below can capture it.
		final MaintainHistory item = (MaintainHistory) _data.get(position);
		vh.subTitle.setText((item.getItem_names()));
		vh.title.setText(item.getDealer_name());
		vh.date.setText(item.getUser_order_time());
		// A new listener is set on every bind and captures this row's item. A recycled row
		// therefore opens the entry it shows now, not an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The constructor may be given a null fragment. The tap then does nothing.
				if (fragment != null) {
					fragment.switchToDetail(item);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView subTitle;
		public TextView date;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.system_push_distitle);
			subTitle = (TextView) view.findViewById(R.id.system_push_content);
			date = (TextView) view.findViewById(R.id.system_push_disdate);
		}
	}
}
