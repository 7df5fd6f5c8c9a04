/*
 * Lists news with the item at position 0 shown in a large feature layout and every later item in a
 * compact row bound through a view holder. addTopNews puts an item at the front and refreshes the
 * list, so the new item becomes the feature and the old first item moves into a compact row.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.News;
import com.brasatia.app.utils.ImageUtils;

public class MyNewsListAdapter extends ListBaseAdapter {

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		
		 News item = (News) _data.get(position);
		// The feature view is never tagged. If the list recycles it into a later position, the tag
		// check below fails and a compact row is inflated in its place.
		if(position==0){
			// the top item always gets a fresh untagged layout
			convertView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.activity_main_mynews_one_item_listview, null);
			
			TextView  title = (TextView) convertView.findViewById(R.id.my_news_one_listview_title);
			TextView updateTime = (TextView) convertView.findViewById(R.id.my_news_one_listview_updatetime);
			ImageView img = (ImageView) convertView.findViewById(R.id.my_news_one_listview_img);
			
			title.setText(item.getTitle());
			ImageView webcam_one = (ImageView) convertView.findViewById(R.id.webcam_one);
			// The video badge shows only when has_video is the string "0". Any other value,
			// including null, hides it, since equals is called on the literal.
			if("0".equals(item.getHas_video())){
				webcam_one.setVisibility(View.VISIBLE);
			}else{
				webcam_one.setVisibility(View.GONE);
			}
			updateTime.setText(item.getLast_upd_time());
			ImageUtils.loadImage(item.getCover_pic(), img, R.drawable.default_loading);
			// The feature image is full width, with its height taken from AppContext's home page
			// auto image height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)AppContext.getInstance().getHomePageAutoImageHeight());
			img.setLayoutParams(params);			
		}else{
		
			ViewHolder vh;
			// Compact rows are reused only when they carry a holder tag.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.news_or_activity_item_listview, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			
			vh.title.setText(item.getTitle());
			vh.outline.setText(item.getContent());
			vh.update.setText(item.getLast_upd_time());
			if("0".equals(item.getHas_video())){
				vh.webcam.setVisibility(View.VISIBLE);
			}else{
				vh.webcam.setVisibility(View.GONE);
			}
			ImageUtils.loadImage(item.getCover_pic(), vh.img, R.drawable.default_loading);
			// The width comes from the my-news type image height, and the height is that width
			// divided by 1.49. For example, 149 gives 149 by 100.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)AppContext.getInstance().getMyNewsTypeImageHeight(),(int)(AppContext.getInstance().getMyNewsTypeImageHeight() / 1.49));
			vh.img.setLayoutParams(params);
		}
		return convertView;
	}

	public void addTopNews(News news) {
		// Inserting at index 0 moves every existing item down one position.
		_data.add(0, news);
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView title;
		public TextView outline;
		public TextView update;
		public ImageView img;
		public ImageView dot;
		public ImageView webcam;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.nc_title);
			outline = (TextView) view.findViewById(R.id.nc_outline);
			update = (TextView) view.findViewById(R.id.nc_update_time);
			img = (ImageView) view.findViewById(R.id.nc_img);
			webcam = (ImageView) view.findViewById(R.id.webcam);

		}
	}

}
