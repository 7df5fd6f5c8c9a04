/*
 * Shows an HTML manual that comes from a downloaded zip, in a WebView, and lets the user
 * re-download it or save images from it. The last path segment of manual_url, minus its extension,
 * names a folder under external storage, and that folder's index.html is loaded as a file URL.
 * ManualZipDownload shows a confirm dialog whose text depends on the button label and the stored
 * version. On success, upd_time is stored under "manual_v_" plus the model, and the page is
 * loaded. A long press on an image stores its URL in imgurl, which the SaveImage task then reads
 * to copy the file.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brasatia.app.AppConfig;
import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.ManualZipDownload;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Date;

public class MyGarageManualWebview1Activity extends SwipeBackActivity {
	public static final String TAG = MyGarageManualWebview1Activity.class.getSimpleName();
	private String vecl_models;
	private String manual_url;
	private String title;
	private String upd_time;
	private View manual_tip;
	private WebView manual_webview;
	private LoadingDialog loading;
	private String imgurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_manual_webview);

		vecl_models = getIntent().getStringExtra("vecl_models");
		manual_url = getIntent().getStringExtra("manual_url");
		title = getIntent().getStringExtra("title");
		upd_time = getIntent().getStringExtra("upd_time");
		loading = new LoadingDialog(context);

		super.initBaseViews();
		initView();
		// Registering makes a long press on the WebView call onCreateContextMenu below.
		registerForContextMenu(manual_webview);
		manual_webview.getSettings().setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		manual_webview.getSettings().setGeolocationEnabled(true);
		manual_webview.getSettings().setGeolocationDatabasePath(dir);
		manual_webview.getSettings().setDomStorageEnabled(true);

		// This first client grants geolocation right away (allowed, not remembered); extLoadUrl
		// replaces it with one that asks through UIHelper.
		manual_webview.setWebChromeClient(new WebChromeClient() {
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("电子手册");
		manual_webview = (WebView) findViewById(R.id.manual_webview);
		manual_tip = findViewById(R.id.manual_tip);
	}

	/**
	 * Runs at startup when index.html exists and again after each download, reinstalling both
	 * clients each time; the absolute path is appended after the file scheme prefix.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void extLoadUrl(String url) {
		manual_webview.getSettings().setJavaScriptEnabled(true);
		manual_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				UIHelper.askGeolocation(context, origin, callback);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				// The page's own title replaces the header text.
				titleView.setText(title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The alert becomes a dialog that can't be cancelled, so the only way to dismiss
				// it is the OK button, which calls confirm and lets the waiting script continue;
				// returning true tells the WebView the alert was handled.
				AlertDialog.Builder b2 = new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				b2.setCancelable(false);
				b2.create();
				b2.show();
				return true;
			}
		});
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				L.d("onPageStarted");
				// The loading dialog is shown only while the activity isn't finishing, so no
				// dialog is opened for a screen that is closing.
				if (MyGarageManualWebview1Activity.this != null
						&& (!MyGarageManualWebview1Activity.this.isFinishing())) {
					loading.setLoadText("正在加载...");
					loading.setCancelable(true);
					loading.setCanceledOnTouchOutside(true);
					loading.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("onPageFinished");
				loading.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
			}

			// Every navigation, including links inside the manual, opens in CommWebviewActivity
			// with an empty title; returning true keeps this WebView on the manual page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(view.getContext(), CommWebviewActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}
		};
		manual_webview.setWebViewClient(webViewClient);
		manual_webview.loadUrl("file:///" + url);
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		manual_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				extDownLoad();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				extDownLoad();
			}

		});
		// Derives the folder name, e.g. ".../files/X500.zip" gives "X500" and
		// ".../manual/X500/index.html". If the last segment has no '.', substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int index = manual_url.lastIndexOf("/");
		String apkName = manual_url.substring(index + 1);
		index = apkName.lastIndexOf(".");
		apkName = apkName.substring(0, index);
		String p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/infiniti/manual/"
				+ apkName + "/index.html";
		File f = new File(p);
		if (!f.exists()) {
			saveBtn.setVisibility(View.VISIBLE);
			((TextView) saveBtn).setText("下载");
			manual_tip.setVisibility(View.VISIBLE);
			manual_webview.setVisibility(View.GONE);
		} else {
			saveBtn.setVisibility(View.VISIBLE);
			((TextView) saveBtn).setText("已下载");
			// The existing copy is loaded before the version check, so an outdated manual still
			// displays, marked only by the dot.
			extLoadUrl(p);
			String last_up_time = AppConfig.getAppConfig(context).get(
					"manual_v_" + vecl_models);
			L.d("last_up_time:" + last_up_time);
			L.d("upd_time:" + upd_time);
			if (last_up_time != null && (!last_up_time.equals(upd_time))) {
				Drawable drawable = getResources().getDrawable(R.drawable.dot_purple);
				drawable.setBounds(0, 0, 30, 30);
				((TextView) saveBtn).setCompoundDrawables(drawable, null, null, null);
			}
			manual_tip.setVisibility(View.GONE);
			manual_webview.setVisibility(View.VISIBLE);
		}
	}

	private void extDownLoad() {
		// The dialog text comes from the button label: "download" means a first download;
		// "downloaded" asks about the latest version when the stored time differs from upd_time,
		// and otherwise asks about downloading again.
		String title = ((TextView) saveBtn).getText().toString();
		String tip = "电子手册下载";
		if ("下载".equals(title)) {
			tip = "电子手册下载";
		} else if ("已下载".equals(title)) {
			String last_up_time = AppConfig.getAppConfig(context).get(
					"manual_v_" + vecl_models);
			if (last_up_time != null && (!last_up_time.equals(upd_time))) {
				tip = "下载最新版电子手册？";
			} else {
				tip = "重新下载电子手册？";
			}
		}
		ManualZipDownload dn = new ManualZipDownload(MyGarageManualWebview1Activity.this,
				manual_url, vecl_models, tip);
		dn.setPdfListener(new ManualZipDownload.PdfListener() {
			@Override
			public void pdfListener() {
				AppConfig.getAppConfig(context).set("manual_v_" + vecl_models, upd_time);
				((TextView) saveBtn).setText("已下载");
				((TextView) saveBtn).setCompoundDrawables(null, null, null, null);
				// This must derive the path exactly as addListener does, or the page loaded after
				// a download won't match the one found at startup.
				int index = manual_url.lastIndexOf("/");
				String apkName = manual_url.substring(index + 1);
				index = apkName.lastIndexOf(".");
				apkName = apkName.substring(0, index);
				String p = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/infiniti/manual/" + apkName + "/index.html";
				manual_tip.setVisibility(View.GONE);
				manual_webview.setVisibility(View.VISIBLE);
				extLoadUrl(p);
			}
		});
		dn.showNoticeDialog();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v instanceof WebView) {
			final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			if (null == result)
				return;
			int type = result.getType();
			// Only plain images and linked images offer the save dialog; getExtra gives the
			// image's URL.
			if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				imgurl = result.getExtra();
				String arr[] = { "保存到手机", "取消" };
				final CommonDialog chooseDialog = new CommonDialog(context);
				chooseDialog.setTitle("图片");
				chooseDialog.setItemsWithoutChk(arr, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// Position 0 is the "save to phone" item; any other choice just closes the
						// dialog.
						if (position == 0) {
							new SaveImage().execute();
						}
						chooseDialog.dismiss();
					}
				});
				chooseDialog.setCanceledOnTouchOutside(true);
				chooseDialog.show();
			}
		}
	}

	/**
	 * Copies the long-pressed image into DownloadInfi under external storage, named by the current
	 * time in milliseconds. Every exception becomes a failure message instead of escaping.
	 */
	private class SaveImage extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String sdcard = Environment.getExternalStorageDirectory().toString();
				File file = new File(sdcard + "/DownloadInfi");
				if (!file.exists()) {
					file.mkdirs();
				}
				int idx = imgurl.lastIndexOf(".");
				String ext = idx > imgurl.lastIndexOf("/") ? imgurl.substring(idx) : "";
				file = new File(sdcard + "/DownloadInfi/" + new Date().getTime() + ext);
				L.d(imgurl);
				URI uri = new URI(imgurl);
				// new File(URI) accepts only file-scheme URIs; any other image URL throws, and the
				// catch turns that into the failure message.
				InputStream inputStream = new FileInputStream(new File(uri));
				byte[] data = new byte[4096];
				int len = 0;
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					// The nested finally blocks close the output stream first, then the input,
					// even when a read or write fails.
					try {
						while ((len = inputStream.read(data)) != -1) {
							fileOutputStream.write(data, 0, len);
						}
					} finally {
						fileOutputStream.close();
					}
				} finally {
					inputStream.close();
				}
				result = "图片已保存至：" + file.getAbsolutePath();
			} catch (Exception e) {
				result = "保存失败！" + e.getLocalizedMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the result can be shown as a short toast
			// here.
			T.showShort(context, result);
		}
	}
}
