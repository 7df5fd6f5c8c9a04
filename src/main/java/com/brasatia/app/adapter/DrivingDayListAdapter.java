/*
 * Feeds a list view with one row per trip of a day. setData swaps in the trip list and refreshes
 * the view. getView inflates the driving_day_list_item layout only when there is no recycled row,
 * then fills its four text fields from the trip at that position, adding the km and L/100km units
 * to the distance and fuel values.
 */
package com.brasatia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.bean.VehicleDayDrvTotalDayListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The trips of a day: start time, duration, distance and fuel use.
 */
public class DrivingDayListAdapter extends BaseAdapter {

	private final Context context;
	private List<VehicleDayDrvTotalDayListInfo> data = new ArrayList<VehicleDayDrvTotalDayListInfo>();

	public DrivingDayListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<VehicleDayDrvTotalDayListInfo> data) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.data = data == null ? new ArrayList<VehicleDayDrvTotalDayListInfo>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false because the list view adds the row itself; a
			// recycled row keeps its views and only has its texts overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.driving_day_list_item, parent, false);
		}
		VehicleDayDrvTotalDayListInfo trip = data.get(position);
		((TextView) convertView.findViewById(R.id.driving_day_item_time)).setText(trip.getTrip_datetime());
		((TextView) convertView.findViewById(R.id.driving_day_item_length)).setText(trip.getTrip_time_length());
		((TextView) convertView.findViewById(R.id.driving_day_item_mileage)).setText(trip.getTrip_mileage_km() + "km");
		((TextView) convertView.findViewById(R.id.driving_day_item_fuel)).setText(trip.getFuel_cost_kml() + "L/100km");
		return convertView;
	}
}
