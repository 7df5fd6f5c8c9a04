/*
 * Builds dealer list rows from the Dealer items in the inherited _data list, and highlights the
 * row whose dealer id equals the id last passed to setSelectedDealer. Taps on a row and on its
 * dealer_detail view go to whichever fragment was given to the constructor. Each constructor sets
 * only one of the two fragment fields, so the other stays null and is skipped.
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
import com.brasatia.app.ui.view.MyDealerAllFragment;
import com.brasatia.app.ui.view.MyDealerCollectionFragment;
import com.brasatia.app.utils.StringUtils;

public class MyDealerAdapter extends ListBaseAdapter {
	
	MyDealerAllFragment allFragment;
	MyDealerCollectionFragment colFragment;
	/**
	 * Id of the highlighted dealer. While it is null, no row matches, because the comparison calls
	 * equals on the dealer's id, not on this field.
	 */
	String selectedId;
	
	public void setSelectedDealer(String dealer_id){
		selectedId = dealer_id;
	}
	
	public MyDealerAdapter(MyDealerAllFragment myDealerAllFragment) {
		allFragment = myDealerAllFragment;
	}
	
	public MyDealerAdapter(MyDealerCollectionFragment myDealerAllFragment) {
		colFragment = myDealerAllFragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row is reused only if it carries a holder tag. Otherwise the row layout is
		// inflated and tagged, so the findViewById lookups happen once per row view.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.activity_toolbox_near_dealers_item_listview, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		
		final Dealer item = (Dealer) _data.get(position);
		vh.name.setText(item.getDealer_short_name());
		vh.phone.setText(item.getPhone());
		// An empty distance hides its view. It is made visible again in the other branch, because
		// a recycled row may have been hidden at an earlier bind.
		if(StringUtils.isEmpty(item.getDistance())){
			vh.distance.setVisibility(View.GONE);
		}else{
			vh.distance.setVisibility(View.VISIBLE);
			vh.distance.setText(item.getDistance());
		}
		vh.address.setText(item.getAddress());
		
		// The background is set in both branches, so a recycled row that was highlighted for
		// another dealer loses its highlight.
		if(item.getDealer_id().equals(selectedId)){
			convertView.setBackgroundResource(R.color.black27);
		}else{
			convertView.setBackgroundResource(R.color.full_transparent);
		}
		
		// The listeners are attached again on each bind, so they capture this position's item
		// rather than the one the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(allFragment!=null){
					allFragment.onItemClick(item);
				}
				if(colFragment!=null){
					colFragment.onItemClick(item);
				}
			}
		});
		
		convertView.findViewById(R.id.dealer_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(allFragment!=null){
					allFragment.openDetail(item);
				}
				if(colFragment!=null){
					colFragment.openDetail(item);
				}
			}
		});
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
