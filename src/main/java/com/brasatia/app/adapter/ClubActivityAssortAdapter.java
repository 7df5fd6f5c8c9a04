/*
 * Shows a list of activity categories and, when there are hot activities, puts one extra header
 * row on top holding an auto-scrolling pager of them. When hotList is non-empty, getCount adds one
 * row and getItem shifts every position down by one, so row 0 is the header and row n shows
 * category n-1. Otherwise the base adapter's data shows unchanged. Both methods read hotList on
 * every call, so it should be set before the list asks for rows. MyOnPageChangeListener folds the
 * pager's very large page index back onto the hot-list size for the circular indicator.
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
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.ActivityAssort;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;

import java.util.List;

public class ClubActivityAssortAdapter extends ListBaseAdapter {

	/**
	 * Holds the most recently inflated header. getTopView replaces it on every call.
	 */
	private View mTopView;
	private Context mContext;
	/**
	 * Null or empty means no header row. Both the count and the position offset depend on this.
	 */
	private List<Activity> hotList;

	public List<Activity> getHotList() {
		return hotList;
	}

	public void setHotList(List<Activity> hotList) {
		this.hotList = hotList;
	}

	public ClubActivityAssortAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Example: 5 categories and 3 hot activities give 6 rows; with no hot activities there are
		// 5.
		return (hotList == null || hotList.size() <= 0) ? (super.getCount())
				: super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// With a header, row 1 maps to base item 0. Row 0 never reaches this call, because
		// getRealView returns the header first.
		return (hotList == null || hotList.size() <= 0) ? super
				.getItem(position) : super.getItem(position - 1);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// The header ignores convertView and is rebuilt each time row 0 is bound.
		if (position == 0 && hotList != null && hotList.size() > 0) {
			return getTopView(convertView);
		} else {
			ViewHolder vh;
			// The header view is never tagged, so if one is recycled into a category row it is not
			// reused and a new row is inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.activity_main_clubactivity_item_listview, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// getItem already applies the header offset, so the row position is passed as is.
			ActivityAssort ac = (ActivityAssort) getItem(position);
			vh.activityAssort.setText(ac.getAct_cate_name());
			vh.outline.setText(ac.getAct_cate_desc());
			vh.updateTime.setText("上次更新："
					+ StringUtils.friendly_time(ac.getLast_upd_time()));
			// The image height is applied on every bind, so recycled rows also get the app-wide
			// value.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) AppContext.getInstance()
							.getClubActivityImageHeight());
			vh.img.setLayoutParams(params);
			ImageUtils.loadImage(ac.getAct_cate_cover_pic(), vh.img,
					R.drawable.default_loading);
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView activityAssort;
		public TextView outline;
		public TextView updateTime;
		public ImageView img;

		public ViewHolder(View view) {
			activityAssort = (TextView) view
					.findViewById(R.id.club_activity_listview_title);
			outline = (TextView) view
					.findViewById(R.id.club_activity_listview_content);
			updateTime = (TextView) view
					.findViewById(R.id.club_activity_listview_updatetime);
			img = (ImageView) view.findViewById(R.id.club_activity_listview_img);
		}
	}

	private View getTopView(View convertView) {
		// A new pager and a new auto-scroll start each time the header is bound.
		mTopView = LayoutInflater.from(mContext).inflate(
				R.layout.auto_scroll_viewpager_club, null);

		// Header height is the app's hero image height plus 90 sp converted to pixels.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (AppContext.getInstance()
						.getHomePageAutoImageHeightForActivity() + PixelUtils
						.sp2px(90)));
		mTopView.setLayoutParams(params);
		AutoScrollViewPager viewPager = (AutoScrollViewPager) mTopView
				.findViewById(R.id.auto_acroll_view_pager);
		CirclePageModIndicator indicator = (CirclePageModIndicator) mTopView
				.findViewById(R.id.auto_acroll_view_indicator);

		viewPager
				.setOnPageChangeListener(new MyOnPageChangeListener(indicator));
		// The listener uses this count as its modulus.
		indicator.setCount(hotList.size());
		viewPager.setAdapter(new AutoScrollPagerViewHotActivityAdapter(
				mContext, hotList).setInfiniteLoop(true));
		// Starts near the middle of the int range, on a multiple of the list size, so the first
		// page shown is item 0 and the user can swipe either way. Example with 4 items: 1073741823
		// % 4 = 3, so the start is 1073741820. The list is non-empty here because of the check in
		// getRealView.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % ListUtils.getSize(hotList));
		viewPager.startAutoScroll();
		return mTopView;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		CirclePageModIndicator indicator;

		public MyOnPageChangeListener(CirclePageModIndicator indicator) {
			this.indicator = indicator;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: page 1073741821 with 4 items lights indicator dot 1.
			indicator.setCurrentItem(arg0 % indicator.getCount());
		}
	}

}
