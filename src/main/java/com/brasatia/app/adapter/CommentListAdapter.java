/*
 * Shows comment rows and sends taps on the avatar, name, content or wrapper back to the owning
 * fragment. Each row's ViewHolder keeps the Comment bound to it. The one adapter-wide onClick
 * finds that comment by walking up from the tapped view to the tagged view. A top-level comment
 * (parent id "0") shows its content plainly. A reply shows a three-character prefix, then the user
 * name in colour, then the content.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.ui.ClubAcitivtyCommentFragment;
import com.brasatia.app.utils.ImageUtils;

public class CommentListAdapter extends ListBaseAdapter implements
		View.OnClickListener {

	private Context mContext;
	ClubAcitivtyCommentFragment fragment;

	public CommentListAdapter(Context context,
			ClubAcitivtyCommentFragment _fragment) {
		mContext = context;
		fragment = _fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.clubac_comment_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Comment item = (Comment) _data.get(position);
		// A parent id of "0" marks a top-level comment. Any other value is treated as a reply.
		if ("0".equals(item.getComment_pa_id())) {
			vh.userName.setText(item.getDisp_name());
			vh.content.setText(item.getComment_content());
		} else {
			vh.userName.setText(item.getDisp_name());
			vh.content.setText("");
			vh.content.setText("回复:");
			String tmp = item.getUser_name();
			SpannableString user = new SpannableString(tmp);
			int color = mContext.getResources().getColor(
					R.color.contact_text_purple);
			ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			// The colour span covers the whole user name.
			user.setSpan(fcs, 0, tmp.length(), 0);
			// Offset 3 puts the name right after the three-character prefix.
			vh.content.getText().insert(3, user);
			// Content goes after the name. Example: a name of length 5 fills 3–7, so content
			// starts at 8.
			vh.content.getText().insert(user.length() + 3,
					item.getComment_content());
		}
		vh.date.setText(item.getComment_time());
		// Rows are recycled, so the click handler reads the comment from here rather than from the
		// position.
		vh.c = item;
		ImageUtils.loadImage(item.getAvatar(), vh.userImg,
				R.drawable.default_avatar1);
		return convertView;
	}

	@Override
	public void onClick(View v) {

		// The tag sits on the row view, so the hop count depends on nesting in
		// clubac_comment_item. The avatar's and the name's parent is the row, the wrapper is itself tagged, and
		// the content's grandparent is the row.
		int id = v.getId();
		View view = (View) v.getParent();
		if (id == R.id.clubac_comment_user_avatar || id == R.id.clubac_comment_user_name) {
			fragment.onAvatarClicked(((ViewHolder) view.getTag()).c);
		} else if (id == R.id.wrapper) {
			ViewHolder vh = (ViewHolder) v.getTag();
			fragment.onContentClicked(vh.c);
		} else if (id == R.id.clubac_comment_comm_content) {
			View convert = (View) view.getParent();
			ViewHolder vh = (ViewHolder) convert.getTag();
			
			fragment.onContentClicked(vh.c);
		}

	}

	class ViewHolder {
		public Comment c;
		public TextView userName;
		public EditText content;
		public TextView date;
		public ImageView userImg;

		public ViewHolder(View view) {
			userName = (TextView) view.findViewById(R.id.clubac_comment_user_name);
			userName.setOnClickListener(CommentListAdapter.this);
			content = (EditText) view
					.findViewById(R.id.clubac_comment_comm_content);
			// With no key listener the EditText is read-only but still shows the spanned text and
			// takes clicks.
			content.setKeyListener(null);
			content.setOnClickListener(CommentListAdapter.this);
			date = (TextView) view.findViewById(R.id.clubac_comment_comm_date);
			content.setOnClickListener(CommentListAdapter.this);
			userImg = (ImageView) view.findViewById(R.id.clubac_comment_user_avatar);
			userImg.setOnClickListener(CommentListAdapter.this);
			// The row root is also registered. onClick acts only on the ids it tests, so other
			// taps do nothing.
			view.setOnClickListener(CommentListAdapter.this);
		}
	}
}
