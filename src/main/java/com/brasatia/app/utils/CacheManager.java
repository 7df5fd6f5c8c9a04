/*
 * Serializes one object per key into a file named list_ plus the key in the context's cache
 * directory, where the system may remove files. saveObject overwrites any earlier file and returns
 * false when writing fails. readObject returns null for a missing file, and it deletes any file it
 * cannot read back, so a corrupt or outdated entry is tried only once.
 */
package com.brasatia.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the last reply of a list as a serialized object in the app's files, by key.
 */
public class CacheManager {

	private static File file(Context context, String key) {
		return new File(context.getCacheDir(), "list_" + key);
	}

	public static boolean saveObject(Context context, Serializable ser, String key) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
			out.writeObject(ser);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Serializable readObject(Context context, String key) {
		File f = file(context, key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			Serializable s = (Serializable) in.readObject();
			in.close();
			return s;
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			f.delete();
			return null;
		}
	}
}
