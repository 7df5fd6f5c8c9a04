/*
 * Builds the garage screen from the user's vehicle list. queryCarList fetches the vehicles, and
 * the shared handler fills a looping pager with one card per car. Below the pager it fills a grid
 * of feature tiles for the car at currentPosition. Changing the page moves currentPosition and
 * rebuilds the grid. A tile click reads the tile's map from the view tag and opens the matching
 * screen for that car; the manual tile first queries the available manuals. The edit button
 * round-trips through a config screen with request code 9981 and reloads the list on success.
 */
package com.brasatia.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.adapter.GaragePagePagerAdapter;
import com.brasatia.app.adapter.base.CommonAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleList;
import com.brasatia.app.bean.VehicleListInfo;
import com.brasatia.app.bean.VehicleManual;
import com.brasatia.app.bean.VehicleManualInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.maintain.MaintainActivity;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.ui.MyGarageCarInfoActivity;
import com.brasatia.app.ui.MyGarageCfgActivity;
import com.brasatia.app.ui.MyGarageDrivingRecordActivity;
import com.brasatia.app.ui.MyGarageEnvirActivity;
import com.brasatia.app.ui.MyGarageFaqActivity;
import com.brasatia.app.ui.MyGarageManualActivity;
import com.brasatia.app.ui.MyGarageManualWebview1Activity;
import com.brasatia.app.ui.MyGarageWallPaperActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的车库视图控制。
 */
public class MyGarageFragment extends BaseMainFragment implements View.OnClickListener {
	private static final String TAG = "MyGarageFragment";
	/**
	 * TITLE, IMG_URL and ID are the keys of each tile map built in initViewGridView and read back
	 * in inserItem and onClick.
	 */
	public static final String TITLE = "title";
	public static final String IMG_URL = "imgurl";
	public static final String ID = "id";
	public static final String CONTENT = "content";

	private View data_load;
	private LoadingDialog loading;
	private Context context;
	private View empty_error;
	private View garage_v1;
	private View garage_empty_tip;
	private View garage_empy;
	private TextView garage_tel;
	private TextView garage_tel2;

	private AutoScrollViewPager viewPager;
	private CirclePageModIndicator indicator;

	private GaragePagePagerAdapter adapter;

	private List<VehicleListInfo> carList;
	private CommonAdapter<Map<String, Object>> mAdapter;

	/**
	 * Index into carList of the car whose tiles are shown; it is derived from the pager position
	 * modulo the car count.
	 */
	private int currentPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.activity_main_my_garage, container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();

