/*
 * Shows an activity's album as a grid of thumbnails. requestData switches to the loading view and
 * asks ActivityApi for the album of act_id. The handler parses the response; on status 200 it
 * builds the grid data plus two index-aligned lists that are handed to
 * MyGarageWallPaperBigActivity when an item is tapped. On failure the error view appears, and
 * tapping it runs requestData again. Loading view, error view and grid are shown one at a time.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.ActivityAlbum;
import com.brasatia.app.bean.ActivityAlbumListAck;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动相册界面
 * 
 */
public class ClubActivityDetailAlbumActivity extends BaseHeaderActivity {

	private static final String TAG = "ClubActivityDetailAlbumActivity";

	private GridView grid;

	/**
	 * Holds one map per album item, with "url" for the thumbnail and "type" for the resource type.
	 * It is rebuilt on each successful load, and ImageAdapter reads from it by position.
	 */
	private ArrayList<Map<String, String>> imageUrlList;

	private View data_load;
	private View empty_error;

	/**
	 * Taken from the "act_id" extra. It is null if the extra is absent, and it is passed to the
	 * API call as it is.
	 */
	private String act_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_wallpaper);
		super.initBaseViews();

		act_id = getIntent().getStringExtra("act_id");
		L.d("act_id:" + act_id);
		initView();
		addListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("活动相册");
		data_load = findViewById(R.id.data_load);
		empty_error = findViewById(R.id.empty_error);

		grid = (GridView) findViewById(R.id.wallpaper_grid);

		// The first request starts here, before addListener attaches the retry tap to empty_error.
		requestData();
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		empty_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requestData();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void requestData() {
		L.d("requestData();---------------------------------------------");
		data_load.setVisibility(View.VISIBLE);
		empty_error.setVisibility(View.GONE);
		grid.setVisibility(View.GONE);


		// The result arrives on handler: ansyJson parses the body, then onSuccess or onFailure
		// updates the views.
		ActivityApi.detailAlbumCall(act_id, handler);

	}

	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {

		@Override
		public AckBase ansyJson(String responseBody) throws Exception {
			return ActivityApi.detailAlbumParse(responseBody);
		}

		@Override
		public void onSuccess(AckBase ack) {
			// Any response that reaches onSuccess swaps the loading view for the grid before the
			// status is checked.
			data_load.setVisibility(View.GONE);
			empty_error.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);

			if (ack.getStatus() == 200) {
				ActivityAlbumListAck re = (ActivityAlbumListAck) ack;
				List<ActivityAlbum> list = re.getData();

				if (list != null) {
					imageUrlList = new ArrayList<Map<String, String>>();

					final ArrayList<String> wallpaperList = new ArrayList<String>();
					final ArrayList<String> wallpaperVideoList = new ArrayList<String>();

					for (ActivityAlbum info : list) {
						
						// If thumbnail is empty, thumbnail_url is copied into it. The grid and the
						// viewer's video entries then use whichever of the two is filled.
						if (StringUtils.isEmpty(info.getThumbnail()))
							info.setThumbnail(info.getThumbnail_url());

						Map<String, String> map = new HashMap<String, String>();
						map.put("url", info.getThumbnail());
						map.put("type", info.getRes_type());

						imageUrlList.add(map);

						// Type "2" marks a video. The viewer gets the thumbnail as the image and
						// res_url as the video; any other type gets res_url as the image and null
						// as the video. For example, if item 3 is a video, wallpaperList[3] is its
						// thumbnail and wallpaperVideoList[3] is its res_url. Both lists stay
						// aligned with the grid positions.
						if ("2".equals(info.getRes_type())) {
							wallpaperVideoList.add(info.getRes_url());
							wallpaperList.add(info.getThumbnail());
						} else {
							wallpaperVideoList.add(null);
							wallpaperList.add(info.getRes_url());
						}
					}
					
					// A new adapter is set on each successful load, after imageUrlList is filled,
					// so getCount never sees a null list here.
					grid.setAdapter(new ImageAdapter());
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent intent = new Intent(ClubActivityDetailAlbumActivity.this,
									MyGarageWallPaperBigActivity.class);
							// The tapped grid position is used as the index into both lists, which
							// works because they were filled in grid order.
							intent.putExtra("IMAGE_POSITION", position);
							intent.putStringArrayListExtra("IMAGE_LIST", wallpaperList);
							intent.putStringArrayListExtra("IMAGE_VIDEO_LIST",wallpaperVideoList);
							startActivity(intent);
						}
					});
				}

			} else {
				// When the status is not 200, only the server message is toasted. The grid stays
				// visible with whatever adapter it had before.
				T.showShort(context, ack.getMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, String responseBody, Throwable error) {
			data_load.setVisibility(View.GONE);
			empty_error.setVisibility(View.VISIBLE);
			// Prefers the response body as the toast text, then the exception message. If both are
			// missing, nothing is shown.
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else if (error != null) {
				T.showShort(context, error.getMessage());
			}
		}

	};

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = LayoutInflater.from(ClubActivityDetailAlbumActivity.this);
		}

		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item object; the click listener and getView work from the position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;

			// A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
			// stored in the tag avoids repeated findViewById calls.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_my_garage_wallpaper_item_gridview, parent,
						false);
				holder = new ViewHolder();
				holder.imageView = ((ImageView) view.findViewById(R.id.image));
				holder.video_image = ((ImageView) view.findViewById(R.id.video_image));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ImageUtils.loadImage(imageUrlList.get(position).get("url"), holder.imageView,
					R.drawable.default_loading);
			
			// Visibility is set in both branches because a recycled row may still show the video
			// marker from an earlier item.
			if ("2".equals(imageUrlList.get(position).get("type"))) {
				holder.video_image.setVisibility(View.VISIBLE);
			}else {
				holder.video_image.setVisibility(View.GONE);				
			}
			
				

			return view;
		}

	}

	static class ViewHolder {
		ImageView imageView;
		ImageView video_image;
	}
}
