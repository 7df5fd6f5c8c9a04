/*
 * Binds activity push entries (OfficialPush.Info) to rows that show a title, a subtitle, a push
 * time and a cover image. Rows are recycled through a ViewHolder kept in the view tag. The bound
 * item is also stored on the holder. No click handling is set up in this adapter.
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
import com.brasatia.app.bean.OfficialPush;
import com.brasatia.app.profile.UserMsgCommentFragment;
import com.brasatia.app.utils.ImageUtils;

/**
 * 信息>情报通知>活动
 */
public class MsgPushDisAdapter extends ListBaseAdapter {

	private Context mContext;
	UserMsgCommentFragment fragment;

	/**
	 * Only the context is stored from the arguments.
	 */
	public MsgPushDisAdapter(Context ctx) {
		this.mContext = ctx;
		fragment = fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null || view.getTag() == null) {
			view = getLayoutInflater(parent.getContext()).inflate(
					R.layout.user_msg_officialpush_item_dis1, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Entries in _data must be OfficialPush.Info, or this cast fails.
		OfficialPush.Info c = (OfficialPush.Info) _data.get(position);
		holder.c = c;
		holder.subTitle.setText(c.getSubtitle());
		holder.title.setText(c.getTitle());
		holder.date.setText(c.getPush_time());

		// The other adapters pass a default drawable resource here, but this call passes 0.
		ImageUtils.loadImage(c.getCover_pic(), holder.img, 0);

		return view;
	}

	public class ViewHolder {
		public TextView title, date, subTitle;
		public OfficialPush.Info c;
		public ImageView img;

		/**
		 * The title, subtitle, date and image views are looked up once per inflated row.
		 */
		public ViewHolder(View root) {
			title = (TextView) root.findViewById(R.id.system_push_distitle);
			subTitle = (TextView) root.findViewById(R.id.system_push_content);
			date = (TextView) root.findViewById(R.id.system_push_disdate);

			img = (ImageView) root.findViewById(R.id.system_push_disimg);
		}

	}

}
