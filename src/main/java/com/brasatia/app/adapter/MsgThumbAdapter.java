/*
 * Lists likes on the user's posts. Each row shows the post title, the time and a cover image taken
 * from a UserMsgThumb, and rows are recycled through a ViewHolder in the view tag. It reuses view
 * ids from the activity push row layout. No click handling is attached here.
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
import com.brasatia.app.bean.UserMsgThumb;
import com.brasatia.app.profile.UserMsgCommentFragment;
import com.brasatia.app.utils.ImageUtils;

/**
 * 信息>互动>赞
 */
public class MsgThumbAdapter extends ListBaseAdapter {

	private Context mContext;
	UserMsgCommentFragment fragment;

	/**
	 * Only the context is stored from the arguments.
	 */
	public MsgThumbAdapter(Context ctx) {
		this.mContext = ctx;
		fragment = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Rows without a holder tag are inflated again; otherwise the cached holder is reused.
		if (view == null || view.getTag() == null) {
			view = getLayoutInflater(parent.getContext()).inflate(
					R.layout.user_msg_thumb_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Entries in _data must be UserMsgThumb.
		UserMsgThumb c = (UserMsgThumb) _data.get(position);
		holder.c = c;
		holder.date.setText(c.getCreate_time());
		holder.title.setText(c.getTopit_title());

		// If the cover cannot be shown, article_default_img is given to ImageUtils as the default
		// drawable.
		ImageUtils.loadImage(c.getCover_pic(), holder.actiImg,
				R.drawable.article_default_img);

		return view;
	}

	public class ViewHolder {
		public TextView title, date;
		public UserMsgThumb c;
		public ImageView actiImg;

		public ViewHolder(View root) {
			title = (TextView) root.findViewById(R.id.system_push_distitle); // 重复利用[信息-情报-活动]的title,subTitle，date的id
			date = (TextView) root.findViewById(R.id.system_push_disdate);

			// The image view id also comes from the activity push layout.
			actiImg = (ImageView) root.findViewById(R.id.system_push_disimg);
		}

	}

}
