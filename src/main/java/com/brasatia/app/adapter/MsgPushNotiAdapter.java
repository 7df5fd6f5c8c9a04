/*
 * Binds notification entries (OfficialPush.Notice) to rows that show a title, a subtitle and a
 * push time. The row's default tag holds the ViewHolder, and a separate keyed tag holds the bound
 * notice. A row click reads that keyed tag and passes the notice to
 * UserMsgPushNotiFragment.onContentClicked.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.OfficialPush;
import com.brasatia.app.profile.UserMsgPushNotiFragment;

/**
 * 信息>情报通知>通知
 */
public class MsgPushNotiAdapter extends ListBaseAdapter {

	private Context mContext;
	UserMsgPushNotiFragment fragment;
	
	public MsgPushNotiAdapter(Context ctx,UserMsgPushNotiFragment fragment) {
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
					R.layout.user_msg_officialpush_item_noti1, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Entries in _data must be OfficialPush.Notice.
		OfficialPush.Notice c = (OfficialPush.Notice) _data.get(position);
		holder.c = c;
		holder.subTitle.setText(c.getSubTitle());
		holder.title.setText(c.getTitle());
		holder.date.setText(c.getPush_time());
		
		//click & tag
		view.setTag(R.id.notice_item,c);
		// The listener reads the notice from the view at click time rather than capturing it.
		// After the row is recycled, a tap therefore reports the last notice bound to that row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfficialPush.Notice c = (OfficialPush.Notice) v.getTag(R.id.notice_item);
				fragment.onContentClicked(c);
			}
		});
		
		return view;
	}

	public class ViewHolder {
		public TextView title, date, subTitle;
		public OfficialPush.Notice c;

		public ViewHolder(View root) {
			title = (TextView) root.findViewById(R.id.system_push_distitle);
			subTitle = (TextView) root.findViewById(R.id.system_push_content);
			date = (TextView) root.findViewById(R.id.system_push_disdate);
		}

	}

}
