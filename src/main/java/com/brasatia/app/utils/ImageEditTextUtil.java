package com.brasatia.app.utils;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emotions a comment can hold: the text put into it, like "[smile]", and the picture in
 * assets/smileys that stands for it.
 */
public class ImageEditTextUtil {

	public static Map<String, String> faceMap = new LinkedHashMap<String, String>();

	public static void initEmotion(Context context) {
		if (!faceMap.isEmpty()) {
			return;
		}
		try {
			for (String file : context.getAssets().list("smileys")) {
				int dot = file.lastIndexOf('.');
				faceMap.put("[" + (dot > 0 ? file.substring(0, dot) : file) + "]", file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
