/*
 * Shows one already-booked pickup, chosen by the `pickup_id` extra, and lets the user cancel it.
 * It reuses the booking-confirm layout with the confirm button hidden. `requestPickup` is the
 * single entry for both calls: type 1 loads details through `queryPickupDtlInfo`, and type 2
 * changes the order status through `pickupOrderStatusChg`. `mErrorLayout` shows loading,
 * network-error and no-data states, and a tap on it retries the load. After a cancel succeeds, the
 * activity returns `RESULT_OK` to its caller and finishes.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.PickupsApi;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupOrderInfoActivity extends BaseHeaderActivity {

	private TextView virfyInfoButn = null;
	private TextView backButn;
	/**
	 * Sent by both the detail request and the status-change request.
	 */
	private String pickupId = null;
	/**
	 * Covers the content until the details load; it is hidden only on a status-200 reply.
	 */
	protected EmptyLayout mErrorLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the booking confirmation, so the display view ids are shared.
		setContentView(R.layout.activity_pickup_info_verify);
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
		super.initBaseViews();
		initView();
		addListener();
	}
	
	
	private void initView(){
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("已预约订单");
		
		virfyInfoButn = (TextView)findViewById(R.id.pickup_virfy_info_butn);
		// The confirm button is not used when viewing an existing order.
		virfyInfoButn.setVisibility(View.GONE);
		// Clicking this view runs `requestPickup(2)`; it is made visible only after the details
		// load.
		backButn = (TextView)findViewById(R.id.pickup_virfy_info_butn_back);
		
		pickupId = getIntent().getStringExtra("pickup_id");
		
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the error layout reloads the details.
				requestPickup(1);
			}
		});
		// The loading state is set before the first request so the empty form is never shown.
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestPickup(1);
	}
	
	private void addListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		backButn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLoadingDialog("正在提交...");
				requestPickup(2);
			}
		});
	}
	
	/**
	 * Type 1 loads the details and type 2 changes the status; any other value does nothing.
	 */
	protected void requestPickup(int type){
		if(TDevice.hasInternet()){
			if(type==1){
				Map<String,String> map=new HashMap<String, String>();
				map.put("pickup_id", pickupId);
				PickupsApi.queryPickupDtlInfo(map, queryPickupDtlInfoHandler);
			}else if(type==2){
				PickupsApi.pickupOrderStatusChg(chgStatusHandler, pickupId);
			}
		}else{
			// Only type 2 showed a loading dialog, so only type 2 hides it and shows a toast.
			if(type==2){
				hideLoadingDialog();
				T.showShort(this, getString(R.string.tip_network_error));
			}
			if(type==1){
				// Type 1 reports the missing network inside the error layout, which also offers
				// the tap-to-retry.
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
	
	protected JsonHttpResponseHandler queryPickupDtlInfoHandler = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try{
				int status = response.getInt("status");
				if(status ==200){
					// The layout is hidden before the fields are filled.
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					JSONObject data = response.getJSONObject("data");
					executeOnLoadDataSuccess(data);
				}else{
					// A reply such as `{"status":500}` shows the no-data state, and the fields
					// stay empty.
					mErrorLayout.setErrorType(EmptyLayout.NODATA_CONTENT);
				}
			}catch(Exception e){
				e.printStackTrace();
				// A missing `data` or `status` key ends in the no-data state through the JSON
				// `onFailure`.
				onFailure(statusCode, headers, e, response);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA_CONTENT);
		}
		
		// In the async HTTP library, this overload receives failures whose body is plain text
		// rather than JSON; they also end in the no-data state.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA_CONTENT);
		}
	};
	
	/**
	 * `data.get` throws for a missing key. In that case the fields after it stay unset and
	 * `backButn` stays hidden. A JSON null value shows as the text null.
	 */
	private void executeOnLoadDataSuccess(JSONObject data){
		try{
			TextView fltNo = (TextView)findViewById(R.id.pickup_info_veiify_fltno);
			fltNo.setText(data.get("flight_no").toString());
			TextView startTime = (TextView)findViewById(R.id.pickup_info_veiify_start_time);
			startTime.setText(data.get("pickup_time").toString());
			TextView getOffPlace = (TextView)findViewById(R.id.pickup_info_verify_getoff_place);
			getOffPlace.setText(data.get("to_addr").toString());
			TextView getOnPlace = (TextView)findViewById(R.id.pickup_info_verify_geton_place);
			getOnPlace.setText(data.get("from_addr").toString());
			TextView name = (TextView)findViewById(R.id.pickup_info_veiify_name);
			name.setText(data.get("cust_name").toString());
			TextView phoneNumber = (TextView)findViewById(R.id.pickup_info_veiify_phonenumber);
			phoneNumber.setText(data.get("cust_mobile").toString());
			
			// The bottom cancel button only appears once the details have loaded.
			backButn.setVisibility(View.VISIBLE);
		}catch(JSONException e){
			e.printStackTrace();
		}		
	}
	
	protected JsonHttpResponseHandler chgStatusHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try{
				hideLoadingDialog();
				int status = response.getInt("status");
				if(status ==200){
					T.showShort(PickupOrderInfoActivity.this, "订单取消成功");
					// `RESULT_OK` with an empty intent tells the caller that the order was
					// cancelled.
					setResult(RESULT_OK,new Intent());
					finish();
				}else{
					// A body status other than 200 keeps the screen open, so the user can try
					// again.
					T.showLong(PickupOrderInfoActivity.this, "订单修改失败");
				}
			
			}catch(Exception e){
				e.printStackTrace();
				// Parse errors are routed to `onFailure`, which closes the dialog and shows the
				// same failure toast.
				onFailure(statusCode, headers, e, response);
			
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			hideLoadingDialog();
			T.showLong(PickupOrderInfoActivity.this, "订单修改失败");
		}
	};
}
