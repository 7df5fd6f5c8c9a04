/*
 * Shows the sign-in form, pre-filled from the stored user, and walks a login through two requests
 * before opening the main screen. Unless the "log_out" preference holds exactly "yes", the stored
 * user is fetched once before the views are built. On submit, the input is checked and
 * connectivity confirmed, then a login request is sent. loginHandler stores the returned user
 * together with the typed credentials and starts a message-settings request. That request's
 * handler saves the settings and hands off to MainActivity, which resets "log_out" to "no".
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.bean.UserMsgSetting;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.base.BaseActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.KeyboardListenRelativeLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity{
    private TextView createAccountView;
    private ImageView forgetPswView;
    private EditText emailView;
    private EditText pswView;
    private ImageView submitBtn;

    private KeyboardListenRelativeLayout relativeLayout;
    Intent intent;

    @Override
    protected void onCreate(Bundle debugMessage) {
        super.onCreate(debugMessage);
        setContentView(R.layout.activity_login);
        
        String p = PreferenceUtil.getValue(this, "log_out");
        if(!"yes".equals(p)){
        	AppContext.getInstance().getUser_2();
        }
      
        initView();   
        addListener();  
        
        
        // The create-account link sits where the keyboard would cover it, so this listener hides
        // it while the keyboard is up and shows it again afterwards; any other state value leaves
        // it unchanged.
        relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
        relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
        	
       	 public void onKeyboardStateChanged(int state) {
       		 switch (state) {
       		 case -3: // keyboard shown
       			createAccountView.setVisibility(View.INVISIBLE);
       			break;
       		 case -2: // keyboard hidden
       			createAccountView.setVisibility(View.VISIBLE);
            break;
       		 }
       	 }	
        });
        
    }
    
    /**
     * 初始化界面UI
     */
    private void initView() {
        createAccountView = (TextView) findViewById(R.id.login_create_account);
        forgetPswView = (ImageView) findViewById(R.id.login_forget_psw);
        emailView = (EditText) findViewById(R.id.login_email);
        pswView = (EditText) findViewById(R.id.login_psw);
        submitBtn = (ImageView) findViewById(R.id.login_submit_btn);
        // When a user is stored, both the login name and the saved password are put back into the
        // fields, so a returning user only has to tap submit.
        User user = AppContext.getInstance().getUser_2();
        if(user != null){
        	emailView.setText(user.getLogin());
            pswView.setText(user.getPwd());
        }
       
    }

    private void addListener() {
        createAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent registerIntent = new Intent();
                registerIntent.setClass(context, RegisterActivity.class);
                context.startActivity(registerIntent);
            }
        });
        
        // 忘记密码
        forgetPswView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}	
        });
        
        
        
        // 登录
        submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The fields are read when the button is clicked, not cached, so edits made just
				// before tapping are used.
				String email = emailView.getText().toString();
				String psw = pswView.getText().toString();

				// The checks run in order and stop at the first failure, so at most one hint is
				// shown: an empty email first, then an empty password, then no network.
				if(StringUtils.isEmpty(email)){
					T.showLong(LoginActivity.this, "请填写手机号/邮箱/用户名");
				}else if(StringUtils.isEmpty(psw)){
					T.showLong(LoginActivity.this, "请填写密码");
				}else if(TDevice.hasInternet()){
					// The loading dialog opened here is closed in loginHandler.onFinish, which
					// runs after both success and failure.
					showLoadingDialog("正在登录...");
					UserApi.login(email, psw, loginHandler);
				}else{
					showHintDialog(R.string.no_network);
				}
				
			}   	
        });
    }
    
    
    /**
     * Handles the login response; the HTTP layer calling onSuccess only means a body arrived, and
     * the outcome is decided from the parsed user.
     */
    private TextHttpResponseHandler loginHandler = new BaseTextHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			L.i("onSuccess=>" + responseString);
			User user = User.parser(responseString);
			// This status is the one parsed from the response body, not the HTTP status code; any
			// value other than 200 shows the server's message and keeps the user here.
			if(user.getStatus() == 200){
				if(user.getmStatus().equals("1")){
					showHintDialog("登录失败，账户已失效");
				}else{
					// The credentials are read from the fields again at response time, so they are
					// what gets saved with the user and pre-filled on the next visit.
					user.setLogin(emailView.getText().toString());
					user.setPwd(pswView.getText().toString());
					
					AppContext.instance().saveLoginInfo(user);
					// Login is only half done here; the move to the main screen happens in handler
					// once the settings request ends.
					ActivityApi.fetchUserMsgSetting(handler);
				}
			}else{
				showHintDialog(user.getMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			L.i(responseString);
			T.showShort(context, "登录失败，请重试");			
		}

		@Override
		public void onFinish() {
			hideLoadingDialog();
		}
    };
    
    /**
     * Saves the user's message settings; both its success path with status 200 and its failure
     * path lead to handleLoginSuccess.
     */
    protected TextHttpResponseHandler handler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			// An onSuccess with any other status code does nothing, so the login screen stays open
			// with the user already saved.
			if (statusCode == 200) {
				UserMsgSetting userMsgSetting = UserMsgSetting.parseSetting(responseString);
				userMsgSetting = userMsgSetting.getData();
				
				AppContext.instance().saveUserMsgSetting(userMsgSetting);
				// The beacon flag is only logged here; no action is taken on it.
				if (1 == userMsgSetting.getIbeacon_push()) {
					System.out.println("sk=== detect should start beacon on start app");
					
				}
				
				handleLoginSuccess();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
			
			// The login itself was already saved, so a failed settings request still continues to
			// the main screen.
			handleLoginSuccess();
		}
	};
	
    
    
    /**
     * Opens MainActivity with the "meet_service_util" action and finishes this activity, so Back
     * from the main screen does not return to the login form.
     */
    private void handleLoginSuccess(){
    	Intent mainIntent = new Intent();
    	mainIntent.setAction("meet_service_util");
        mainIntent.setClass(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
    
    public void onDestroy() {
    	 super.onDestroy();
    }
}
