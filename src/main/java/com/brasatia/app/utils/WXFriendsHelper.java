package com.brasatia.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Shares to a WeChat chat or to the WeChat moments through the share service.
 */
public class WXFriendsHelper {

	public static void shareToWX(Context context, String title, String content, String url, String img) {
		share(context, SHARE_MEDIA.WEIXIN, title, content, url, img);
	}

	public static void shareToWXFriends(Context context, String title, String content, String url, String img) {
		share(context, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, img);
	}

	private static void share(final Context context, SHARE_MEDIA media, String title, String content,
			String url, String img) {
		UMSocialService service = UMServiceFactory.getUMSocialService("myshare");
		service.setShareContent(title + "," + StringUtils.nvl(content) + "," + url);
		service.setShareMedia(StringUtils.isEmpty(img) ? null : new UMImage(context, img));
		service.postShare(context, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				Toast.makeText(context, stCode == 200 ? "分享成功" : "分享失败 : error code : " + stCode,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
