/*
 * Lists official push entries, each showing a cover image and a title. The first row gets
 * page_padding on top and both sides and none at the bottom. Other rows get back the padding their
 * layout had when inflated, which the view holder records before any change.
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
import com.brasatia.app.utils.ImageUtils;

public class OfficialPushDisAdapter extends ListBaseAdapter {

	private Context mContext;
	
	public OfficialPushDisAdapter(Context context) {
		this.mContext = context;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.user_msg_officialpush_item_dis1, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		
		OfficialPush.Info item = (OfficialPush.Info) _data.get(position);
		ImageUtils.loadImage(item.getCover_pic(), vh.img, R.drawable.default_loading);
		
		vh.title.setText(item.getTitle());
		// Padding is set in both branches because recycled views move between position 0 and other
		// positions.
		if (position == 0) {
			// getDimension returns pixels as a float. The cast drops the fraction.
			int padding = (int) mContext.getResources().getDimension(R.dimen.page_padding);
			convertView.setPadding(padding, padding, padding, 0);
		} else {
			// The padding comes from the holder, which recorded the layout's original values when
			// the row was first inflated.
			convertView.setPadding(vh.padLeft, vh.padTop, vh.padRight, vh.padBottom);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public TextView outline;
		public TextView update;
		public ImageView img;
		int padLeft, padTop, padRight, padBottom;

		public ViewHolder(View view) {
			// These values are read before the adapter changes any padding, so they keep the
			// layout's own values.
			padLeft = view.getPaddingLeft();
			padTop = view.getPaddingTop();
			padRight = view.getPaddingRight();
			padBottom = view.getPaddingBottom();
			title = (TextView) view.findViewById(R.id.system_push_distitle);
			img = (ImageView) view.findViewById(R.id.system_push_disimg);
		}
	}
}
