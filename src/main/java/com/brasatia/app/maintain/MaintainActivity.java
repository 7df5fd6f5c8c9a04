/*
 * Home screen for booking maintenance: fetches a banner image and the counts of ongoing orders and
 * pending feedback, and routes taps onward. onCreate finds the badge views before loadCount starts
 * the request, since the response handler writes into them. A tap on the begin view opens dealer
 * selection, while menuClicked opens the history fragment with a type chosen by the tapped
 * wrapper, or the intro screen.
 */
package com.brasatia.app.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MaintainHomePage;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MaintainActivity extends SwipeBackActivity{
	ImageView topImg;
	View maintain;
	TextView ongoingCount,remarkCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//百度统计
		StatService.onEvent(context, "maintain", "预约保养");
		setContentView(R.layout.maintainance_fragment);
		super.initBaseViews();
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MaintainActivity.this.onBackPressed();
			}
		});
		titleView.setText("预约保养");
		topImg=(ImageView) findViewById(R.id.maintain_top_img);
		maintain=findViewById(R.id.maintain_begin);
	 
		maintain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MaintainActivity.this, MaintainDealerActivity.class);
				intent.putExtra("maintain_time", "");
	            MaintainActivity.this.startActivity(intent);
			}
		});
		ongoingCount=(TextView) findViewById(R.id.maintain_ongoing_count);
		remarkCount=(TextView) findViewById(R.id.maintain_remark_count);
		loadCount();
 	}
	public void loadCount() {
		ActivityApi.fetchMaintainHome(mHandler);
	}
	/**
	 * Each wrapper maps to the type the history fragment receives in its bundle: history 1,
	 * ongoing 2, remark 3, all under one fragment tag; views with other ids do nothing.
	 */
	public void menuClicked(View v){
		int type=0;		
		switch(v.getId()){
		case R.id.maintain_his_wrapper:
			type=1;
			Bundle b1=new Bundle();
			b1.putInt("type", type);
			switchFragment(MaintainHistoryFragment.class,"maintain_history_fragment",b1);
			 break;
		case	R.id.maintain_ongoing_wrapper:
			type=2;
			Bundle b2=new Bundle();
			b2.putInt("type", type);
			switchFragment(MaintainHistoryFragment.class,"maintain_history_fragment",b2);
			 break;
		case	R.id.maintain_remark_wrapper:
			type=3;
			 Bundle b=new Bundle();
			b.putInt("type", type);
			 switchFragment(MaintainHistoryFragment.class,"maintain_history_fragment",b);
			 break;
		case	R.id.maintain_itro_wrapper:
			Intent intent = new Intent(this, MaintainIntroActivity.class);
			this.startActivity(intent);
			 break;
			 
		}
		
 
	}

	private void updateCount(MaintainHomePage homePage){
		ImageUtils.loadImage(homePage.getImage(), topImg, 0);
		// A count of "0" gets empty text on a transparent background so no badge shows; any other
		// value is drawn on the badge drawable.
		ongoingCount.setText("0".equals(homePage.getProgressing_number()) ? "" : homePage.getProgressing_number());
		if("0".equals(homePage.getProgressing_number()))
		{
			ongoingCount.setBackgroundResource(R.color.full_transparent);
		}else
		{
			ongoingCount.setBackgroundResource(R.drawable.silly_icon);
		}

		remarkCount.setText("0".equals(homePage.getFeedback_number()) ? "" : homePage.getFeedback_number());
		if("0".equals(homePage.getFeedback_number()))
		{
			remarkCount.setBackgroundResource(R.color.full_transparent);
		}else
		{
			remarkCount.setBackgroundResource(R.drawable.silly_icon);
		}
	}
	/**
	 * Only a JSON status of 200 updates the screen; other statuses pass the server msg to T.show,
	 * and exceptions from parsing are printed and otherwise ignored.
	 */
	private JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if (response.getInt("status") == 200) {
					
					MaintainHomePage homePage=MaintainHomePage.parse(response.toString()).getData();
			 		updateCount(homePage);
				} else {
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
		}
	};


}
