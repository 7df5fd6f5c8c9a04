/*
 * Lets the logged-in user send a message, together with a phone number and an email address,
 * through SettingApi.submitAdvice. initView prefills the phone and email from the login info and
 * makes the activity the submit button's listener. onClick checks the three fields in order and
 * calls submitData, which sends only when TDevice reports a connection. The response goes to
 * submitHandler, which closes the screen on status 200 and otherwise shows the server's msg; the
 * loading dialog is hidden in onFinish.
 */
package com.brasatia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.SettingApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 留言功能
 */
public class AdviceActivity extends BaseHeaderActivity implements View.OnClickListener{
	
	@SuppressWarnings("unused")
	private static final String TAG="AdviceActivity";
	
	/**
	 * Holds this activity, set in onCreate, so the anonymous back listener and submitHandler can
	 * show toasts and finish it.
	 */
	private Context context;
	
	private EditText adviceContent;
	private EditText advice_phone_et, advice_email_et;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		super.initBaseViews();
		context=this;
		
		initView();
		addListener();
	}
	
	private void initView(){
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.advice);
		adviceContent = (EditText) findViewById(R.id.advice_content);
		submitBtn = (Button) findViewById(R.id.advice_submit_btn);
		submitBtn.setOnClickListener(this);
		advice_phone_et = (EditText) findViewById(R.id.advice_phone_et);
		advice_email_et = (EditText) findViewById(R.id.advice_email_et);
		// 得到登录用户信息
		User user = AppContext.getInstance().getLoginInfo();
		advice_phone_et.setText(user.getMobile());
		advice_email_et.setText(user.getEmail());
	}
	
	private void addListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled here, because the back button gets its own listener in
		// addListener.
		switch (v.getId()) {
		case R.id.advice_submit_btn:
			String content = adviceContent.getText().toString();
			// An empty field gets focus and a short toast and stops the submit, so the content is
			// checked before the phone and the email.
			if(StringUtils.isEmpty(content)){
				adviceContent.requestFocus();
				T.showShort(context, R.string.empty_content);
				return;
			}
			String mobile = advice_phone_et.getText().toString();
			if(StringUtils.isEmpty(mobile)){
				advice_phone_et.requestFocus();
				T.showShort(context, R.string.advice_empty_mobile);
				return;
			}
			String email = advice_email_et.getText().toString();
			if(StringUtils.isEmpty(email)){
				advice_email_et.requestFocus();
				T.showShort(context, R.string.advice_empty_email);
				return;
			}
			
			submitData(content, mobile, email);
			
			break;

		default:
			break;
		}
	}
	
	protected void submitData(String content, String modile, String email){
		// The loading dialog opens only when a request is actually sent, since submitHandler's
		// onFinish is what hides it.
		if (TDevice.hasInternet()) {
			showLoadingDialog("提交中...");
			SettingApi.submitAdvice(content,modile,email,submitHandler);
		} else {
			T.showShort(context, R.string.no_network);
		}
	}
	
	/**
	 * Created once with the activity and reused for every submit.
	 */
	protected TextHttpResponseHandler submitHandler = new BaseTextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			try {
				JSONObject json = new JSONObject(responseString);
				// A parsed body whose status is not 200 counts as a refusal, and its msg is shown.
				// A body that fails to parse or lacks these keys throws and goes to onFailure,
				// which shows the same retry dialog as a network failure.
				if(json.getInt("status") == 200){
					T.showLong(context, "提交成功");
					finish();
				}else{
					showHintDialog(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseString, e);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			L.i(responseString + "," +throwable.getMessage());
			
			showHintDialog("提交失败，请重试！");
		}
		
		@Override
		public void onFinish() {
			L.i("      finish     ");
			// Runs after both the success and the failure callbacks, so the dialog from submitData
			// closes either way.
			hideLoadingDialog();
		}
	};


}
