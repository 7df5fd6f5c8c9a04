/*
 * Reads the image list, an optional parallel video list and a start position from the intent. It
 * shows one ImageView per image in a ViewPager, which creates pages as they come into range and
 * removes them as they leave. save() copies whichever page is current, writing that image's cached
 * file as a JPEG into the public pictures folder under a time-stamped name.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.T;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Pictures shown large, one a page, starting at IMAGE_POSITION of IMAGE_LIST; a page whose entry
 * in IMAGE_VIDEO_LIST is set plays that video when tapped. Save keeps the shown picture in the
 * pictures folder.
 */
public class MyGarageWallPaperBigActivity extends SwipeBackActivity {

	private ArrayList<String> images;
	private ArrayList<String> videos;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_wallpaper_big);
		initBaseViews();
		images = getIntent().getStringArrayListExtra("IMAGE_LIST");
		videos = getIntent().getStringArrayListExtra("IMAGE_VIDEO_LIST");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		pager = (ViewPager) findViewById(R.id.wallpaper_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView img = new ImageView(context);
				ImageUtils.loadImage(images.get(position), img, R.drawable.default_loading);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The video list is optional, but when present it needs an entry at every
						// image position. A null entry makes a tap on that page do nothing.
						String video = videos == null ? null : videos.get(position);
						if (video != null) {
							Intent intent = new Intent(context, VideoViewActivity.class);
							intent.putExtra("video_url", video);
							startActivity(intent);
						}
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter is attached so the page exists to move to; an absent extra starts
		// at page 0.
		pager.setCurrentItem(getIntent().getIntExtra("IMAGE_POSITION", 0));
	}

	private void save() {
		String url = images.get(pager.getCurrentItem());
		File cached = ImageUtils.getImgFileFromCache(url);
		// Only an image already in the cache can be saved. Until the current page's image has
		// loaded, the user gets a message and nothing is written.
		if (!cached.exists()) {
			T.showShort(context, "图片尚未加载完成");
			return;
		}
		// The current time in milliseconds makes the file name, as wallpaper_<millis>.jpg, so
		// successive saves do not collide.
		File to = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"wallpaper_" + System.currentTimeMillis() + ".jpg");
		try {
			// Passes 100 as the quality value. On IOException the user gets a failure message
			// instead of the saved folder's path.
			ImageUtils.saveImage(context, to, ImageUtils.getBitmapByFile(cached), 100);
			T.showShort(context, "已保存到" + to.getParent());
		} catch (IOException e) {
			T.showShort(context, "保存失败");
		}
	}
}
