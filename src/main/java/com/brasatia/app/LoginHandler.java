/*
 * Runs the login flow in three steps. First, login() checks the input and connectivity, then sends
 * the request through a new handler of type 2 that carries the username and password. On a 200
 * reply, unless the account status is "1", that handler stores the user through AppContext, starts
 * a settings fetch with a type-1 handler and replaces the screen with MainActivity. The type-1
 * handler saves the parsed message settings when its reply arrives. A non-200 status shows the
 * server message in a reused hint dialog, and a transport failure shows a short toast.
 */
package com.brasatia.app;

import android.app.Activity;
import android.content.Intent;

import cn.trinea.android.common.util.StringUtils;

import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.bean.UserMsgSetting;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.ui.dialog.TextDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;

import org.apache.http.Header;

public class LoginHandler extends BaseTextHttpResponseHandler {

	/**
	 * Tells onSuccess which reply to expect: 2 for the login reply, 1 for the message-settings
	 * reply; any other value does nothing after the status check.
	 */
	int type;	
	Activity activity;
	/**
	 * Set only on the type-2 handler, so that onSuccess can attach the credentials to the parsed
	 * User before saving it.
	 */
	String login;
	String psd;
	

	public LoginHandler(Activity activity,int type) {
		this.activity = activity;
		this.type = type;
	}

	public void login(Activity activity, String username, String pwd,
			boolean autologin) {

		// Autologin skips the empty-field prompts, so stored credentials go straight to the
		// request.
		if (!autologin) {
			if (StringUtils.isEmpty(username)) {
				T.showLong(activity, "请填写手机号/邮箱/用户名");
				return;
			} else if (StringUtils.isEmpty(pwd)) {
				T.showLong(activity, "请填写密码");
				return;
			}
		}
		if (TDevice.hasInternet()) {
			if (!autologin)
				showLoadingDialog("正在登录...");
			// type 2: login request
			LoginHandler handler = new LoginHandler(activity, 2);
			handler.login = username;
			handler.psd = pwd;
			UserApi.login(username, pwd, handler);
		} else {
			showHintDialog(R.string.no_network);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		L.i("onSuccess=>" + responseString);
		User user = User.parser(responseString);
		// Both reply kinds are first parsed as User only to read the status, so a non-200 status
		// shows the server message whatever the type.
		if (user.getStatus()==200) {
			if (type == 2) {
				if(user.getmStatus().equals("1")){
					showHintDialog("登录失败，账户已失效");
				}else{
					user.setLogin(login);
					user.setPwd(psd);
					AppContext.instance().saveLoginInfo(user);
					// The settings fetch is not awaited; navigation happens at once and the type-1
					// handler saves the settings whenever its reply comes back.
					ActivityApi.fetchUserMsgSetting(new LoginHandler(activity,1));
					handleLoginSuccess();
				}
			} else if(type == 1) {
				UserMsgSetting s = UserMsgSetting.parseSetting(responseString).getData();
				AppContext.instance().saveUserMsgSetting(s);
			}
		} else {
			showHintDialog(user.getMsg());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		L.i(responseString);
		T.showShort(activity, "登录失败，请重试");
	}

	public TextDialog showHintDialog(String message) {
		TextDialog textDialog = null;
		// The hint dialog is created once and reused; later calls only swap its message and show
		// it again.
		if (_hintDialog == null) {
			textDialog = new TextDialog(activity, message);
			textDialog.show();
			_hintDialog = textDialog;
		} else if (_hintDialog != null) {
			textDialog = _hintDialog;
			textDialog.setMessage(message);
			textDialog.show();
		}
		return textDialog;
	}

	public LoadingDialog showLoadingDialog(String message) {
		LoadingDialog loadingDialog = null;
		if (_isVisible) {
			if (_loadingDialog == null) {
				_loadingDialog = new LoadingDialog(activity);
				_loadingDialog.setLoadText(message);
			}
			if (_loadingDialog != null) {
				loadingDialog = _loadingDialog;
				loadingDialog.setLoadText(message);
			}
			loadingDialog.show();
		}
		return loadingDialog;
	}

	private boolean _isVisible;

	private TextDialog _hintDialog;

	private LoadingDialog _loadingDialog;

	public TextDialog showHintDialog(int messageResId) {
		TextDialog textDialog = null;
		if (_hintDialog == null) {
			textDialog = new TextDialog(activity, messageResId);
			textDialog.show();
			_hintDialog = textDialog;
		}
		// This block also runs right after creation, so a new dialog gets its message set and is
		// shown a second time.
		if (_hintDialog != null) {
			textDialog = _hintDialog;
			textDialog.setMessage(messageResId);
			textDialog.show();
		}
		return textDialog;
	}

	private void handleLoginSuccess() {
		Intent intent = new Intent();
		intent.setAction("meet_service_util");
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		// Finishing the login activity keeps it off the back stack once MainActivity starts.
		activity.finish();
	}

}