		initView();
		loading = new LoadingDialog(context);
		addListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		data_load = getActivity().findViewById(R.id.data_load);
		garage_v1 = getActivity().findViewById(R.id.garage_v1);
		empty_error = getActivity().findViewById(R.id.empty_error);
		garage_tel = (TextView) getActivity().findViewById(R.id.garage_tel);
		garage_empty_tip = getView().findViewById(R.id.garage_empty_tip);
		garage_empy = getActivity().findViewById(R.id.garage_empy);
		viewPager = (AutoScrollViewPager) getActivity().findViewById(
				R.id.garage_page_view_pager);
		indicator = (CirclePageModIndicator) getActivity().findViewById(
				R.id.garage_page_indicator);
		//初始化车辆列表
		queryCarList();

	}

	/**
	 * Hides both the content and error panes before the request; the handler shows whichever one
	 * matches the outcome.
	 */
	private void queryCarList() {
		garage_v1.setVisibility(View.GONE);
		empty_error.setVisibility(View.GONE);
		CarApi.vehicleListCall(handler);
	}

	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		@Override
		public void onSuccess(AckBase re) {
			data_load.setVisibility(View.GONE);
			garage_v1.setVisibility(View.VISIBLE);
			empty_error.setVisibility(View.GONE);

			VehicleList ack = (VehicleList) re;
			carList = ack.getData();
			if (carList == null)
				carList = new ArrayList<VehicleListInfo>();

			int size = carList.size();
			// True when the list is empty or no car has vecl_status "0". For example, statuses
			// ["1","1"] show the empty view, while ["1","0"] show the pager.
			boolean allIsDelete = true;
			if (size > 0) {
				for (VehicleListInfo info : carList) {
					if ("0".equals(info.getVecl_status())) {
						allIsDelete = false;
						break;
					}
				}
			}
			if (allIsDelete) {
				garage_empy.setVisibility(View.VISIBLE);
			} else {
				garage_empy.setVisibility(View.GONE);
				// 计算高度
				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(mDisplayMetrics);
				FrameLayout.LayoutParams params_v1 = (FrameLayout.LayoutParams) viewPager
						.getLayoutParams();
				// The pager height is a fixed fraction of the screen width: a 1080-pixel-wide
				// screen gives (int) 523.26 = 523 pixels.
				params_v1.height = (int) (0.4844995571302037 * mDisplayMetrics.widthPixels);

				adapter = new GaragePagePagerAdapter(getActivity(), carList)
						.setInfiniteLoop(carList.size() == 1 ? false : true);
				viewPager.setAdapter(adapter);// 设置图片轮换填充器
				viewPager.setLayoutParams(params_v1);
				viewPager
						.setOnPageChangeListener(new MyOnPageChangeListener());
				// size counts every car, including those whose status is not "0", so the deleted
				// ones still get a page and a dot.
				indicator.setCount(size);
				// Starts near the middle of the int range so the user can swipe in both
				// directions. Subtracting the remainder lands on a multiple of size, so position %
				// size is 0 and the first car shows. Example: with 2 cars, 1073741823 - 1 =
				// 1073741822.
				viewPager.setCurrentItem(Integer.MAX_VALUE / 2
						- Integer.MAX_VALUE / 2 % size);
				adapter.notifyDataSetChanged();

				// 初始化gridview
				currentPosition = 0;
				initViewGridView(0);

			}

		}

		@Override
		public AckBase ansyJson(String json) throws Exception {
			return CarApi.vehicleListParse(json);
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			data_load.setVisibility(View.GONE);
			garage_v1.setVisibility(View.GONE);
			empty_error.setVisibility(View.VISIBLE);
		}
	};

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The guard avoids a modulo by zero when the indicator has no count; in that case the
			// previous currentPosition is kept.
			if (indicator.getCount() > 0) {
				currentPosition = position % indicator.getCount();
			}
			indicator.setCurrentItem(currentPosition);

			initViewGridView(currentPosition);
		}
	}

	LinearLayout itemWrapper;
	LayoutInflater inflater;
	int seq;

	/**
	 * Builds the tile list for the car at position and lays it out three per row. Tiles 2 (driving
	 * record) and 3 (eco driving) appear only when if_reg_conn is "0". An unbound car therefore
	 * gets 7 tiles, padded below to 9, and a bound car gets 9. If carList is null or position is
	 * out of range, the list stays empty and the grid is simply cleared.
	 */
	private void initViewGridView(int position) {
		L.d("position:" + position);
		itemWrapper = (LinearLayout) getActivity().findViewById(R.id.garage_page_gridview);

		List<Map<String, Object>> viewPagerDatas = new ArrayList<Map<String, Object>>();
		
		if (carList != null && carList.size() > position) {

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put(IMG_URL, R.drawable.car1);
			map1.put(TITLE, "车辆信息");
			map1.put(ID, 1);
			viewPagerDatas.add(map1);

			VehicleListInfo info = carList.get(position);
			// hasManul is set from the car being shown before the status check, so queryManual
			// always sees the value for the current car.
			hasManul = "0".equals(info.getHas_manul());
			// 判断该车辆是否有效
			if ("1".equals(info.getVecl_status())) {
				itemWrapper.setVisibility(View.GONE);
				garage_empty_tip.setVisibility(View.VISIBLE);
				return;
			} else {
				itemWrapper.setVisibility(View.VISIBLE);
				garage_empty_tip.setVisibility(View.GONE);
			}

			boolean ifBind = "0".equals(info.getIf_reg_conn());
			if (ifBind) {
				Map<String, Object> map11 = new HashMap<String, Object>();
				map11.put(IMG_URL, R.drawable.car2);
				map11.put(TITLE, "行驶记录");
				map11.put(ID, 2);
				viewPagerDatas.add(map11);
			}

			Map<String, Object> map11 = new HashMap<String, Object>();
			map11.put(IMG_URL, R.drawable.car4);
			map11.put(TITLE, "车型热门问题");
			map11.put(ID, 4);
			viewPagerDatas.add(map11);

			if (ifBind) {
				Map<String, Object> map12 = new HashMap<String, Object>();
				map12.put(IMG_URL, R.drawable.car3);
				map12.put(TITLE, "环保驾驶");
				map12.put(ID, 3);
				viewPagerDatas.add(map12);
			}

			Map<String, Object> map12 = new HashMap<String, Object>();
			map12.put(IMG_URL, R.drawable.car6);
			if (!hasManul) {
				// The "wait" marker goes into the tile map, which is stored as the view tag in
				// inserItem.
				map12.put("wait", "1");
			}
			map12.put(TITLE, "电子手册");
			map12.put(ID, 6);
			viewPagerDatas.add(map12);

			Map<String, Object> map13 = new HashMap<String, Object>();
			map13.put(IMG_URL, R.drawable.car5);
			map13.put(TITLE, "官方壁纸");
			map13.put(ID, 5);
			viewPagerDatas.add(map13);

			Map<String, Object> map14 = new HashMap<String, Object>();
			map14.put(IMG_URL, R.drawable.car7);
			map14.put(TITLE, "预约保养");
			map14.put(ID, 7);
			viewPagerDatas.add(map14);

			Map<String, Object> map15 = new HashMap<String, Object>();
			map15.put(IMG_URL, R.drawable.car8);
			map15.put(TITLE, "车险管家");
			map15.put(ID, 8);
			viewPagerDatas.add(map15);

			Map<String, Object> map16 = new HashMap<String, Object>();
			map16.put(IMG_URL, R.drawable.car9);
			map16.put(TITLE, "更多");
			map16.put(ID, 9);
			viewPagerDatas.add(map16);

			if (!"0".equals(info.getIf_reg_conn())) {
			}
		}

		itemWrapper.removeAllViews();
		seq = 1;

		// 7项时补两个空格子，凑满三行
		if (viewPagerDatas.size() == 7) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put(IMG_URL, R.drawable.carempty);
			map1.put(TITLE, "");
			map1.put(ID, -1);
			viewPagerDatas.add(map1);

			Map<String, Object> map11 = new HashMap<String, Object>();
			map11.put(IMG_URL, R.drawable.carempty);
			map11.put(TITLE, "");
			map11.put(ID, -2);
			viewPagerDatas.add(map11);
		}

		for (Map<String, Object> map : viewPagerDatas) {
			inserItem(map, seq);
			seq++;
		}
	}

	/**
	 * Holds the row currently being filled across inserItem calls, so tiles 2 and 3 go into the
	 * row that tile 1 created.
	 */
	LinearLayout lin = null;

	@SuppressLint("ResourceAsColor")
	private void inserItem(Map<String, Object> map, int seq) {
		int id = (Integer) map.get(MyGarageFragment.ID);
		int imgId = (Integer) map.get(IMG_URL);
		String title = map.get(TITLE).toString();
		// 每行三个，第1、4、7项开始新的一行
		if (seq == 1 || seq == 4 || seq == 7) {
			lin = new LinearLayout(getActivity());
			lin.setOrientation(LinearLayout.HORIZONTAL);
			lin.setWeightSum(3.0f);
			itemWrapper.addView(lin);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) lin
					.getLayoutParams();
			lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp1.height = LinearLayout.LayoutParams.MATCH_PARENT;
			lp1.weight = 1.0f;
		}
		View v = inflater.inflate(R.layout.activity_main_my_garage_item_gridview,
				null);
		lin.addView(v);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		lp.weight = 1.0f;
		ImageView img = (ImageView) v.findViewById(R.id.my_garage_gridview_img);
		TextView titleView = (TextView) v
				.findViewById(R.id.my_garage_gridview_title);

		img.setImageResource(imgId);
		titleView.setText(title);
		v.setTag(map);
		if (id > 0) {
			v.setOnClickListener(this);
		}
	}

	public void showUnderDevelop() {
		UserProfileUtil.showUnderDevelop(getActivity());
	}

	private boolean hasManul = false;

	/**
	 * Does nothing but show a toast when the current car has no manual. Otherwise it shows the
	 * loading dialog until the manual query succeeds or fails.
	 */
	private void queryManual(final String vecl_models) {

		if (!hasManul) {
			T.showShort(context, "暂无电子手册，敬请期待！");
			return;
		} else {
			BaseHttpPostHandler manualHandel = new BaseHttpPostHandler() {

				@Override
				public AckBase ansyJson(String json) throws Exception {
					return CarApi.manualParse(json);
				}

				@Override
				public void onSuccess(AckBase re) {
					loading.dismiss();
					VehicleManual tmpRe = (VehicleManual) re;
					List<VehicleManualInfo> list = tmpRe.getData();

					VehicleManualInfo retInfo = null;
					if (list != null && list.size() > 0) {
						// 优先类型2，其次类型1，否则取第一个
						for (VehicleManualInfo info : list) {
							String type = info.getType();
							if ("2".equals(type)) {
								retInfo = info;
								break;
							}
						}
						if (retInfo == null) {
							for (VehicleManualInfo info : list) {
								String type = info.getType();
								if ("1".equals(type)) {
									retInfo = info;
									break;
								}
							}
						}
						if (retInfo == null) {
							retInfo = list.get(0);
						}

						// Type "0" opens the native manual screen, while types "1" and "2" both
						// open the web view screen with the same extras. Any other type, or an
						// empty list, falls through to the toast below.
						String type = retInfo.getType();
						if ("0".equals(type)) {
							Intent intent = new Intent(getActivity(), MyGarageManualActivity.class);
							intent.putExtra("vecl_models", vecl_models);
							intent.putExtra("manual_url",
									retInfo.getManual_url());
							intent.putExtra("title", retInfo.getTitle());
							intent.putExtra("upd_time", retInfo.getUpd_time());
							startActivity(intent);
							return;
						} else if ("1".equals(type)) {
							Intent intent = new Intent(getActivity(),
									MyGarageManualWebview1Activity.class);
							intent.putExtra("vecl_models", vecl_models);
							intent.putExtra("manual_url",
									retInfo.getManual_url());
							intent.putExtra("title", retInfo.getTitle());
							intent.putExtra("upd_time", retInfo.getUpd_time());
							startActivity(intent);
							return;
						} else if ("2".equals(type)) {
							Intent intent = new Intent(getActivity(),
									MyGarageManualWebview1Activity.class);
							intent.putExtra("vecl_models", vecl_models);
							intent.putExtra("manual_url",
									retInfo.getManual_url());
							intent.putExtra("title", retInfo.getTitle());
							intent.putExtra("upd_time", retInfo.getUpd_time());
							startActivity(intent);
							return;
						}

					}
					// The grid is rebuilt for the current car before the no-manual toast is shown.
					initViewGridView(currentPosition);
					T.showShort(context, "暂无电子手册，敬请期待！");
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					loading.dismiss();

					// The server's content text is preferred, then the exception message; if both
					// are missing, only the dialog is closed.
					if (!StringUtils.isEmpty(content)) {
						T.showShort(context, content);
					} else if (error != null) {
						T.showShort(context, error.getMessage());
					}
				}

			};
			loading.show();
			CarApi.manualCall(vecl_models, manualHandel);
		}
	}

	private void addListener() {
		// The car list is sent as a fastjson string in the "carList" extra. The result comes back
		// to onActivityResult under the same 9981 code.
		garageEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyGarageCfgActivity.class);
				String json = JSON.toJSONString(carList);
				intent.putExtra("carList", json);
				startActivityForResult(intent, 9981);
			}
		});
		// Tapping the error pane retries the vehicle list query.
		empty_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryCarList();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the config screen reloads the list; a cancel keeps the current
		// pager and grid.
		if (requestCode == 9981 && resultCode == Activity.RESULT_OK) {
			L.d("onActivityResult......");
			queryCarList();
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the tile map set in inserItem, and the literal "id" key equals ID. The car is
		// looked up from currentPosition before the switch for every tile.
		Map<String, Object> map = (Map<String, Object>) v.getTag();
		int id = (Integer) map.get("id");
		final VehicleListInfo car = carList.get(currentPosition);
		switch (id) {
		case 1:// 车辆信息
			Intent intent = new Intent(getActivity(), MyGarageCarInfoActivity.class);
			intent.putExtra("vin_code", car.getVin_code());
			startActivity(intent);
			StatService.onEvent(context, "myGarage", "车辆信息");
			break;
		case 2:// 行驶记录
			Intent intent_1 = new Intent(getActivity(),
					MyGarageDrivingRecordActivity.class);
			intent_1.putExtra("vin_code", car.getVin_code());
			startActivity(intent_1);
			StatService.onEvent(context, "myGarage", "行驶记录");
			break;
		case 3:// 环保驾驶
			Intent intent_2 = new Intent(getActivity(), MyGarageEnvirActivity.class);
			intent_2.putExtra("vin_code", car.getVin_code());
			startActivity(intent_2);
			StatService.onEvent(context, "myGarage", "环保驾驶");
			break;
		case 4:// 车型热门问题
			Intent intent_3 = new Intent(getActivity(), MyGarageFaqActivity.class);
			intent_3.putExtra("vecl_models", car.getVecl_models());
			startActivity(intent_3);
			StatService.onEvent(context, "myGarage", "车型热门问题");
			break;
		case 5:// 官方壁纸
			Intent intent_4 = new Intent(getActivity(),MyGarageWallPaperActivity.class);
			intent_4.putExtra("vecl_models", car.getVecl_models());
			startActivity(intent_4);
			StatService.onEvent(context, "myGarage", "官方壁纸");
			break;
		case 6:// 电子手册
			// Besides querying the manual, the tile also calls readCarManual, whose handler
			// ignores both outcomes.
			queryManual(car.getVecl_models());
			ActivityApi
					.readCarManual(new BaseTextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
						}
					});
			StatService.onEvent(context, "myGarage", "电子手册");
			break;
		// Tiles 7 and 8 log no StatService event, and tile 9 does nothing.
		case 7:// 预约保养
			Intent intent5 = new Intent(getActivity(), MaintainActivity.class);
			startActivity(intent5);
			break;
		case 8:// 车险管家
			showUnderDevelop();

			break;
		case 9:// 更多
			break;
		}
	}

}
