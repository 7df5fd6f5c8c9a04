/*
 * Lists news categories, with an optional auto-scrolling carousel of hot news as the first row.
 * While hotList is non-empty, getCount adds one row and getItem shifts positions down by one, so
 * the carousel takes position 0 and category index 0 shows at position 1. setHotList has to be
 * called before the list is bound for the carousel to appear. The adapter does not notify the list
 * itself.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.NewsAssort;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;

import java.util.List;

public class MyNewsAssortAdapter extends ListBaseAdapter{
	private Context mContext;
	/**
	 * Holds the last carousel header that was built. A new one replaces it each time position 0 is
	 * bound.
	 */
	private View mTopView;
	private List<News> hotList;
	
	public MyNewsAssortAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	public List<News> getHotList() {
		return hotList;
	}

	public void setHotList(List<News> hotList) {
		this.hotList = hotList;
	}

	@Override 
	public int getCount() {
		// For example, with 5 categories and a non-empty hot list, the count is 6.
		return hotList != null && hotList.size() > 0 ? super.getCount() + 1 : super.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		// With the carousel present, position 1 maps to category index 0. Position 0 would map to
		// -1, but getRealView never calls getItem for that row.
		return hotList != null && hotList.size() > 0 ? super.getItem(position - 1) : super.getItem(position);
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		View listItem;
		if (position == 0 && hotList != null && hotList.size() > 0) {
			listItem = getTopView(convertView, parent);
		} else {
			ViewHolder vh;
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.activity_main_mynews_item_listview, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			// getItem is used rather than _data, so the one-row shift is applied.
			NewsAssort news = (NewsAssort) getItem(position);
			vh.assort.setText(news.getCate_name());
			vh.outline.setText(news.getCate_desc());
			// The image width comes from AppContext's my-news image height, and the height is that
			// value divided by 1.66. For example, 166 gives a 166 by 100 image.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)AppContext.getInstance().getMyNewsImageHeight(), (int)(AppContext.getInstance().getMyNewsImageHeight()/1.66));
			vh.img.setLayoutParams(params);
			ImageUtils.loadImage(news.getCate_cover_pic(), vh.img, R.drawable.default_loading);
			listItem = convertView;
		}
		return listItem;
	}
	
	private View getTopView(View convertView, ViewGroup parent) {
		// convertView is ignored. Each bind of position 0 inflates a new pager and starts a new
		// auto scroll.
		mTopView = LayoutInflater.from(mContext).inflate(
				R.layout.auto_scroll_viewpager, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int)(AppContext.getInstance().getHomePageAutoImageHeight() + PixelUtils.sp2px(90.0F)));
		mTopView.setLayoutParams(params);
		AutoScrollViewPager viewPager = (AutoScrollViewPager) mTopView
				.findViewById(R.id.auto_acroll_view_pager);
		CirclePageModIndicator indicator = (CirclePageModIndicator) mTopView
				.findViewById(R.id.auto_acroll_view_indicator);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(indicator));
		indicator.setCount(hotList.size());
		viewPager.setAdapter(new AutoScrollPagerViewHotNewsAdapter(
				mContext, hotList).setInfiniteLoop(true));
		// Starts the infinite pager at the largest multiple of the hot list size not above
		// 1073741823, so the first page shown is item 0. For example, with 4 items, 1073741823 % 4
		// = 3, giving page 1073741820.
		viewPager.setCurrentItem(1073741823 - 1073741823 % ListUtils.getSize(hotList));
		viewPager.startAutoScroll();
		return mTopView;
	}

	public  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		CirclePageModIndicator indicator;
		public MyOnPageChangeListener(CirclePageModIndicator indicator) {
			this.indicator=indicator;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Folds the pager's large page index back into the indicator's range. For example,
			// page 1073741821 with 4 items gives dot 1.
			indicator.setCurrentItem(position%indicator.getCount());
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	static class ViewHolder {
		public TextView assort;
		public TextView outline;
		public ImageView img;	

		public ViewHolder(View view) {
			assort = (TextView) view.findViewById(R.id.my_news_listview_title);
			outline = (TextView) view.findViewById(R.id.my_news_listview_content);
			img = (ImageView) view.findViewById(R.id.my_news_listview_img);

		}
	}
}
