/*
 * Edits either the plate number or the engine number of the vehicle named by the "vin_code" extra.
 * A mod_type of "1" selects the plate and any other value selects the engine. The field is
 * pre-filled from "mod_val", and a non-empty entry goes to the matching CarApi edit call. A 200
 * reply returns RESULT_OK and closes the screen, so the caller reloads.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;

public class MyGarageCarNoModActivity extends BaseHeaderActivity {
	private String vin_code;
	/**
	 * Only "1" means plate number; every other value, the caller's "2" included, means engine
	 * number.
	 */
	private String mod_type;
	private LoadingDialog loading;

	private TextView carno_mod_tip;
	private EditText garage_carno_et;
	private View garage_carno_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_carno_mod);
		super.initBaseViews();
		loading = new LoadingDialog(context);
		initView();
		addListener();
	}

	private void initView() {
		closeBtn.setVisibility(View.VISIBLE);
		garage_carno_et = (EditText) findViewById(R.id.garage_carno_et);
		garage_carno_btn = findViewById(R.id.garage_carno_btn);
		carno_mod_tip = (TextView) findViewById(R.id.carno_mod_tip);

		Intent intent = getIntent();
		vin_code = intent.getStringExtra("vin_code");
		mod_type = intent.getStringExtra("mod_type");
		String mod_val = intent.getStringExtra("mod_val");
		garage_carno_et.setText(mod_val);
		if ("1".equals(mod_type)) {
			carno_mod_tip.setText(R.string.carno_mod_tip);
			titleView.setText("车牌号修改");
		} else {
			carno_mod_tip.setText(R.string.car_engine_mod_tip);
			titleView.setText("发动机号修改");
		}
	}

	private void addListener() {
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		garage_carno_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String no = garage_carno_et.getText().toString();
				// An empty entry sends nothing and shows a prompt naming the field being edited.
				if (StringUtils.isEmpty(no)) {
					T.showShort(context, "请输入"
							+ (mod_type.equals("1") ? "车牌号" : "发动机号") + "！");
				} else {
					if (mod_type.equals("1")) {
						// Both calls share one handler, so the success and failure handling is the
						// same for either field.
						CarApi.vehicleEditPlateNoCall(vin_code, no, handler);
					} else {
						CarApi.vehicleEditEngineNoCall(vin_code, no, handler);
					}
				}
			}
		});
	}

	BaseHttpPostHandler handler = new BaseHttpPostHandler() {

		@Override
		public void onSuccess(AckBase ack) {
			loading.dismiss();
			if (ack.getStatus() == 200) {
				T.showShort(context, "修改完成！");
				// The caller checks only the result code, so an empty Intent is enough.
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				// A non-200 reply keeps the screen open with the server message, so the user can
				// correct and resubmit.
				T.showShort(context, ack.getMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, String responseBody,
				Throwable error) {
			loading.dismiss();
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else if (error != null) {
				T.showShort(context, error.getMessage());
			}
		}

		@Override
		public AckBase ansyJson(String responseBody) throws Exception {
			// Replies from both the plate and the engine edit are parsed with this one parser.
			return CarApi.vehicleEditPlateNoParse(responseBody);
		}
	};
}
