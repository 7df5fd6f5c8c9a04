/*
 * Shows fuel prices for a province and city that the user picks and that persist between visits.
 * On create, the last choice is read from AppConfig. Without one, a prompt is shown that opens the
 * picker; with one, prices are queried at once. The picker dialog fills a province spinner from
 * the app's cached address data, and each province selection rebuilds the city spinner. Confirming
 * saves the choice and queries again. oilHandler parses the reply through OilApi and lays the
 * prices out as a two-column grid, switching among the loading, result and error views.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasatia.app.AppConfig;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.LabelValueAdapter;
import com.brasatia.app.api.OilApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.City;
import com.brasatia.app.bean.OilInfo;
import com.brasatia.app.bean.OilInfoList;
import com.brasatia.app.bean.Province;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具---->油价查询
 */
public class ToolBoxOilActivity extends BaseHeaderActivity {
	private static final String TAG = "ToolBoxOilActivity";
	/**
	 * Label showing the city name of the current query.
	 */
	private TextView oil_regn_name_tv;

	/** 盛放标签的View */
	private LinearLayout oil_qry_group;

	/**
	 * This tip and the one below are shown only while no city has been saved; tapping this one
	 * opens the picker.
	 */
	private View violation_no_region_tip;
	private View violation_addplaintips;
	/**
	 * Content of the currently open picker dialog; requestDialogData reads from it, so it must be
	 * set before that call.
	 */
	private View customView;

	/** 省市数据 */
	private Address address;

	/**
	 * Holds "pro", "city_id" and "city_name". It is empty when nothing is saved, and it supplies
	 * the preselection for both spinners.
	 */
	private Map<String, String> qryMap;
	private Spinner proSpinner;
	private Spinner citySpinner;

	/**
	 *********************************** 业务接口的处理 ***********************************
	 */

