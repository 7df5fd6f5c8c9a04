/*
 * Gives the server-address web screen its title and asks the activity API for the lifestyle page
 * address, which the base screen then loads.
 */
package com.brasatia.app.ui.html;

import com.brasatia.app.api.ActivityApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The car wash page (toolbox tile 2).
 */
public class ToolBoxCleanCarActivity extends ServerUrlWebviewActivity {

	@Override
	protected String title() {
		return "洗车";
	}

	@Override
	protected void fetchUrl(AsyncHttpResponseHandler handler) {
		ActivityApi.fetchLifestyleUrl(handler);
	}
}
