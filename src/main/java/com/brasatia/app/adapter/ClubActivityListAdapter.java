/*
 * Binds Activity items from the base adapter's _data into activity_listview_item rows with title,
 * content, a relative update time, a cover image and a webcam icon, reusing recycled rows through
 * a tagged ViewHolder.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.StringUtils;

public class ClubActivityListAdapter extends ListBaseAdapter {

	private Context mContext;

	public ClubActivityListAdapter(Context context) {
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a holder tag is not reused, and a new row is inflated in its
		// place.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.activity_listview_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// _data is read directly by position, with no header offset.
		Activity item = (Activity) _data.get(position);
		vh.title.setText(item.getAct_title());
		vh.outline.setText(item.getAct_content());
		// friendly_time turns the last-update value into relative text after the label.
		vh.update.setText("上次更新："
				+ StringUtils.friendly_time(item.getLast_upd_time()));
		// The webcam icon shows only when has_video is "0". Both branches set visibility, so a
		// recycled row never keeps the previous row's icon.
		if ("0".equals(item.getHas_video())) {
			vh.webcam.setVisibility(View.VISIBLE);
		} else {
			vh.webcam.setVisibility(View.GONE);
		}
		ImageUtils.loadImage(item.getAct_cover_pic(), vh.img,
				R.drawable.default_loading);
		return convertView;
	}

	/**
	 * Looks the row's views up once per inflated row, so rebinding skips findViewById.
	 */
	static class ViewHolder {
		public RelativeLayout rl;
		public TextView title;
		public TextView outline;
		public TextView update;
		public ImageView img;
		public ImageView dot;
		public ImageView webcam;

		public ViewHolder(View view) {
			rl = (RelativeLayout) view.findViewById(R.id.nc_img_layout);
			title = (TextView) view.findViewById(R.id.nc_title);
			outline = (TextView) view.findViewById(R.id.nc_outline);
			update = (TextView) view.findViewById(R.id.nc_update_time);
			img = (ImageView) view.findViewById(R.id.nc_img);
			dot = (ImageView) view.findViewById(R.id.nc_dot);
			webcam = (ImageView) view.findViewById(R.id.webcam);
		}
	}
}
