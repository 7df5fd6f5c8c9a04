/*
 * Fragment version of the full-screen image viewer, with the url taken from the "url" argument.
 * The image can be saved from the header's save button or from a long-press dialog, where the
 * first item saves and the second cancels. onCreateView loads the image and sets up the long
 * press, and onViewCreated wires the header's back, title and save views. saveImg copies the
 * cached image into Infiniti/wallPaper on a worker thread and reports through a Handler with codes
 * 1, -1 and -2.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;

import java.io.File;
import java.io.IOException;

public class UserFullImgFragment extends BaseMainFragment {

	View root;
	/**
	 * Set from the arguments in onCreateView and read later by both save triggers, so it is in
	 * place before either listener can fire.
	 */
	String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = getSwipeWrapper(R.layout.full_screen_pic);
		ImageView img = (ImageView) root.findViewById(R.id.full_screen_pic);
		// If the fragment has no arguments, getArguments() returns null and this line throws.
		this.url = getArguments().getString("url");
		
		img.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				// Order matters: the item click handler treats position 0 as save and every other
				// position as cancel.
				String[] arr = { "保存到手机", "取消" };
				final CommonDialog chooseDialog = new CommonDialog(context);
				chooseDialog.setTitle("图片");
				chooseDialog.setItemsWithoutChk(arr,
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
								if (position == 0) {
									saveImg(url);
								}
								// The dialog is dismissed for every choice, including save, whose
								// work then continues on its own thread.
								chooseDialog.dismiss();
							}
						});
				chooseDialog.setCanceledOnTouchOutside(true);
				chooseDialog.show();
				// Returning true marks the long press as handled.
				return true;
			}
		});
		ImageUtils.loadImage(url, img, R.drawable.default_avatar1);
		
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header views are looked up in the view returned by onCreateView. backBtn and
		// titleView are inherited fields, assigned here before their listeners are attached.
		backBtn = view.findViewById(R.id.main_header_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		titleView = (TextView) view.findViewById(R.id.main_header_title);
		titleView.setText("查看图片");

		// Kept local here; the cast below requires the layout to hold a TextView with this id.
		View todayBtn = view.findViewById(R.id.main_header_today_btn);
		todayBtn.setVisibility(View.VISIBLE);

		TextView tv = (TextView) todayBtn;
		tv.setText("保存");

		// Same action as the long-press dialog's first item; both read the url field.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveImg(url);
			}
		});
	}

	public void saveImg(final String url) {

		// Created on the thread calling saveImg, the main thread for both click paths, so the
		// messages are shown there while the worker thread only sends codes. Code 1 means saved,
		// -1 means the write threw and -2 means no cached file.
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
				// Only an image the loader has already cached can be saved; a null or missing file
				// sends -2, and no folder is created.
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
					// The name is the cache file's name plus everything from the url's last '.',
					// when that '.' comes after the url's last '/'.
					// For example, "abc" and ".../p.png" give "abc.png" in Infiniti/wallPaper.
					int dot = url.lastIndexOf(".");
					String ext = dot > url.lastIndexOf("/") ? url.substring(dot) : "";
					String filePath = appDir.getAbsolutePath()
							+ File.separatorChar + fileName
							+ ext;
					L.d(filePath);

					try {
						// The cached file is decoded and saved at quality 100. Only an IOException
						// is turned into code -1; other exceptions leave this try block uncaught.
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
