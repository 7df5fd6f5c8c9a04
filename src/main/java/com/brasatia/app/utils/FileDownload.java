/*
 * Asks the user before fetching a file and then saves it under the app folder's downloads
 * directory with a progress dialog. showNoticeDialog is the entry point: its positive button calls
 * download(), which streams the URL into target() through an asynchronous HTTP handler. On success
 * the downloaded(File) hook decides whether the file is ready, and only then is the listener
 * called. Subclasses change tip and override downloaded to act on the file.
 */
package com.brasatia.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ProgressBar;

import com.brasatia.app.AppContext;
import com.brasatia.app.api.ApiClientHelper;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.dialog.DownloadDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a manual file into the app's downloads folder after the user agrees, showing the
 * progress; the listener is told when the file is there.
 */
public class FileDownload {

	public interface PdfListener {
		void pdfListener();
	}

	protected final Activity activity;
	protected final String url;
	protected final String name;
	/**
	 * The notice dialog's message, read when showNoticeDialog runs; subclasses such as the zip
	 * download replace it in their constructor.
	 */
	protected String tip = "电子手册下载";
	protected PdfListener listener;
	private DownloadDialog downloadDialog;
	private ProgressBar progress;

	public FileDownload(Activity activity, String url, String name) {
		this.activity = activity;
		this.url = url;
		this.name = name;
	}

	/**
	 * The app's own folder on the storage, named as the client names itself to the server.
	 */
	public static File appFolder() {
		// Only the user agent's part before the first "/" names the folder, so "Client/2.1 ..."
		// gives a folder called Client.
		String client = ApiClientHelper.getUserAgent(AppContext.getInstance()).split("/")[0];
		return new File(Environment.getExternalStorageDirectory(), client);
	}

	public void setPdfListener(PdfListener listener) {
		this.listener = listener;
	}

	public void showNoticeDialog() {
		final CommonDialog dialog = new CommonDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage(tip);
		dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The notice dialog is closed first so it does not stay open under the progress
				// dialog that download() opens.
				d.dismiss();
				download();
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	protected File target() {
		File dir = new File(appFolder(), "downloads");
		// The directory is created here so the response handler can write the file; an existing
		// directory is left as it is.
		dir.mkdirs();
		return new File(dir, name);
	}

	private void download() {
		// A horizontal bar has a default maximum of 100, so onProgress can set a plain percentage.
		progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		downloadDialog = new DownloadDialog(activity, progress);
		downloadDialog.setTitle("正在下载");
		downloadDialog.setContentView(progress);
		downloadDialog.show();
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(target()) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// A response without a known length reports totalSize of zero or less; skipping it
				// avoids dividing by zero. For example, 512 of 2048 bytes sets the bar to 25.
				if (totalSize > 0) {
					progress.setProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloadDialog.dismiss();
				// A successful HTTP status is not enough on its own: the file must also pass
				// downloaded(), which subclasses override.
				if (downloaded(file)) {
					T.showShort(activity, "下载完成");
					if (listener != null) {
						listener.pdfListener();
					}
				} else {
					T.showShort(activity, "下载失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				downloadDialog.dismiss();
				// On failure the listener is not called.
				T.showShort(activity, "下载失败");
			}
		});
	}

	/**
	 * What is done with the downloaded file; true when it is ready.
	 */
	protected boolean downloaded(File file) {
		return file.exists();
	}
}
