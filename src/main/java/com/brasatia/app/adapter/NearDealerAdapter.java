/*
 * Binds each Dealer in _data to a dealer row showing name, phone, distance and address. Recycled
 * rows that carry a holder tag are reused, and the layout is inflated only for new rows.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Dealer;

public class NearDealerAdapter extends ListBaseAdapter {

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// An untagged or missing view gets a new layout and holder. A tagged one skips all
		// findViewById lookups.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.activity_toolbox_near_dealers_item_listview, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		
		Dealer item = (Dealer) _data.get(position);
		vh.name.setText(item.getDealer_short_name());
		vh.phone.setText(item.getPhone());
		// Distance is always shown and set as given, even when empty.
		vh.distance.setText(item.getDistance());
		vh.address.setText(item.getAddress());
		
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView phone;
		public TextView distance;
		public TextView address;
		public ImageView img;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.dealer_name);
			phone = (TextView) view.findViewById(R.id.dealer_phone);
			distance = (TextView) view.findViewById(R.id.dealer_distance);
			address = (TextView) view.findViewById(R.id.dealer_address);
		}
	}

}
