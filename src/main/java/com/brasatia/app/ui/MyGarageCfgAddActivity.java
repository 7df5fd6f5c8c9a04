/*
 * Lets the user register a vehicle by VIN and hands the result back to the calling activity. A
 * submit tap checks that the field is not empty, shows the loading dialog and posts the VIN
 * through CarApi.vehicleAddCall to saveHandler. On a 200 status, saveHandler chains a detail
 * request to getHandler. getHandler copies the VIN, model and picture into a VehicleListInfo,
 * returns it as JSON with RESULT_OK and finishes. The dialog stays up across both requests and is
 * dismissed in each handler's non-200 and failure branches and before finishing.
 */
package com.brasatia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleDtl;
import com.brasatia.app.bean.VehicleDtlInfo;
import com.brasatia.app.bean.VehicleListInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;

/**
 * 爱车配置.
 */
public class MyGarageCfgAddActivity extends SwipeBackActivity {
    private final static String TAG = "MyGarageCfgAddActivity";
    private EditText garage_cfg_add_vin_code;
    private Button garage_cfg_add_submit_btn;
    private LoadingDialog loading;

    /**
     * 保存api返回来的数据.
     */
    private BaseHttpPostHandler saveHandler = new BaseHttpPostHandler() {

        // Prints the stack trace of any parse error and rethrows it unchanged, so the caller of
        // ansyJson still sees the failure.
        @Override
        public AckBase ansyJson(String json) throws Exception {
            try {
                AckBase ack = CarApi.vehicleAddParse(json);
                return ack;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        @Override
        public void onSuccess(AckBase ack) {
            // On a 200 status the dialog is left showing because a second request follows, and the
            // VIN is read again from the text field.
            if (ack.getStatus() == 200) {
                String vin_code = garage_cfg_add_vin_code.getText().toString();
                CarApi.vehicleDtlCall(vin_code, getHandler);
            } else {
                T.showShort(MyGarageCfgAddActivity.this.context, ack.getMsg());
                loading.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, String json, Throwable throwable) {
            loading.dismiss();
            // Prefers the raw response body as the message, falls back to the throwable's message,
            // and shows nothing if both are absent.
            if (!StringUtils.isEmpty(json)) {
                T.showShort(MyGarageCfgAddActivity.this.context, json);
            } else if (throwable != null) {
                T.showShort(MyGarageCfgAddActivity.this.context, throwable.getMessage());
            }
        }
    };
    /**
     * 处理车辆详情api返回来的数据.
     */
    private BaseHttpPostHandler getHandler = new BaseHttpPostHandler() {

        @Override
        public AckBase ansyJson(String json) throws Exception {
            return CarApi.vehicleDtlParse(json);
        }

        @Override
        public void onSuccess(AckBase ack) {
            if (ack.getStatus() == 200) {
                // The cast relies on vehicleDtlParse having produced a VehicleDtl for this
                // handler.
                VehicleDtl vehicleDtl = (VehicleDtl) ack;
                VehicleDtlInfo dtlInfo = vehicleDtl.getData();
                Intent intent = new Intent();
                // Only VIN, model and picture are copied, so the caller receives a VehicleListInfo
                // with just those three fields set.
                VehicleListInfo vehicleListInfo = new VehicleListInfo();
                vehicleListInfo.setVin_code(dtlInfo.getVin_code());
                vehicleListInfo.setVecl_models(dtlInfo.getVecl_models());
                vehicleListInfo.setVecl_pic(dtlInfo.getVecl_pic());

                // The result goes back as a fastjson string under the key json, which the starting
                // activity has to parse.
                intent.putExtra("json", JSON.toJSONString(vehicleListInfo));
                setResult(Activity.RESULT_OK, intent);
                loading.dismiss();
                finish();
            } else {
                T.showShort(MyGarageCfgAddActivity.this.context, ack.getMsg());
                loading.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, String json, Throwable throwable) {
            loading.dismiss();
            if (!StringUtils.isEmpty(json)) {
                T.showShort(MyGarageCfgAddActivity.this.context, json);
            } else if (throwable != null) {
                T.showShort(MyGarageCfgAddActivity.this.context, throwable.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_garage_cfg_add);

        super.initBaseViews();
        initView();
        addListener();
        // The dialog is created in onCreate, before any click can reach saveVinCode, which shows
        // it.
        loading = new LoadingDialog(this);
    }

    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        titleView.setText("增加车辆");

        garage_cfg_add_vin_code = (EditText) findViewById(R.id.garage_cfg_add_vin_code);
        garage_cfg_add_vin_code.setTypeface(Typeface.DEFAULT);

        garage_cfg_add_submit_btn = (Button) findViewById(R.id.garage_cfg_add_submit_btn);
        garage_cfg_add_vin_code.setTypeface(Typeface.DEFAULT);
    }

    private void addListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        garage_cfg_add_submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String vin_code = garage_cfg_add_vin_code.getText().toString();
                // Empty input only shows a toast; no request is sent and the dialog is not shown.
                if (StringUtils.isEmpty(vin_code)) {
                    T.showShort(context, "请填写车辆VIN号");
                } else {
                    saveVinCode(vin_code);
                }

            }
        });
    }

    private void saveVinCode(String vin_code) {
        loading.setLoadText("正在处理...");
        loading.show();
        CarApi.vehicleAddCall(vin_code, saveHandler);
    }
}
