/*
 * Shows nearby users with their name, distance, greeting text, car model and two images loaded by
 * ImageUtils. A tap on a user's avatar passes that row's NearList item to the fragment given to
 * the constructor, through its avatarClicked method.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.NearList;
import com.brasatia.app.profile.UserNearFragment;
import com.brasatia.app.utils.ImageUtils;

public class NearListAdapter extends ListBaseAdapter {

	private Context mContext;
	UserNearFragment fragment;

	public NearListAdapter(UserNearFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// A holder is created only for rows without a tag. Either way, the holder is then read
		// back from the tag below.
		if (convertView == null || convertView.getTag() == null) {
			// Inflating with a null parent lets the list view supply the row's layout params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_list_item, null);
			ViewHolder vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}

		// Final, so the avatar listener can capture the item for this position.
		final NearList near = (NearList) _data.get(position);
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.name.setText(near.getDisp_name());
		vh.distance.setText(near.getDistance());
		vh.greeting.setText(near.getBeacon_regards());
		vh.car.setText(near.getVecl_models());
		
		// Each image starts with its own placeholder, a car icon or a default avatar, until
		// ImageUtils loads it.
		ImageUtils.loadImage(near.getModel_image(), vh.carImg, R.drawable.car_icon_empty);
		ImageUtils.loadImage(near.getAvatar(), vh.userImg, R.drawable.default_avatar1);
		
		// The listener is replaced on each bind, so a recycled row reports its current user, not
		// an earlier one.
		vh.userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.avatarClicked(near);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView userImg;
		TextView name;
		TextView distance;
		TextView greeting;
		TextView car;
		ImageView carImg;// model_image

		public ViewHolder(View view) {
			userImg = (ImageView) view.findViewById(R.id.near_user_img);
			name = (TextView) view.findViewById(R.id.near_user_name);
			distance = (TextView) view.findViewById(R.id.near_distance);
			greeting = (TextView) view.findViewById(R.id.near_greeting);
			car = (TextView) view.findViewById(R.id.near_car_name);
			carImg = (ImageView) view.findViewById(R.id.near_car_img);
		}
	}
}
