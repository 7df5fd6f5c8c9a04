/*
 * Shows a map, locates the user once, and offers three emergency actions: dialling a rescue
 * number, opening the nearby-dealer screen with the current position, and locating again. In
 * onCreate, initView sets up the map and starts the Baidu LocationClient, then addListener wires
 * the buttons, then requestData fetches the rescue number. Location results arrive in
 * MyLocationListenner, which stores the latest accepted fix in the current* fields and recentres
 * the map. The dealer button reads those fields, and the map and location client are started and
 * stopped in step with the activity lifecycle.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brasatia.app.R;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.bean.SOS;
import com.brasatia.app.bean.SOSList;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.GPSUtil;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ToolBoxEmergencyRescueActivity extends SwipeBackActivity {

    public static final String TAG = "ToolBoxEmergencyRescueActivity";

    /**
     * Intent extra keys for the position passed to ToolBoxNearDealersActivity.
     */
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String CITY = "city";
    public static final String ADDRESS = "address";
    private View rescuePhoneView;
    private View dealerView;
    private View locationView;
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private TextView rescuePhoneNumView;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Stays true until the first fix passes the GPSUtil check; the dealer button uses it to tell
     * whether the current* fields hold a real position.
     */
    boolean isFirstLoc = true;
    /**
     * The last accepted position and address, written only in onReceiveLocation and read by the
     * dealer button and the marker-click toast.
     */
    private double currentLatitude = 0;
    private double currentLongitude;
    private String currentAddress;
    private String currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox_emergency_rescue);
        super.initBaseViews();
        initView();
        addListener();
        requestData();
    }

    private void initView() {

        // 顶部状态设置
        backBtn.setVisibility(View.VISIBLE);
        titleView.setText(R.string.emergency_rescue);

        rescuePhoneView = findViewById(R.id.rescue_phone_layout);
        dealerView = findViewById(R.id.rescue_dealer_layout);
        locationView = findViewById(R.id.rescue_my_loc);
        rescuePhoneNumView = (TextView) findViewById(R.id.rescue_phone_number);
        // 地图
        mMapView = (MapView) findViewById(R.id.rescue_bmapView);
        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置交通图
        mBaiduMap.setTrafficEnabled(true);
        // 开启定位图层
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Zoom is set before any fix arrives, so later newLatLng updates only move the centre and
        // keep this level.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.setMapStatus(msu);

        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start(), so it is in place when the first result
        // arrives.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // This dialog is closed by hideLoadingDialog at the top of onReceiveLocation.
        showLoadingDialog("正在定位中...");

        mBaiduMap.setOnMyLocationClickListener(loactionListener);
    }

    private void addListener() {

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 全国救援电话
        rescuePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Spaces are stripped before building the URI, so a displayed "400 123 4567" dials
                // "tel:4001234567". ACTION_DIAL opens the dialer with the number filled in but
                // does not place the call.
                String phone = rescuePhoneNumView.getText().toString().replace(" ", "");
                if (StringUtils.isEmpty(phone)) {
                    T.showShort(context, "全国救援电话暂时无法使用");
                } else {
                    Uri uri = Uri.parse("tel:" + phone);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            }
        });
        // 附近经销商
        dealerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Until a fix has been accepted, the coordinates would be the unset defaults, so
                // navigation is refused.
                if (isFirstLoc) {
                    T.showLong(context, "还没有获取到您的位置，无法查找附近的经销商，请定位成功后再试");
                } else {
                    Intent ndIntent = new Intent(ToolBoxEmergencyRescueActivity.this, ToolBoxNearDealersActivity.class);
                    ndIntent.putExtra(LATITUDE, currentLatitude);
                    ndIntent.putExtra(LONGITUDE, currentLongitude);
                    ndIntent.putExtra(ADDRESS, currentAddress);
                    ndIntent.putExtra(CITY, currentCity);
                    // The "key" extra tells the dealer screen which activity opened it.
                    ndIntent.putExtra("key", TAG);
                    startActivity(ndIntent);
                    // Locating pauses while the dealer screen is in front; onRestart starts the
                    // client again when the user comes back.
                    mLocClient.stop();
                }
            }
        });
        // 定位
        locationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A running client is asked for a fresh fix, a stopped one (after onStop or the
                // dealer button) is started again, and a missing client is only logged.
                if (mLocClient != null && mLocClient.isStarted()) {
                    mLocClient.requestLocation();
                } else if (mLocClient != null) {
                    mLocClient.start();
                } else {
                    L.d("LocSDK4", "locClient is null or not started");
                }
                showLoadingDialog("正在定位中...").setCancelable(true);
            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // The dialog is hidden before the checks below, so it closes even when the result is
            // null or rejected.
            hideLoadingDialog();

            if (location == null || mMapView == null) {
                return;
            }
            // Error-typed results carry no usable coordinates and leave the previous state as is.
            if (!GPSUtil.isFix(location)) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(
                    location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Positions are stored only after the GPSUtil check passes, so a failed attempt leaves
            // the earlier position in place.
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            currentAddress = location.getAddrStr();
            currentCity = location.getCity();
            L.i("紧急救援经纬度：" + currentLatitude + "," + currentLongitude);
            L.i("紧急救援地址：" + currentAddress);

            if (isFirstLoc) {
                isFirstLoc = false;
            }

            // The map is recentred on every accepted fix, not only the first one.
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLocClient != null) {
            // Pairs with the stop in onStop, so coming back to this screen triggers a new fix.
            mLocClient.start(); // 重新开始定位
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocClient.stop(); // 停止定位
    }

    @Override
    public void onBackPressed() {
        // Stopping here and hiding the dialog covers a back press made while a "locating" dialog
        // may still be showing.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
            hideLoadingDialog();
        }

        super.onBackPressed();
    }

    BaiduMap.OnMyLocationClickListener loactionListener = new BaiduMap.OnMyLocationClickListener() {
        @Override
        public boolean onMyLocationClick() {

            // Shows the last stored address, which is null before any fix has been accepted.
            T.showShort(context, currentAddress);

            // Returning true marks the tap as handled.
            return true;
        }
    };

    /*############################### data request ###############################*/

    protected void requestData() {

        // With no connection, no request is made and the phone view keeps its text from the
        // layout.
        if (TDevice.hasInternet()) {
            showLoadingDialog();
            DealerApi.getSOSList(sosHandler);
        }
    }

    protected TextHttpResponseHandler sosHandler = new BaseTextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            L.i(responseString);

            try {
                SOSList soslist = SOSList.parse(responseString);
                // Only the first entry with type 2 is used for the rescue number; if none has that
                // type, the text is left unchanged.
                int len = soslist.getData().size();
                for (int i = 0; i < len; i++) {
                    SOS sos = soslist.getData().get(i);
                    if (sos.getType() == 2) {
                        rescuePhoneNumView.setText(sos.getPhone());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors, including a null data list, go through the same logging path as
                // HTTP failures.
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            L.i(responseString + "," + throwable.getMessage());
        }

        @Override
        public void onFinish() {
            L.i("      finish     ");
            // Runs after both success and failure, so the dialog from requestData is always
            // hidden.
            hideLoadingDialog();
        }
    };
}
