/*
 * Shows the maintenance booking introduction. onCreate sets up the title and back button, finds
 * the two text views and requests the intro, and the handler fills the views from the response's
 * data object.
 */
package com.brasatia.app.maintain;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 预约保养---保养介绍
 * 
 */
public class MaintainIntroActivity extends SwipeBackActivity {
	TextView what,how;
	private JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			try {
				// On status 200, the fields maintenance_whate and maintenance_how fill what and
				// how, and any other status shows the server's msg. A missing key throws, is
				// caught and printed, and leaves the views as they were.
				if (response.getInt("status") == 200) {
					JSONObject obj = response.getJSONObject("data");
					String whatString = obj.getString("maintenance_whate");
					String howString = obj.getString("maintenance_how");
					what.setText(whatString);
					how.setText(howString);
				} else {
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintainance_introduce_fragment);
		super.initBaseViews();
		titleView.setText("预约保养介绍");
		StatService.onEvent(context, "maintain_intro", "预约保养介绍");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MaintainIntroActivity.this.onBackPressed();
			}
		});
		
		// Both views are found before the request is sent, so the handler can write to them.
		what = (TextView) findViewById(R.id.maintain_des);
		how = (TextView) findViewById(R.id.maintain_manual);
		ActivityApi.fetchMaintainIntro(mHandler);
	}
}
