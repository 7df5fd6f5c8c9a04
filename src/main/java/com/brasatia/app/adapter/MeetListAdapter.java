/*
 * Shows meeting sections. Each row holds one MeetList entry's date above a vertical stack of child
 * views, one per MeetItems entry. The section layout and its ViewHolder are inflated once and
 * cached in the row's tag. The child item views are inflated again on every bind. Clicks go to the
 * MeetListFragment given to the constructor: the location icon reports the section date with the
 * first item's coordinates, and each item box reports its own item.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.MeetList;
import com.brasatia.app.meet.MeetListFragment;
import com.brasatia.app.utils.ImageUtils;

public class MeetListAdapter extends ListBaseAdapter {

	private Context mContext;

	MeetListFragment fragment;

	/**
	 * The fragment is the single receiver of both kinds of click callback built in getRealView.
	 */
	public MeetListAdapter(MeetListFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// A recycled view with no tag is treated like no view at all, so the section layout is
		// inflated again and gets a new holder in its tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.meet_section, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// Entries in _data are expected to be MeetList objects, one per section row.
		MeetList meet = (MeetList) _data.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.date.setText(meet.getMeet_date());

		// clear previously added items
		holder.wrapper.removeAllViews();
		// The icon listener is replaced on every bind so that it captures the meet for this
		// position; a recycled row would otherwise report the section it showed before.
		View img = convertView.findViewById(R.id.section_location_icon);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first item's latitude and longitude are sent, so the section needs at
				// least one item in its list for this click to work.
				MeetList.MeetItems item = meet.getMeet_list().get(0);
				fragment.ondateClicked(meet.getMeet_date(),item.getLatitude(),item.getLongitude());
			}
		});
		// add items
		for (final MeetList.MeetItems item : meet.getMeet_list()) {
			// Child views are never reused, because the wrapper was emptied above; a section with
			// three items inflates three new meet_section_item views on each bind.
			View meetItemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.meet_section_item, null);

			ImageView mImg = (ImageView) meetItemView
					.findViewById(R.id.meet_user_img);
			ImageUtils.loadImage(item.getAvatar(), mImg, R.drawable.default_avatar1);

			TextView mDate = (TextView) meetItemView
					.findViewById(R.id.meet_date);
			mDate.setText(item.getMeet_time());

			TextView mUsername = (TextView) meetItemView
					.findViewById(R.id.meet_user_name);
			mUsername.setText(item.getDisp_name());

			TextView mCarname = (TextView) meetItemView
					.findViewById(R.id.meet_car_name);
			mCarname.setText(item.getVecl_models());

			TextView greeings = (TextView) meetItemView
					.findViewById(R.id.meet_greeting);
			greeings.setText(item.getMeet_regards());

			ImageView mCarimg = (ImageView) meetItemView
					.findViewById(R.id.meet_car_img);
			ImageUtils.loadImage(item.getModel_image(), mCarimg, R.drawable.car_icon_empty);

			View box = meetItemView.findViewById(R.id.meet_item_wrapper);
			// Each box gets its own listener, which captures the loop's final item, so a tap
			// reports the item drawn in that box.
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.onItemClicked(item);
				}
			});
			holder.wrapper.addView(meetItemView);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView date;
		public LinearLayout wrapper;

		/**
		 * The lookups run once per inflated section, and later binds reuse the cached date and
		 * wrapper references.
		 */
		public ViewHolder(View root) {
			date = (TextView) root.findViewById(R.id.meet_date);
			wrapper = (LinearLayout) root
					.findViewById(R.id.meet_section_wrapper);
		}
	}
}
