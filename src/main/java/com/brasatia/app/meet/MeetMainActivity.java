/*
 * Shows a Baidu map with the user's own position and markers for people met, and turns on meeting
 * mode by setting a flag and sending a broadcast to MeetReceiver. onCreate runs initView to build
 * the map and the location client, checks Bluetooth, and hides the three-page guide once its
 * preference key holds a value. When the launching intent carries hisDate, it centres the map on
 * the given point and loads that day's records. MeetHanlder turns a server reply into markers; the
 * Bundle on each marker feeds the info window shown when it is tapped. The location listener keeps
 * the static lat/lng and the current-position fields up to date, and moves the map with the user
 * while updateLoc is true. startMeeting either asks the user to turn on message receiving or calls
 * meet, and runs again whenever the settings, list or beacon screen returns.
 */
package com.brasatia.app.meet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.VipGift;
import com.brasatia.app.profile.PixelUtil;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.DateUtil;
import com.brasatia.app.utils.GPSUtil;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetMainActivity extends SwipeBackActivity {

	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	private View phoneView;
	private View orderView;
	private View navView;
	private LocationClient mLocClient;
	boolean isFirstLoc = true;// 是否首次定位
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	private double currentLatitude;
	private double currentLongitude;
	private LatLng currentLatlng;
	private String currentAddress;
	private LatLng dealerLatlng;
	private TextView popupText = null; // 泡泡view
	public final static String TAG = "ToolBoxDealerMapActivity";
	public MyLocationListenner myListener = new MyLocationListenner();
	MapStatus.Builder statusBuilder;
	MapStatus status;
	GPSService gps;
	public static MeetMainActivity instance;
	/**
	 * Last fixed position, written by MyLocationListenner; drawAlive puts its marker here, so
	 * before the first fix the marker lands at 0,0.
	 */
	static double lat =0.00,lng=0.00;
	boolean initial = true;
	/**
	 * While true, each location fix moves the map to the user; showMeetInfo() clears it so the map
	 * stays on a past meeting point.
	 */
	boolean updateLoc = true;
	boolean destroyed = false;
	Dialog dialog;
	private CirclePageModIndicator  indicator;
	private AutoScrollViewPager  viewPager;
	/**
	 * Preference key made of the user id plus a fixed suffix; any stored value means this user has
	 * already seen the guide.
	 */
	String id;
	/**
	 * Date of a past meeting taken from the intent; non-null means history mode, and
	 * showMeetInfo() sets it back to null after one use.
	 */
	public String hisDate;
	/**
	 * GPS coordinates from the intent, 0 when absent; they are converted to Baidu coordinates
	 * before the map is centred on them.
	 */
	double hisLan,hisLng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(context, "meetmainactivity", "遇见");
		setContentView(R.layout.meet_main_activity);
		// Shows the Bluetooth prompt dialog when an adapter exists but is switched off.
		detectBlutooth();
		detectGps();
		viewPager = (AutoScrollViewPager) findViewById(R.id.garage_page_view_pager);
		// ViewPager raises any limit below 1 to 1, so the neighbouring guide pages are still kept
		// in memory.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(new MeetGuideAdapter(this));
		viewPager.setOnPageChangeListener(new  MyOnPageChangeListener());
		indicator = (CirclePageModIndicator)findViewById(R.id.garage_page_indicator);
	   
		// Three dots, matching the fixed page count of MeetGuideAdapter.
		indicator.setCount(3);
		// Must run before the listeners below, because it is what assigns mBaiduMap.
		initView();
		id = AppContext.getInstance().getUser_2().getUser_id()+"meet_map";
		// The value is stored when the last guide page's button is tapped, so the guide shows only
		// until the user dismisses it once.
		if (!PreferenceUtil.getValue(this, id).equals("")){
			viewPager.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		hisDate = intent.getStringExtra("hisDate");
		hisLan = intent.getDoubleExtra("hisLat",0d);
		hisLng = intent.getDoubleExtra("hisLng",0d);
		if (hisDate!=null) 
			showMeetInfo();
		
		// The marker's extra Bundle comes from drawAlive or MeetHanlder, which both use the keys
		// img, greet, name and user.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				final Bundle b = marker.getExtraInfo();
				LinearLayout popView = (LinearLayout) LayoutInflater.from(MeetMainActivity.this).inflate(R.layout.meet_overlay, null);
				ImageView  img = (ImageView) popView.findViewById(R.id.user_image);
				ImageUtils.loadImage(b.getString("img"), img,R.drawable.default_avatar1);
				
				TextView greet = (TextView) popView.findViewById(R.id.meet_overlay_greet);
				greet.setText(b.getString("greet"));
				
				TextView name = (TextView) popView.findViewById(R.id.meet_user_name);
					
				name.setText(b.getString("name")+":");
				LatLng ll = marker.getPosition();
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						 // Tapping the bubble opens the friend popup with the name, avatar and
						 // user id saved on that marker.
						 UserProfileUtil.popFriend(null,MeetMainActivity.this.context,b.getString("name"),b.getString("img"),b.getString("user"),MeetMainActivity.this);	
					}
					};
					
				 // The popup layout is turned into a bitmap and shown above the marker, at a
				 // vertical offset of -47 from its point.
				 InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView),ll,-47, listener);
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
				// A tap on empty map closes any open bubble.
				mBaiduMap.hideInfoWindow();
			}
		});
		// Static handle to the running screen; onDestroy clears it only if it still points to this
		// object.
		instance = this;
		// Records the date and time of this visit; onStart reads both back for its history fetch.
		PreferenceUtil.setValue(this, "last_meet_date", DateUtil.getStandardDateString());
		PreferenceUtil.setValue(this, "last_meet_time", DateUtil.getStandardDateString1());
		
		startMeeting();
		swipeBackLayout.swipEnabled = false;
	}

	/**
	 * Logs the back-stack size each time a fragment is pushed or popped.
	 */
	private void addBackStackListener() {
		// 监听回退事件
		FragmentManager fmgr = getSupportFragmentManager();
		fmgr.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				FragmentManager fg = getSupportFragmentManager();
				System.out.println("sk=== count" + fg.getBackStackEntryCount());
			}
		});
	}

	/**
	 * Handler type 1 clears the map and draws one marker per record; the null third argument is
	 * where onStart passes a time.
	 */
	public void showMeetInfo(String date) {
		ActivityApi.fetchMeetInfoByDay(date,
				new MeetHanlder(1), null);
	}

	/**
	 * Two modes: with hisDate set, it freezes the map on the past point and hides the bottom
	 * buttons and settings button. Without it, it shows them again, which is how onBackPressed
	 * restores the screen after a fragment is popped.
	 */
	public void showMeetInfo(){
		if (hisDate!=null){
			
			// Turns off the own-position layer and the follow-me behaviour, so incoming fixes do
			// not pull the map away from the historical point.
			mBaiduMap.setMyLocationEnabled(false);
			updateLoc = false;
			// The intent holds GPS coordinates, while the map works in bd09ll, so they are
			// converted first.
			LatLng target = GPSUtil.convertGPSToBaidu(new LatLng(hisLan,hisLng));
			LatLng cLocation = new LatLng(target.latitude, target.longitude);

			LatLng ll = new LatLng(cLocation.latitude, cLocation.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			showMeetInfo(hisDate);
			
			hisDate = null;
			
			
			this.findViewById(R.id.meet_main_bottom_btns).setVisibility(View.GONE);
			this.todayBtn.setVisibility(View.INVISIBLE);
			this.titleView.setText("遇见");
			
		}else{
			this.findViewById(R.id.meet_main_bottom_btns).setVisibility(View.VISIBLE);
			this.todayBtn.setVisibility(View.VISIBLE);
			this.titleView.setText("遇见位置");
		}
	}
	
	private void initView() {
		
		// Must come first, because titleView, todayBtn and backBtn are used right after it.
		initBaseViews();
		titleView.setText("遇见");
		this.todayBtn.setVisibility(View.VISIBLE);
		((TextView) todayBtn).setText("设置");
		// The top-right button opens the beacon screen under request 1003; onActivityResult then
		// runs startMeeting again.
		todayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeetMainActivity.this,
						MeetBeaconActivity.class);
				startActivityForResult(intent, 1003);
	
			}
		});
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		// Both buttons are handled in this activity's onClick.
		findViewById(R.id.meet_detail_btn).setOnClickListener(this);
		findViewById(R.id.meet_greet_setting_btn).setOnClickListener(this);
	
		statusBuilder = new MapStatus.Builder();
		status = statusBuilder.zoom(18.0f).build();
		phoneView = findViewById(R.id.dealer_call_layout);
		navView = findViewById(R.id.dealer_nav_layout);
		orderView = findViewById(R.id.dealer_order_layout);
		mMapView = (MapView) findViewById(R.id.dealer_bmapView);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setTrafficEnabled(true);// 开启交通图
		// NORMAL mode does not move the map; direction display is on and a null icon keeps the
		// default marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_loc);

		// 定位初始化
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		// bd09ll fixes already match the map's coordinates, so the listener uses them without the
		// conversion that intent and server data need.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		mBaiduMap.setMyLocationEnabled(true);
		// Asks for a new fix every 2000 ms, so the listener fires about every 2 seconds until
		// mLocClient.stop().
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		

		LocationManager elocationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean isGpsEnabled = elocationService
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (isGpsEnabled) {
			Toast.makeText(this, "GPS is Enabled in your devide",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch(id){
		// Clears the meeting flag while the list is open; returning with request 1002 runs
		// startMeeting, which sets it again.
		case R.id.meet_detail_btn:
			Intent i = new Intent(this,MeetListActivity.class);
			
			startActivityForResult(i, 1002);
			AppContext.meeting = false;
			break;
		case R.id.meet_greet_setting_btn:
			// Shows the greeting fragment under the tag meet_greeting; a later back press pops it
			// instead of leaving the screen.
			switchFragment(MeetGreetingFragment.class, "meet_greeting", null);
			break;
	}
		
	}
	
	
	@Override
	public void onBackPressed() {
		System.out.println("sk====== backstack count"+getSupportFragmentManager().getBackStackEntryCount());
		// With no fragment on the stack, the back press leaves the screen, so meeting state is
		// cleared and location updates stop first. Otherwise a fragment is being popped and the
		// map screen's buttons are restored.
		if (getSupportFragmentManager().getBackStackEntryCount()==0){
			MeetService1.active = false;
			destroyed = true;
			AppContext.meeting = false;
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}else{
			showMeetInfo();
		}
		super.onBackPressed();
	}

	/**
	 * The flag is set before the broadcast, so the meeting flag is already true when MeetReceiver
	 * runs.
	 */
	private void meet(){
		AppContext  appContext = AppContext.getInstance();
		appContext.meeting = true;
		Intent i = new Intent(this,MeetReceiver.class);
		sendBroadcast(i);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// In history mode it reloads markers using the date and time saved in onCreate.
		if (hisDate!=null){
			String time = PreferenceUtil.getValue(this, "last_meet_time");
			String date = PreferenceUtil.getValue(this, "last_meet_date");
			ActivityApi.fetchMeetInfoByDay(date,
					new MeetHanlder(1),time);
			
		}
	}

	/**
	 * With receiving off, it shows a two-button dialog and does not start meeting. Ignore only
	 * closes it; Settings opens the message settings under request 1111. On return the check runs
	 * again, so the dialog comes back while the setting stays off.
	 */
	private void startMeeting(){
		boolean  beacon_receive = AppContext.getInstance().getUserMsgSetting("beacon_receive");
		if (!beacon_receive){
			dialog = new Dialog(this, R.style.dialog_with_margin);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.qa_delete_dialog);
			// Fixed height of 160 dp, converted to pixels; width wraps its content.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int) PixelUtil.pxFromDp(this, 160));
			dialog.show();
			((TextView)dialog.findViewById(R.id.alert_title)).setText("\"遇见消息接收\"已关闭!");
			Button b1 = (Button) dialog.findViewById(R.id.qa_delete_btn);
			b1.setText("忽略");
			b1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button b2 = (Button) dialog.findViewById(R.id.qa_cancel_btn);
			b2.setText("设置");
			b2.setBackgroundResource(R.drawable.btn_purple_style_alert_inverse);
			dialog.findViewById(R.id.qa_cancel_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MeetMainActivity.this,MeetMesgSettingActivity.class);
					startActivityForResult(intent, 1111);
				}
			});
			
		}else
			meet();
	}
	
	 /**
	  * Only the request code matters; the result code and data are ignored, so any return from
	  * these three screens runs startMeeting again.
	  */
	 @Override 
	 public void onActivityResult(int reqcode,int paramInt2, Intent paramIntent){
		 if (reqcode == 1111){
			 // Closes the old prompt before startMeeting may build a new one, so two dialogs do
			 // not stack.
			 if (dialog!=null)dialog.dismiss();
			 System.out.println("sk======= onactivity result");
			 startMeeting();
		 }else if (reqcode == 1002||reqcode ==1003){
			 startMeeting();
		 }
	 }
	 
	 @Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	 @Override
	public void onPause() {
		// The map is paused before the activity and resumed after it, following the usual MapView
		// lifecycle pairing.
		mMapView.onPause();
		super.onPause();
	}

	 @Override
	public void onDestroy() {
		// 退出时销毁定位
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// 震动500毫秒
		vibrator.vibrate(500);
		// Stops the location client so no fix reaches the listener after mMapView.onDestroy().
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		if (instance == this)
			instance = null;

		AppContext.meeting = false;
		//设置状态
		AppContext  appContext = AppContext.getInstance();
		appContext.meeting = false;
		super.onDestroy();
	}
	/**
	 * Puts a marker at the last own fix, taken from the static lat/lng, which is already in bd09ll
	 * and needs no conversion. The Bundle uses the same keys as MeetHanlder, so tapping it shows
	 * the same bubble.
	 */
	public void drawAlive(String userId,String greet, String name,String avatar){
		System.out.println("sk==== drawa alive"+userId+"   "+name+"   "+avatar+"    "+greet);
		LatLng point = new LatLng(lat,lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.meet_point);
		
        OverlayOptions markerOption = new MarkerOptions()
        .position(point)
        .icon(bitmap);
        Marker m =  (Marker) mBaiduMap.addOverlay(markerOption);
        Bundle b= new Bundle();
        b.putString("user",userId);
        b.putString("name", name);
        b.putString("img", avatar);
        b.putString("greet",greet);
        m.setExtraInfo(b);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Skips null locations, a missing map view and any location GPSUtil.isFix rejects.
		 * Otherwise it updates the own-position layer and stored coordinates, and moves the map
		 * only while updateLoc is true.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || !GPSUtil.isFix(location))
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			currentLatitude = location.getLatitude();
			currentLongitude = location.getLongitude();
			currentAddress = location.getAddrStr();
			currentLatlng = new LatLng(currentLatitude, currentLongitude);
			lat = location.getLatitude();
			lng = location.getLongitude();
			if (updateLoc){
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				System.out.println("gps_ debug:"+location.getLongitude()+","+location.getLatitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			
			

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	private void detectBlutooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth, and then no prompt is shown.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
		  new DeleteDialog(1).show(this.getSupportFragmentManager(), "bluethooth");
		}
	}
	private void detectGps() {
		LocationManager elocationService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean isGpsEnabled = elocationService
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!isGpsEnabled) {
		}
	}
	
	public static class DeleteDialog extends DialogFragment{
	 int type;
	 /**
	  * The framework uses this empty constructor when it re-creates the fragment; the type then
	  * comes back from the arguments.
	  */
	 public DeleteDialog(){
	}
	 public DeleteDialog(int type){
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
	      // The type is kept in the arguments, so a dialog that the framework re-creates keeps it.
	      type = getArguments().getInt("type");
	      // Use the Builder class for convenient dialog construction
	      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	      String title = "";
	      // Type 1 means Bluetooth; any other value gives the location prompt and opens the
	      // location settings.
	      if (type == 1)
	    	  title = "遇见功能需要打开蓝牙";
	      else
	    	  title = "遇见功能需要打开PGS";
	      builder.setMessage(title)
	             .setPositiveButton("设置", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                	 if (type == 1){
	                		 Intent intentOpenBluetoothSettings = new Intent();
	                	        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
	                	        startActivity(intentOpenBluetoothSettings);
	                	 }else{
	                		 Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                			startActivity(callGPSSettingIntent);
	                	 }
	                	
	                	 
	                 }
	             })
	             .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                       dismiss();
	                 }
	             });
	      return builder.create();
	 }
	}
	/**
	 * Only type 1 draws markers. Failures are ignored without a message.
	 */
	class MeetHanlder extends JsonHttpResponseHandler {
		int type;
		public MeetHanlder(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// A 200 status with type 1 replaces every overlay with one marker per item in
				// data; the server gives GPS coordinates, converted like the intent point.
				if (response.getInt("status") == 200 && type ==1) {
					mBaiduMap.clear();
					JSONArray arr = response.getJSONArray("data");
					for (int i=0;i<arr.length();i++){
						JSONObject obj = arr.getJSONObject(i);
						double lat,lng;
						// Coordinates arrive as strings; a bad value or missing key throws, is
						// caught below, and leaves the markers already added for earlier items.
						lat = Double.parseDouble(obj.getString("latitude"));
						lng = Double.parseDouble(obj.getString("longitude"));
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.meet_point);
				        LatLng target = GPSUtil.convertGPSToBaidu(new LatLng(lat,lng));
				        LatLng point = new LatLng(target.latitude,target.longitude);
				        OverlayOptions markerOption = new MarkerOptions()
				        .position(point)
				        .icon(bitmap);
				        System.out.println("gps debug: gps"+lat+"_"+lng+"   baidu:"+(point.latitude+"_"+point.longitude));
				        Marker m =  (Marker) mBaiduMap.addOverlay(markerOption);
				        Bundle b= new Bundle();
				        b.putString("user",obj.getString("meet_user_id"));
				        b.putString("name", obj.getString("disp_name"));
				        b.putString("img",obj.getString("avatar"));
				        b.putString("greet", obj.getString("meet_regards"));
				        m.setExtraInfo(b);
						
						
					}
					
				} else if (response.getInt("status") != 200 || type != 2) {
					T.show(MeetMainActivity.this.context, response.getString("msg"),
							200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Serves the three fixed guide pages; each page inflates a new view and places its image in a
	 * different corner.
	 */
	public class MeetGuideAdapter extends RecyclingPagerAdapter {

		private Context context;
		private boolean isInfiniteLoop = false;
		private int size;
		LayoutInflater  inflater;
		public MeetGuideAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 3;
		}
		public void setData(List<VipGift.ScrollNews> toplist){
			
		}
		/**
		 * With looping on, maps a position back into range by modulo size; otherwise it returns
		 * the position unchanged.
		 */
		private int getPosition(int position) {
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// convertView is not reused; each call inflates a new item.
			View view = inflater.inflate(R.layout.meet_guide_item,
					null);
			ImageView img = (ImageView)view.findViewById(R.id.guide_img);
			RelativeLayout.LayoutParams  lp =  (RelativeLayout.LayoutParams)img.getLayoutParams();
			System.out.println("sk=== position:"+position );
			switch(position){
			case 0:
				img.setImageResource(R.drawable.meet_guid1);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				// Margins are given in dp and converted to pixels, so the arrows keep their place
				// across screen densities.
				lp.rightMargin = PixelUtils.dp2px(13);
				lp.topMargin = PixelUtils.dp2px(50);
				break;
			case 1 :
				img.setImageResource(R.drawable.meet_guid2);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				lp.rightMargin = PixelUtils.dp2px(70);
				lp.bottomMargin = PixelUtils.dp2px(50);
				break;
			case 2:
				img.setImageResource(R.drawable.meet_guid3);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				lp.leftMargin = PixelUtils.dp2px(70);
				lp.bottomMargin = PixelUtils.dp2px(50);
				// Only the last page shows the "learned" button.
				View v = view.findViewById(R.id.learned);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewPager.setVisibility(View.GONE);
						// Storing "yes" under the per-user key makes onCreate hide the guide on
						// later visits; startMeeting then repeats the receive check.
						PreferenceUtil.setValue(MeetMainActivity.this, id, "yes");
						indicator.setVisibility(View.GONE);
						startMeeting();
					}
				});
				break;
			}
			
			return view;

		}

		/**
		 * @return the isInfiniteLoop
		 */
		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * @param isInfiniteLoop
		 *            the isInfiniteLoop to set
		 */
		public MeetGuideAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Modulo keeps the dot in range: with a count of 3, position 4 selects dot 1.
			indicator.setCurrentItem(position%indicator.getCount());
		}

	
	}
	
}
