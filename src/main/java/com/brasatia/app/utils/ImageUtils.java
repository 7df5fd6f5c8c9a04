package com.brasatia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.brasatia.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images: loading a picture by URL into a view (kept in the app's cache for later), reading,
 * scaling and saving pictures, and the file path behind a picked picture.
 */
public class ImageUtils {

	private static final ExecutorService loader = Executors.newFixedThreadPool(3);
	private static final Handler main = new Handler(Looper.getMainLooper());
	/** The URL each view is to show last, so a late download does not cover a newer one. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	/**
	 * The cached copy of a picture by its URL.
	 */
	public static File getImgFileFromCache(String url) {
		File dir = new File(AppContext.getInstance().getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/**
	 * Shows the default picture (when given) and then the picture at the URL, from the cache or
	 * downloaded into it.
	 */
	public static void loadImage(final String url, final ImageView view, int defaultRes) {
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		if (StringUtils.isEmpty(url)) {
			wanted.remove(view);
			return;
		}
		wanted.put(view, url);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final File f = getImgFileFromCache(url);
				if (!f.exists() && !download(url, f)) {
					return;
				}
				final Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bm != null && url.equals(wanted.get(view))) {
							view.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private static boolean download(String url, File to) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream in = conn.getInputStream();
			File tmp = new File(to.getPath() + ".tmp");
			OutputStream out = null;
			try {
				out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				out = null;
				return tmp.renameTo(to);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
					tmp.delete();
				}
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public static Bitmap getBitmapByFile(File file) {
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * A picture file scaled to fit the given size.
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		return bm == null ? null : Bitmap.createScaledBitmap(bm, w, h, true);
	}

	public static void saveImage(Context context, File file, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null || file == null) {
			return;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.flush();
		out.close();
	}

	public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality) throws IOException {
		saveImage(context, new File(filePath), bitmap, quality);
	}

	/**
	 * The path of a "file://" picture; null for other URIs.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/**
	 * The path of a picture picked from the media store.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
					: uri.getPath();
		} finally {
			cursor.close();
		}
	}
}