	private BaseHttpPostHandler oilHandler = new BaseHttpPostHandler() {

		@Override
		public void onSuccess(AckBase ack) {
			// The cast relies on ansyJson returning the OilInfoList built by OilApi.oilPriceParse.
			OilInfoList re = (OilInfoList) ack;
			List<OilInfo> data = re.getData();
			if (data != null && data.size() > 0) {
				// seq is 1-based: odd values start a new horizontal row, even values add a 1-pixel
				// divider and then the second card. Example: three items give rows [A | B] and
				// [C].
				int seq = 1;
				oil_qry_group.removeAllViews();
				LinearLayout layout = null;
				for (OilInfo info : data) {
					if (seq % 2 == 1) {
						layout = new LinearLayout(context);
						layout.setOrientation(LinearLayout.HORIZONTAL);

						LayoutParams p = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						layout.setPadding(0, 30, 0, 30);
						p.gravity = Gravity.CENTER;
						oil_qry_group.addView(layout);
					} else {
						View view = new View(context);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								1, LayoutParams.MATCH_PARENT);
						view.setLayoutParams(params);
						view.setBackgroundColor(0xffaaaeb2);
						view.setPadding(30, 0, 30, 0);
						layout.addView(view);
					}

					LinearLayout child = new LinearLayout(context);
					child.setOrientation(LinearLayout.VERTICAL);

					// Weight 1 makes the cards in a row share the width equally.
					LayoutParams p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					p.gravity = Gravity.CENTER_HORIZONTAL;
					p.weight = 1;
					child.setLayoutParams(p);
					layout.addView(child);

					TextView tv = new TextView(context);
					tv.setText("#" + info.getOil_code());
					tv.setTextSize(60f);
					tv.setTextColor(Color.WHITE);
					tv.setLayoutParams(p);
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					child.addView(tv);

					TextView tv1 = new TextView(context);
					// An oil type of "1" is labelled as gasoline; any other value is labelled as
					// diesel.
					tv1.setText(("1".equals(info.getOil_type()) ? "汽油" : "柴油"));
					tv1.setTextSize(19);
					tv1.setTextColor(Color.WHITE);
					tv1.setLayoutParams(p);
					tv1.setGravity(Gravity.CENTER_HORIZONTAL);
					child.addView(tv1);

					TextView tv2 = new TextView(context);
					tv2.setText((info.getOil_price() + "元/升"));
					tv2.setTextSize(19);
					tv2.setPadding(0, 20, 0, 0);
					tv2.setTextColor(Color.WHITE);
					tv2.setLayoutParams(p);
					tv2.setGravity(Gravity.CENTER_HORIZONTAL);
					child.addView(tv2);
					seq++;
				}
				// An even seq after the loop means an odd item count. With three items seq ends at
				// 4, so an empty weighted child fills the right half and keeps the last card at
				// half width.
				if (seq % 2 == 0) {
					LinearLayout child = new LinearLayout(context);
					child.setOrientation(LinearLayout.VERTICAL);

					LayoutParams p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					p.gravity = Gravity.CENTER;
					p.weight = 1;
					child.setLayoutParams(p);

					layout.addView(child);
				}
			} else {
				// A null or empty list replaces the grid with a single message.
				TextView tv = new TextView(context);
				tv.setText("没有查询到数据");
				tv.setTextSize(20);
				tv.setTextColor(Color.WHITE);
				LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p.gravity = Gravity.CENTER;
				p.weight = 1;
				tv.setLayoutParams(p);
				oil_qry_group.removeAllViews();
				oil_qry_group.addView(tv);
			}
			// Both branches end by hiding the loader and the error view and showing the results
			// area.
			findViewById(R.id.data_load).setVisibility(View.GONE);
			findViewById(R.id.oil_v1).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_error).setVisibility(View.GONE);
		}

		@Override
		public AckBase ansyJson(String responseBody) throws Exception {
			return OilApi.oilPriceParse(responseBody);
		}

		@Override
		public void onFailure(int statusCode, String responseBody,
				Throwable error) {
			findViewById(R.id.data_load).setVisibility(View.GONE);
			findViewById(R.id.oil_v1).setVisibility(View.GONE);
			findViewById(R.id.empty_error).setVisibility(View.VISIBLE);
			// Server text is preferred over the exception message; when both are missing, no toast
			// appears.
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else {
				if (error != null)
					T.showShort(context, error.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbox_oil);

		// 初始化基类视图
		super.initBaseViews();

		initView();
		addListener();

		// qryMap was loaded in initView; an empty map means no city has been saved yet.
		if (qryMap == null || qryMap.isEmpty()) {
			this.findViewById(R.id.data_load).setVisibility(View.GONE);
			this.findViewById(R.id.oil_v1).setVisibility(View.GONE);
			this.findViewById(R.id.empty_error).setVisibility(View.GONE);
			violation_no_region_tip.setVisibility(View.VISIBLE);
			this.violation_addplaintips.setVisibility(View.VISIBLE);
		} else {
			// Queries with the saved city id and city name.
			queryOil(qryMap.get("city_id"), qryMap.get("city_name"));
			violation_no_region_tip.setVisibility(View.GONE);
			this.violation_addplaintips.setVisibility(View.GONE);
		}
	}

	/**
	 * Callers pass the city id and city name here. The view switches to the loading state before
	 * the request is sent.
	 */
	private void queryOil(String pro_id, String pro_name) {
		findViewById(R.id.data_load).setVisibility(View.VISIBLE);
		findViewById(R.id.oil_v1).setVisibility(View.GONE);
		findViewById(R.id.empty_error).setVisibility(View.GONE);
		violation_no_region_tip.setVisibility(View.GONE);
		this.violation_addplaintips.setVisibility(View.GONE);
		OilApi.oilPriceCall(pro_id, oilHandler);
		this.oil_regn_name_tv.setText(pro_name);
	}

	/**
	 * The map is filled only when a city id is stored, so a saved province alone still yields an
	 * empty map.
	 */
	private Map<String, String> getLastQryCond() {
		Map<String, String> map = new HashMap<String, String>();
		String pro = AppConfig.getAppConfig(this.getApplication()).get(
				"oil_pro");
		String city_id = AppConfig.getAppConfig(this.getApplication()).get(
				"oil_city_id");
		String city_name = AppConfig.getAppConfig(this.getApplication()).get(
				"oil_city_name");
		if (city_id != null) {
			map.put("pro", pro);
			map.put("city_id", city_id);
			map.put("city_name", city_name);
		}
		return map;
	}

	/**
	 * Persists all three values and starts a query at once with the new city.
	 */
	private void saveLastQryCond(Map<String, String> map) {
		AppConfig.getAppConfig(this.getApplication()).set(
				"oil_pro", map.get("pro"));
		AppConfig.getAppConfig(this.getApplication()).set(
				"oil_city_id", map.get("city_id"));
		AppConfig.getAppConfig(this.getApplication()).set(
				"oil_city_name", map.get("city_name"));
		queryOil(map.get("city_id"), map.get("city_name"));
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		settingBtn.setVisibility(View.VISIBLE);

		titleView.setText("油价");
		this.oil_regn_name_tv = (TextView) this
				.findViewById(R.id.oil_regn_name_tv);
		this.oil_qry_group = (LinearLayout) this
				.findViewById(R.id.oil_qry_group);

		violation_no_region_tip = this
				.findViewById(R.id.violation_no_region_tip);
		this.violation_addplaintips = this
				.findViewById(R.id.violation_addplaintips);
		// onCreate reads qryMap right after initView, so it must be loaded here.
		qryMap = getLastQryCond();
	};

	private void addListener() {

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		violation_no_region_tip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSettionBtn();
			}
		});

		settingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSettionBtn();
			}
		});
	};

	private void openSettionBtn() {

		LayoutInflater inflater = getLayoutInflater();

		// A fresh dialog is built on each open; customView and both spinners are reassigned to it.
		final Dialog dialog = new Dialog(context, R.style.categoryDialogTheme);
		Window window = dialog.getWindow();

		customView = inflater.inflate(R.layout.activity_toolbox_oil_dialog,
				null);
		window.setContentView(customView);
		 WindowManager.LayoutParams params = dialog.getWindow()
				 .getAttributes();
				 // Places the dialog at the left edge, 100 pixels below the activity window's y,
				 // as wide as the activity window's width attribute, with no background dimming.
				 params.x = 0;
				 params.y =
				 getWindow().getAttributes().y+100;
				 params.gravity = Gravity.LEFT | Gravity.TOP;//对话框显示在屏幕左上方
				 params.width =
				 getWindow().getAttributes().width;
				 params.dimAmount = 0;//设置对话框的背景灰度（不灰显）

				 window.setAttributes(params);

				 dialog.setCancelable(true);
				 dialog.setCanceledOnTouchOutside(true);
				 dialog.show();
		proSpinner = (Spinner) customView
				.findViewById(R.id.violation_dialog_pro_spinner);
		citySpinner = (Spinner) customView
				.findViewById(R.id.violation_dialog_city_spinner);
		// Fills the spinners after they are looked up, since requestDialogData uses both.
		requestDialogData();

		customView.findViewById(R.id.violation_qry_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes and qryMap is replaced before validation, so a
						// rejected choice leaves qryMap empty until the next confirm.
						dialog.dismiss();
						qryMap = new HashMap<String, String>();
						if (proSpinner.getSelectedItem() == null) {
							T.showShort(context, "请选择省份");
							return;
						}
						if (citySpinner.getSelectedItem() == null) {
							T.showShort(context, "请选择城市");
							return;
						}
						// Spinner items are the label/value maps built in requestDialogData.
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) proSpinner
								.getSelectedItem();
						// The province id is stored as a string so that the String.valueOf
						// comparison can preselect it on the next open.
						qryMap.put("pro", String.valueOf(map.get("value")));
						map = (Map<String, Object>) citySpinner
								.getSelectedItem();
						qryMap.put("city_id", String.valueOf(map.get("value")));
						qryMap.put("city_name",
								String.valueOf(map.get("label")));
						saveLastQryCond(qryMap);
					}
				});

	}

	private void requestDialogData() {
		// Hides the dialog's loader and shows its pickers.
		customView.findViewById(R.id.data_load).setVisibility(View.GONE);
		customView.findViewById(R.id.violation_dialog_view).setVisibility(
				View.VISIBLE);
		// Uses the app-wide address cache; a second lookup follows when the first returns null.
		address = AppContext.getInstance().getAddressList();

		// potion counts the list index; selPotion ends at the index of the saved province, or 0
		// when none matches.
		int potion = 0;
		int selPotion = 0;
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
		if (address == null) {
			address = AppContext.getInstance().getAddressList();
		}
		if (address != null) {
			for (final Province pro : address.getProvinces()) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("value", pro.getId());
				m.put("label", pro.getName());
				mlist.add(m);
				// Example: a saved "pro" of "12" matching the province at index 3 selects index 3.
				if (qryMap != null
						&& String.valueOf(pro.getId()).equals(
								qryMap.get("pro"))) {
					selPotion = potion;
				}
				potion++;
			}

			LabelValueAdapter adapter = new LabelValueAdapter(this, mlist);
			proSpinner.setAdapter(adapter);
			// The city list is built by the listener below when the spinner reports this
			// selection.
			proSpinner.setSelection(selPotion);
			proSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) proSpinner
							.getSelectedItem();
					int potion = 0;
					int selPotion = 0;
					List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
					// Unboxes the Integer stored under "value" from the province's id.
					int pro_id = (Integer) map.get("value");
					// Only the first province with a matching id supplies cities; with no match,
					// the city spinner gets an empty adapter.
					for (final Province pro : address.getProvinces()) {
						if (pro.getId() != pro_id) {
							continue;
						}
						for (final City city : pro.getCities()) {
							Map<String, Object> m = new HashMap<String, Object>();
							m.put("value", city.getId());
							m.put("label", city.getName());
							mlist.add(m);
							// The saved city is preselected by its id string; otherwise the first
							// city is selected.
							if (qryMap != null
									&& String.valueOf(city.getId()).equals(
											qryMap.get("city_id"))) {
								selPotion = potion;
							}
							potion++;
						}
						break;
					}
					LabelValueAdapter adapter = new LabelValueAdapter(
							ToolBoxOilActivity.this, mlist);
					citySpinner.setAdapter(adapter);
					citySpinner.setSelection(selPotion);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else {
			// Without address data the spinners stay without adapters, so confirming only shows
			// the "select a province" toast.
			T.showShort(context, "省市区数据未能成功加载，请稍后操作");
		}
	}
}
