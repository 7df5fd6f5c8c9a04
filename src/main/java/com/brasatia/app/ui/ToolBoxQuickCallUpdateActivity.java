/*
 * Edits a single quick-call entry: the caller's TYPE extra chooses between adding a new number and
 * modifying the QuickCall passed under KEY. Save checks that the name and phone are non-empty,
 * then posts them with an empty id for an add or the entry's item id for a modify. Delete posts
 * the item id. Either request finishes the screen with RESULT_OK only when the server's JSON
 * status is 200, and back returns RESULT_CANCELED.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.brasatia.app.R;
import com.brasatia.app.api.QuickCallApi;
import com.brasatia.app.bean.QuickCall;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改或添加号码簿里的号码
 * 
 */
public class ToolBoxQuickCallUpdateActivity extends BaseHeaderActivity {
	private EditText nameView;
	private EditText phoneView;
	private Button deleteBtn;

	/**
	 * Matches the literal bundle key the list screen uses when it starts an edit.
	 */
	public static final String KEY = "QUICK_CALL";
	public static final String TYPE = "type";
	public static final String TYPE_ADD = "add";
	public static final String TYPE_MODIFY = "modify";
	private String type;
	private QuickCall qc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbox_quick_call_update);
		super.initBaseViews();
		initView();
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.call_detail);

		saveBtn.setVisibility(View.VISIBLE);

		nameView = (EditText) findViewById(R.id.quick_call_detail_name);
		phoneView = (EditText) findViewById(R.id.quick_call_detail_phone);
		deleteBtn = (Button) findViewById(R.id.quick_call_detail_delete);
		// The starting intent must carry extras with TYPE, since both are dereferenced here.
		type = getIntent().getExtras().getString(TYPE);

		if (type.equals(TYPE_ADD)) {
			// Delete is hidden in add mode, where qc is never set.
			deleteBtn.setVisibility(View.GONE);
		} else if (type.equals(TYPE_MODIFY)) {
			qc = (QuickCall) getIntent().getSerializableExtra(KEY);
			nameView.setText(qc.getTitle());
			phoneView.setText(qc.getPhone());
		}
	}

	private void addListener() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneView.getText().toString();
				String title = nameView.getText().toString();
				// The title is checked before the phone, so focus goes to the first empty field.
				if (StringUtils.isEmpty(title)) {
					nameView.requestFocus();
					T.showLong(context, "拨号名称不能为空！");
					return;
				}
				if (StringUtils.isEmpty(phone)) {
					phoneView.requestFocus();
					T.showLong(context, "电话号码不能为空！");
					return;
				}
				if (type.equals(TYPE_ADD)) {
					// The same update call serves add and modify; only the id argument differs.
					sendData(phone, title, "");
				} else if (type.equals(TYPE_MODIFY)) {
					sendData(phone, title, qc.getItem_id());// 电话 标题 id
				}
			}
		});

		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteData(qc.getItem_id());
			}
		});
	}

	/**
	 * 提交请求的处理器。
	 */
	protected TextHttpResponseHandler sendHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			try {
				JSONObject json = new JSONObject(responseString);
				if (json.getInt("status") == 200) {
					T.showLong(context, "提交成功");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// On a non-200 status the server's msg is shown and the screen stays open, so
					// the user can retry.
					T.showLong(context, json.getString("msg"));
					L.e("失败，原因：" + json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			L.i(responseString + "," + error.getMessage());
			T.showLong(context, "提交失败");
		}

		@Override
		public void onFinish() {
			L.i("      finish     ");
			hideLoadingDialog();
		}

	};

	/**
	 * No request is made without a network connection.
	 */
	protected void sendData(String phone, String title, String id) {
		if (TDevice.hasInternet()) {
			showLoadingDialog("提交中...");
			QuickCallApi.updateQuickCall(phone, title, id, sendHandler);
		}
	}

	/**
	 * 删除请求的处理器。
	 */
	protected TextHttpResponseHandler deleteHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			try {
				JSONObject json = new JSONObject(responseString);
				// A non-200 status shows nothing; onFinish only closes the dialog, and the screen
				// stays open.
				if (json.getInt("status") == 200) {
					T.showLong(context, "删除成功");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			L.i(responseString + "," + error.getMessage());
		}

		@Override
		public void onFinish() {
			L.i("      finish     ");
			hideLoadingDialog();
		}

	};

	protected void deleteData(String id) {
		if (TDevice.hasInternet()) {
			showLoadingDialog("提交中...");
			QuickCallApi.deleteQuickCall(id, deleteHandler);
		}
	}
}
