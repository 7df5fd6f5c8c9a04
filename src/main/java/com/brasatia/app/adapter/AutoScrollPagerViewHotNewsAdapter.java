/*
 * Supplies pages of News items to an auto-scrolling banner, reusing page views through
 * RecyclingPagerAdapter and a ViewHolder kept in each view's tag. With infinite loop on, getCount
 * reports Integer.MAX_VALUE and getPosition maps each page back into the list by modulo; otherwise
 * positions are used as given. Each bind sizes the image to AppContext's home-page height, fills
 * the title, content and raw update time, shows a webcam icon when has_video is "0", and sets a
 * click listener that opens the news detail.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.brasatia.app.bean.News;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.UIHelper;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class AutoScrollPagerViewHotNewsAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<News> toplist;
	private boolean isInfiniteLoop;
	private int size;
	LayoutInflater inflater;

	public AutoScrollPagerViewHotNewsAdapter(Context context,List<News> toplist) {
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
		// The size is recomputed on every call, so changes to the list are reflected in the
		// modulo.
		size = ListUtils.getSize(toplist);
		// Example: with 4 items and looping on, page 10 gives 10 % 4 = 2, the third item.
		return isInfiniteLoop ? position % size : position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" }) 
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.auto_acroll_viewpager_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.auto_scroll_viewpager_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_content);
			holder.updateView = (TextView) convertView.findViewById(R.id.auto_scroll_viewpager_updatetime);
			holder.webcam = (ImageView) convertView.findViewById(R.id.webcam);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) AppContext.getInstance().getHomePageAutoImageHeight());
		holder.imageView.setLayoutParams(params);
		final News item = toplist.get(getPosition(position));
		ImageUtils.loadImage(item.getCover_pic(), holder.imageView, R.drawable.default_loading);
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
		holder.updateView.setText(item.getLast_upd_time());
		// A null has_video hides the icon, since the comparison starts from the literal.
		if("0".equals(item.getHas_video())){
			holder.webcam.setVisibility(View.VISIBLE);
		}else{
			holder.webcam.setVisibility(View.GONE);
		}
		
		// The listener is reset on each bind so a recycled page opens its current item; context
		// must be an Activity for the cast in onClick.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				L.i("======="+item.getTitle());
				if (item != null) {
					 UIHelper.showNewsDetail((Activity)context, item);
				}
			}
		});
		return convertView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public AutoScrollPagerViewHotNewsAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView contentView;
		TextView updateView;
		ImageView webcam;
	}
}
