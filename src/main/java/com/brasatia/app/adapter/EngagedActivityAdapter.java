/*
 * Lists activities the user has taken part in, binding each Activity in _data to title, content,
 * update time and cover image in user_engaged_activity rows. A tagged ViewHolder is reused for
 * recycled rows.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.utils.ImageUtils;

public class EngagedActivityAdapter extends ListBaseAdapter {

	private Context mContext;

	public EngagedActivityAdapter(Context context) {
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a holder tag is replaced by a newly inflated row.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.user_engaged_activity, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Activity item = (Activity) _data.get(position);
		vh.subTitle.setText(item.getAct_content());
		vh.title.setText(item.getAct_title());
		// The update time is shown as stored and is not passed through friendly_time.
		vh.date.setText(item.getLast_upd_time());
		ImageUtils.loadImage(item.getAct_cover_pic(), vh.img, 0);
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView subTitle;
		public TextView date;
		public ImageView img;

		/**
		 * The row layout uses the system_push ids for its title, content, date and image views.
		 */
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.system_push_distitle);
			subTitle = (TextView) view.findViewById(R.id.system_push_content);
			date = (TextView) view.findViewById(R.id.system_push_disdate);
			img = (ImageView) view.findViewById(R.id.system_push_disimg);
		}
	}
}
