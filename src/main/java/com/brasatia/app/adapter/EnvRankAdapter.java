/*
 * Shows a ranking list. Each row has a rank number, avatar, display name and point count, and the
 * first three rows show medal images instead of the number. Tapping an avatar stores that user's
 * vehicle models on the fragment, then opens a friend popup through UserProfileUtil.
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
import com.brasatia.app.bean.EnvRank;
import com.brasatia.app.profile.EnvRankFragment;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.utils.ImageUtils;

public class EnvRankAdapter extends ListBaseAdapter {
	LayoutInflater inflater;
	EnvRankFragment mainFragment;

	public EnvRankAdapter(EnvRankFragment mainFragment) {
		this.mainFragment = mainFragment;
		// The inflater comes from the fragment's activity, so the fragment must be attached when
		// the adapter is built.
		this.inflater = LayoutInflater.from(this.mainFragment.getActivity());
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, final ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.user_miles_rank_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		// Reads the tag on both paths, whether the row was just inflated or recycled.
		vh = (ViewHolder) convertView.getTag();
		final EnvRank um = (EnvRank) _data.get(position);

		// Rank is position + 1, so the order of _data sets the ranks. Building the string keeps
		// setText from treating the int as a resource id.
		vh.rank.setText(""+(position+1));
		ImageUtils.loadImage(um.getAvatar(), vh.userImg, 
				R.drawable.default_avatar1);
		vh.userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Set before the popup opens, so the fragment passed to popFriend already holds
				// this user's vehicle models.
				mainFragment.car = um.getVecl_models();
				UserProfileUtil.popFriend(null, parent.getContext(),
						um.getDisp_name(), um.getAvatar(), um.getUser_id(),
						mainFragment);
			}
		});
		vh.name.setText(um.getDisp_name());
		// Concatenation turns the points into text and avoids the setText(int) resource-id
		// overload.
		vh.miles.setText(""+um.getPoint());
		// Every branch sets both the number and the medal visibility, so a recycled top-three row
		// never keeps its medal.
		if(position==0){//第一
			vh.rank.setVisibility(View.GONE);
			vh.rankImg.setVisibility(View.VISIBLE);
			vh.rankImg.setImageResource(R.drawable.rank_first);
		}
		else if(position==1){//第二
			vh.rank.setVisibility(View.GONE);
			vh.rankImg.setVisibility(View.VISIBLE);
			vh.rankImg.setImageResource(R.drawable.rank_sencond);
		}
		else if(position==2){//第三
			vh.rank.setVisibility(View.GONE);
			vh.rankImg.setVisibility(View.VISIBLE);
			vh.rankImg.setImageResource(R.drawable.rank_third);
		}
		else{
			// From the fourth row on, the numeric rank shows and the medal is hidden.
			vh.rank.setVisibility(View.VISIBLE);
			vh.rankImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ChatMessage c;
		public TextView rank;
		public TextView name;
		public TextView miles;
		public ImageView userImg;
		public ImageView rankImg;

		public ViewHolder(View view) {
			rank = (TextView) view.findViewById(R.id.user_miles_rank);
			name = (TextView) view.findViewById(R.id.user_miles_name);
			miles = (TextView) view.findViewById(R.id.user_miles_count);
			userImg = (ImageView) view.findViewById(R.id.user_img);
			rankImg=(ImageView) view.findViewById(R.id.rank_img);
		}
	}

	

}
