/*
 * Supplies pages of Activity items to an auto-scrolling banner, reusing page views through
 * RecyclingPagerAdapter and a ViewHolder kept in each view's tag. When infinite loop is on,
 * getCount reports Integer.MAX_VALUE and getPosition folds each page index back into the list by
 * modulo; otherwise indices map directly. Each bind sizes the image to the height from AppContext,
 * fills the title, content, availability time and friendly update time, and sets a click listener
 * that opens the activity detail. setInfiniteLoop returns the adapter so it can be chained after
 * construction.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.UIHelper;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class AutoScrollPagerViewHotActivityAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<Activity> toplist;
	private boolean isInfiniteLoop;
	private int size;
	LayoutInflater inflater;

	public AutoScrollPagerViewHotActivityAdapter(Context context,List<Activity> toplist) {
		this.context = context;
		this.toplist = toplist;
		this.size = ListUtils.getSize(toplist);
		isInfiniteLoop = false;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(toplist);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// The size is re-read on every lookup, so a list that has grown or shrunk is folded
		// correctly.
		size = ListUtils.getSize(toplist);
		// Example: with 3 items and infinite loop on, page 7 gives 7 % 3 = 1, the second item.
		return isInfiniteLoop ? position % size : position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" }) 
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.auto_acroll_viewpager_club_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.auto_scroll_viewpager_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_time);
			holder.updateView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_updatetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) AppContext.getInstance().getHomePageAutoImageHeightForActivity());
		holder.imageView.setLayoutParams(params);
		final Activity item = toplist.get(getPosition(position));
		ImageUtils.loadImage(item.getAct_cover_pic(), holder.imageView, R.drawable.default_loading);
		holder.titleView.setText(item.getAct_title());
		holder.contentView.setText(item.getAct_content());
		// The time line is hidden when the value is empty or is only the bare separator, which
		// would show no dates.
		if(StringUtils.isEmpty(item.getAvl_time()) || "至".equals(item.getAvl_time())){
			holder.timeView.setVisibility(View.GONE);
		}else{
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(item.getAvl_time());
		}
		holder.updateView.setText("上次更新："+StringUtils.friendly_time(item.getLast_upd_time()));
		// The listener is replaced on each bind, so a recycled page opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				L.i("======="+item.getAct_title());
				if (item != null) {
					 // The context passed to the constructor must be an Activity, since it is cast
					 // here on every click.
					 UIHelper.showActivityDetail((android.app.Activity)context, item);
				}
			}
		});
		return convertView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public AutoScrollPagerViewHotActivityAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView timeView;
		TextView titleView;
		TextView contentView;
		TextView updateView;
	}
}
