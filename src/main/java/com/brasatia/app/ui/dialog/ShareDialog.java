/*
 * Presents a set of share targets and turns a tap into a share of one piece of content. Each
 * button maps to a shareType from 1 to 5. When info_id is "-1", the constructor's h5url is shared
 * at once through shareDriving. Otherwise shareApiCall shows the loading dialog, asks
 * CommApi.shareCall for the title, content, url and cover, and may download the cover first. Every
 * route that reaches a target method ends by dismissing this dialog. The screenshot flag selects
 * ScreenShotUtils.TEMP_SHARE_FILE_NAME as the image, and both image-producing routes write the
 * same cached wx_share.png.
 */
package com.brasatia.app.ui.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.CommApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.ShareCntAck;
import com.brasatia.app.bean.ShareCntInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.ScreenShotUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.utils.WXFriendsHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class ShareDialog extends Dialog {

	private LayoutInflater inflater;
	private android.view.WindowManager.LayoutParams lp;
	private View share_friends_btn;
	private View share_weibo_btn;
	private View share_wx_btn;
	private View share_close_btn;
	private View share_email_btn;
	private View share_copy_btn;
	private View share_douban_btn;
	private Context mContext;

	/**
	 * Request parameters passed unchanged to CommApi.shareCall.
	 */
	private String info_type;
	private String info_id;
	private String day;
	/**
	 * Shown before the share request and dismissed in each of the handler's callbacks.
	 */
	private LoadingDialog loading;
	/**
	 * Page link. It is shared directly in the info_id "-1" case and copied by the copy button.
	 */
	private String h5url;

	/**
	 * The buttons are bound here, so every listener captures the constructor's info_id, sreenShot
	 * and h5url.
	 */
	public ShareDialog(final Activity context, final String info_type,
			final String info_id, final String day, final boolean sreenShot,
			final String h5url) {
		super(context, R.style.Dialog);
		this.h5url = h5url;
		// 用于文本复制
		mContext = context;
		this.info_type = info_type;
		this.info_id = info_id;
		this.day = day;
		loading = new LoadingDialog(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.sharedialog, null);
		share_close_btn = layout.findViewById(R.id.share_close_btn);
		share_weibo_btn = layout.findViewById(R.id.share_weibo_btn);
		share_wx_btn = layout.findViewById(R.id.share_wx_btn);
		share_friends_btn = layout.findViewById(R.id.share_friends_btn);
		share_douban_btn = layout.findViewById(R.id.share_douban_btn);
		share_copy_btn = layout.findViewById(R.id.share_copy_btn);
		share_email_btn = layout.findViewById(R.id.share_email_btn);

		setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = 17;
		lp.dimAmount = 0.3f;
		lp.alpha = 1f;
		// Width is the screen width less 40dp. For example, a 1080px screen at density 3 gives
		// 1080 - 120 = 960px.
		lp.width = (int) (TDevice.getScreenWidth() - TDevice.dpToPixel(40));
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(false);

		share_close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareDialog.this.dismiss();
			}
		});

		share_weibo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every share button follows this pattern. shareType selects the target, and the
				// third shareApiCall argument is the up_type code sent to the server, which is not
				// always equal to shareType. For example, Weibo is shareType 1 but up_type "3".
				if ("-1".equals(info_id)) {
					shareDriving(1, h5url);
				} else {
					if (sreenShot) {
						shareApiCall(1, ScreenShotUtils.TEMP_SHARE_FILE_NAME, "3");
					} else {
						shareApiCall(1, null, "3");
					}
				}
			}
		});

		share_wx_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("-1".equals(info_id)) {
					shareDriving(2, h5url);
				} else {
					if (sreenShot) {
						shareApiCall(2, ScreenShotUtils.TEMP_SHARE_FILE_NAME, "2");
					} else {
						shareApiCall(2, null, "2");
					}
				}
			}
		});
		share_friends_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				if ("-1".equals(info_id)) {
					shareDriving(3, h5url);
				} else {
					if (sreenShot == true) {
						shareApiCall(3, ScreenShotUtils.TEMP_SHARE_FILE_NAME, "1");
					} else {
						shareApiCall(3, null, "1");
					}
				}
			}
		});

		share_copy_btn.setOnClickListener(new View.OnClickListener() {
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				String url = "";
				// Only an h5url equal to the empty string selects the fixed download link; any
				// other value, null included, is copied as is.
				if ("".equals(ShareDialog.this.h5url)) {
					url = "http://www.app-download.example/download.html?hmsr=weibotop&hmmd=&hmpl=&hmkw=&hmci=";
				} else {
					url = ShareDialog.this.h5url;
				}
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", url);
				clipboard.setPrimaryClip(clip);
				T.show(mContext, "链接已复制到剪切版", 200);
			}
		});

		share_douban_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("-1".equals(info_id)) {
					shareDriving(5, h5url);
				} else {
					// With a screenshot, shareType 5 is refused with a message and nothing is
					// sent. Without one, no local image is passed, so the server's cover can be
					// used.
					if (sreenShot) {
						T.showLong(context,"行驶记录与环保驾驶不支持QQ空间分享!");
					} else {
						shareApiCall(5, null, "5");
					}
				}
			};
		});

		share_email_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("-1".equals(info_id)) {
					shareDriving(4, h5url);
				} else {
					if (sreenShot) {
						shareApiCall(4, ScreenShotUtils.TEMP_SHARE_FILE_NAME, "4");
					} else {
						shareApiCall(4, null, "4");
					}
				}
			}
		});
	}

	/**
	 * Shares h5url with a fixed title and the app icon as the image. No content is set. Any
	 * exception ends the attempt with a short message and leaves the dialog open.
	 */
	private void shareDriving(int shareType, String url) {
		try {
			ShareCntInfo info = new ShareCntInfo();
			info.setUrl(url);
			info.setTitle("e代驾");
			// The app icon is flattened to a bitmap and written to the cache file because the
			// target methods take an image path, not a bitmap.
			Bitmap b = drawableToBitmap(this.getContext().getResources()
					.getDrawable(R.drawable.app_icon1));
			Context context = this.getContext();
			File f = new File(AppContext.DEFAULT_CACHE_FOLDER,
					"wx_share.png");
			ImageUtils.saveImage(context, f, b, 100);
			String shareImg = f.getAbsolutePath();
			// No server call happens on this route, so the loading dialog is never shown.
			extShare1(shareType, info, shareImg);
		} catch (Exception e) {
			T.showShort(mContext, "分享失败");
		}
	}

	/**
	 * Returns the drawable's own bitmap for a BitmapDrawable that has one. Any other drawable is
	 * drawn into a new ARGB_8888 bitmap of its intrinsic size. A drawable without an intrinsic
	 * size, such as a plain colour reporting -1, gets a 1x1 bitmap.
	 */
	public Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// 单色
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		// The bounds are set on the passed drawable itself so that it fills the canvas, and they
		// stay changed after the call.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Builds the response handler, shows the loading dialog, then starts the request with that
	 * handler. A null shareImg means no screenshot, which lets the server's cover supply the
	 * image.
	 */
	public void shareApiCall(final int shareType, final String shareImg,
			String up_type) {
		BaseHttpPostHandler handler = new BaseHttpPostHandler() {

			@Override
			public AckBase ansyJson(String responseBody) throws Exception {
				// onSuccess casts this result to ShareCntAck once the status is 200.
				return CommApi.shareParse(responseBody);
			}

			@Override
			public void onSuccess(AckBase ack) {
				// Dismissed first, so the loading dialog closes whatever the status.
				loading.dismiss();
				if (ack.getStatus() == 200) {
					ShareCntAck re = (ShareCntAck) ack;
					final ShareCntInfo info = re.getData();
					// 该分享无截图直接从后台获取图片进行分享
					if (shareImg == null
							&& !StringUtils.isEmpty(info.getShare_cover())) {
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(info.getShare_cover(),
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										// Only a 200 response is decoded. The bitmap is saved to
										// wx_share.png in the cache folder at quality 100, and
										// that path becomes the image.
										if (statusCode == 200) {
											BitmapFactory decodeFactory = new BitmapFactory();
											Bitmap bitmap = decodeFactory
													.decodeByteArray(responseBody, 0,
															responseBody.length);
											try {
												Context context = ShareDialog.this.getContext();
												File f = new File(
														AppContext.DEFAULT_CACHE_FOLDER,
														"wx_share.png");
												ImageUtils.saveImage(context, f, bitmap,
														100);
												// 下载图片并保存
												String shareImg = f.getAbsolutePath();
												extShare(shareType, info, shareImg);
											} catch (IOException e) {
												e.printStackTrace();
												T.showShort(mContext, "分享失败");
											}
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										// A failed download only shows a toast, and the share
										// dialog stays open.
										error.printStackTrace();
										T.showShort(mContext, "分享失败");
									}
								});
					} else {
						extShare(shareType, info, shareImg);
					}
				} else {
					// Any other status shows the server's message instead of sharing.
					T.showShort(mContext, ack.getMsg());
				}
			}

			// Routes the server data to one target: 1 Sina through shareWeibo, 2 shareWx, 3
			// shareWxFriends, 4 email, 5 QZone through shareDouban. Content is passed only to
			// shareWx and shareWxFriends.
			private void extShare(final int shareType, final ShareCntInfo info,
					final String shareImg) {
				switch (shareType) {
				case 1:
					shareWeibo(info.getTitle(), info.getUrl(), shareImg);
					break;
				case 2:
					shareWx(info.getTitle(), info.getContent(),
							info.getUrl(), shareImg);
					break;
				case 3:
					shareWxFriends(info.getTitle(), info.getContent(),
							info.getUrl(), shareImg);
					break;
				case 4:
					shareEmail(info.getTitle(), info.getUrl(), shareImg);
					break;
				case 5:
					shareDouban(info.getTitle(), info.getUrl(), shareImg);
					break;
				default:
					T.showShort(mContext, "没有选择分享");
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody,
					Throwable error) {
				// Prefers the response body as the message and falls back to the error's message.
				// If neither is present, only the loading dialog closes.
				loading.dismiss();
				if (!StringUtils.isEmpty(responseBody)) {
					T.showShort(mContext, responseBody);
				} else if (error != null) {
					T.showShort(mContext, error.getMessage());
				}
			}
		};
		// Shown here; only the handler's onSuccess and onFailure dismiss it.
		loading.show();
		CommApi.shareCall(up_type, info_type, info_id, day, handler);
	}

	/**
	 * The same shareType routing as the handler's extShare, used by shareDriving, which has no
	 * handler. An unknown type shows a toast and leaves the dialog open.
	 */
	private void extShare1(final int shareType, final ShareCntInfo info,
			final String shareImg) {
		switch (shareType) {
		case 1:
			shareWeibo(info.getTitle(), info.getUrl(), shareImg);
			break;
		case 2:
			shareWx(info.getTitle(), info.getContent(),
					info.getUrl(), shareImg);
			break;
		case 3:
			shareWxFriends(info.getTitle(), info.getContent(),
					info.getUrl(), shareImg);
			break;
		case 4:
			shareEmail(info.getTitle(), info.getUrl(), shareImg);
			break;
		case 5:
			shareDouban(info.getTitle(), info.getUrl(), shareImg);
			break;
		default:
			T.showShort(mContext, "没有选择分享");
			break;
		}
	}

	/**
	 * Posts "title,url" as text, with the image, to Sina through the UMSocialService named
	 * "myshare". The dialog is dismissed as soon as directShare is started, and the listener
	 * toasts the status code later.
	 */
	private void shareWeibo(String shareTitle, String shareUrl, String shareImg) {
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("myshare");
		mController.setShareContent(shareTitle + "," + shareUrl);
		mController.setShareMedia(new UMImage(mContext, shareImg));
		// 监听器
		mController.directShare(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						if (stCode == 200) {
							Toast.makeText(mContext, "分享成功", 0).show();
						} else {
							Toast.makeText(mContext,
									"分享失败 : error code : " + stCode, 0).show();
						}
					}
				});
		this.dismiss();
	}

	/**
	 * shareWx and shareWxFriends differ only in which WXFriendsHelper method they call, and both
	 * close the dialog right after it.
	 */
	private void shareWx(String shareTitle, String content, String shareUrl,
			String shareImg) {
		WXFriendsHelper.shareToWX(mContext, shareTitle, content, shareUrl,
				shareImg);
		this.dismiss();
	}

	private void shareWxFriends(String shareTitle, String content,
			String shareUrl, String shareImg) {
		WXFriendsHelper.shareToWXFriends(mContext, shareTitle, content,
				shareUrl, shareImg);
		this.dismiss();
	}

	/**
	 * Starts as ACTION_SENDTO with plain text. An image path that names an existing file switches
	 * the intent to ACTION_SEND with the file attached as an image/png stream. For example, a null
	 * shareImg keeps SENDTO and gets mailto: data.
	 */
	private void shareEmail(String shareTitle, String shareUrl, String shareImg) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		if (shareImg != null && !shareImg.equals("")) {
			File f = new File(shareImg);
			if (f != null && f.exists() && f.isFile()) {
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			} else {
				intent.setType("text/plain");
			}
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享：" + shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + shareUrl);
		// mailto: data is set only while the action is still SENDTO; the SEND case carries the
		// attachment in EXTRA_STREAM instead.
		if (Intent.ACTION_SENDTO.equals(intent.getAction())) {
			intent.setData(Uri.parse("mailto:"));
		}
		// The dialog dismisses without waiting for the user's choice in the chooser.
		mContext.startActivity(Intent.createChooser(intent, "选择邮件分享"));
		this.dismiss();
	}

	/**
	 * Posts to QZone, with the title used as both the title and the text, plus the target url and
	 * the image.
	 */
	private void shareDouban(final String shareTitle, String shareUrl,
			String shareImg) {
		final UMSocialService mController;
		// Inside ClubActivityDetailActivity, that activity's mController is reused. Elsewhere the
		// "myshare" service is used, as in shareWeibo.
		if (mContext instanceof ClubActivityDetailActivity) {
			mController = ((ClubActivityDetailActivity) mContext).mController;
			System.err.println("sk==== from clubactivity");
		} else {
			mController = UMServiceFactory.getUMSocialService("myshare");
		}

		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		UMImage shareImage = new UMImage(mContext, shareImg);
		qZoneShareContent.setShareImage(shareImage);
		qZoneShareContent.setShareContent(shareTitle);
		qZoneShareContent.setTargetUrl(shareUrl);
		qZoneShareContent.setTitle(shareTitle);
		mController.setShareMedia(qZoneShareContent);
		mController.getConfig().closeToast();
		// 监听器
		mController.postShare(mContext, SHARE_MEDIA.QZONE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						if (stCode == 200) {
							Toast.makeText(mContext, "分享成功", 0).show();
						} else {
							Toast.makeText(mContext,
									"分享失败 : error code : " + stCode, 0).show();
						}
					}
				});
		mController.getConfig().closeToast();

		this.dismiss();
	}

}
