/*
 * Screen for requesting a password reset by email. The submit button checks that the field is not
 * empty and that the device is online, shows a loading dialog and sends the address through
 * UserApi. resetPswHandler then parses the JSON reply and reports the outcome in a hint dialog.
 */
package com.brasatia.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.brasatia.app.R;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码Activity
 */
public class ForgetPwdActivity extends BaseHeaderActivity {

    private TextView butnTextView;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        super.initBaseViews();
        initView();
        addListener();
    }

    private void initView() {
        closeBtn.setVisibility(View.VISIBLE);
        titleView.setText(R.string.forget_psw);
        butnTextView = (TextView) findViewById(R.id.forget_pwd_butn);
        editText = (EditText) findViewById(R.id.forget_psw_email);
    }

    private void addListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForgetPwdActivity.this.finish();
            }
        });

        butnTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mail = editText.getText().toString();
                // Only an empty field is rejected here. The address format is left to the server.
                if (StringUtils.isEmpty(mail)) {
                    T.showShort(context,"邮箱地址不能为空！");
                } else if (TDevice.hasInternet()) {
                    showLoadingDialog("正在提交...");
                    UserApi.resetPsw(mail, resetPswHandler);
                } else {
                    showHintDialog("无网络连接，请连接网络后再试");
                }
            }
        });
    }

    /**
     * Shared by every submit. A status of 200 shows the success hint, other statuses show the
     * server's msg, and a reply that is not valid JSON shows the generic retry hint.
     */
    private TextHttpResponseHandler resetPswHandler = new BaseTextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            L.i(responseString);

            try {
                JSONObject response = new JSONObject(responseString);
                int code = response.getInt("status");
                if (code == 200) {
                    showHintDialog("您的重置密码请求提交成功，请注意查阅邮件！");
                } else {
                    showHintDialog(response.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showHintDialog("提交失败，请重试");
                L.e("重置密码返回的数据解析出错");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            showHintDialog("提交失败，请重试");
        }

        @Override
        public void onFinish() {
            // onFinish runs after both success and failure, so the loading dialog opened on submit
            // is always hidden here.
            hideLoadingDialog();
        }

    };

}
