/*
 * Shows a chat as rows built from a wrapper LinearLayout. Each bind inflates a left bubble for
 * messages from friendId and a right bubble for all others, then looks the holder's views up in
 * that new bubble. Image messages show a picture that opens UserFullImgFragment. Text messages
 * show their content. Avatar taps reach the adapter's onClick, which passes the sender stored in
 * the holder's Comment to the fragment.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.ChatMessage;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.profile.UserContactChatFragment;
import com.brasatia.app.profile.UserFullImgFragment;
import com.brasatia.app.utils.ImageUtils;

public class UserChatAdapter extends ListBaseAdapter implements View.OnClickListener {

	private Context mContext;
	String friendId;
	String friendImg;

	UserContactChatFragment fragment;

	public UserChatAdapter(Context context, UserContactChatFragment fragment, String id, String img) {
		this.friendId = id;
		this.friendImg = img;
		this.mContext = context;
		this.fragment = fragment;

	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.user_contact_chat_item_wrapper, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}

		// Final, so the image listener can capture this message.
		final ChatMessage item = (ChatMessage) _data.get(position);

		// A recycled row still holds the bubble added at its last bind at child index 1. Removing
		// it first keeps one bubble per row.
		if (((ViewGroup) convertView).getChildCount() > 1) {
			((LinearLayout) convertView).removeViewAt(1);
		}
		String url;
		// The friend's messages go left and use the message's avatar. Others go right and use the
		// avatar of AppContext's getUser_2.
		if (item.getSend_user_id().equals(friendId)) {
			View.inflate(mContext, R.layout.user_contact_chat_item_left, (LinearLayout) convertView);
			url = item.getAvatar();
		} else {
			View.inflate(mContext, R.layout.user_contact_chat_item_right, (LinearLayout) convertView);
			url = AppContext.getInstance().getUser_2().getAvatar();
		}
		// initView has to run after the bubble is inflated, because the views it looks up belong
		// to the new bubble.
		vh.setView(convertView);
		vh.initView();
		// The sender, for onClick's avatar tap.
		vh.c = new Comment();
		vh.c.setUser_id(item.getSend_user_id());
		vh.c.setDisp_name(item.getDisp_name());
		vh.c.setAvatar(url);

		// An is_img of 1 marks an image message, whose content is used as the image url.
		// Visibility needs no reset in the text branch, because the bubble was freshly inflated on
		// this bind.
		if(item.getIs_img() == 1){//图片
			vh.content.setVisibility(View.GONE);
			vh.chatImg.setVisibility(View.VISIBLE);
			
			vh.chatImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("url", item.getContent());
					fragment.switchTo(UserFullImgFragment.class, "global_full_img", b);
				}
			});
			
			ImageUtils.loadImage(item.getContent(), vh.chatImg, R.drawable.default_avatar1);
			
		}else{
			vh.content.setText(item.getContent());
		}
		
		// The date is looked up from the whole row each bind, not stored in the holder.
		TextView tv = (TextView) convertView.findViewById(R.id.chat_date);
		tv.setText(item.getSend_time());

		ImageUtils.loadImage(url, vh.userImg, R.drawable.default_avatar1);
		return convertView;
	}

	class ViewHolder {
		public TextView date;
		public TextView content;
		public ImageView userImg;
		public ImageView chatImg;
		public Comment c;
		/**
		 * The row view whose subtree initView searches. setView repoints it to the row before each
		 * lookup.
		 */
		View v;

		public ViewHolder(View view) {
			this.v = view;
		}

		public ViewGroup getView() {
			return (ViewGroup) v;
		}

		public void initView() {
			content = (TextView) v.findViewById(R.id.user_contact_chat_message);
			// The adapter listens on the text view too, but its onClick acts only on the avatar
			// id.
			content.setOnClickListener(UserChatAdapter.this);
			userImg = (ImageView) v.findViewById(R.id.user_contact_chat_img);
			userImg.setOnClickListener(UserChatAdapter.this);
			chatImg = (ImageView) v.findViewById(R.id.user_contact_chat_imgmsg);
		}

		public void setView(View linearLayout) {
			v = linearLayout;
		}
	}

	/**
	 * Acts only on the avatar, user_contact_chat_img. The holder is read from the tag of the row,
	 * the parent of the avatar's bubble.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		View view = (View) v.getParent().getParent();
		if (id == R.id.user_contact_chat_img) {
			fragment.onAvatarClicked(((ViewHolder) view.getTag()).c);
		}
	}

}
