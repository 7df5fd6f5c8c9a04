/*
 * Collects a pickup or drop-off booking and forwards it to PickupInfoVerifyActivity. The collected
 * fields are flight number, appointment time, and either the place to get off or the place to get
 * on. The "useCarType" extra (1 pickup, 2 drop-off) chooses the layout, the title and which place
 * field is edited. Only type 2 gets a map and a location client, so every lifecycle method tests
 * the type again before touching map objects. AppointmentTimeActivity picks the time and the
 * pickup drop-off place, and the picked values return through onActivityResult under request codes
 * 1 and 2. formCheck writes the validated values into the launching extras bundle, and the submit
 * button forwards that same bundle.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brasatia.app.R;
import com.brasatia.app.api.SysVersionApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.SysVersionAck;
import com.brasatia.app.bean.SysVersionInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;
import com.brasatia.app.utils.GPSUtil;
import com.brasatia.app.utils.T;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppointmentPickupActivity extends BaseHeaderActivity {
    private TextView submitAppointment; // 提交按钮
    private LinearLayout chooseDate;
    private TextView chooseDateTv;

    private LinearLayout getOffPlace;
    private TextView getOffPlaceTv;

    /**
     * These strings are sent as the "timeorplace" extra, and AppointmentTimeActivity compares
     * against the same values to choose its time or place layout.
     */
    private static String LODETYPE_1 = "1"; // 时间
    private static String LODETYPE_2 = "2"; // 地点

    /**
     * Holds the launching Intent's extras. formCheck adds fltno, aptTime, getonplace and
     * getoffplace to it, and the submit button forwards the whole bundle.
     */
    private Bundle bundle = null;
    private int useCarType; // 用车类型 1接机 2送机

    private EditText getOnPlaceEt; // 上车地点输入框
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    // 定位客户端
    private LocationClient mLocClient;
    /**
     * Registered with mLocClient only on the drop-off path; its callbacks fill the boarding place
     * and move the map.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true; // 是否首次定位

    private BitmapDescriptor mCurrentMarker;
    private ImageButton locationImage;
    /**
     * Parses a sysVersion response and opens CommWebviewActivity with the appurl of the first
     * entry whose upd_type is "3". A non-200 status or no such entry shows the empty-data toast
     * instead.
     */
    private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
        @Override
        public AckBase ansyJson(String result) throws Exception {
            return SysVersionApi.sysVersionParse(result);
        }

        @Override
        public void onSuccess(AckBase info) {
            hideLoadingDialog();
            if (info.getStatus() == 200) {
                SysVersionAck ack = (SysVersionAck) info;
                List<SysVersionInfo> descList = ack.getData();
                // The loop returns after the first matching entry, so at most one web page is
                // started.
                for (SysVersionInfo sysVersionInfo : descList) {
                    // 只处理类型3（隐私权政策）
                    if ("3".equals(sysVersionInfo.getUpd_type())) {
                        Intent intent = new Intent(AppointmentPickupActivity.this, CommWebviewActivity.class);
                        intent.putExtra("title", "隐私权政策");
                        intent.putExtra("url", sysVersionInfo.getAppurl());
                        startActivity(intent);
                        return;
                    }
                }
                T.showShort(context, R.string.ack_data_empty);
            } else {
                T.showShort(context, R.string.ack_data_empty);
            }
        }

        @Override
        public void onFailure(int errcode, String errmsg, Throwable arg2) {
            // The server message wins over the exception message; when both are empty nothing is
            // shown.
            if (!StringUtils.isEmpty(errmsg)) {
                T.showShort(context, errmsg);
            } else if (arg2 != null) {
                T.showShort(context, arg2.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same Bundle object is mutated later by formCheck and passed on, so the booking data
        // accumulates in the caller's extras.
        bundle = getIntent().getExtras();
        // Registers this screen with ExitAddPickupOrderActivityUtil, whose exit() is called from
        // AppointmentPickupSubmitActivity when leaving the booking flow.
        ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
        useCarType = bundle.getInt("useCarType");
        if (useCarType == 1) {
            setContentView(R.layout.activity_appointment_receive);
        } else if (useCarType == 2) {
            setContentView(R.layout.activity_appointment_escort);
        }
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds text
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView and addListener use backBtn and titleView from the base class, so the base
        // views are set up after the layout and before them.
        super.initBaseViews();
        initView();
        addListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 fills the time text and 2 the drop-off place text.
        // AppointmentTimeActivity returns RESULT_OK with the old value when the user backs out, so
        // the field keeps its previous text rather than being cleared.
        String resultInfo = data.getStringExtra("resultInfo");
        if (requestCode == 1) {
            chooseDateTv.setText(resultInfo);
        } else if (requestCode == 2) {
            getOffPlaceTv.setText(resultInfo);
        }
    }

    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        submitAppointment = (TextView) findViewById(R.id.submit_appointment_butn);
        chooseDate = (LinearLayout) findViewById(R.id.pickup_choose_use_car_date_layout);
        chooseDateTv = (TextView) findViewById(R.id.pickup_service_editText_usecar_time);
        getOffPlace = (LinearLayout) findViewById(R.id.pickup_choose_getoff_place_layout);

        // 接机没有地图显示 直接显示下车地点
        if (useCarType == 1) {
            titleView.setText("预约接机");
            getOffPlaceTv = (TextView) findViewById(R.id.pickup_choose_getoff_place_EditText);
        } else if (useCarType == 2) {
            titleView.setText("预约送机");
            getOnPlaceEt = (EditText) findViewById(R.id.pickup_choose_geton_place_EditText);
            // 地图定位
            locationImage = (ImageButton) findViewById(R.id.pickup_rescue_my_loc);
            mMapView = (MapView) findViewById(R.id.pickup_map_geton_place);
            mBaiduMap = mMapView.getMap();
            // NORMAL mode with direction enabled and a null marker, so the map's default location
            // icon is used.
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null));
            // The zoom level is set before any fix arrives; later fixes only recentre the map and
            // keep this zoom.
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
            mBaiduMap.setMapStatus(msu);
            mBaiduMap.setMyLocationEnabled(true);
            // 定位初始化
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll coordinates are the ones the map itself uses, so the reported position lines
            // up with the map tiles.
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setIsNeedAddress(true);
            // A scan span of 0 asks for a single fix per start or requestLocation call instead of
            // periodic updates.
            option.setScanSpan(0);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    private void addListener() {
        // 返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointmentPickupActivity.this.finish();
            }
        });

        // 预约
        submitAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (formCheck()) {

                    Intent intent = new Intent(AppointmentPickupActivity.this, PickupInfoVerifyActivity.class);
                    // For drop-off the location client is stopped before leaving, so a late fix
                    // cannot overwrite the boarding place on return.
                    intent.putExtras(bundle);
                    if (useCarType == 2) {
                        mLocClient.stop();
                    }
                    AppointmentPickupActivity.this.startActivity(intent);
                }
            }
        });

        // 预约时间
        chooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 with type "1" opens the date and time picker; the result lands in
                // chooseDateTv.
                getTimeAndPlace(LODETYPE_1, 1);
            }
        });

        // 预约地点
        if (useCarType == 1) {
            getOffPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTimeAndPlace(LODETYPE_2, 2);
                }
            });
        } else if (useCarType == 2) {
            // 定位按钮
            locationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks a running client for a fresh fix, or restarts a client that was stopped
                    // on submit or back. The loading dialog is closed in onReceiveLocation.
                    if (mLocClient != null && mLocClient.isStarted()) {
                        mLocClient.requestLocation();
                    } else if (mLocClient != null) {
                        mLocClient.start();
                    }

                    showLoadingDialog("正在定位中...").setCancelable(true);
                }
            });
        }
    }

    /**
     * 获取预约时间和地点
     *
     * @param type  1 时间 2地点
     * @param rcode 时间的 requestCode =1 地点的 requestCode =2
     */
    private void getTimeAndPlace(String type, int rcode) {
        // The current field text goes along as oldInfo so the picker starts from it. Code 2 reads
        // getOffPlaceTv, which initView sets only for pickup.
        Intent intent = new Intent(AppointmentPickupActivity.this, AppointmentTimeActivity.class);
        intent.putExtra("timeorplace", type);
        if (rcode == 1) {
            String chooseDateStr = chooseDateTv.getText().toString();
            intent.putExtra("oldInfo", chooseDateStr);
        } else if (rcode == 2) {
            String getOffPlaceStr = getOffPlaceTv.getText().toString();
            intent.putExtra("oldInfo", getOffPlaceStr);
        }
        startActivityForResult(intent, rcode);
    }

    /**
     * Stops at the first invalid field with a long toast and returns false. Values written to the
     * bundle before that point stay there. For example, "CA1234" passes the flight pattern, while
     * "CA 123" fails because of the space.
     */
    private boolean formCheck() {
        // 获取航班号
        EditText etFltNo = (EditText) findViewById(R.id.pickup_service_fltno);
        String fltNoStr = etFltNo.getText().toString();
        if (StringUtils.isEmpty(fltNoStr)) {
            T.showLong(AppointmentPickupActivity.this, "航班号不能为空");
            return false;
        } else {
            Pattern p5 = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher m5 = p5.matcher(fltNoStr);
            if (!m5.matches()) {
                T.showLong(AppointmentPickupActivity.this, "航班号格式不正确");
                return false;
            }
            bundle.putString("fltno", fltNoStr);
        }
        // 检验用车时间
        String chooseDateStr = chooseDateTv.getText().toString();
        if (StringUtils.isEmpty(chooseDateStr)) {
            T.showLong(AppointmentPickupActivity.this, "预约时间不能为空");
            return false;
        } else {
            bundle.putString("aptTime", chooseDateStr);
        }
        // 接机
        if (getOffPlaceTv == null) {
            // Looked up here when initView did not already assign it.
            getOffPlaceTv = (TextView) findViewById(R.id.pickup_choose_getoff_place_EditText);
        }
        if (useCarType == 1) {
            String getOffPlaceStr = getOffPlaceTv.getText().toString();
            if (StringUtils.isEmpty(getOffPlaceStr)) {
                T.showLong(AppointmentPickupActivity.this, "下车地点不能为空");
                return false;
            } else {
                bundle.putString("getoffplace", getOffPlaceStr);
                // Pickup fixes the boarding end to a constant terminal string, and drop-off uses
                // the same string as the destination.
                bundle.putString("getonplace", "北京国际机场3号航站楼");

            }
        }
        // 送机
        else if (useCarType == 2) {
            String getOnPlaceStr = getOnPlaceEt.getText().toString();
            if (StringUtils.isEmpty(getOnPlaceStr)) {
                T.showLong(AppointmentPickupActivity.this, "上车地点不能为空");
                return false;
            } else {
                bundle.putString("getonplace", getOnPlaceStr);
                bundle.putString("getoffplace", "北京国际机场3号航站楼");
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        if (useCarType == 2) {
            // The MapView needs the activity's pause and resume forwarded, and it exists only on
            // the drop-off path.
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (useCarType == 2) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (useCarType == 2) {
            // Stops the client, turns off the location layer and destroys the map. Clearing
            // mMapView makes any later callback return early at the null check in
            // onReceiveLocation.
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Also covers the pickup path, where mLocClient stays null and only the default back
        // handling runs.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
            hideLoadingDialog();
        }
        super.onBackPressed();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            hideLoadingDialog();
            if (location == null || mMapView == null)
                return;
            // Only successful fixes carry usable coordinates and an address.
            if (!GPSUtil.isFix(location))
                return;
            // The fix radius becomes the accuracy circle around the marker, and the heading is the
            // constant 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(
                    location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (getOnPlaceEt != null) {
                // On the drop-off path each fix overwrites whatever the user typed in the boarding
                // field with the resolved address.
                getOnPlaceEt.setText(location.getAddrStr());
            }

            if (isFirstLoc) {
                isFirstLoc = false;
            }
            // 定位后地图居中
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // The recentering sits outside the isFirstLoc test, so every accepted fix moves the
            // map, not only the first.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
