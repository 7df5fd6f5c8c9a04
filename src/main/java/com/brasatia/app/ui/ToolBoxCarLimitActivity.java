/*
 * Shows today's restricted plate tail numbers for a chosen city. On start it reads the last saved
 * province and city from AppConfig, then either queries at once or shows the region-selection
 * tips. The settings button or the tip opens a dialog with a province spinner and a city spinner.
 * proHandler fills the province spinner; picking a province requests its cities, and cityHandler
 * fills the city spinner, with both preselecting the saved ids. The query button saves the choice
 * and calls queryData, which switches between the loading, content and error views and renders the
 * numbers into car_limit_group.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasatia.app.AppConfig;
import com.brasatia.app.R;
import com.brasatia.app.adapter.LabelValueAdapter;
import com.brasatia.app.api.CarLimitApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.CarLimit;
import com.brasatia.app.bean.CarLimitListInfo;
import com.brasatia.app.bean.Province;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolBoxCarLimitActivity extends BaseHeaderActivity{
	private static final String TAG = "ToolBoxCarLimitActivity";
	private Dialog dialog;
	private LoadingDialog loading;
	private View customView;
	private Spinner proSpinner,citySpinner;
	private View violation_no_region_tip,violation_addplaintips;
	/**
	 * Holds the keys "pro", "city_id" and "city_name"; it is loaded from config in initView and
	 * replaced by each dialog query, and both spinner handlers read it to pick the preselected
	 * row.
	 */
	private Map<String, String> qryMap;
	private TextView car_limit_day_tv,car_limit_city_tv;
	private LinearLayout car_limit_group ;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox_car_limit);
        super.initBaseViews();
        // initView must run before the check below because it is what loads qryMap; addListener
        // also needs the views that initView looks up.
        initView();
		addListener();
        /*
         * 优先查询最后一次条件的结果，如果没有则显示选择地区提示
         */
		if(qryMap == null || qryMap.isEmpty()){
	        findViewById(R.id.data_load).setVisibility(View.GONE);
	        findViewById(R.id.oil_v1).setVisibility(View.GONE);
	        findViewById(R.id.empty_error).setVisibility(View.GONE);
	        violation_no_region_tip.setVisibility(View.VISIBLE);
	        violation_addplaintips.setVisibility(View.VISIBLE);
		}else{
	        violation_no_region_tip.setVisibility(View.GONE);
	        violation_addplaintips.setVisibility(View.GONE);
			queryData(qryMap.get("city_id"), qryMap.get("city_name"));			
		}
    }
	
	private void queryData(String city_id,final String city_name){
		// The date string is captured once, so the request and the displayed day label use the
		// same value.
		final String data = StringUtils.formatDate(new Date());
		BaseHttpPostHandler oilHandler = new BaseHttpPostHandler(){

			@Override
			public AckBase ansyJson(String json) throws Exception {
				return CarLimitApi.veclLimitParse(json);
			}
			
			@Override
			public void onSuccess(AckBase ack) {
				// Any status other than 200 hides both the loading and the content views, shows
				// the error view and toasts the server message.
				if(ack.getStatus() != 200){
					findViewById(R.id.data_load).setVisibility(View.GONE);
					findViewById(R.id.oil_v1).setVisibility(View.GONE);
					findViewById(R.id.empty_error).setVisibility(View.VISIBLE);
					T.showShort(context, ack.getMsg());
					return;
				}
				CarLimit re = (CarLimit)ack;
				List<CarLimitListInfo> list = re.getData();
				// Clearing first keeps the labels from an earlier query from piling up.
				car_limit_group.removeAllViews();
				// seq counts the numbers added across all list entries, so an "&" goes before
				// every number except the very first, even across entries.
				int seq = 0;
				if(list != null && list.size() > 0){
					for(CarLimitListInfo info : list){
						String str = info.getLimit_number();
						if(!StringUtils.isEmpty(str)){
							// limit_number is a comma-separated string; for "1,6" with seq at 0,
							// the views added are "1", "&", "6".
							String[] arr = str.split(",");
							// Sizes scale at 55 per 1440 pixels of screen width; on a 1080-pixel
							// screen (int)(55/1440d*1080) = 41, so "&" uses text size 41 with 41
							// padding on each side, and numbers use size 82.
							int padding = (int)(55/1440d*TDevice.getScreenWidth());
							for(String tmp : arr){
								if(seq > 0){
									TextView tv = new TextView(context);
									tv.setText("&");
									tv.setTextSize(padding);
									tv.setPadding(padding, 0, padding, 0);
									tv.setTextColor(0xffffffff);
									car_limit_group.addView(tv);
								}
								seq++;
								TextView tv = new TextView(context);
								tv.setText(tmp);
								tv.setTextSize(padding*2);
								tv.setTextColor(0xffffffff);
								car_limit_group.addView(tv);
							}
						}
					}
					L.d("TDevice.getScreenWidth():"+TDevice.getScreenWidth());
				}
				// seq stays 0 when the list is null or empty, or when every limit_number is empty,
				// and the no-restriction label then replaces the group's contents.
				if(seq == 0){
					TextView tv = new TextView(context);
					tv.setText("不限行");
					tv.setTextSize(40);
					tv.setTextColor(0xffffffff);
					car_limit_group.removeAllViews();
					car_limit_group.addView(tv);
				}
				
				car_limit_day_tv.setText(data);
				car_limit_city_tv.setText(city_name + "限行尾号");
				
				
				
				// The content panel oil_v1 becomes visible only on this success path.
				findViewById(R.id.data_load).setVisibility(View.GONE);
				findViewById(R.id.oil_v1).setVisibility(View.VISIBLE);
				findViewById(R.id.empty_error).setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, String error, Throwable throwable) {
				findViewById(R.id.data_load).setVisibility(View.GONE);
				findViewById(R.id.oil_v1).setVisibility(View.GONE);
				findViewById(R.id.empty_error).setVisibility(View.VISIBLE);
				if(!StringUtils.isEmpty(error)) {
					T.showShort(context, error);
				} else if(throwable != null) {
					T.showShort(context, throwable.getMessage());
				}
			}
			
		};
		
		// The views switch to the loading state before the request is sent, and the region tips
		// are hidden because a city is now known.
		findViewById(R.id.data_load).setVisibility(View.VISIBLE);
		findViewById(R.id.oil_v1).setVisibility(View.GONE);
		findViewById(R.id.empty_error).setVisibility(View.GONE);
		violation_no_region_tip.setVisibility(View.GONE);
		violation_addplaintips.setVisibility(View.GONE);
		CarLimitApi.veclLimitCall(city_id,data,oilHandler);
	}
	
	/**
	 * The map is filled only when a city id was stored, so a missing province or name can still go
	 * in as a null value.
	 */
	private Map<String, String> getLastQryCond(){
		Map<String, String> map = new HashMap<String, String>();
		String pro = AppConfig.getAppConfig(getApplication()).get("carlimit1_pro");
		String city_id = AppConfig.getAppConfig(getApplication()).get("carlimit1_city_id");
		String city_name = AppConfig.getAppConfig(getApplication()).get("carlimit1_city_name");
		if(city_id != null){
			map.put("pro", pro);
			map.put("city_id", city_id);
			map.put("city_name", city_name);
		}
		return map;
	}
	
	/**
	 * Persists the choice and then queries at once, so the next launch of this screen starts from
	 * this city.
	 */
	private void saveLastQryCond(Map<String, String> map){
		AppConfig.getAppConfig(getApplication()).set("carlimit1_pro", map.get("pro"));
		AppConfig.getAppConfig(getApplication()).set("carlimit1_city_id", map.get("city_id"));
		AppConfig.getAppConfig(getApplication()).set("carlimit1_city_name", map.get("city_name"));
		queryData(map.get("city_id"), map.get("city_name"));
	}
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		settingBtn.setVisibility(View.VISIBLE);
		titleView.setText("车辆限行");
		car_limit_day_tv = (TextView) findViewById(R.id.car_limit_day_tv);//时间
		car_limit_city_tv = (TextView) findViewById(R.id.car_limit_city_tv);
		car_limit_group = (LinearLayout) findViewById(R.id.car_limit_group);
		violation_no_region_tip = findViewById(R.id.violation_no_region_tip);//选择城市选项
		violation_addplaintips = findViewById(R.id.violation_addplaintips);
		qryMap = getLastQryCond();
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		violation_no_region_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openSettionBtn();
			}
		});
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettionBtn();
			}
		});
	}
	
	/**
	 * The first call builds the dialog at the top-left, 100 px below the activity window's y, with
	 * the window's width and no dimming, then starts the province request. Later calls only
	 * re-show the cached dialog, so the spinners keep their lists and no new request is made.
	 */
	private void openSettionBtn(){
		Dialog mDialog;
		if(dialog != null){
			dialog.show();
		}else{
			LayoutInflater inflater = getLayoutInflater();
			mDialog = new Dialog(context,R.style.categoryDialogTheme);
			dialog = mDialog;
			Window window = mDialog.getWindow();
			customView = inflater.inflate(R.layout.activity_toolbox_car_limit_dialog,null);
			window.setContentView(customView);
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			params.x = 0;
			params.y = this.getWindow().getAttributes().y + 100;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.width = this.getWindow().getAttributes().width;
			params.dimAmount=0;
			window.setAttributes(params);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			
			proSpinner = (Spinner)customView.findViewById(R.id.violation_dialog_pro_spinner);
			citySpinner = (Spinner)customView.findViewById(R.id.violation_dialog_city_spinner);
			// This loading dialog is dismissed by proHandler, and each province selection shows it
			// again until cityHandler dismisses it.
			loading = new LoadingDialog(mDialog.getContext());
			loading.setLoadText("正在处理...");
			loading.show();
			queryProList();
			// requestDialogData only installs the province listener; when the province list
			// arrives asynchronously, each province selection requests that province's cities.
			requestDialogData();
			customView.findViewById(R.id.violation_qry_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// A fresh map replaces qryMap, so if no city is selected the saved config is
					// untouched but qryMap is left empty.
					qryMap = new HashMap<String, String>();
					if(citySpinner.getSelectedItem() ==  null){
						T.showShort(context, "请选择地区");
					}else{
						// The spinner items are the maps built by the handlers, with "value"
						// holding the id and "label" the name; String.valueOf gives the text form
						// that the handlers compare against saved values.
						qryMap.put("pro", String.valueOf(((Map)proSpinner.getSelectedItem()).get("value")));
						qryMap.put("city_id", String.valueOf(((Map)citySpinner.getSelectedItem()).get("value")));
						qryMap.put("city_name", String.valueOf(((Map)citySpinner.getSelectedItem()).get("label")));
						saveLastQryCond(qryMap);
					}
				}
			});
		}
	}


	private void requestDialogData() {
		
		L.d("requestData();---------------------------------------------");
		
		customView.findViewById(R.id.data_load).setVisibility(View.GONE);
		customView.findViewById(R.id.violation_dialog_view).setVisibility(View.VISIBLE);
        proSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				loading.show();
				queryCityList(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	/**
	 * Parses the province list, builds label/value rows, and preselects the row whose id as text
	 * equals the saved "pro"; if none matches, selPotion stays 0 and the first row is chosen.
	 */
	private BaseHttpPostHandler proHandler = new BaseHttpPostHandler(){

		@Override
		public AckBase ansyJson(String body) throws Exception {
			return Address.parserAddress(body);
		}

		@Override
		public void onSuccess(AckBase ack) {
			
		loading.dismiss();
		if(ack.getStatus() == 200){
			Address re = (Address)ack;
			List<Province> list = re.getProvinces();
			int potion = 0,selPotion = 0;
			List<Map<String, Object>> mlist = new ArrayList<Map<String,Object>>();
			Map<String, Object> m;
			for(Province info : list){
				m = new HashMap<String, Object>();
				m.put("value", info.getId());
				m.put("label", info.getName());
				mlist.add(m);
				
				// For example, with a saved "pro" of "11" and the third province having id 11,
				// selPotion becomes 2.
				if(qryMap != null && String.valueOf(info.getId()).equals(qryMap.get("pro"))){
					selPotion = potion;
				}
				potion++;
			}
			LabelValueAdapter adapter = new LabelValueAdapter(ToolBoxCarLimitActivity.this, mlist);
			proSpinner.setAdapter(adapter);
			proSpinner.setSelection(selPotion);
		}else{
			T.showShort(context, ack.getMsg());
		}
		
		}

		@Override
		public void onFailure(int statusCode, String error, Throwable throwable) {
			loading.dismiss();
			if(!StringUtils.isEmpty(error)) {
				T.showShort(context, error);
			} else if(throwable != null) {
				T.showShort(context, throwable.getMessage());
			}
		}
	};
	
	/**
	 * Uses the same parser and row building as proHandler but matches "city_id"; a status other
	 * than 200 leaves the previous city adapter in place.
	 */
	private BaseHttpPostHandler cityHandler = new BaseHttpPostHandler(){

		@Override
		public AckBase ansyJson(String body) throws Exception {
			return Address.parserAddress(body);
		}
		@Override
		public void onSuccess(AckBase ack) {
			loading.dismiss();
			int potion = 0,selPotion = 0;
			List<Map<String, Object>> mlist = new ArrayList<Map<String,Object>>();
			Map<String, Object> m;
			
			if(ack.getStatus() == 200){
				Address re = (Address)ack;
				List<Province> list = re.getProvinces();
				for(Province info : list){
					m = new HashMap<String, Object>();
					m.put("value", info.getId());
					m.put("label", info.getName());
					mlist.add(m);
					
					if(qryMap != null && String.valueOf(info.getId()).equals(qryMap.get("city_id"))){
						selPotion = potion;
					}
					potion++;
				}
				LabelValueAdapter adapter = new LabelValueAdapter(ToolBoxCarLimitActivity.this, mlist);
				citySpinner.setAdapter(adapter);
				citySpinner.setSelection(selPotion);
			}else{
				T.showShort(context, ack.getMsg());
			}
		}
		@Override
		public void onFailure(int statusCode, String error, Throwable throwable) {
			loading.dismiss();
			if(!StringUtils.isEmpty(error)) {
				T.showShort(context, error);
			} else if(throwable != null) {
				T.showShort(context, throwable.getMessage());
			}
		}
	};
	
	private void queryProList() {
		CarLimitApi.proListCall(proHandler);
	}
	private void queryCityList(int position) {
		// The position argument goes unused; the province id is read from the spinner's currently
		// selected item instead.
		String pro_code = String.valueOf(((Map)proSpinner.getSelectedItem()).get("value"));
		CarLimitApi.cityListCall(pro_code,cityHandler);
	}
	
	
	
	
	
}
