/*
 * Binds Activity items from ListBaseAdapter's _data into activity_listview_item rows, keeping a
 * ViewHolder in each row's tag so recycled rows skip findViewById. Each row shows the title,
 * content and last update time, plus a dot when if_upd is "0", a webcam icon when has_video is
 * "0", and the cover image with a loading placeholder.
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

public class AttendActivityAdapter extends ListBaseAdapter {
	private Context mContext;
	public AttendActivityAdapter(Context context) {
		this.mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view that carries no holder is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.activity_listview_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		Activity item = (Activity) _data.get(position);
		vh.title.setText(item.getAct_title());
		vh.outline.setText(item.getAct_content());
		vh.update.setText(item.getLast_upd_time());
		
		// Comparing from the literal side means a null flag hides the dot instead of throwing.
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
		
		ImageUtils.loadImage(item.getAct_cover_pic(), vh.img , R.drawable.default_loading);
		// The first row gets page padding on the top and sides with 0 at the bottom. Every other
		// row restores the padding saved in its holder, because a recycled view may last have
		// served as row 0.
		if (position == 0) {
			int padding = (int) mContext.getResources().getDimension(R.dimen.page_padding);
			convertView.setPadding(padding, padding, padding, 0);
		} else {
			convertView.setPadding(vh.padLeft, vh.padTop, vh.padRight, vh.padBottom);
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
		public int padLeft, padTop, padRight, padBottom;

		public ViewHolder(View view) {
			// The layout's own padding is captured once, when the holder is created, so it can be
			// restored on later binds.
			this.padLeft = view.getPaddingLeft();
			this.padTop = view.getPaddingTop();
			this.padRight = view.getPaddingRight();
			this.padBottom = view.getPaddingBottom();
			this.title = (TextView) view.findViewById(R.id.nc_title);
			this.outline = (TextView) view.findViewById(R.id.nc_outline);
			this.update = (TextView) view.findViewById(R.id.nc_update_time);
			this.img = (ImageView) view.findViewById(R.id.nc_img);
			this.dot = (ImageView) view.findViewById(R.id.nc_dot);
			this.webcam = (ImageView) view.findViewById(R.id.webcam);
		}
	}

}
