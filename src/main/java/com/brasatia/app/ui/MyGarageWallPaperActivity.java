/*
 * Requests the wallpapers for the "vecl_models" extra once during onCreate, with a loading dialog
 * up, and fills a grid of thumbnails from them. The wallpapers list is shared by the grid adapter
 * and the tap handler. The request's success callback appends to it and notifies the adapter. A
 * tap opens MyGarageWallPaperBigActivity with every full image url, a matching list of null video
 * entries and the tapped position.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleWallpaper;
import com.brasatia.app.bean.VehicleWallpaperInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers of a vehicle model (the "vecl_models" extra) as a grid; a tap shows one large.
 */
public class MyGarageWallPaperActivity extends SwipeBackActivity {

	/**
	 * Starts empty, so the grid shows nothing until the request succeeds; it is only ever appended
	 * to.
	 */
	private final List<VehicleWallpaperInfo> wallpapers = new ArrayList<VehicleWallpaperInfo>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_wallpaper);
		initBaseViews();
		titleView.setText("壁纸");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.wallpaper_grid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return wallpapers.size();
			}

			@Override
			public Object getItem(int position) {
				return wallpapers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled view when the grid offers one. Each cell then gets a fixed
				// height of 300 pixels and center-crop scaling, so thumbnails of any shape fill
				// it.
				ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
				img.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 300));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageUtils.loadImage(wallpapers.get(position).getThumbnail_url(), img, R.drawable.default_loading);
				return img;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both lists are rebuilt on each tap with one entry per wallpaper, so their
				// positions line up. For example, with 5 wallpapers and a tap on the third,
				// IMAGE_POSITION is 2 and both lists hold 5 entries, all video entries null.
				ArrayList<String> images = new ArrayList<String>();
				ArrayList<String> videos = new ArrayList<String>();
				for (VehicleWallpaperInfo w : wallpapers) {
					images.add(w.getImg_url());
					videos.add(null);
				}
				Intent intent = new Intent(context, MyGarageWallPaperBigActivity.class);
				intent.putExtra("IMAGE_POSITION", position);
				intent.putStringArrayListExtra("IMAGE_LIST", images);
				intent.putStringArrayListExtra("IMAGE_VIDEO_LIST", videos);
				startActivity(intent);
			}
		});
		showLoadingDialog();
		CarApi.wallpaperCall(getIntent().getStringExtra("vecl_models"), new BaseHttpPostHandler() {
			@Override
			public AckBase ansyJson(String json) throws Exception {
				return CarApi.wallpaperParse(json);
			}

			@Override
			public void onSuccess(AckBase ack) {
				hideLoadingDialog();
				// Any other outcome, including status 200 with null data, shows the ack's message
				// instead.
				if (ack.getStatus() == 200 && ((VehicleWallpaper) ack).getData() != null) {
					wallpapers.addAll(((VehicleWallpaper) ack).getData());
					adapter.notifyDataSetChanged();
				} else {
					T.showShort(context, ack.getMsg());
				}
			}

			@Override
			public void onFailure(int st, String content, Throwable e) {
				hideLoadingDialog();
				T.showShort(context, R.string.tip_network_error);
			}
		});
	}
}
