/*
 * Supplies the home page banner pager with one recycled view per top item, showing its image,
 * title and content and opening an activity or news detail on tap. With infinite looping on,
 * getCount reports Integer.MAX_VALUE and getPosition folds any pager position back into the list
 * by taking it modulo the cached size. With looping off, positions map one to one.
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

public class MaintainPagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	/**
	 * Item count cached for the modulo in getPosition; setData refreshes it whenever the list is
	 * replaced.
	 */
	private int size;
	private List<HpTopInfo> toplist;
	LayoutInflater inflater;
	private boolean isInfiniteLoop;

	public MaintainPagerAdapter(Context context, List<HpTopInfo> toplist) {
		this.context = context;
		this.toplist = toplist;
		this.size = ListUtils.getSize(toplist);
		isInfiniteLoop = false;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(this.toplist);
	}

	public void setData(List<HpTopInfo> toplist) {
		// Empties the previous list object in place before the reference is swapped for the new
		// one.
		if (this.toplist != null)
			this.toplist.clear();
		this.size = ListUtils.getSize(toplist);
		this.toplist = toplist;
		this.notifyDataSetChanged();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With 4 items and looping on, position 10 maps to item 2.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(
					R.layout.activity_main_homepage_item_viewpager, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.home_page_viewpager_img);
			holder.titleView = (TextView) view
					.findViewById(R.id.home_page_viewpager_title);
			holder.contentView = (TextView) view
					.findViewById(R.id.home_page_viewpager_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The image height comes from AppContext on each bind, and the width fills the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) AppContext.getInstance().getHomePageAutoImageHeight());
		holder.imageView.setLayoutParams(params);
		final HpTopInfo item = toplist.get(getPosition(position));
		ImageUtils.loadImage(item.getImg_url(), holder.imageView,
				R.drawable.default_loading);
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());

		// A new listener is set on each bind so a recycled page opens the item it now shows.
		// Article type "1" builds an activity record and "2" a news record from the item id and H5
		// url, and any other type does nothing; the context must be an Activity for the casts to
		// hold.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (item != null && "1".equals(item.getArticle_type())) {
					L.i("这是活动:" + item.getId());
					Activity ac = new Activity();
					ac.setAct_id(item.getId());
					ac.setH5_url(item.getH5_url());
					UIHelper.showActivityDetail((android.app.Activity) context,
							 ac);

				} else if (item != null && "2".equals(item.getArticle_type())) {
					L.i("这是新闻:" + item.getId());
					News news = new News();
					news.setNews_id(item.getId());
					news.setH5_url(item.getH5_url());
					UIHelper.showNewsDetail((android.app.Activity) context,
							 news);
				}
			}
		});

		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public MaintainPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView contentView;
	}

}
