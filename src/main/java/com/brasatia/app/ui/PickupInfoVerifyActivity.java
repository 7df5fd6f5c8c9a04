/*
 * Shows a pickup booking for confirmation and submits it. The flight number, time and both
 * addresses come from the launching intent's extras, and the name and mobile come from the
 * logged-in user. `initView` stores `bundle` and `user`, and `requestSaveInfo` reads both again
 * later, so the screen and the request always use the same values. The confirm button shows a
 * loading dialog and posts the booking through `PickupsApi.savePickupInfo`. On a body status of
 * 200, `saveInfoHandler` opens `AppointmentPickupSubmitActivity` with the service type; any other
 * result shows a failure toast.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.PickupsApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class PickupInfoVerifyActivity extends BaseHeaderActivity{

	/**
	 * Login info read once in `initView`; its name and mobile fill both the screen and the request
	 * map.
	 */
	private User user;
	/**
	 * Intent extras expected to hold `fltno`, `aptTime`, `getoffplace`, `getonplace` and the int
	 * `useCarType`.
	 */
	private Bundle bundle = null;
	private TextView virfyInfoButn = null;
	/**
	 * Copied from `useCarType` on each submit and read by `saveInfoHandler`, so it stays 0 until
	 * the first submit.
	 */
	private int sevType=0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_info_verify);
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
		super.initBaseViews();
		// `initView` and `addListener` use the header fields `backBtn` and `titleView`, so they
		// run after `initBaseViews`.
		initView();
		addListener();
	}
	
	private void initView(){
		user = AppContext.getInstance().getLoginInfo();
		bundle = getIntent().getExtras();
		
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("预约订单确认");
		
		virfyInfoButn = (TextView)findViewById(R.id.pickup_virfy_info_butn);
		
		TextView fltNo = (TextView)findViewById(R.id.pickup_info_veiify_fltno);
		// These extras keys are the same ones `requestSaveInfo` sends, so what the user confirms
		// is what gets posted.
		fltNo.setText(bundle.getString("fltno"));
		TextView startTime = (TextView)findViewById(R.id.pickup_info_veiify_start_time);
		startTime.setText(bundle.getString("aptTime"));
		TextView getOffPlace = (TextView)findViewById(R.id.pickup_info_verify_getoff_place);
		getOffPlace.setText(bundle.getString("getoffplace"));
		TextView getOnPlace = (TextView)findViewById(R.id.pickup_info_verify_geton_place);
		getOnPlace.setText(bundle.getString("getonplace"));
		TextView name = (TextView)findViewById(R.id.pickup_info_veiify_name);
		name.setText(user.getName_cn());
		TextView phoneNumber = (TextView)findViewById(R.id.pickup_info_veiify_phonenumber);
		phoneNumber.setText(user.getMobile());
	}
	
	private void addListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		virfyInfoButn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is cancelable, so the user can close it while the request is still
				// running; the handler hides it again either way.
				showLoadingDialog("正在提交...").setCancelable(true);	
				requestSaveInfo();
			}
		});
	}
	
	private void requestSaveInfo(){
		Map<String,String> map = new HashMap<String,String>();
		// `getInt` returns 0 when `useCarType` is absent.
		sevType = bundle.getInt("useCarType");
		// `cust_type` and `id_type` are always sent as 1, whatever the extras hold.
		map.put("cust_type", Integer.toString(1));
		map.put("serv_type", Integer.toString(sevType));
		map.put("cust_name", user.getName_cn());
		map.put("cust_mobile", user.getMobile());
		map.put("id_type", "1");
		map.put("flight_no", bundle.getString("fltno"));
		map.put("from_addr", bundle.getString("getonplace"));
		map.put("to_addr", bundle.getString("getoffplace"));
		map.put("pickup_time", bundle.getString("aptTime"));
		if(TDevice.hasInternet()){
			PickupsApi.savePickupInfo(map, saveInfoHandler);	
		}else{
			hideLoadingDialog();
			T.showLong(PickupInfoVerifyActivity.this, getString(R.string.tip_network_error));
		}
	}
	
	protected JsonHttpResponseHandler saveInfoHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try{
				hideLoadingDialog();
				// Success is judged by the `status` field in the JSON body, not by the HTTP status
				// code.
				int status = response.getInt("status");
				String msg = response.getString("msg");
				// For example, `{"status":200,"msg":"ok"}` opens the submit screen; this activity
				// is not finished here.
				if(status==200){
					Intent i = new Intent(PickupInfoVerifyActivity.this, AppointmentPickupSubmitActivity.class);
					i.putExtra("sevType", sevType);
					startActivity(i);
				}else{
					T.showLong(PickupInfoVerifyActivity.this, "保存失败，  "+msg);
				}
			
			}catch(Exception e){
				e.printStackTrace();
				// A parse error, such as a missing `msg`, is routed to `onFailure` with the same
				// response, so the dialog closes and a toast still appears.
				onFailure(statusCode, headers, e, response);
			
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			hideLoadingDialog();
			// The error JSON is appended in its string form; a null response appends the text
			// null.
			T.showLong(PickupInfoVerifyActivity.this, "保存失败，  "+errorResponse);
		}
	};
}
