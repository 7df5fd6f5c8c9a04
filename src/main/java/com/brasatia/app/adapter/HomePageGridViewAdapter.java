/*
 * Feeds a grid of HpDispInfo items. Each cell shows an image and an HTML-rendered title and
 * content, and opens an activity or news detail screen when tapped. setData replaces the list,
 * addData appends to it and clear empties it, and each of these notifies the grid. The context
 * passed in must be an android.app.Activity, because the click handler casts it to one to open the
 * detail screen.
 */
package com.brasatia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.HpDispInfo;
import com.brasatia.app.bean.News;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<HpDispInfo> list ;
	LayoutInflater inflater;

	public HomePageGridViewAdapter(Context context, List<HpDispInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public void setData(List<HpDispInfo> list){
		// The old list is cleared before it is replaced, which also empties it for anyone else
		// holding that list. Passing the current list object back in therefore leaves the grid
		// empty.
		if(this.list != null){
			this.list.clear();
		}
		this.list = list;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_main_homepage_item_gridview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.home_page_gridview_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.home_page_gridview_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.home_page_gridview_content);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.home_page_gridview_text_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Layout params are rebuilt on every bind, so each image takes the app-wide grid image
		// height at full width, whatever size a recycled cell had before.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)AppContext.getInstance().getHomePageGridViewImageHeight());
		holder.imageView.setLayoutParams(params);

		final HpDispInfo item = list.get(position);
		ImageUtils.loadImage(item.getImg_url(), holder.imageView, R.drawable.default_loading);
		// Html.fromHtml turns any markup in the title and content into styled text, not literal
		// tags.
		holder.titleView.setText(Html.fromHtml(item.getTitle()));
		holder.contentView.setText(Html.fromHtml(item.getContent()));
		holder.layout.setBackgroundResource(R.drawable.home_page_gridview_item_bg_style_one);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Article type "1" opens an activity detail and "2" opens a news detail, both
				// built from the item's id and H5 URL. Any other type does nothing on tap.
				if(item!=null && "1".equals(item.getArticle_type())){
					L.i("这是活动:"+item.getId());

					Activity ac = new Activity();
					ac.setAct_id(item.getId());
					ac.setH5_url(item.getH5_url());
					UIHelper.showActivityDetail((android.app.Activity) context, ac);

				}else if(item!=null && "2".equals(item.getArticle_type())){
					L.i("这是新闻:"+item.getId());

					News news = new News();
					news.setNews_id(item.getId());
					news.setH5_url(item.getH5_url());
					UIHelper.showNewsDetail((android.app.Activity) context, news);
				}

			}
		});
		return convertView;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void addData(List<HpDispInfo> list) {

		// The list is created here if setData left it null, so appending works even on an adapter
		// with no list.
		if (this.list == null)
			this.list = new ArrayList<HpDispInfo>();
		this.list.addAll(list);
		notifyDataSetChanged();

	}

	private static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView contentView;
		LinearLayout layout;
	}
}
