/*
 * Shows address choices as plain black TextViews, building a new view for every row without
 * recycling. The type given at construction decides how each element is read: 1, 2 and 3 cast it
 * to Province, City or Region and show getName(), 0 shows toString(), and any other value leaves
 * the text empty.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasatia.app.bean.City;
import com.brasatia.app.bean.Province;
import com.brasatia.app.bean.Region;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AddressAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The element class must match the type, or getView throws ClassCastException on the cast.
	 */
	private List<?> addressList = null;
	private int type;

	public AddressAdapter(Context context,List<?> list,int type) {
		super();
		this.addressList = list;
		this.type = type;
		this.context = context;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setPadding(20, 20, 20, 20);
		// The width is read from the parent at bind time, so it is 0 if the parent has not been
		// laid out yet.
		tv.setWidth(parent.getWidth());
		tv.setTextSize(18);
		
		if(type == 1){
			Province p = (Province) addressList.get(position);
			tv.setText(p.getName());
		}else if(type == 2){
			City c = (City) addressList.get(position);
			tv.setText(c.getName());
		}else if(type == 3){
			Region c = (Region) addressList.get(position);
			tv.setText(c.getName());
		}else if(type == 0){
			tv.setText(addressList.get(position).toString());
		}
		
		tv.setTextColor(Color.BLACK);
		return tv;
	}

}
