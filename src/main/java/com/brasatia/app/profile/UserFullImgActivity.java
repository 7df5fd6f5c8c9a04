/*
 * Full-screen viewer for one image whose address comes in the "url" extra. The image loads into
 * the view with a default drawable, and tapping it or the back button leaves the screen. The
 * header's save button calls saveImg, which copies the cached image into Infiniti/wallPaper on
 * external storage. The file work runs on a new thread and reports back through a Handler with
 * codes 1 (saved), -1 (write failed) and -2 (image not cached).
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;

import java.io.File;
import java.io.IOException;

public class UserFullImgActivity extends SwipeBackActivity {

	View root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getStringExtra("url");
		setContentView(R.layout.full_screen_pic);
		
		ImageView img = (ImageView) findViewById(R.id.full_screen_pic);
		// backBtn, titleView and todayBtn are used only after this call.
		super.initBaseViews();
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserFullImgActivity.this.onBackPressed();
			}
		});

		titleView.setText("查看图片");
		todayBtn.setVisibility(View.VISIBLE);
		
		// The cast requires todayBtn to be a TextView in this layout so it can hold the save
		// label.
		TextView tv = (TextView) todayBtn;
		tv.setText("保存");
		
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveImg(url);
			}
		});
		
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserFullImgActivity.this.onBackPressed();
			}
		});
		
		ImageUtils.loadImage(url, img, R.drawable.default_avatar1);
	}

	public void saveImg(final String url) {

		// Created on the thread that calls saveImg, the main thread when the save button is
		// tapped, so the messages are shown there; the worker thread only sends codes to it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					T.showShort(context, "图片保存失败：请确认已经加载SD卡");
					break;
				case -2:
					T.showShort(context, "图片未加载成功，请稍后尝试");
					break;
				case 1:
					T.showShort(context, "图片已保存到相册");
				}
			}

		};

		new Thread() {
			@Override
			public void run() {
				// Saving only copies what the image loader has already cached for this url; if
				// nothing is cached, code -2 is sent and no file is written.
				File dateFile = ImageUtils.getImgFileFromCache(url);
				if (dateFile != null && dateFile.exists()) {
					File appDir = new File(
							Environment.getExternalStorageDirectory(),
							"Infiniti/wallPaper");
					if (!appDir.exists()) {
						// mkdirs also creates any missing parent folders.
						appDir.mkdirs();
					}
					L.d("url:" + url);
					String fileName = dateFile.getName();
					// The cache file name is followed by the url's text from its last '.' onward,
					// when that '.' comes after the url's last '/'; otherwise nothing is added.
					// For example, "abc" with ".../p.jpg" gives ".../Infiniti/wallPaper/abc.jpg".
					int dotIndex = url.lastIndexOf(".");
					String filePath = appDir.getAbsolutePath()
							+ File.separatorChar + fileName
							+ (dotIndex > url.lastIndexOf("/") ? url.substring(dotIndex) : "");
					L.d(filePath);

					try {
						// The cached file is decoded to a bitmap and saved at quality 100. Only an
						// IOException maps to -1; other exceptions are not caught here.
						ImageUtils.saveImageToSD(context, filePath,
								ImageUtils.getBitmapByFile(dateFile), 100);
						handler.sendEmptyMessage(1);
					} catch (IOException e) {
						handler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(-2);
				}
			};
		}.start();

	}
}
