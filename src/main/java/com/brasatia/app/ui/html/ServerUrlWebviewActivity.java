/*
 * Web screen whose address comes from a server request. onCreate sets the subclass's title, shows
 * the loading dialog and hands a text handler to the subclass's fetchUrl. A reply with status 200
 * and a data object loads data.url. Any other reply shows its msg, and a failed request shows a
 * fixed message.
 */
package com.brasatia.app.ui.html;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.ui.CommWebviewActivity;
import com.brasatia.app.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * A web page whose address the backend gives (data.url).
 */
public abstract class ServerUrlWebviewActivity extends CommWebviewActivity {

	protected abstract String title();

	protected abstract void fetchUrl(AsyncHttpResponseHandler handler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(title());
		showLoadingDialog();
		fetchUrl(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject o = JSON.parseObject(responseString);
				JSONObject data = o.getJSONObject("data");
				if (o.getIntValue("status") == 200 && data != null) {
					loadUrl(data.getString("url"));
				} else {
					T.showShort(context, o.getString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				T.showShort(context, "页面地址获取失败");
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the dialog closes either way.
				hideLoadingDialog();
			}
		});
	}
}
