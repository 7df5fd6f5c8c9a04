package com.brasatia.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brasatia.app.ui.dialog.CommonDialog;

/**
 * Offers a newer version of the app: a dialog with the version found and a download button that
 * opens the package's address.
 */
public class UpdateManager {

	private static final UpdateManager instance = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return instance;
	}

	/**
	 * Offers the download when the server's version is newer than this one; otherwise, when asked
	 * to, says this version is the latest.
	 */
	public void checkAppUpdate(String serverVersion, final String appUrl, final Context context, boolean isShowMsg) {
		String current = TDevice.getVersionName();
		if (serverVersion != null && compareVersions(serverVersion, current) > 0) {
			CommonDialog dialog = new CommonDialog(context);
			dialog.setTitle("软件版本更新");
			dialog.setMessage("发现新版本 " + serverVersion + "，是否下载？");
			dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
				}
			});
			dialog.setNegativeButton("以后再说", null);
			dialog.show();
		} else if (isShowMsg) {
			T.showShort(context, "您当前已经是最新版本");
		}
	}

	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Integer.valueOf(x).compareTo(Integer.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
