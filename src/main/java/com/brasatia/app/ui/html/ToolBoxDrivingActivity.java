/*
 * Gives the server-address web screen its title and fetches the page address through the activity
 * API's fetchUrl request.
 */
package com.brasatia.app.ui.html;

import com.brasatia.app.api.ActivityApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The designated-driver page (toolbox tile 7).
 */
public class ToolBoxDrivingActivity extends ServerUrlWebviewActivity {

	@Override
	protected String title() {
		return "e代驾";
	}

	@Override
	protected void fetchUrl(AsyncHttpResponseHandler handler) {
		ActivityApi.fetchUrl(handler);
	}
}
