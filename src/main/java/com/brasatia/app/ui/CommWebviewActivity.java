/*
 * Opens a JavaScript-enabled WebView titled by the "title" extra and loads the "url" extra when
 * present; with no url the page stays blank. Back first steps through the WebView's own history
 * and leaves the screen only once it has none.
 */
package com.brasatia.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasatia.app.R;
import com.brasatia.app.swipeback.SwipeBackActivity;

/**
 * Shows a web page: the "url" extra under the "title" extra.
 */
public class CommWebviewActivity extends SwipeBackActivity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_webview);
		initBaseViews();
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.comm_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			loadUrl(url);
		}
	}

	protected void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
