/*
 * Feeds a recycling pager of HpTopInfo banners. Each page shows an image, title and content, and
 * opens an activity or news detail screen when tapped. In loop mode it reports Integer.MAX_VALUE
 * pages, and getPosition maps each page back into the list using the cached size. setData replaces
 * the list and refreshes that size, so the two stay in step as long as lists are swapped through
 * setData.
 */
package com.brasatia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.HpTopInfo;
import com.brasatia.app.bean.News;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.UIHelper;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class HomePagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<HpTopInfo> toplist;
	/**
	 * Set only by the constructor and setData; getPosition relies on this value, not on the live
	 * list.
	 */
	private int size;
	private boolean isInfiniteLoop;
	LayoutInflater inflater;

	public HomePagePagerAdapter(Context context, List<HpTopInfo> toplist) {
		this.context = context;
		this.toplist = toplist;
		this.size = ListUtils.getSize(toplist);
		isInfiniteLoop = false;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Outside loop mode the count is the live list size, not the cached one.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(toplist);
	}

	public void setData(List<HpTopInfo> toplist){
		if(this.toplist != null){
			this.toplist.clear();
		}
		// The size is taken from the new list before that list is stored, after the old list has
		// been cleared; clearing also empties the old list for anyone else holding it.
		this.size = ListUtils.getSize(toplist);
		this.toplist = toplist;
		this.notifyDataSetChanged();
	}

	private int getPosition(int position) {
		// For example, with 4 banners page 10 maps to 10 % 4 = 2. With a size of 0 in loop mode
		// the modulo divides by zero.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_main_homepage_item_viewpager, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.home_page_viewpager_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.home_page_viewpager_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.home_page_viewpager_content);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// New params on each bind give every image the app-wide auto image height at full width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)AppContext.getInstance().getHomePageAutoImageHeight());
		holder.imageView.setLayoutParams(params);

		final HpTopInfo item = toplist.get(getPosition(position));
		ImageUtils.loadImage(item.getImg_url(), holder.imageView, R.drawable.default_loading);
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());

		// A fresh listener on each bind ties a recycled page to the banner it now shows. Article
		// type "1" opens an activity detail and "2" a news detail; other types do nothing. The
		// context must be an android.app.Activity for the cast to work.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(item!=null && "1".equals(item.getArticle_type())){
					L.i("这是活动:"+item.getId());

					Activity ac = new Activity();
					ac.setAct_id(item.getId());
					ac.setH5_url(item.getH5_url());
					UIHelper.showActivityDetail((android.app.Activity) context, ac);
				}else if(item!=null && "2".equals(item.getArticle_type())){
					L.i("这是新闻:"+item.getId());

					News news = new News();
					news.setNews_id(item.getId());
					news.setH5_url(item.getH5_url());
					UIHelper.showNewsDetail((android.app.Activity) context, news);
				}
			}
		});

		return convertView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public HomePagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView contentView;
	}

}
