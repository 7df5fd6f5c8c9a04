/*
 * Fetches the hotline number and clause-page URL through `PickupsApi.pickupClause`. It shows the
 * number with a label and loads the clause page in a WebView with JavaScript enabled. Tapping the
 * hotline strips the label and dashes and opens the dialer. The loading dialog exists only when a
 * request was actually sent, so `requestHandler` null-checks it before dismissing.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.PickupsApi;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the service hotline and the service clause page.
 */
public class ServicePresentationActivity extends BaseHeaderActivity {

	private TextView servicePhone;
	private WebView wv;
	/**
	 * Created only in `initData` when online; it stays null otherwise.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_presentation);
		super.initBaseViews();
		initView();
		addListener();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("服务介绍");
		
		servicePhone = (TextView)findViewById(R.id.service_presentation_textview);
		wv = (WebView)findViewById(R.id.service_presentation_webView);
		// The WebView background matches the `comm_bg` color shown before the page loads.
		int color = (int)getResources().getColor(R.color.comm_bg);
		wv.setBackgroundColor(color);
		
		WebSettings s = wv.getSettings();
		// JavaScript is enabled for the clause page loaded in `requestHandler`.
		s.setJavaScriptEnabled(true);
		
		
	}
	
	private void addListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		servicePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hotline's label and dashes are removed before building the tel: URI. Empty
				// text shows a toast instead of opening the dialer.
				String phone = servicePhone.getText().toString().replace("预约热线：", "").replace("-", "");
				// For example, `预约热线：400-123-4567` becomes `4001234567`.
				if(StringUtils.isEmpty(phone)){
					T.showShort(context, "预约热线暂时无法使用");
				}else{
					Uri uri = Uri.parse("tel:" + phone);  
				    // `DIAL` opens the dialer with the number filled in; it does not place the
				    // call.
				    Intent intent = new  Intent("android.intent.action.DIAL",uri);  
				    startActivity(intent);  
				}
				
			}
		});
	}
	
	protected void initData(){
		if(TDevice.hasInternet()){
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			PickupsApi.pickupClause(requestHandler);
		}else{
			// Offline, no dialog is created and the hotline keeps its layout text.
			T.showShort(ServicePresentationActivity.this, "网络链接错误");
		}
	}
	
	protected JsonHttpResponseHandler requestHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try{
				int status = response.getInt("status");
				String msg = response.getString("msg");
				// The label is prepended here so the click listener can strip it again.
				if(status==200){
					JSONObject data = response.getJSONObject("data");
					String pn = data.get("phone_number").toString();
					String url = data.get("clause_url").toString();
					servicePhone.setText("预约热线："+pn);
					// The URL comes from the server reply unchanged.
					wv.loadUrl(url);
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
				}else{
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					T.showShort(context, "数据获取失败-"+msg);
				}
			
			}catch(JSONException e){
				e.printStackTrace();
				// The cast selects the `JSONArray` overload of `onFailure`, because a bare null
				// would match more than one overload; that overload closes the dialog and shows a
				// toast.
				onFailure(statusCode, headers, e, (JSONArray) null);
			
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			// The null check covers the case where no dialog was created in `initData`.
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			T.showShort(context, "数据获取失败");
		}

	};

}
