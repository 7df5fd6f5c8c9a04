/*
 * Binds Activity items from ListBaseAdapter's _data into activity_listview_item rows, reusing each
 * row's tagged ViewHolder. Rows show the title, subtitle and collect time, plus a dot when if_upd
 * is "0" and a webcam icon when has_video is "0". Row padding is left as inflated.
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

public class CareActivityAdapter extends ListBaseAdapter {
	
	private Context mContext;
	public CareActivityAdapter(Context context) {
		this.mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a holder in its tag is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.activity_listview_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		Activity item = (Activity) _data.get(position);
		vh.title.setText(item.getTitle());
		vh.outline.setText(item.getSubtitle());
		vh.update.setText(item.getCollect_time());
		
		if("0".equals(item.getIf_upd())){
			vh.dot.setVisibility(View.VISIBLE);
		}else{
			vh.dot.setVisibility(View.GONE);
		}
		
		if("0".equals(item.getHas_video())){
			vh.webcam.setVisibility(View.VISIBLE);
		}else{
			vh.webcam.setVisibility(View.GONE);
		}
		
		// Items whose collect_type is 3, 4 or 5 show no cover. Clearing the drawable stops a
		// recycled row from keeping an earlier item's image.
		if(!"3".equals(item.getCollect_type()) && !"5".equals(item.getCollect_type()) && !"4".equals(item.getCollect_type())){
			// A placeholder of 0 is passed here, unlike the loading drawable the other adapters
			// use.
			ImageUtils.loadImage(item.getCover_pic(), vh.img, 0);
		}else{
			vh.img.setImageDrawable(null);
		}
		
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public TextView outline;
		public TextView update;
		public ImageView img;
		public ImageView dot;
		public ImageView webcam;

		public ViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.nc_title);
			this.outline = (TextView) view.findViewById(R.id.nc_outline);
			this.update = (TextView) view.findViewById(R.id.nc_update_time);
			this.img = (ImageView) view.findViewById(R.id.nc_img);
			this.dot = (ImageView) view.findViewById(R.id.nc_dot);
			this.webcam = (ImageView) view.findViewById(R.id.webcam);
		}
	}
}
