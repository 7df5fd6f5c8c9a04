/*
 * Lets the user change their password from three text fields: old password, new password and the
 * new password repeated. Pressing the save button validates the fields and, if they pass, sends
 * all three values through UserApi.updatePassword. The shared updatePwdHandler reads the JSON
 * reply. A status of 200 closes the screen, and any other status shows the server's msg. The
 * loading dialog is shown just after the request is sent and is hidden again from the handler.
 */
package com.brasatia.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brasatia.app.R;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePasswordActivity extends SwipeBackActivity {

	private EditText oldPswView;
	private EditText newPswView;
	private EditText newPswRepeatView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		// initView dereferences the inherited header views (backBtn, titleView, saveBtn), so this
		// call is kept after setContentView and before initView.
		super.initBaseViews();
		initView();
		addListener();
	}
	
	 private void initView() {
		 backBtn.setVisibility(View.VISIBLE);
		 titleView.setText(R.string.edit_psw);
		 saveBtn.setVisibility(View.VISIBLE);
		 
		 oldPswView = (EditText) findViewById(R.id.update_psw_old_psw);
		 newPswView = (EditText) findViewById(R.id.update_psw_new_psw);
		 newPswRepeatView = (EditText) findViewById(R.id.update_psw_new_psw_repeat);
	 }
	    
	 private void addListener() {
		 backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		 saveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The && chain stops at the first failing check, so only one toast appears.
					// For example, an empty old password shows the empty-password message, and the
					// new and repeated fields are not examined.
					if(checkOldPsw() && checkNewPsw() && checkRepeatPsw()){
						String oldpsw = oldPswView.getText().toString();
						String psw = newPswView.getText().toString();
						String pswRepeat = newPswRepeatView.getText().toString();
						updatePassword(oldpsw,psw,pswRepeat);
					}
				}
			});
	 }
	 
	 /**
	  * Accepts lengths 6 to 16 inclusive, counted in Java chars. A 5-char value is rejected, while
	  * 6 and 16 pass. On failure it shows a toast and moves focus to the old-password field.
	  */
	 private boolean checkOldPsw(){
		 boolean isOk = false;
    	 String psw = oldPswView.getText().toString();
    	 if(StringUtils.isEmpty(psw)){
		    T.showLong(context, R.string.empty_psw);
		    oldPswView.requestFocus();
    	 }else if(psw.length() < 6 || psw.length() > 16){
 		    T.showLong(context, R.string.length_psw);
 		    oldPswView.requestFocus();
    	 }else{
    		 isOk = true;
    	 }
    	 return isOk;
	 }
	 
	 /**
	  * Applies the same empty and 6-to-16 length rules to the new password. It does not compare
	  * the new password with the old one.
	  */
	 private boolean checkNewPsw(){
		 boolean isOk = false;
    	 String psw = newPswView.getText().toString();
    	 if(StringUtils.isEmpty(psw)){
		    T.showLong(context, R.string.empty_psw);
		    newPswView.requestFocus();
    	 }else if(psw.length() < 6 || psw.length() > 16){
 		    T.showLong(context, R.string.length_psw);
 		    newPswView.requestFocus();
    	 }else{
    		 isOk = true;
    	 }
    	 return isOk;
	 }
	 
	    /**
	     * Uses an exact, case-sensitive equals between the new and repeated fields. It needs no
	     * length check of its own because the click path only reaches it after checkNewPsw has
	     * passed.
	     */
	    private boolean checkRepeatPsw(){
	    	boolean isOk = true;
	    	 String psw = newPswView.getText().toString();
	    	 String pswRepeat = newPswRepeatView.getText().toString();
	    	 if(!psw.equals(pswRepeat)){
		 		    T.showLong(context, R.string.error_repeat_psw);
		 		   newPswRepeatView.requestFocus();
	    		 isOk = false;
	    	 }
	    	 return isOk;
	     }
	    
	    /**
	     * Created once per activity and reused for every save attempt, so its callbacks always act
	     * on this screen's dialog and context.
	     */
	    private JsonHttpResponseHandler updatePwdHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				L.i(response.toString());
				try {
					int status = response.getInt("status");
					String msg = response.getString("msg");
					// Dismisses the dialog before branching so it disappears on both the success
					// and the error outcome.
					hideLoadingDialog();
					if(status == 200){
						T.showShort(context, "密码修改成功");
						finish();
					}else{
						T.showShort(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply without a "status" or "msg" key throws a JSONException. It is routed
					// here so the user sees the same failure toast as a transport error.
					onFailure(statusCode, headers, e, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject response) {
				// String.valueOf logs "null" instead of throwing when the failure carries no JSON
				// body.
				L.e(String.valueOf(response));
				T.showShort(context, "保存失败!");
			}

			@Override
			public void onFinish() {
				hideLoadingDialog();
			}
		};
		
		//修改密码接口
		private void updatePassword(String oldpsw,String psw,String rPsw){
			// Without a connection, only a toast is shown: no request is made and no dialog
			// appears.
			if (TDevice.hasInternet()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("old_passwd", oldpsw);
				map.put("new_passwd1", psw);
				map.put("new_passwd2", rPsw);
				UserApi.updatePassword(updatePwdHandler,map);
				showLoadingDialog("正在保存...");
			} else {
				T.showShort(this, R.string.no_network);
			}
		}
}
