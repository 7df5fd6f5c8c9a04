/*
 * Shows a picker where the user enters the mileage, chooses one of their cars and toggles service
 * items, then forwards the updated ServiceOrder to MaintainConfirmActivity. The "type" extra
 * selects the mode: 0 shows every section, 1 shows only mileage and car, and 2 shows only the
 * service items. onCreate reads the order and wires the views, then starts fetchMaintainService.
 * carHandler fills the car list and the service grid from the response and preselects whatever the
 * incoming order already holds. The car and item views route their clicks to onClick, which keeps
 * selectedCar and selectedItems current for the submit button.
 */
package com.brasatia.app.maintain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MaintainService;
import com.brasatia.app.bean.MaintainService.Car;
import com.brasatia.app.bean.MaintainService.ServiceItem;
import com.brasatia.app.bean.ServiceOrder;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MaintainServiceActivity extends SwipeBackActivity {
	/**
	 * Maps each item code to its display name, filled while the grid is built, so submit can turn
	 * the selected codes back into names.
	 */
	HashMap<String, String> serviceMap = new HashMap<String, String>();
	String selectedCar;
	String selectedCarModels;
	String selectedService;
	LinearLayout carWrapper;
	LinearLayout serviceWrapper;
	LayoutInflater inflater;
	/**
	 * Mode from the "type" extra, default 0; every section toggle, validation and order field
	 * below branches on it.
	 */
	int type = 0;
	ServiceOrder order;
	EditText serviceMiles;
	EditText customService;
	TextView selectedCarTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(context, "maintain_service", "服务选择");
		// The order extra is required: its mileage, vin code and item codes seed the form, and
		// submit writes back into this same object.
		type = getIntent().getIntExtra("type", 0);
		order = (ServiceOrder) getIntent().getExtras().getSerializable("order");
		
		setContentView(R.layout.maintainance_service_fragment);
		super.initBaseViews();
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView.setText("类目选择");
		editBtn.setVisibility(View.VISIBLE);
		((TextView)editBtn).setText("保养细则");
		editBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchFragment(MaintainRule.class, "maintain_rule", null);
			}
		});
		carWrapper = (LinearLayout) findViewById(R.id.maintain_car_wrapper);
		serviceWrapper = (LinearLayout) findViewById(R.id.maintain_service_wrapper);
		inflater = LayoutInflater.from(this);
		ActivityApi.fetchMaintainService(carHandler);
		serviceMiles = (EditText) findViewById(R.id.service_miles);
		serviceMiles.setText(order.getDrivingKm());
		serviceMiles.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				serviceMiles.setBackgroundResource(R.color.full_transparent);
			}
		});
		Button submitBtn = (Button) findViewById(R.id.maintain_ok_btn);
		submitBtn.setVisibility(View.VISIBLE);
		// Modes 1 and 2 edit part of an existing order, so the button reads as a modify action;
		// mode 0 submits.
		if (type != 0) {
			submitBtn.setText("修改");
		} else {
			submitBtn.setText("提交");
		}
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation depends on mode: mileage is required in modes 0 and 1, a car in every
				// mode but 2, and at least one item in every mode but 1.
				if ((type == 1 || type == 0) && serviceMiles.getText().toString().equals("")) {
					UserProfileUtil.showAlert(MaintainServiceActivity.this, R.drawable.alert_miles_empty);
					serviceMiles.setBackgroundResource(R.color.edit_text_bg_red);
					serviceMiles.requestFocus();
					return;
				}
				if (selectedCar == null && type !=2) {
					T.show(context, "请选择车型", 200);
					return;
				}else if (selectedItems.size() == 0 && type != 1) {
					T.show(context, "请选择类目", 200);
					return;
				}
				Intent intent = new Intent(MaintainServiceActivity.this,MaintainConfirmActivity.class);
				Bundle bundle = new Bundle();
				boolean first = true;
				StringBuilder sb = new StringBuilder();
				StringBuilder nameSb = new StringBuilder();
				// Joins the selected codes with ";" in the order they were selected, e.g. A, B
				// gives "A;B" with names "nameA ; nameB"; createAndAddServiceItem splits on the
				// same ";" to preselect them next time.
				for (String item : selectedItems) {
					if (first) {
						sb.append(item);
						nameSb.append(serviceMap.get(item));
						first = false;
					}else {
						sb.append(";" + item);
						nameSb.append(" ; " + serviceMap.get(item));
					}
				}
				// Only the fields of the sections this mode shows are written back, so a partial
				// edit leaves the rest of the order as it was.
				if (type == 1 || type == 0) {
					order.setDrivingKm(serviceMiles.getText().toString());
					order.setVin_code(selectedCar);
					order.setCarModel(selectedCarModels);
				}
				if (type == 2 || type == 0 ) {
					order.setServiceName(nameSb.toString());
					order.setItem_codes(sb.toString());
				}
				if (type == 0) {
					order.setOther(customService.getText().toString());
				}
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		customService = (EditText) findViewById(R.id.custome_service);
		// Hides the sections that the current mode does not edit.
		if (type == 2) {
			findViewById(R.id.driving_miles_wrapper).setVisibility(View.GONE);
			findViewById(R.id.car_wrapper).setVisibility(View.GONE);
			findViewById(R.id.other_wrapper).setVisibility(View.GONE);
		} else if (type == 1) {
			findViewById(R.id.items_wrapper).setVisibility(View.GONE);
			findViewById(R.id.other_wrapper).setVisibility(View.GONE);
		}
	}
	
	private JsonHttpResponseHandler carHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				// The outcome is read from the JSON "status" field; any other value, or a parse
				// exception, leaves the lists empty.
				if (response.getInt("status") == 200) {
					MaintainService vclList = MaintainService.parse(response.toString()).getData();
					if (type == 1 || type == 0) {
						createAndAddCarItem(vclList.getVecl_list());
					}
					if (type == 2 || type == 0) {
						createAndAddServiceItem(vclList.getItem_list());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:"+responseString);
		}
	};
	
	/**
	 * Adds one row per car, tags its name view with the Car, and preselects the car whose vin code
	 * equals the order's.
	 */
	private void createAndAddCarItem(List<Car> list) {
		for (Car car : list) {
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.maintainance_service_car_item, null);
			TextView name = (TextView) item.findViewById(R.id.car_name);
			TextView time = (TextView) item.findViewById(R.id.car_buy_time);
			ImageView carImg = (ImageView) item.findViewById(R.id.car_img);
			
			name.setText(car.getVecl_models());
			ImageUtils.loadImage(car.getModel_image(), carImg, R.drawable.car_icon_empty);
			// The row must be added before its layout params are read, because inflating with a
			// null parent leaves them unset until addView.
			carWrapper.addView(item);
			
			time.setText(car.getVin_code());
			LayoutParams lp = (LayoutParams) item.getLayoutParams();
			lp.height = PixelUtils.dp2px(50);
			// The fixed id 10112 is how onClick tells car names from service cells (10111).
			name.setId(10112);
			name.setTag(car);
			name.setOnClickListener(this);
			if (car.getVin_code().equals(order.getVin_code())) {
				name.setSelected(true);
				selectedCarTv = name;
				selectedCar = car.getVin_code();
				selectedCarModels = car.getVecl_models();
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	private void createAndAddServiceItem(List<ServiceItem> list) {
		// Lays out the items in rows of three equal-weight cells, each row followed by a 1dp black
		// divider.
		int size = list.size();
		LinearLayout lin = null;
		
		String[] codes = null;
		if (order.getItem_codes() != null) {
			codes = order.getItem_codes().split(";");
		}
		
		// Pads the list to a multiple of three, e.g. 7 items give mod 1 and (3-1)%3 = 2 fillers; 9
		// items give 0.
		int mod = size%3;
		// filler cells; the row loop stops at the first one
		list = new ArrayList<ServiceItem>(list);
		for (int i = 0; i < (3 - mod) % 3; i++) {
			list.add(null);
		}
		for (int i = 0; i < list.size(); i++) {
			// Starts a new row on every third cell.
			if (i%3==0||i==0) {
				lin = new LinearLayout(context);
				serviceWrapper.addView(lin);
				LayoutParams lp = (LayoutParams) lin.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = PixelUtils.dp2px(50);
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setWeightSum(3);
				
				View v = new View(context);
				v.setBackgroundResource(R.color.black);
				serviceWrapper.addView(v);
				v.getLayoutParams().height = PixelUtils.dp2px(1);
				v.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				((LayoutParams) v.getLayoutParams()).topMargin = PixelUtils.dp2px(8);
			}
			TextView item = new TextView(this);
			// A filler cell is transparent and gets no tag, id or listener.
			if (list.get(i) == null) {
				item.setBackgroundResource(R.color.full_transparent);
			}else {
				item.setBackgroundResource(R.drawable.btn_gray_lining_style);
				item.setText(list.get(i).getItem_name());
				item.setTag(list.get(i).getItem_code());
				item.setId(10111);
				item.setOnClickListener(this);
			}
			item.setTextAppearance(context, R.style.maintain_service_text);
			item.setSingleLine(false);
			item.setMaxLines(2);
			lin.addView(item);
			
			LayoutParams lp = (LayoutParams) item.getLayoutParams();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = 0;
			lp.weight = 1;
			lp.leftMargin = PixelUtils.dp2px(5);
			lp.rightMargin = PixelUtils.dp2px(5);
			lp.topMargin = PixelUtils.dp2px(8);
			item.setGravity(Gravity.CENTER);
			// The filler has already been added, so the last row keeps its width split into
			// thirds, e.g. 7 items show the 7th cell beside one empty one.
			if (list.get(i) == null) {
				break;
			}
			serviceMap.put(list.get(i).getItem_code(), list.get(i).getItem_name());
			// Preselects items whose code appears in the order's item codes, adding each to
			// selectedItems in list order.
			if (codes != null) {
				for (String code : codes) {
					if (code.equals(list.get(i).getItem_code())) {
						item.setSelected(true);
						selectedItems.add(code);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Item codes currently selected, in the order they were chosen; that order sets the joined
	 * codes and names on submit.
	 */
	List<String> selectedItems = new ArrayList<String>();
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case 10111:
			// Service cells toggle on and off, and remove drops the first matching code.
			selectedService = v.getTag().toString();
			if (v.isSelected()) {
				v.setSelected(false);
				selectedItems.remove(selectedService);
			}else {
				v.setSelected(true);
				selectedItems.add(selectedService);
			}
			break;
		case 10112:
			// Tapping the selected car clears selectedCar, so submit rejects until a car is chosen
			// again (except in mode 2).
			if (v.isSelected()) {
				v.setSelected(false);
				selectedCar = null;
			}else {
				v.setSelected(true);
				Car car = (Car) v.getTag();
				// Cars are single-select: the previously selected name view is cleared before the
				// tapped one becomes current.
				if (selectedCarTv!=null && v != selectedCarTv) {
					selectedCarTv.setSelected(false);
				}
				selectedCar = car.getVin_code();
				selectedCarModels =car.getVecl_models();
				selectedCarTv = (TextView)v;
			}
			break;
		}
	}
	
}
