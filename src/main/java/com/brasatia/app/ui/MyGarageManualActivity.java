/*
 * Lets the user download a vehicle model's PDF manual and open it in an external PDF viewer.
 * onCreate reads the model, manual URL, title and update time from the launching Intent, then
 * builds the views, then wires the listeners and sets the starting button state from whether the
 * PDF already exists on external storage. After a download finishes, the update time is stored in
 * AppConfig under a per-model key. On a later visit, a stored time that differs from the Intent's
 * time puts a dot on the download button.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasatia.app.AppConfig;
import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.FileDownload;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;

import java.io.File;

/**
 * @Description: 电子手册
 */
public class MyGarageManualActivity extends SwipeBackActivity {

	private static final String TAG = MyGarageManualActivity.class.getSimpleName();
	private String vecl_models;
	private String manual_url;
	private String title;
	private String upd_time;
	private TextView manual_tip;
	private Button manual_open_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_manual);
		super.initBaseViews();
		vecl_models = getIntent().getStringExtra("vecl_models");
		manual_url = getIntent().getStringExtra("manual_url");
		title = getIntent().getStringExtra("title");
		upd_time = getIntent().getStringExtra("upd_time");
		// initView has to run before addListener, because addListener sets a listener on
		// manual_open_btn and changes manual_tip's visibility.
		initView();
		addListener();
		queryData();
	}

	private void queryData() {

	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("电子手册");
		manual_open_btn = (Button) findViewById(R.id.manual_open_btn);
		manual_tip = (TextView) findViewById(R.id.manual_tip);
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = vecl_models + ".pdf";
				FileDownload dn = new FileDownload(MyGarageManualActivity.this, manual_url, name);
				dn.setPdfListener(new FileDownload.PdfListener() {
					@Override
					public void pdfListener() {
						// Recording the time here lets the startup check tell whether the copy on
						// disk matches the Intent's update time; this key prefix differs from the
						// "manual_v_" one used by the web-view manual screen.
						AppConfig.getAppConfig(context).set("manul_version_" + vecl_models, upd_time);
						((TextView) saveBtn).setText("已下载");
						((TextView) saveBtn).setCompoundDrawables(null, null, null, null);
						manual_tip.setVisibility(View.GONE);
						manual_open_btn.setVisibility(View.VISIBLE);
					}
				});
				dn.showNoticeDialog();
			}
		});
		manual_open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = vecl_models + ".pdf";
				// The path is built the same way as in the startup check below, so both places
				// look for the same file.
				String p = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/infiniti/downloads/" + name;
				File f = new File(p);
				if (!f.exists()) {
					T.showShort(context, "手册不存在，请先下载！");
				} else {
					Intent intent = getPdfFileIntent(p);
					startActivity(intent);
				}
			}
		});

		// Sets the starting state: with no file, the button reads "download", the tip shows and
		// the open button is hidden; otherwise the button reads "downloaded" and the open button
		// shows.
		String name = vecl_models + ".pdf";
		String p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/infiniti/downloads/"
				+ name;
		File f = new File(p);
		if (!f.exists()) {
			saveBtn.setVisibility(View.VISIBLE);
			((TextView) saveBtn).setText("下载");
			manual_tip.setVisibility(View.VISIBLE);
			manual_open_btn.setVisibility(View.GONE);
		} else {
			saveBtn.setVisibility(View.VISIBLE);
			((TextView) saveBtn).setText("已下载");
			String last_up_time = AppConfig.getAppConfig(context).get("manul_version_" + vecl_models);
			L.d("last_up_time:" + last_up_time);
			L.d("upd_time:" + upd_time);
			// The dot appears only when a stored time exists and differs: stored "A" with Intent
			// "B" shows it, and a null stored time never does.
			if (last_up_time != null && (!last_up_time.equals(upd_time))) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.dot_purple);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set here
				// to 30 by 30 pixels.
				drawable.setBounds(0, 0, 30, 30);
				((TextView) saveBtn).setCompoundDrawables(drawable, null, null, null);
			}
			manual_tip.setVisibility(View.GONE);
			manual_open_btn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds a VIEW Intent with a file Uri and the PDF MIME type, so any installed PDF viewer can
	 * handle it, started in a new task.
	 */
	public Intent getPdfFileIntent(String filePath) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

}
