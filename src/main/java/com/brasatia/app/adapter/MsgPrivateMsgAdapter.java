/*
 * Lists private messages, reusing the clubac_comment_item layout with a holder cached in each
 * row's tag. A message flagged as an image shows a fixed "[图片]" label in place of its text. The
 * listeners are attached once per holder. At tap time they find the holder through the parents of
 * the tapped view and pass its ChatMessage to UserMsgPrivatemsgFragment, through onClick for taps
 * and onLongClicked for long presses.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.ChatMessage;
import com.brasatia.app.profile.UserMsgPrivatemsgFragment;
import com.brasatia.app.utils.ImageUtils;

/**
 * 信息>私信
 */
public class MsgPrivateMsgAdapter extends ListBaseAdapter implements
		View.OnClickListener, View.OnLongClickListener {

	private Context mContext;
	UserMsgPrivatemsgFragment fragment;

	public MsgPrivateMsgAdapter(Context ctx, UserMsgPrivatemsgFragment fragment) {
		this.mContext = ctx;
		this.fragment = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Rows without a holder tag are inflated again; otherwise the cached holder is reused.
		if (view == null || view.getTag() == null) {
			view = getLayoutInflater(parent.getContext()).inflate(
					R.layout.clubac_comment_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ChatMessage c = (ChatMessage) _data.get(position);
		holder.userName.setText(c.getDisp_name());
		holder.date.setText(c.getSend_time());
		// is_img is compared from the constant side, so a null value shows the message content.
		if ("1".equals(c.getIs_img()))
			holder.content.setText("[图片]");
		else
			holder.content.setText(c.getContent());
		// Updating c on each bind keeps the click callbacks pointed at the current message of a
		// recycled row.
		holder.c = c;

		ImageUtils.loadImage(c.getAvatar(), holder.userImg,
				R.drawable.default_avatar1);

		return view;
	}

	class ViewHolder {
		public ImageView userImg;
		public TextView userName, date, content;
		public ChatMessage c;

		public ViewHolder(View root) {
			userName = (TextView) root
					.findViewById(R.id.clubac_comment_user_name);
			userName.setOnClickListener(MsgPrivateMsgAdapter.this);
			content = (TextView) root
					.findViewById(R.id.clubac_comment_comm_content);
			content.setOnClickListener(MsgPrivateMsgAdapter.this);
			content.setOnLongClickListener(MsgPrivateMsgAdapter.this);
			date = (TextView) root.findViewById(R.id.clubac_comment_comm_date);

			userImg = (ImageView) root
					.findViewById(R.id.clubac_comment_user_avatar);
			userImg.setOnClickListener(MsgPrivateMsgAdapter.this);
			root.setOnClickListener(MsgPrivateMsgAdapter.this);
			root.setOnLongClickListener(MsgPrivateMsgAdapter.this);
			// c is still null here, and getRealView replaces this tag with the holder as soon as
			// the constructor returns.
			root.setTag(c);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		View parent = (View) v.getParent();

		// The avatar's direct parent holds the holder, but the content text's holder is one level
		// further up, two parents away.
		if (id == R.id.clubac_comment_user_avatar) {
			ViewHolder holder = (ViewHolder) parent.getTag();
			fragment.onAvatarClicked(holder.c);
		} else if (id == R.id.wrapper) {
			ViewHolder holder = (ViewHolder) v.getTag();
			fragment.onContentClicked(holder.c);
		} else if (id == R.id.clubac_comment_comm_content) {
			parent = (View) parent.getParent();
			ViewHolder holder = (ViewHolder) parent.getTag();
			fragment.onContentClicked(holder.c);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		View parent = (View) v.getParent();
		if (id == R.id.wrapper) {
			ViewHolder holder = (ViewHolder) v.getTag();
			fragment.onLongClicked(holder.c);
		} else if (id == R.id.clubac_comment_comm_content) {
			parent = (View) parent.getParent();
			ViewHolder holder = (ViewHolder) parent.getTag();
			fragment.onLongClicked(holder.c);
		}
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
