package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): a picture to share, by URL or file path.
 */
public class UMImage implements UMediaObject {

	public final String image;

	public UMImage(Context context, String image) {
		this.image = image;
	}
}
