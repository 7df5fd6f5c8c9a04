/*
 * Lists comment replies to the user. Each row is a user_msg_comment_item view wrapped in a
 * SwipeMenuLayout whose menu SwipeAdapter.createMenu builds for the row's position. Binding fills
 * the holder from a UserMsgComment and shows an unread dot when the flag is "1". The holder keeps
 * the bound comment in its c field. Click handlers climb the view tree from the tapped view to the
 * tag that holds the holder, then pass the comment to the UserMsgCommentFragment.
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
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.profile.SwipeAdapter;
import com.brasatia.app.profile.UserMsgCommentFragment;
import com.brasatia.app.swipeview.SwipeMenu;
import com.brasatia.app.swipeview.SwipeMenuLayout;
import com.brasatia.app.swipeview.SwipeMenuView;
import com.brasatia.app.utils.ImageUtils;

/**
 * 信息>评论
 */
public class MsgCommentAdapter extends ListBaseAdapter implements
		View.OnLongClickListener, View.OnClickListener, SwipeMenuView.OnSwipeItemClickListener {

	private Context mContext;
	UserMsgCommentFragment fragment;
	
	/**
	 * ctx is used to build the swipe menu and to inflate rows, and fragment receives the avatar
	 * and content callbacks.
	 */
	public MsgCommentAdapter(Context ctx, UserMsgCommentFragment fragment) {
		this.mContext = ctx;
		this.fragment = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		SwipeMenuLayout layout;
		// On this path a new swipe menu, menu view and content view are built, and the holder is
		// stored on the content view. The returned SwipeMenuLayout wraps that content view.
		if (view == null || view.getTag() == null) {
			SwipeMenu menu = new SwipeMenu(mContext);
			menu.setViewType(getItemViewType(position));
			SwipeAdapter.createMenu(mContext, menu, position);

            SwipeMenuView menuview = new SwipeMenuView(menu);
			// The menu view's tag records the row position that the menu acts on.
			menuview.setTag(position);
			menuview.setOnSwipeItemClickListener(this);

			view = LayoutInflater.from(mContext).inflate(
					R.layout.user_msg_comment_item, null);
			// The two null arguments are passed straight to the SwipeMenuLayout constructor.
			layout = new SwipeMenuLayout(view, menuview, null, null);

			holder = new ViewHolder(view);

			view.setTag(holder);
		}else {
			// A view with a tag is taken to be a SwipeMenuLayout from an earlier call. Its menu
			// tag is moved to the new position, because the recycled row now shows a different
			// item.
			layout = (SwipeMenuLayout) view;
	        layout.getMenuView().setTag(position);
			holder = (ViewHolder) view.getTag();
		}

		UserMsgComment c = (UserMsgComment) _data.get(position);
		holder.userName.setText(c.getReply_name());
		// The "reply to you" label is made visible on every bind, whatever the comment holds.
		holder.replyToYou.setVisibility(View.VISIBLE);
		holder.date.setText(c.getReply_time());
		holder.content.setText(c.getReply_comment());
		// The comment is stored on the holder so the listeners, which are attached only once per
		// holder, forward the comment that is currently bound.
		holder.c = c;
		
		// Comparing from the constant side means a null flag hides the dot instead of throwing.
		// INVISIBLE still keeps the dot's space, so the row layout does not shift.
		if ("1".equals(c.getUnread_flag())) {
			holder.ncDot.setVisibility(View.VISIBLE);	
		} else {
			holder.ncDot.setVisibility(View.INVISIBLE);
		}

		ImageUtils.loadImage(c.getReply_avatar(), holder.userImg,
				R.drawable.default_avatar1);
		ImageUtils.loadImage(c.getCover_pic(), holder.actiImg,
				R.drawable.default_avatar1);

		// The wrapper layout is returned, not the inflated content view, so that the swipe menu is
		// part of the list row.
		return layout;
	}

	class ViewHolder {
		public ImageView userImg;
		public TextView userName, date, content,replyToYou;
		public ImageView actiImg;
		public ImageView ncDot;
		public UserMsgComment c;

		public ViewHolder(View root) {
					
			replyToYou = (TextView) root.findViewById(R.id.reply_to_you);
			
			userName = (TextView) root
					.findViewById(R.id.clubac_comment_user_name);

			content = (TextView) root
					.findViewById(R.id.clubac_comment_comm_content);
			content.setOnClickListener(MsgCommentAdapter.this);

			date = (TextView) root.findViewById(R.id.clubac_comment_comm_date);

			userImg = (ImageView) root
					.findViewById(R.id.clubac_comment_user_avatar);
			// The same adapter instance is the click listener for the avatar, the content text and
			// the row root.
			userImg.setOnClickListener(MsgCommentAdapter.this);
			
			root.setOnClickListener(MsgCommentAdapter.this);

			actiImg = (ImageView) root
					.findViewById(R.id.clubac_comment_articaleimg);
			
			ncDot = (ImageView) root.findViewById(R.id.nc_dot);
		}

	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		// The avatar branch expects the holder two levels above the tapped view, while the content
		// branch looks three levels up.
		View parent = (View) v.getParent();
		parent = (View) parent.getParent();
		ViewHolder holder = (ViewHolder) parent.getTag();
		if (id == R.id.clubac_comment_user_avatar) {
			fragment.onAvatarClicked(holder.c,v);
		} else if (id == R.id.wrapper) {
			holder = (ViewHolder) v.getTag();
			fragment.onContentClicked(holder.c);
		} else if (id == R.id.clubac_comment_comm_content) {
			holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
			fragment.onContentClicked(holder.c);
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The grandparent's tag is read before the id is checked, so every branch first casts that
		// tag to ViewHolder. The wrapper and content branches then replace it with the holder
		// found on their own path.
		View parent = (View) v.getParent();
		parent = (View) parent.getParent();

		ViewHolder holder = (ViewHolder) parent.getTag();
		if (id == R.id.clubac_comment_user_avatar) {
			fragment.onAvatarClicked(holder.c,v);
		} else if (id == R.id.clubac_comment_user_avatar) {
			fragment.onAvatarClicked(holder.c,v);
		} else if (id == R.id.wrapper) {
			// A view with id wrapper carries the holder in its own tag.
			holder = (ViewHolder) v.getTag();
			fragment.onContentClicked(holder.c);
		} else if (id == R.id.clubac_comment_comm_content) {
			// The content text sits three levels below the view that holds the holder.
			holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
			fragment.onContentClicked(holder.c);
		}
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {

	}
}
