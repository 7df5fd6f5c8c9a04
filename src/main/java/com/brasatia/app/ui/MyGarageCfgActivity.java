/*
 * Lets the user reorder their vehicles by dragging and add vehicles, then sends the new order to
 * the server. The list arrives as JSON in the "carList" extra. updateAdapter builds one cursor row
 * per carList entry, in index order, so the adapter's cursor positions map straight back to
 * carList indices. Finishing sends the VIN codes in their displayed order. Adding opens
 * MyGarageCfgAddActivity with request code 9981 and appends the vehicle it returns. A successful
 * save returns RESULT_OK; a rejected one shows an error dialog.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleListInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.profile.PixelUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyGarageCfgActivity extends SwipeBackActivity {
	private static final String TAG = MyGarageCfgActivity.class
			.getSimpleName();
	private List<VehicleListInfo> carList;
	private SimpleDragSortCursorAdapter adapter;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_cfg);
		super.initBaseViews();
		initView();
		addListener();
		loading = new LoadingDialog(this);
	}

	private void initView() {
		addBtn.setVisibility(View.VISIBLE);
		finishBtn.setVisibility(View.VISIBLE);
		titleView.setText("调整顺序");
		String[] cols = new String[] { "vecl_models",
				"vecl_pic" };
		int[] ids = new int[] { R.id.garage_cfg_item_text,
				R.id.garage_cfg_item_img };

		adapter = new MAdapter(this, R.layout.activity_my_garage_cfg_item,
				null, cols, ids, 0);

		DragSortListView dslv = (DragSortListView) findViewById(android.R.id.list);
		dslv.setAdapter(adapter);

		// If the extra is missing or does not parse to a list, carList stays null and the list
		// stays empty.
		carList = JSON.parseArray(getIntent().getStringExtra("carList"),
				VehicleListInfo.class);
		if (carList != null) {
			updateAdapter();
		}
	}

	private void updateAdapter() {
		// _ID is required by the cursor adapter. Using the carList index as the id ties each row
		// to its entry.
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID,
				"vin_code", "vecl_models", "vecl_pic" });
		int i = 0;
		for (VehicleListInfo info : carList) {
			cursor.newRow().add(i++).add(info.getVin_code())
					.add(info.getVecl_models()).add(info.getVecl_pic());
		}
		// changeCursor replaces the old cursor, and with it any drag order the adapter held.
		adapter.changeCursor(cursor);
	}

	private void addListener() {
		finishBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCursorPositions gives the original cursor positions in on-screen order.
				// Example: with cars A, B, C and C dragged to the top, it returns [2, 0, 1], so
				// the VINs sent are C, A, B.
				List<Integer> seqList = adapter.getCursorPositions();
				List<String> vin_codes = new ArrayList<String>();
				for (Integer seq : seqList) {
					VehicleListInfo info = carList.get(seq);
					L.d("seq:" + seq + "," + info.getVin_code());
					vin_codes.add(info.getVin_code());
				}
				vehicleSortCall(vin_codes);
			}
		});

		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGarageCfgActivity.this,
						MyGarageCfgAddActivity.class);
				startActivityForResult(intent, 9981);
			}
		});
	}

	private void vehicleSortCall(List<String> vin_codes) {
		loading.setLoadText("正在处理...");
		loading.show();
		CarApi.vehicleSortCall(vin_codes, saveHandler);
	}

	private BaseHttpPostHandler saveHandler = new BaseHttpPostHandler() {
		@Override
		public void onSuccess(AckBase ack) {
			// The dialog is dismissed on both branches before the next step.
			if (ack.getStatus() == 200) {
				loading.dismiss();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				loading.dismiss();
				// 显示错误对话框
				final Dialog dialog = new Dialog(MyGarageCfgActivity.this,
						R.style.dialog_with_margin);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.qa_delete_dialog);
				// A fixed height of 160dp is converted to pixels, while the width wraps the
				// content.
				dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
						(int) PixelUtil.pxFromDp(
								MyGarageCfgActivity.this, 160));
				dialog.show();
				TextView title = (TextView) dialog
						.findViewById(R.id.alert_title);
				title.setText(ack.getMsg());

				Button b1 = (Button) dialog.findViewById(R.id.qa_delete_btn);
				b1.setText("返回");
				b1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// This button closes the dialog and goes back without setting RESULT_OK;
						// the other button only closes the dialog and leaves the order open for
						// editing.
						onBackPressed();
					}
				});

				Button b2 = (Button) dialog.findViewById(R.id.qa_cancel_btn);
				b2.setText("继续添加");
				b2.setBackgroundResource(R.drawable.btn_purple_style_alert_inverse);
				dialog.findViewById(R.id.qa_cancel_btn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}
		}

		@Override
		public void onFailure(int statusCode,
				String responseBody, Throwable error) {
			loading.dismiss();
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else if (error != null) {
				T.showShort(context, error.getMessage());
			}
		}

		@Override
		public AckBase ansyJson(String responseBody)
				throws Exception {
			return CarApi.vehicleSortParse(responseBody);
		}
	};

	/**
	 * It adds nothing to SimpleDragSortCursorAdapter apart from keeping the context; the last
	 * constructor argument is the cursor adapter flags, passed as 0.
	 */
	private class MAdapter extends SimpleDragSortCursorAdapter {
		private Context mContext;

		public MAdapter(Context ctxt, int rmid, Cursor c, String[] cols,
				int[] ids, int something) {
			super(ctxt, rmid, c, cols, ids, something);
			mContext = ctxt;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9981 && resultCode == RESULT_OK) {
			// This assumes the add screen puts the new vehicle as JSON under "json" in a non-null
			// result Intent.
			String json = data.getStringExtra("json");
			VehicleListInfo info = JSON.parseObject(json,
					VehicleListInfo.class);

			// carList is first rebuilt in the displayed order, because updateAdapter recreates
			// rows from carList's index order. Example: shown as C, A, B plus a new D, carList
			// becomes [C, A, B, D] and the new cursor's positions match it again.
			List<Integer> seqList = adapter.getCursorPositions();
			List<VehicleListInfo> re = new ArrayList<VehicleListInfo>();
			for (Integer seq : seqList) {
				VehicleListInfo tmp = carList.get(seq);
				re.add(tmp);
			}
			carList = re;
			carList.add(info);
			updateAdapter();
		}
	}
}
