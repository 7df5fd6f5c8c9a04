/*
 * Lists news the user follows. Each row shows a title, an outline, an update time, a video icon
 * and a cover image. The image size is derived from a value held by AppContext. The first row gets
 * page padding on the left, top and right. Every other row gets back the padding recorded when its
 * holder was created, so a recycled first row does not keep the extra padding.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.News;
import com.brasatia.app.utils.ImageUtils;

/**
 * 我关注的>我关注的新闻
 */
public class MyCareNewsListAdapter extends ListBaseAdapter {

	private Context mContext;

	public MyCareNewsListAdapter(Context context) {
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View view, ViewGroup viewgroup) {
		// Entries in _data must be News. The cast runs before the view is checked, so a wrong type
		// fails even for recycled rows.
		News news = (News) _data.get(position);
		ViewHolder holder;
		if (view == null || (view.getTag() == null)) {
			LayoutInflater inflater = getLayoutInflater(viewgroup.getContext());
			view = inflater.inflate(R.layout.news_or_activity_item_listview,
					null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.title.setText(news.getTitle());
		holder.outline.setText(news.getContent());
		holder.update.setText(news.getLast_upd_time());

		// webcam
		if ("0".equals(news.getHas_video())) { // 视屏状态
			holder.webcam.setVisibility(View.VISIBLE);
		} else {
			holder.webcam.setVisibility(View.GONE);
		}
 
		// set image
		ImageUtils.loadImage(news.getCover_pic(), holder.img, R.drawable.default_loading);
		// Width equals getMyNewsTypeImageHeight() and height is that value divided by 1.49,
		// truncated. For example, 298 gives 298 by 200, and 300 gives 300 by 201.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) AppContext
				.getInstance().getMyNewsTypeImageHeight(), (int) (AppContext
				.getInstance().getMyNewsTypeImageHeight() / 1.49));
		holder.img.setLayoutParams(params1);

		//padding
		if (position == 0) {
			int padding = (int) mContext.getResources().getDimension(R.dimen.page_padding);
			view.setPadding(padding, padding, padding, 0);
		} else {
			// Other rows get back the padding captured at inflation. Without this, a view that
			// once served as row 0 would keep the page padding after it moves to a later position.
			view.setPadding(holder.padding[0], holder.padding[1],
					holder.padding[2], holder.padding[3]);
		}
		return view;
	}

	static class ViewHolder {
		public TextView title;
		public ImageView dot;
		public ImageView webcam;
		public TextView outline;
		public ImageView img;
		public TextView update;
		public int[] padding;

		public ViewHolder(View view) {
			// The padding is read before any change is made, in the order left, top, right,
			// bottom, which matches the setPadding arguments above.
			padding = new int[] { view.getPaddingLeft(), view.getPaddingTop(),
					view.getPaddingRight(), view.getPaddingBottom() };
			title = (TextView) view.findViewById(R.id.nc_title);
			outline = (TextView) view.findViewById(R.id.nc_outline);
			update = (TextView) view.findViewById(R.id.nc_update_time);
			img = (ImageView) view.findViewById(R.id.nc_img);
			webcam = (ImageView) view.findViewById(R.id.webcam);
		}
	}
}
