/*
 * Pages a list of VehicleListInfo cars through a recycling pager. Each page's recycled view shows
 * the car picture, model texts and last drive time. In loop mode the pager reports
 * Integer.MAX_VALUE pages, and getPosition folds any page index back into the list by modulo.
 * setCarList swaps the list. Because getItemPosition always answers POSITION_NONE, a later
 * notifyDataSetChanged rebuilds every page from the new list.
 */
package com.brasatia.app.adapter;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.brasatia.app.R;
import com.brasatia.app.bean.VehicleListInfo;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.UIHelper;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class GaragePagePagerAdapter extends RecyclingPagerAdapter{

	private FragmentActivity context;
	private List<VehicleListInfo> imageIdList;
	/**
	 * Cached list size; getPosition recomputes it on every call, so a list swapped in by
	 * setCarList is measured afresh.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public GaragePagePagerAdapter(FragmentActivity context, List<VehicleListInfo> infoList) {
		this.context = context;
		this.imageIdList = infoList;
		this.size = ListUtils.getSize(imageIdList);
		isInfiniteLoop = false;
	}

	/**
	 * Does not notify; the pager shows the new list only after notifyDataSetChanged is called.
	 */
	public void setCarList(List<VehicleListInfo> infoList)
	{
		this.imageIdList = infoList;
		this.size = ListUtils.getSize(imageIdList);
	}
	/**
	 * Outside loop mode this returns the live list size, so it follows setCarList without any
	 * refresh step.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Re-read here so the modulo uses the current list. For example, with 3 cars page 7 maps
		// to 7 % 3 = 1. With an empty list in loop mode the modulo divides by zero, so loop mode
		// needs at least one car.
		size = ListUtils.getSize(imageIdList);
		return isInfiniteLoop ? position % size : position;
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
        // rather than keeping pages it would otherwise treat as unchanged.
        return POSITION_NONE;
    }
	
	@Override
	public View getView(final int position, View view, ViewGroup container) {
		final ViewHolder holder;
		// The typeface and the non-bold model paint are applied only when a view is first
		// inflated; recycled views keep those settings.
		if (view == null) {
			holder = new ViewHolder();
			Typeface tf = UIHelper.getInfiTypeface(context);
			view = LayoutInflater.from(context).inflate(R.layout.activity_main_my_garage_item_viewpager, null);
			holder.garage_page_viewpager_line = view.findViewById(R.id.garage_page_viewpager_line);
			holder.imageView = (ImageView) view.findViewById(R.id.garage_page_viewpager_img);
			holder.garage_page_viewpager_model = (TextView) view.findViewById(R.id.garage_page_viewpager_model);
			holder.garage_page_viewpager_model.setTypeface(tf);
			holder.garage_page_viewpager_my = (TextView) view.findViewById(R.id.garage_page_viewpager_my);
			holder.garage_page_viewpager_my.setTypeface(tf);
			holder.garage_page_viewpager_2015 = (TextView) view.findViewById(R.id.garage_page_viewpager_2015);
			holder.garage_page_viewpager_2015.setTypeface(tf);
			holder.garage_page_viewpager_model.getPaint().setFakeBoldText(false);
			holder.garage_page_viewpager_lastdri = (TextView) view.findViewById(R.id.garage_page_viewpager_lastdri);
			view.setTag(holder);
		}else
		{			
			holder = (ViewHolder)view.getTag();
		}
		
		VehicleListInfo info = imageIdList.get(getPosition(position));
	
		
		// Status "1" shows the empty-car image without the divider line and clears the model
		// texts.
		if("1".equals(info.getVecl_status()))
		{
			holder.garage_page_viewpager_line.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.car_empty);
			holder.garage_page_viewpager_model.setText("");
			holder.garage_page_viewpager_my.setText("");
			holder.garage_page_viewpager_2015.setText("");
		}else 
		{						
			ImageUtils.loadImage(info.getVecl_pic(), holder.imageView,R.drawable.default_loading_white);
			// Visibility is set back explicitly because a recycled view may come from a status "1"
			// page where the line was hidden.
			holder.garage_page_viewpager_line.setVisibility(View.VISIBLE);
			holder.garage_page_viewpager_model.setText(info.getVecl_models());			
			holder.garage_page_viewpager_my.setText(info.getModels_head_text());
			holder.garage_page_viewpager_2015.setText(info.getModels_foot_text());
		}
		
		if(!StringUtils.isEmpty(info.getLast_drive_time()))
		{
			holder.garage_page_viewpager_lastdri.setVisibility(View.VISIBLE);
			holder.garage_page_viewpager_lastdri.setText("上次驾驶："+info.getLast_drive_time());
		}else
		{
			// Hiding the text again matters for the same reason: a recycled page could otherwise
			// still show an earlier car's drive time.
			holder.garage_page_viewpager_lastdri.setVisibility(View.GONE);
		}
		return view;
	}		
	
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained straight onto the constructor.
	 */
	public GaragePagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView garage_page_viewpager_model;
		TextView garage_page_viewpager_my;
		TextView garage_page_viewpager_2015;
		TextView garage_page_viewpager_lastdri;
		View garage_page_viewpager_line;
	}

}
