/*
 * Renders each mileage-ranking entry as a list row showing rank, avatar, display name and current
 * points. Rows come from the UserMilesRank items held in the base adapter's _data. Tapping a row's
 * avatar opens a friend popup through UserProfileUtil, passing along the fragment given to the
 * constructor.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.ChatMessage;
import com.brasatia.app.bean.UserMilesRank;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.ImageUtils;

public class UserMilesRankAdapter extends ListBaseAdapter {

	BaseMainFragment mainFragment;
	LayoutInflater inflater;

	class ViewHolder {
		public TextView rank;
		public TextView name;
		public TextView miles;
		// 好友头像
		public ImageView userImg;
		public ChatMessage c;

		public ViewHolder(View view) {
			rank = (TextView) view.findViewById(R.id.user_miles_rank);
			name = (TextView) view.findViewById(R.id.user_miles_name);
			miles = (TextView) view.findViewById(R.id.user_miles_count);
			userImg = (ImageView) view.findViewById(R.id.user_img);
		}
	}

	public UserMilesRankAdapter(BaseMainFragment mainFragment) {
		this.mainFragment = mainFragment;
		// The inflater is built once from the fragment's activity, so the fragment must already be
		// attached to an activity when this adapter is constructed.
		inflater = LayoutInflater.from(mainFragment.getActivity());
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so every findViewById below looks
		// into this fresh view.
		View convertView1 = inflater.inflate(R.layout.user_miles_rank_item, null);

		// _data must hold UserMilesRank objects at every position; any other type fails this cast
		// with a ClassCastException.
		final UserMilesRank um = (UserMilesRank) _data.get(position);
		final TextView tv = (TextView) convertView1.findViewById(R.id.user_miles_rank);
		tv.setText(um.getRanking());

		final ImageView userImg = (ImageView)convertView1.findViewById(R.id.user_img);
		// default_avatar1 is passed to ImageUtils as the fallback drawable for this avatar.
		ImageUtils.loadImage(um.getAvatar(), userImg, R.drawable.default_avatar1);
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this row's um, so a tap on position 3 sends position 3's
				// name, avatar and user id. The parent supplies the context, and mainFragment is
				// handed on to the popup.
				UserProfileUtil.popFriend(null, parent.getContext(), um.getDisp_name(), um.getAvatar(), um.getUser_id(), mainFragment);
			}
		});

		final  TextView usrName =(TextView)convertView1.findViewById(R.id.user_miles_name);
		usrName.setText(um.getDisp_name());
		final TextView milesCount = (TextView) convertView1.findViewById(R.id.user_miles_count);
		milesCount.setText(um.getPoint_now());

		return convertView1;
	}
}
