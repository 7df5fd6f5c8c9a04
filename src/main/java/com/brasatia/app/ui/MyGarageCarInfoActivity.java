/*
 * Shows the details of one vehicle, named by the "vin_code" intent extra and fetched through
 * CarApi, and lets the user move on from it. A successful load fills the text views and keeps the
 * dealer id. Tapping the dealer row then fetches the dealer, converts its GPS position for the
 * Baidu map and opens the map screen. The plate and engine rows open MyGarageCarNoModActivity, and
 * its RESULT_OK reply reloads the vehicle. The data_load, activity_main_content and empty_error
 * views act as the loading, content and retry states.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.DealerAck;
import com.brasatia.app.bean.VehicleDtl;
import com.brasatia.app.bean.VehicleDtlInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;

public class MyGarageCarInfoActivity extends SwipeBackActivity {
	private static final String TAG = MyGarageCarInfoActivity.class
			.getSimpleName();
	private LoadingDialog loading;
	/**
	 * Read once in onCreate and reused by every reload and passed to both edit screens.
	 */
	private String vin_code;

	private TextView car_info_vecl_models;
	private TextView car_info_vecl_owner_name;
	private TextView car_info_plate_no;
	private TextView car_info_engine_no;
	private TextView car_info_vin_code;
	private TextView car_info_dicm_id;
	private TextView car_info_navi_id;
	private TextView car_info_buy_time;
	private TextView car_info_dealer_name;

	private View dealer_dtl_into_view;
	private View garage_carno_view;
	private View garage_engineno_view;

	/**
	 * Set only by a successful vehicle load, and read when the dealer row is tapped.
	 */
	private String dealer_id;

	/**
	 * queryCar shows only data_load. Success shows only the content. A failed request shows only
	 * empty_error, which is tappable to retry. A non-200 or empty reply hides all three, leaving
	 * just a toast.
	 */
	private View data_load;
	private View activity_main_content;
	private View empty_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_car_info);
		super.initBaseViews();
		// initView has to run before queryCar, because queryCar changes the visibility of views
		// that initView finds.
		initView();
		addListener();
		vin_code = getIntent().getStringExtra("vin_code");
		queryCar();
		// Created after the vehicle request starts. That request's handler never uses loading, and
		// only the dealer-row click does.
		loading = new LoadingDialog(this);
	}

	private void queryCar() {
		data_load.setVisibility(View.VISIBLE);
		activity_main_content.setVisibility(View.GONE);
		empty_error.setVisibility(View.GONE);
		// Asynchronous: the handler's ansyJson turns the body into a VehicleDtl before onSuccess
		// runs, or onFailure is called instead.
		CarApi.vehicleDtlCall(vin_code, handler);
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("车辆信息");
		car_info_vecl_owner_name = (TextView) findViewById(R.id.car_info_vecl_owner_name);
		car_info_plate_no = (TextView) findViewById(R.id.car_info_plate_no);
		car_info_engine_no = (TextView) findViewById(R.id.car_info_engine_no);
		car_info_vin_code = (TextView) findViewById(R.id.car_info_vin_code);
		car_info_dicm_id = (TextView) findViewById(R.id.car_info_dicm_id);
		car_info_navi_id = (TextView) findViewById(R.id.car_info_navi_id);
		car_info_vecl_models = (TextView) findViewById(R.id.car_info_vecl_models);
		car_info_buy_time = (TextView) findViewById(R.id.car_info_buy_time);
		car_info_dealer_name = (TextView) findViewById(R.id.car_info_dealer_name);
		dealer_dtl_into_view = this.findViewById(R.id.dealer_dtl_into_view);
		garage_carno_view = this.findViewById(R.id.garage_carno_view);
		garage_engineno_view = this.findViewById(R.id.garage_engineno_view);

		data_load = this.findViewById(R.id.data_load);
		activity_main_content = this.findViewById(R.id.activity_main_content);
		empty_error = this.findViewById(R.id.empty_error);
	}

	private void addListener() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dealer_dtl_into_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both dtlHandler callbacks dismiss this dialog, so it never outlives the dealer
				// request.
				loading.setLoadText("正在处理...");
				loading.show();
				DealerApi.dealerDtlCall(dealer_id, dtlHandler);
			}
		});
		garage_carno_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGarageCarInfoActivity.this,
						MyGarageCarNoModActivity.class);
				intent.putExtra("vin_code", vin_code);
				// A mod_type of "1" makes the edit screen change the plate number. mod_val
				// pre-fills its field with whatever is shown now.
				intent.putExtra("mod_type", "1");
				intent.putExtra("mod_val", car_info_plate_no.getText()
						.toString());
				// The request code is not checked on return; any RESULT_OK triggers a reload.
				startActivityForResult(intent, 1);
			}
		});
		garage_engineno_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGarageCarInfoActivity.this,
						MyGarageCarNoModActivity.class);
				intent.putExtra("vin_code", vin_code);
				intent.putExtra("mod_type", "2");
				intent.putExtra("mod_val", car_info_engine_no.getText()
						.toString());
				startActivityForResult(intent, 1);
			}
		});
		empty_error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry simply reruns the full query, which puts the loader back up.
				queryCar();
			}
		});
	}

	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {

		@Override
		public void onSuccess(AckBase ack) {
			// The cast below depends on ansyJson returning the VehicleDtl made by
			// CarApi.vehicleDtlParse.
			if (ack.getStatus() == 200) {
				VehicleDtl dtl = (VehicleDtl) ack;
				VehicleDtlInfo info = dtl.getData();
				// A reply only counts as a vehicle when it has data with a non-empty VIN.
				// Otherwise it is treated like a non-200 reply.
				if (info != null && !StringUtils.isEmpty(info.getVin_code())) {
					car_info_vecl_owner_name.setText(info
							.getVecl_owner_name());
					car_info_plate_no.setText(info.getPlate_no());
					car_info_engine_no.setText(info.getEngine_no());
					car_info_vin_code.setText(info.getVin_code());
					car_info_dicm_id.setText(info.getDicm_id());
					car_info_navi_id.setText(info.getNavi_id());
					car_info_vecl_models.setText(info
							.getVecl_models());
					car_info_buy_time.setText(info.getBuy_time());
					// Both the short and the full dealer name go to StringUtils.nvl, which chooses
					// the text shown.
					car_info_dealer_name.setText(StringUtils.nvl(
							info.getDealer_short_name(), info
									.getDealer_name()));

					data_load.setVisibility(View.GONE);
					activity_main_content.setVisibility(View.VISIBLE);
					empty_error.setVisibility(View.GONE);
					dealer_id = info.getDealer_id();

				} else {
					data_load.setVisibility(View.GONE);
					activity_main_content.setVisibility(View.GONE);
					// Unlike onFailure, this path does not show empty_error, so no retry target
					// stays on screen.
					empty_error.setVisibility(View.GONE);
					T.showShort(context, R.string.ack_data_empty);
				}
			} else {
				data_load.setVisibility(View.GONE);
				activity_main_content.setVisibility(View.GONE);
				empty_error.setVisibility(View.GONE);
				T.showShort(context, R.string.ack_data_empty);
			}
		}

		@Override
		public void onFailure(int statusCode, String responseBody,
				Throwable error) {
			data_load.setVisibility(View.GONE);
			activity_main_content.setVisibility(View.GONE);
			// For the toast, a non-empty response body wins over the exception message. With
			// neither, no toast appears.
			empty_error.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else if (error != null) {
				T.showShort(context, error.getMessage());
			}
		}

		@Override
		public AckBase ansyJson(String responseBody) throws Exception {
			return CarApi.vehicleDtlParse(responseBody);
		}
	};

	private BaseHttpPostHandler dtlHandler = new BaseHttpPostHandler() {

		@Override
		public void onSuccess(AckBase ack) {
			// The dealer reply's status is not checked; only a null data object is caught below.
			DealerAck re = (DealerAck) ack;
			loading.dismiss();
			Dealer d = re.getData();
			if (d != null) {
				// Both coordinates must be present. They are then parsed with Double.parseDouble,
				// which throws NumberFormatException on non-numeric text.
				if (!StringUtils.isEmpty(d.getGps_lat())
						&& !StringUtils.isEmpty(d.getGps_lng())) {
					LatLng sourceLatLng = new LatLng(Double.parseDouble(d
							.getGps_lat()), Double.parseDouble(d.getGps_lng()));
					CoordinateConverter converter = new CoordinateConverter();
					// The Baidu SDK converter takes raw GPS (WGS-84) coordinates and returns the
					// Baidu-map coordinates used for display.
					converter.from(CoordType.GPS);
					converter.coord(sourceLatLng);
					LatLng desLatLng = converter.convert();
					// The converted values are written back onto the Dealer as strings before it
					// goes into the bundle, so the map screen gets them with the dealer.
					d.setBaidu_lat(desLatLng.latitude + "");
					d.setBaidu_lng(desLatLng.longitude + "");
					Intent mIntent = new Intent(context,
							ToolBoxDealerMapActivity.class);
					Bundle mBundle = new Bundle();
					// putSerializable needs Dealer to be Serializable; the whole object, original
					// GPS fields included, is handed on.
					mBundle.putSerializable("dealer", d);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				} else {
					T.showShort(context, "找不到经销商经纬度数据！");
				}
			} else {
				T.showShort(context, "找不到经销商明细数据！");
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
			return DealerAck.parse(responseBody);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MyGarageCarNoModActivity returns RESULT_OK only after a successful edit, so this reload
		// shows the changed number.
		if (resultCode == RESULT_OK) {
			// 刷新车辆信息
			queryCar();
		}
	}

}
