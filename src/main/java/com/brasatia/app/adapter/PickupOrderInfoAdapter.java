/*
 * Lists pickup orders, showing the customer name, time, a place and a service-type label chosen by
 * serv_type, and a status label chosen by status. Recycled rows are reused through a view holder
 * tag.
 */
package com.brasatia.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.PickupOrder;

public class PickupOrderInfoAdapter  extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.pickup_order_info_list_itme, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		
		PickupOrder item = (PickupOrder)_data.get(position);
		vh.name.setText(item.getCust_name());
		vh.patTime.setText(item.getPickup_time());
		// serv_type is parsed as an int. A null or non-numeric value throws NumberFormatException.
		// A value of 1 shows to_addr with "接机", and 2 shows from_addr with "送机".
		if(Integer.parseInt(item.getServ_type())== 1){
			vh.place.setText(item.getTo_addr());
			vh.serType.setText("接机");	
		}else if(Integer.parseInt(item.getServ_type())== 2){
			vh.place.setText(item.getFrom_addr());
			vh.serType.setText("送机");	
		}
		
		// Status 1 shows "成功", 2 and -1 both show "失败", and 0 shows "进行中". Any other status leaves
		// the view's previous text.
		if(item.getStatus()== 1){
			vh.orderStatus.setText("成功");	
		}else if(item.getStatus()== 2){
			vh.orderStatus.setText("失败");	
		}else if(item.getStatus()== 0){
			vh.orderStatus.setText("进行中");	

		}else if(item.getStatus()== -1){
			vh.orderStatus.setText("失败");	
		}
		return convertView;
	}


	static class ViewHolder {
		public TextView name;
		public TextView patTime;
		public TextView place;
		public TextView serType;
		public TextView orderStatus;

		public ViewHolder(View view) {
			name = (TextView)view.findViewById(R.id.pickup_order_info_textview_userName);
			patTime = (TextView)view.findViewById(R.id.pickup_order_info_textview_aptTime);
			place = (TextView)view.findViewById(R.id.pickup_order_info_textview_place);
			serType = (TextView)view.findViewById(R.id.pickup_order_info_textview_useCarType);
			orderStatus = (TextView)view.findViewById(R.id.pickup_order_info_textview_status);

		}
	}

}
