/*
 * Shows a Baidu map that follows the device's live location, or, when launched with a history
 * date, centres on a past position and adds a marker for each user met that day. onCreate sets up
 * the views, map and location client through initView, reads the hisDate, hisLat and hisLng
 * extras, and calls showMeetInfo when a date is present. The records come back through
 * MeetHanlder, which adds one marker per record and stores that user's data in the marker's extra
 * Bundle. A marker click shows an info window built from that Bundle, and clicking the window
 * opens the friend popup. The updateLoc flag, cleared by showMeetInfo, stops the location listener
 * from moving the map while history is shown.
 */
package com.brasatia.app.meet;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.GPSUtil;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetDetailActivity extends SwipeBackActivity {
	public static final String TAG = "ToolBoxDealerMapActivity";

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	// 是否首次定位
	boolean isFirstLoc = true;
	private TextView popupText = null;

		private AutoScrollViewPager viewPager;
		private CirclePageModIndicator indicator;
		private View phoneView, navView, orderView;

		static HashSet<String> myOwnBeacons = new HashSet<String>();

		private double currentLatitude;

		private double currentLongitude;
		private String currentAddress;
		private LatLng currentLatlng;

		private LatLng dealerLatlng;

		private LocationClient mLocClient;

		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static MeetDetailActivity instance = null;
		boolean initial=true;
		/**
		 * Cleared by showMeetInfo(); while false, the location listener drops every fix, so the
		 * map stays on the historical point.
		 */
		boolean updateLoc=true;
		String id;
		/**
		 * Day to show, taken from the launch intent; showMeetInfo() resets it to null after
		 * requesting data, so a repeated call does nothing.
		 */
		public String hisDate;
		/**
		 * Raw GPS coordinates from the intent, defaulting to 0 when an extra is missing; they are
		 * converted to Baidu coordinates before use.
		 */
		double hisLan;
		double hisLng;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			StatService.onEvent(context, "meetmainactivity", "遇见");
			setContentView(R.layout.meet_main_activity);
			// initView() must run first, because showMeetInfo() below uses mBaiduMap, which
			// initView() assigns.
			initView();
			Intent intent = getIntent();
			hisDate = intent.getStringExtra("hisDate");
			hisLan = intent.getDoubleExtra("hisLat", 0);
			hisLng = intent.getDoubleExtra("hisLng", 0);
			if(hisDate!=null){
				showMeetInfo();
			}
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker marker) {
					// The Bundle was attached by MeetHanlder when the marker was added and holds
					// the keys user, name, img and greet.
					final Bundle b = marker.getExtraInfo();
					LinearLayout p = (LinearLayout) LayoutInflater.from(
							MeetDetailActivity.this).inflate(
							R.layout.meet_overlay, null);
					ImageView uimg = (ImageView) p
							.findViewById(R.id.user_image);
					ImageUtils.loadImage(b.getString("img"), uimg,
							R.drawable.default_avatar1);
					TextView meetGreet = (TextView) p
							.findViewById(R.id.meet_overlay_greet);
					meetGreet.setText(b.getString("greet"));
					TextView uname = (TextView) p
							.findViewById(R.id.meet_user_name);
					uname.setText(b.getString("name") + ":");
					LatLng ll = marker.getPosition();
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							UserProfileUtil.popFriend(null,context, b.getString("name"),b.getString("img"), 
									b.getString("user"),MeetDetailActivity.this);
						}
					};
					// The inflated layout is turned into a bitmap and anchored at the marker's
					// position with a y offset of -47.
					InfoWindow mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(p), ll, -47,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
					return false;
				}
			});
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public boolean onMapPoiClick(MapPoi arg0) {
					return false;
				}

				@Override
				public void onMapClick(LatLng arg0) {
					// 当单击的时消除popview
					mBaiduMap.hideInfoWindow();
				}
			});
		}

		/**
		 * The MapView gets the activity's resume, pause and destroy calls forwarded to it.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			mMapView.onResume();
		}

		@Override
		protected void onPause() {
			mMapView.onPause();
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			// Location updates stop before the map is destroyed, and mMapView is set to null so
			// any later location callback returns early at its null check.
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
			super.onDestroy();
		}

		/**
		 * Always builds a type 1 handler, the only type whose success branch draws markers.
		 */
		public void showMeetInfo(final String date) {
			ActivityApi.fetchMeetInfoByDay(date, new MeetDetailActivity.MeetHanlder(1),
					null);
		}

		/**
		 * Switches to history mode: turns off the live location layer and listener, recentres on
		 * the stored point, requests that day's records, and hides the bottom buttons and the
		 * settings button. Does nothing when no date is set.
		 */
		public void showMeetInfo() {
			if (hisDate == null) {
				return;
			}
			mBaiduMap.setMyLocationEnabled(false);
			updateLoc=false;
			// The stored position is raw GPS, so it goes through the same conversion the markers
			// use before the map is centred on it.
			LatLng x =GPSUtil.convertGPSToBaidu(new LatLng(hisLan, hisLng));
			LatLng centerPoint = new LatLng(x.latitude,x.longitude);
			LatLng ll = new LatLng(centerPoint.latitude, centerPoint.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			showMeetInfo(hisDate);
			hisDate = null;
			findViewById(R.id.meet_main_bottom_btns).setVisibility(View.GONE);
			// INVISIBLE hides the button but keeps its space in the title bar, unlike the GONE
			// used on the bottom buttons.
			todayBtn.setVisibility(View.INVISIBLE);
			titleView.setText("遇见");
		}

		private void initView() {
			initBaseViews();
			titleView.setText("遇见");
			todayBtn.setVisibility(View.VISIBLE);
			((TextView)todayBtn).setText("设置");
			// The title bar button is relabelled and opens MeetBeaconActivity.
			todayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MeetDetailActivity.this,MeetBeaconActivity.class);
					MeetDetailActivity.this.startActivity(intent);
				}
			});
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			findViewById(R.id.meet_detail_btn).setOnClickListener(this);
			findViewById(R.id.meet_greet_setting_btn).setOnClickListener(this);;
			statusBuilder = new MapStatus.Builder();
			status = statusBuilder.zoom(18).build();
			phoneView = findViewById(R.id.dealer_call_layout);

			navView = findViewById(R.id.dealer_nav_layout);

			orderView = findViewById(R.id.dealer_order_layout);

			mMapView = (MapView) findViewById(R.id.dealer_bmapView);
			// 获取地图控制器
			mBaiduMap = mMapView.getMap();
			// 设置地图模式
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			// 开启实时路况
			mBaiduMap.setTrafficEnabled(true);
			// 开启定位图层
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true, null));
			mBaiduMap
					.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

			// 定位图标
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.map_loc);
			// 定位初始化
			mLocClient = new LocationClient(this);
			// Each request uses GPS, returns bd09ll coordinates (the map's own system), includes
			// an address, and repeats every 2000 ms.
			LocationClientOption option = new LocationClientOption();

			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setIsNeedAddress(true);
			mBaiduMap.setMyLocationEnabled(true);
			option.setScanSpan(2000);
			mLocClient.setLocOption(option);
			mLocClient.registerLocationListener(new BDLocationListener() {
				public void onReceiveLocation(BDLocation location) {
					// A fix is dropped when it arrives after onDestroy (mMapView is null), while
					// history is shown (updateLoc is false), or when GPSUtil.isFix rejects it.
					if (location == null || mMapView == null || !updateLoc || !GPSUtil.isFix(location)) {
						return;
					}
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					// Only the first accepted fix recentres the map; later fixes only move the
					// location marker, so the user can pan freely.
					if (isFirstLoc) {
						isFirstLoc = false;
						// No conversion is needed here, since the client was asked for bd09ll
						// coordinates.
						LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
					}
				}

				public void onReceivePoi(BDLocation poiLocation) {
				}
			});
			mLocClient.start();

			LocationManager locationManager = (LocationManager) MeetDetailActivity.this
					.getSystemService(Context.LOCATION_SERVICE);
			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// A toast is shown only when the GPS provider is enabled; nothing is shown otherwise.
			if (isGPSEnabled) {
				Toast.makeText(this, "GPS is Enabled in your devide",
						Toast.LENGTH_SHORT).show();
			}

		}


		/**
		 * Handles the JSON reply to a meet-info request. Markers are drawn only for status 200
		 * with type 1; every other case shows the response's msg.
		 */
		class MeetHanlder extends JsonHttpResponseHandler {
			int type;

			public MeetHanlder(int type) {
				this.type = type;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.getInt("status") == 200 && type == 1) {
						// Clearing first makes each response replace earlier markers and info
						// windows.
						mBaiduMap.clear();
						JSONArray arr = response.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								// Coordinates arrive as strings; a value that is not a number
								// throws and ends the loop in the catch below, and markers added
								// before it stay on the map.
								double lat = Double.parseDouble(obj
										.getString("latitude"));
								double lng = Double.parseDouble(obj
										.getString("longitude"));
								BitmapDescriptor bitmap = BitmapDescriptorFactory
										.fromResource(R.drawable.meet_point);
								// Records hold raw GPS, converted here to Baidu coordinates.
								// Example: the debug line prints both pairs for comparison.
								LatLng x =GPSUtil.convertGPSToBaidu(new LatLng(lat, lng));
								LatLng point = new LatLng(x.latitude,x.longitude);
								OverlayOptions option = new MarkerOptions()
										.position(point).icon(bitmap);
								System.out.println("gps debug:"+"gps"+lat+"_"+lng+"   baidu:"+point.latitude+"_"+point.longitude);
								// 在地图上添加Marker，并显示
								Marker m = (Marker) mBaiduMap.addOverlay(option);
								// These keys are the ones the marker click listener reads back.
								Bundle b = new Bundle();
								b.putString("user", obj.getString("meet_user_id"));
								b.putString("name", obj.getString("disp_name"));
								b.putString("img", obj.getString("avatar"));
								b.putString("greet", obj.getString("meet_regards"));
								m.setExtraInfo(b);
							}
					} else {
						T.show(context, response.getString("msg"), 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * Network failures leave the map as it was.
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

		}

		
		static double lat;
		static double lng;
		MapStatus.Builder statusBuilder;
		MapStatus status ;

}
