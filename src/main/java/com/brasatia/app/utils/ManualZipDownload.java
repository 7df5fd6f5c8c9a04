/*
 * Builds on FileDownload with a zip-specific hook. The constructor takes the file name from the
 * URL's last segment. After the base class saves the zip, downloaded unpacks it into manual/<name
 * without extension> and reports success only if an index.html is present there.
 */
package com.brasatia.app.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a vehicle's web manual as a zip and unpacks it into the app's manual folder, in a
 * folder named after the zip.
 */
public class ManualZipDownload extends FileDownload {

	public ManualZipDownload(Activity activity, String url, String veclModels, String tip) {
		// The name is the text after the last '/', so ".../v1/car.zip" gives "car.zip", and a URL
		// without any '/' is used whole.
		super(activity, url, url.substring(url.lastIndexOf('/') + 1));
		this.tip = tip;
	}

	@Override
	protected boolean downloaded(File zip) {
		// Only the last extension is dropped, so "car.zip" gives "car". A name with no dot, or
		// whose only dot comes first, is kept whole.
		String folder = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		File dir = new File(new File(appFolder(), "manual"), folder);
		try {
			unzip(new FileInputStream(zip), dir);
			return new File(dir, "index.html").exists();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	static void unzip(InputStream in, File dir) throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		try {
			byte[] buf = new byte[8192];
			ZipEntry e;
			while ((e = zin.getNextEntry()) != null) {
				File out = new File(dir, e.getName());
				// Any entry whose resolved path does not begin with the target directory's path is
				// skipped.
				if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
					continue;
				}
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A zip can list files without separate directory entries, so each file's parent
				// directory is created before it is written.
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zin.read(buf)) > 0) {
						fos.write(buf, 0, n);
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
