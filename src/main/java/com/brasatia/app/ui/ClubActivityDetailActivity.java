/*
 * Shows a club activity's H5 page in a WebView and routes selected in-page links to native
 * screens. onCreate reads the serialized Activity from the "info" extra, builds the WebView with
 * its clients, and loads the page. It also registers a receiver that, after a successful share,
 * shows a message and calls the page's hideShareNotice script. The URL client parses each link's
 * query string and reloads it in place, opens another screen, fetches album data for a full-screen
 * viewer, or offers to dial. The top-right menu fetches the activity's collect state once and then
 * offers collect and share. Long-pressing an image offers to download it in the background.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.CommApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.ActivityAlbum;
import com.brasatia.app.bean.ActivityAlbumListAck;
import com.brasatia.app.bean.ActivityDetailAck;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForImage;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.UIHelper;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @描述: 俱乐部活动详情
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClubActivityDetailActivity extends SwipeBackActivity {
	// Hosts the activity page. The share receiver also drives it through javascript: URLs.
	private WebView faq_webview;
	// Container for full-screen views handed over by mChromeClient. onKeyDown checks whether it is
	// shown to decide if back should close a video first.
	private FrameLayout video_view;
	public static final String TAG = "ClubActivityDetailActivity";

	// Built only after the first successful detail fetch in openPopMenu. Null means the menu has
	// not been built yet, so the next menu tap fetches again.
	private PopMenuForImage popMenuForClub;

	// Dereferenced in onCreate without a null check, so the launching intent must carry an "info"
	// extra. Its act_id decides whether an "activities" link reloads in place.
	private Activity info;



	//分享相关
	public UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	// Assigned only just before registerReceiver, so onDestroy treats a non-null value as proof
	// that the receiver needs unregistering.
	IntentFilter intentFilter;

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshFriend")) {
				// getExtras() must be non-null here. Only errCode 0 leads to the success message
				// and the page script call.
				if (intent.getExtras().getInt("errCode") == 0) {
					T.showShort(context, "分享成功！");
					faq_webview.loadUrl("javascript:hideShareNotice();");
				}
			}
		}
	};

	// 相册详情加载完成后打开大图浏览
	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		@Override
		public AckBase ansyJson(String json) throws Exception {
			// onSuccess casts the result to ActivityAlbumListAck, so this parser must return that
			// type.
			return ActivityApi.detailAlbumParse(json);
		}

		@Override
		public void onSuccess(AckBase ack) {
			// Closes the dialog opened in the photo_detail branch of shouldOverrideUrlLoading.
			loading.dismiss();
			if (ack.getStatus() == 200) {
				ActivityAlbumListAck albumAck = (ActivityAlbumListAck) ack;
				List<ActivityAlbum> list = albumAck.getData();
				if (list != null) {
					// Builds two lists aligned by index. IMAGE_LIST holds what the viewer
					// displays: the res_url for pictures and the thumbnail for videos.
					// IMAGE_VIDEO_LIST holds the video res_url, or null for pictures. For albums
					// [picture A, video B] this gives [A.res_url, B.thumbnail] and [null,
					// B.res_url].
					ArrayList<String> wallpaperList = new ArrayList<String>();
					ArrayList<String> wallpaperVideoList = new ArrayList<String>();
					for (ActivityAlbum album : list) {
						// An empty thumbnail falls back to thumbnail_url, so a video entry still
						// has an image to show.
						if (StringUtils.isEmpty(album.getThumbnail())) {
							album.setThumbnail(album.getThumbnail_url());
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("url", album.getThumbnail());
						map.put("type", album.getRes_type());
						// 视频：显示缩略图并记录视频地址
						if ("2".equals(album.getRes_type())) {
							wallpaperVideoList.add(album.getRes_url());
							wallpaperList.add(album.getThumbnail());
						} else {
							wallpaperVideoList.add(null);
							wallpaperList.add(album.getRes_url());
						}
					}
					Intent intent = new Intent(ClubActivityDetailActivity.this,
							MyGarageWallPaperBigActivity.class);
					// position comes from the page's "no" parameter, which counts from 1. For
					// example, no=3 opens list index 2.
					intent.putExtra("IMAGE_POSITION", position.intValue() - 1);
					intent.putStringArrayListExtra("IMAGE_LIST", wallpaperList);
					intent.putStringArrayListExtra("IMAGE_VIDEO_LIST", wallpaperVideoList);
					startActivity(intent);
				}
			} else {
				T.showShort(context, ack.getMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, String json, Throwable throwable) {
			loading.dismiss();
			// Prefers the response body text, then the exception message. If both are empty,
			// nothing is shown, but the dialog is still dismissed.
			if (!StringUtils.isEmpty(json)) {
				T.showShort(context, json);
			} else if (throwable != null) {
				T.showShort(context, throwable.getMessage());
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the activity lifecycle so the page's pausable work stops while the screen is
		// hidden.
		faq_webview.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		faq_webview.onPause();
	}

	@Override
	public void onDestroy() {
		if (intentFilter != null) {
			unregisterReceiver(mRefreshBroadcastReceiver);
		}
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_det_webview);

		// Must be read before initView, which loads info's H5 URL and hands info to
		// SocialGroupUtil.
		info = (Activity) getIntent().getSerializableExtra("info");

		// Must exist before initView, because onPageStarted shows this dialog as soon as the first
		// loadUrl begins.
		loading = new LoadingDialog(context);
		L.d(info.getH5_url());

		// Runs before initView and addListener, which use the inherited backBtn, moreBtn and
		// titleView.
		super.initBaseViews();

		initView();
		addListener();
		// Enables long-press on the page, which reaches onCreateContextMenu.
		registerForContextMenu(faq_webview);

		//分享注册广播
		intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshFriend");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

	}

	TextView commentTv;
	// Created at the end of initView. onActivityResult uses it for request code 112, and
	// shareApiCall uses it to share.
	SocialGroupUtil util;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {

		backBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.VISIBLE);
		titleView.setText("活动详情");

		faq_webview = (WebView) findViewById(R.id.faq_webview);
		video_view = (FrameLayout) findViewById(R.id.video_view);

		int color = getResources().getColor(R.color.comm_bg);
		faq_webview.setBackgroundColor(color);
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings = faq_webview.getSettings();// 获得设置对象
		webSettings.setJavaScriptEnabled(true);// 设置support js
		webSettings.setDatabaseEnabled(true);
		// A private app directory that serves as the WebView's geolocation database path.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);// 启用定位
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);

		faq_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		webSettings.setAppCacheEnabled(true); // 启用缓存
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {// 载入webview之前先使意见对话框启动起来
				super.onPageStarted(view, url, favicon);
				// Skips showing the dialog when the activity is finishing, since a dialog cannot
				// attach to a closing window.
				if ((ClubActivityDetailActivity.this != null && !ClubActivityDetailActivity.this
						.isFinishing())) {
					loading.setLoadText("正在加载...");
					loading.setCancelable(true);
					loading.setCanceledOnTouchOutside(true);
					loading.show();
					startDate = new Date();
				}
			}

			public void onPageFinished(WebView view, String url) {// webview载入网页完成,意见对话框隐藏
				super.onPageFinished(view, url);
				loading.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				L.d("override url:" + url);

				// Takes everything after the first '?'. With no '?', indexOf gives -1 and the
				// whole URL is parsed. For example, ".../photo_detail?id=7&no=3" yields id=[7] and
				// no=[3].
				String queryString = url.substring(url.indexOf("?") + 1);
				Map<String, String[]> map = StringUtils
						.getParamsMap(queryString);

				// Links containing "_commit" or "join_act" load in this WebView unchanged. Because
				// of the "> 0" test, a match at index 0 does not count.
				if (url.indexOf("_commit") > 0 || url.indexOf("join_act") > 0) {
					view.loadUrl(url);
				} else {
					// Every native route below needs an id parameter. Without one, only the
					// privacy, tel and plain-load cases remain.
					String[] arr = map.get("id");
					if (arr != null && arr.length > 0) {

						if (url.indexOf("join_act") > 0) {
							view.loadUrl(url);
							return true;
						} else if (url.indexOf("full_album") > 0) {
							Intent intent = new Intent(context,
									ClubActivityDetailAlbumActivity.class);
							intent.putExtra("act_id", arr[0]);

							context.startActivity(intent);
							return true;
						} else if (url.indexOf("news") > 0) {
							News news = new News();
							news.setNews_id(arr[0]);
							news.setH5_url(url);
							UIHelper.showNewsDetail(
									ClubActivityDetailActivity.this, news);
							return true;
						} else if (url.indexOf("question_detail") > 0) {
							Intent intent = new Intent(view.getContext(),
									FaqDetWebviewActivity.class);
							Bundle mBundle = new Bundle();
							QaListInfo info = new QaListInfo();
							info.setQa_id(arr[0]);
							info.setH5_url(url);

							mBundle.putSerializable("info", info);
							intent.putExtras(mBundle);

							startActivity(intent);
							return true;
						} else if (url.indexOf("photo_detail") > 0) {
							// A photo_detail link without "no" is not handled here and falls
							// through to the "activities" check and the cases after it.
							String[] noArr = map.get("no");
							if (noArr != null && noArr.length > 0) {
								loading.show();
								// A non-numeric "no" makes parseInt throw. The value is kept in
								// the field so the album handler can compute the start index.
								position = Integer.parseInt(noArr[0]);
								ActivityApi.detailAlbumCall(arr[0],
										handler);
								return true;
							}
						}
						if (url.indexOf("activities") > 0) {
							// activities
							if (arr[0].equals(info.getAct_id())) {
								view.loadUrl(url);
								return true;
							}

							Activity activity = new Activity();
							activity.setAct_id(arr[0]);
							activity.setH5_url(url);

							UIHelper.showActivityDetail(
									ClubActivityDetailActivity.this, activity);
							return true;
						}


					}
					// Reached when there is no id or no id route matched.
					if (url.indexOf("privacy") > 0) {
						Intent intent = new Intent(view.getContext(),
								CommWebviewActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					} else if (url.startsWith("tel")) {

						// Strips the four-character "tel:" prefix for display. For example,
						// "tel:100" shows "100".
						Dialog dialog = new AlertDialog.Builder(context)
								.setMessage(
										url.substring(4, url.length()))
										.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {


												// ACTION_CALL places the call directly rather than
												// opening the dialer, so the app needs the call
												// permission.
												Intent intent = new Intent(
														Intent.ACTION_CALL, Uri
														.parse(url));
												Log.e("tel", url);
												startActivity(intent);
											}
										})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}

											}).create();

						dialog.show();

					} else {
						view.loadUrl(url);
					}

				}
				// Every path in this method returns true, so the WebView never navigates by
				// itself. Each link either goes through an explicit loadUrl, opens another screen,
				// or is dropped.
				return true;

			}

		};

		// This call replaces the chrome client set earlier in initView, because the later setter
		// wins.
		faq_webview.setWebChromeClient(mChromeClient);

		faq_webview.setWebViewClient(client);

		// Loading starts only after both clients are installed, so the first page already goes
		// through the routing above.
		faq_webview.loadUrl(info.getH5_url());

		util = new SocialGroupUtil(this, findViewById(R.id.comment_layout),info);
		util.initSocialGroup();
	}

	
	// Hardware back first closes a full-screen video. Otherwise it blanks the page and finishes,
	// without stepping back through WebView history as the on-screen back button does.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (video_view.isShown()) {
				mChromeClient.onHideCustomView();
				return true;
			}
			if (faq_webview.canGoBack()) {
			}

			// Replacing the page before finishing ends its content, including any playing media.
			faq_webview.loadUrl("about:blank");

			ClubActivityDetailActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Sent with the file chooser intent and matched in onActivityResult to return the pick to the
	// page.
	public final static int FILECHOOSER_RESULTCODE = 1;
	// Non-null while a chooser is open. Further requests are ignored until onActivityResult
	// delivers a result and clears it.
	private ValueCallback<Uri> mUploadMessage;
	private WebChromeClient mChromeClient = new WebChromeClient() {

		private View myView = null;
		private CustomViewCallback myCallback = null;

		// The one- and three-argument forms both funnel into this one. acceptType is not used, and
		// the chooser allows any type.
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType) {
			if (mUploadMessage != null)
				return;

			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "File Chooser"),
					FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {

			// Shows page alerts as a native dialog. Because the dialog cannot be cancelled, it can
			// only close through the button, which always confirms the JsResult the page is
			// waiting on.
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							result.confirm();
						}
					});

			builder.setCancelable(false);
			builder.create();
			builder.show();

			return true;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Geolocation prompts are delegated to UIHelper.askGeolocation with the page origin
			// and callback.
			UIHelper.askGeolocation(context, origin, callback);
		}

		@Override
		public void onExceededDatabaseQuota(String url,
											String databaseIdentifier, long currentQuota,
											long estimatedSize, long totalUsedQuota,
											WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the requested size. For example, an estimate of 5 MB raises the quota
			// to 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage,
											 long quota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the required size, so 2 MB required becomes a 4 MB cache quota.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a custom view is already showing, this notifies that callback that its view is
			// hidden and returns without adding the new view.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}

			video_view.setVisibility(View.VISIBLE);
			video_view.addView(view);
			myView = view;
			myCallback = callback;
			mChromeClient = this;
		}

		@Override
		public void onHideCustomView() {
			// Acts only while a view is shown. The callback is notified before the view is removed
			// and the container hidden.
			if (myView != null) {

				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				video_view.removeView(myView);
				video_view.setVisibility(View.GONE);
				myView = null;
			}
		}
	};

	// One dialog shared by page loads, the album fetch, the collect call and the menu fetch.
	private LoadingDialog loading;

	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent passes null, so the page's pending callback is
			// still answered. Clearing it afterwards allows the next chooser.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		if (requestCode == 112) {
			// Request code 112 refreshes the social counts shown by util.
			util.updateSocialCount();
		}

		// Every result is also offered to the share library's SSO handler for that request code,
		// so login flows started by sharing can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike hardware back, this button steps back through page history before
				// leaving.
				if (faq_webview.canGoBack()) {
					faq_webview.goBack();
				} else {
					// Sets RESULT_OK with an empty intent before finishing, as onBackPressed does.
					ClubActivityDetailActivity.this.setResult(RESULT_OK,
							new Intent());
					faq_webview.loadUrl("about:blank");
					finish();
				}
			}
		});

		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopMenu();
			}
		});
	}



	/**
	 * 收藏
	 * @param item
	 */
	public void collectApiCall(final PopMenuBase.Item item) {
		// The action is the inverse of the item's current checked state. item.chk is flipped only
		// after a 200 reply, so a failed call leaves the menu unchanged.
		final boolean doCollect = !item.chk;
		BaseHttpPostHandler handler = new BaseHttpPostHandler() {
			@Override
			public AckBase ansyJson(String json) throws Exception {
				return CommApi.collectParse(json);
			}

			@Override
			public void onSuccess(AckBase ack) {
				loading.dismiss();
				if (ack.getStatus() == 200) {
					T.showShort(context, doCollect ? "收藏操作成功！" : "取消收藏操作成功！");
					item.chk = doCollect;
					popMenuForClub.notifyDataSetChanged();
				} else {
					T.showShort(context, ack.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, String json, Throwable throwable) {
				loading.dismiss();
				if (!StringUtils.isEmpty(json)) {
					T.showShort(context, json);
				} else if (throwable != null) {
					T.showShort(context, throwable.getMessage());
				}

			}
		};

		loading.setLoadText("正在处理...");
		loading.show();

		if (doCollect) {
			// Both calls pass the same type argument and this activity's id. Only the endpoint
			// differs.
			CommApi.collectCall("1", info.getAct_id(), handler);
		} else {
			CommApi.cancelCollectCall("1", info.getAct_id(), handler);
		}
	}


	/**
	 * 分享
	 */
	public void shareApiCall() {
		util.share();
	}


	private void openPopMenu() {
		// The first tap fetches the detail to learn if_collect, then builds and shows the menu.
		// Later taps reuse the cached menu and rely on item.chk for the collect state.
		if (popMenuForClub == null) {

			BaseHttpPostHandler handler = new BaseHttpPostHandler() {
				@Override
				public AckBase ansyJson(String json) throws Exception {
					return ActivityApi.actDetailParse(json);
				}

				@Override
				public void onSuccess(AckBase ack) {
					loading.dismiss();
					if (ack.getStatus() == 200) {
						ActivityDetailAck detailAck = (ActivityDetailAck) ack;
						info.setIf_collect(detailAck.getData().getIf_collect());


						popMenuForClub = new PopMenuForImage(
								ClubActivityDetailActivity.this);
						popMenuForClub
								.addItem(1, R.drawable.star_sel,
										R.drawable.star,   "0".equals(info.getIf_collect()));
						popMenuForClub.addItem(2, R.drawable.share,
								R.drawable.share,false);

						popMenuForClub
								.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
									@Override
									public void selected(View view,
														 PopMenuBase.Item item, int position) {

										ArrayList<PopMenuBase.Item> list = popMenuForClub
												.getmItemList();
										// Finds the list entry with the tapped id. Id 1 runs the
										// collect call. Id 2 toggles its check flag and shares.
										for (PopMenuBase.Item item1 : list) {
											if (item1.id == item.id) {
												switch (item.id) {
													case 1:
														collectApiCall(item);
														break;
													case 2:
														item.chk = !item.chk;
														shareApiCall();
														break;
													default:
														break;
												}

												popMenuForClub.notifyDataSetChanged();
												break;
											}
										}
									}
								});
						popMenuForClub.showAsDropDown(moreBtn, 0,
								ClubActivityDetailActivity.this, moreBtn.getHeight());
					} else {
						T.showShort(context, ack.getMsg());
					}

				}

				@Override
				public void onFailure(int statusCode, String json, Throwable throwable) {
					loading.dismiss();
					if (!StringUtils.isEmpty(json)) {
						T.showShort(context, json);
					} else if (throwable != null) {
						T.showShort(context, throwable.getMessage());
					}

				}
			};
			ActivityApi.actDetailCall(info.getAct_id(), handler);
			loading.show();

		} else {
			popMenuForClub.showAsDropDown(moreBtn, 0,
					ClubActivityDetailActivity.this, moreBtn.getHeight());
		}
	}

	// Written by the photo_detail route and read by the album handler when it opens the viewer.
	private Integer position;
	private Date startDate;
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller whenever the activity is left through back.
		ClubActivityDetailActivity.this.setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		if (v instanceof WebView) {
			WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			if (result != null) {
				int type = result.getType();
				// Only image hits get a menu. The URL is kept in imgurl for SaveImage, which reads
				// the field rather than an execute argument.
				if (type == WebView.HitTestResult.IMAGE_TYPE
						|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					imgurl = result.getExtra();


					final String[] arr = new String[] { "保存到手机", "取消" };

					// 弹出菜单
					final CommonDialog chooseDialog = new CommonDialog(context);
					chooseDialog.setTitle("图片");
					chooseDialog.setItemsWithoutChk(arr,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {

									// Index 0 is the save entry. Any tap then dismisses the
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
	}

	private String imgurl = "";

	/**
	 * 原图保存
	 *
	 */
	private class SaveImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {
			String result;
			InputStream inputStream = null;
			FileOutputStream outStream = null;
			HttpURLConnection conn = null;

			try {
				String sdcard = Environment.getExternalStorageDirectory()
						.toString();
				File file = new File(sdcard + "/DownloadInfi");

				if (!file.exists()) {

					file.mkdirs();
				}
				int idx = imgurl.lastIndexOf(".");
				String ext = idx > imgurl.lastIndexOf("/") ? imgurl.substring(idx) : "";
				file = new File(sdcard + "/DownloadInfi/"
						+ new Date().getTime() + ext);

				URL url = new URL(imgurl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20000);
				// Only HTTP 200 is accepted. Any other code is thrown and appears as, for example,
				// "保存失败！404".
				if (conn.getResponseCode() == 200) {
					inputStream = conn.getInputStream();
				} else {
					throw new Exception(String.valueOf(conn.getResponseCode()));
				}
				byte[] buffer = new byte[4096];
				int len = 0;
				outStream = new FileOutputStream(file);
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				result = "图片已保存至：" + file.getAbsolutePath();
			} catch (Exception e) {
				result = "保存失败！" + e.getLocalizedMessage();
			} finally {
				try {
					if (outStream != null) outStream.close();
				} catch (Exception e) {
				}
				try {
					if (inputStream != null) inputStream.close();
				} catch (Exception e) {
				}
				if (conn != null) conn.disconnect();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so the result message can be shown from here.
			T.showShort(context, result);
		}

	}
}
