/*
 * Shows one day's driving summary for a vehicle, with a ring chart behind three tabs. onCreate
 * reads the date and VIN from the intent, then queryData shows the loading view and calls
 * CarApi.dayDrvTotalCall. On a 200 status with non-null data, the handler stores the result in
 * data, and setValues fills the text fields and the list and selects tab 1. Each tab tap calls
 * changeAnsyBtnBg, which restyles the three buttons, shows the matching tip and starts a thread
 * that steps the ring view's progress every 20 ms. A tap on the error view retries the query, and
 * the share button takes a screenshot before opening the share dialog.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.DrivingDayListAdapter;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleDayDrvTotal;
import com.brasatia.app.bean.VehicleDayDrvTotalData;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.ScreenShotUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.utils.UIHelper;
import com.brasatia.app.widget.MyGarageDrivingDayCircleView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 爱车日行驶.
 */
public class MyGarageDrivingDayActivity extends BaseHeaderActivity {

    /**
     * On this screen the ring animation runs on background threads. currentType and animationRun
     * are the shared flags they watch.
     */
    private final static String TAG = "MyGarageDrivingDayActivity";
    /**
     * Written on the UI thread and read by the animation threads; volatile makes a new selection
     * visible to a running loop without locking.
     */
    private volatile int currentType;
    /**
     * Incremented on every call of changeAnsyBtnBg, so even a repeat tap on the same tab outdates
     * the earlier thread.
     */
    private volatile int animationRun;
    private TextView driving_day_oil_tot;
    //平均油耗
    private TextView driving_day_oil_avg;
    private TextView driving_day_tip;
    private View driving_day_tip1, driving_day_tip2, driving_day_tip3;
    private MyGarageDrivingDayCircleView drivingDayCircleView;
    private View data_load, activity_main_content, empty_error;
    private ListView driving_day_listview;
    private DrivingDayListAdapter listAdapter;
    private Button ansy1_btn, ansy2_btn, ansy3_btn;

    private TextView driving_day_det1, driving_day_det2, driving_day_det3;
    private TextView day_envi_val;
    private ImageView day_comp_image;


    /**
     * Comes from the starting intent; initView splits it into year, month and day for the title,
     * and sharing refuses an empty value.
     */
    private String date;
    private String vin_code;
    /**
     * Holds the latest successful result; setValues and changeAnsyBtnBg read from it.
     */
    private VehicleDayDrvTotalData data;

    /**
     * 保存api返回来的数据.
     */
    private BaseHttpPostHandler handler = new BaseHttpPostHandler() {

        @Override
        public AckBase ansyJson(String json) throws Exception {
            return CarApi.dayDrvTotalParse(json);
        }

        @Override
        public void onSuccess(AckBase ack) {
            // Content is made visible first and hidden again below if the status is not 200 or
            // data is null; in that case the error view stays hidden and only a toast appears.
            data_load.setVisibility(View.GONE);
            activity_main_content.setVisibility(View.VISIBLE);
            empty_error.setVisibility(View.GONE);
            VehicleDayDrvTotal vehicleDayDrvTotal = (VehicleDayDrvTotal) ack;
            if (vehicleDayDrvTotal.getStatus() == 200) {
                data = vehicleDayDrvTotal.getData();
                if (data != null) {
                    setValues();
                    return;
                }
            }
            activity_main_content.setVisibility(View.GONE);
            T.showShort(MyGarageDrivingDayActivity.this.context, R.string.ack_data_empty);
        }

        @Override
        public void onFailure(int statusCode, String json, Throwable throwable) {
            // Failure shows the error view, whose click listener calls queryData again.
            data_load.setVisibility(View.GONE);
            activity_main_content.setVisibility(View.GONE);
            empty_error.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(json)) {
                T.showShort(MyGarageDrivingDayActivity.this.context, json);
            } else if (throwable != null) {
                T.showShort(MyGarageDrivingDayActivity.this.context, throwable.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_garage_driving_day);
        // Extras are read before initView, because initView splits date for the title.
        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("date");
            vin_code = intent.getStringExtra("vin_code");
        }
        super.initBaseViews();

        initView();
        addListener();
        // Runs after addListener, so the error view's retry listener exists before any failure can
        // show it.
        queryData();
    }

    private void queryData() {
        // Only the loading view is visible while the request is in flight.
        data_load.setVisibility(View.VISIBLE);
        activity_main_content.setVisibility(View.GONE);
        empty_error.setVisibility(View.GONE);
        CarApi.dayDrvTotalCall(date, vin_code, handler);
    }

    private void extSetVal(TextView tv, String val) {
        // Empty or null input shows 0.00. Otherwise the value is rounded to two decimals, with US
        // symbols so the separator is a dot; for example, 12.3456 becomes 12.35.
        if (StringUtils.isEmpty(val)) {
            val = "0.00";
        } else {
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            val = df.format(Double.parseDouble(val));
        }
        // The integer part is drawn at 24sp and the dot plus decimals at 12sp. For 12.35 the split
        // index is 2, giving spans 0 to 2 and 2 to 5. Text that is not a number makes parseDouble
        // throw.
        int splitIndex = val.indexOf(".");
        Spannable span = new SpannableString(val);
        span.setSpan(new AbsoluteSizeSpan(PixelUtils.sp2px(24)), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(PixelUtils.sp2px(12)), splitIndex, val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);

    }

    private void setValues() {
        extSetVal(driving_day_oil_tot, data.getDay_trip_mileage());
        extSetVal(driving_day_oil_avg, data.getDay_fuel_cost_kml());
        // Fuel and cost values are inserted as received, without the rounding extSetVal applies.
        driving_day_det1.setText("今日共消耗燃油" + data.getDay_trip_fuel() + "升，\n约合人民币" + data.getDay_fee_cost() + "元");
        driving_day_det2.setText("其中浪费燃油" + data.getDay_fuel_saving() + "升，约合人民币" + data.getDay_fee_saving() + "元（以8元/升计算）。");
        driving_day_det3.setText(data.getDay_trip_advice());
        day_envi_val.setText(data.getDay_total_point());
        // A value of 1 shows the up arrow, 2 the down arrow, and anything else clears the image.
        if ("1".equals(data.getDay_comp_lastday_point())) {
            day_comp_image.setImageResource(R.drawable.up);
        } else if ("2".equals(data.getDay_comp_lastday_point())) {
            day_comp_image.setImageResource(R.drawable.down);
        } else {
            day_comp_image.setImageDrawable(null);
        }

        // The height is fixed after the adapter gets its data, since fixListViewHeight measures
        // the current items.
        listAdapter.setData(data.getDay_list());
        fixListViewHeight(driving_day_listview);
        // Starts the first tab's animation once data is set.
        changeAnsyBtnBg(1);
    }

    /**
     * 计算ListView的高度是所有子项的高度之和.
     *
     * @param listView ListView的引用
     */
    public void fixListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Each row is built fresh and measured with measure(0, 0), which passes an
                // unspecified spec so the row reports its natural size.
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            // Adds one divider between each pair of rows. Three 40px rows with a 1px divider give
            // 120 + 2 = 122. An empty adapter gives 0, with Math.max keeping the divider count
            // from going negative.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            listView.setLayoutParams(params);

        }

    }

    /**
     * 初始化控件.
     */
    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        // date must be non-null and hold at least three hyphen-separated parts; the title joins
        // them as year, month and day.
        String[] dateVals = date.split("-");
        titleView.setText(dateVals[0] + "年" + dateVals[1] + "月" + dateVals[2] + "日");

        shareBtn.setVisibility(View.VISIBLE);

        day_envi_val = (TextView) findViewById(R.id.day_envi_val);
        day_comp_image = (ImageView) findViewById(R.id.day_comp_image);

        data_load = findViewById(R.id.data_load);
        activity_main_content = findViewById(R.id.activity_main_content);
        empty_error = findViewById(R.id.empty_error);
        ansy1_btn = (Button) findViewById(R.id.ansy1_btn);
        ansy2_btn = (Button) findViewById(R.id.ansy2_btn);
        ansy3_btn = (Button) findViewById(R.id.ansy3_btn);
        driving_day_tip1 = findViewById(R.id.driving_day_tip1);
        driving_day_tip2 = findViewById(R.id.driving_day_tip2);
        driving_day_tip3 = findViewById(R.id.driving_day_tip3);
        driving_day_tip = (TextView) findViewById(R.id.driving_day_tip);
        drivingDayCircleView = (MyGarageDrivingDayCircleView) findViewById(R.id.drivingDayCircleView);

        driving_day_listview = (ListView) findViewById(R.id.driving_day_listview);
        listAdapter = new DrivingDayListAdapter(context);
        driving_day_listview.setAdapter(listAdapter);


        driving_day_oil_tot = (TextView) findViewById(R.id.driving_day_oil_tot);
        driving_day_oil_avg = (TextView) findViewById(R.id.driving_day_oil_avg);
        driving_day_det1 = (TextView) findViewById(R.id.driving_day_det1);
        driving_day_det2 = (TextView) findViewById(R.id.driving_day_det2);
        driving_day_det3 = (TextView) findViewById(R.id.driving_day_det3);
    }

    /**
     * 将数据中的0包裹为灰色字体的HTML.
     */
    private StringBuffer appendData(String data) {
        StringBuffer sb = new StringBuffer();
        char[] dataArr = data.toCharArray();
        for (char c : dataArr) {
            if (c == '0') {
                sb.append("<font style='color:#cccccc'>").append(c).append("</font>");
            } else {
                sb.append(c);
            }
        }
        return sb;
    }

    /**
     * Records the selected tab before starting a new animation thread. Any earlier thread compares
     * its own type to currentType and its run number to animationRun on each step and stops once
     * either differs. This reads data, so it
     * runs only after setValues has stored a non-null result.
     */
    private void changeAnsyBtnBg(final int type) {
        // currentType and the new run number are set before the thread starts, so older threads
        // see the change on their next check.
        currentType = type;
        // The thread captures this number and compares it with animationRun on every step.
        final int runId = ++animationRun;
        Button[] btns = new Button[]{ansy1_btn, ansy2_btn, ansy3_btn};
        // Tabs 1 to 3 map to btns[i - 1]. The selected tab gets a pressed or white background with
        // black text, the others a normal or dark background with white text. Only the two outer
        // buttons use drawables.
        for (int i = 1; i <= 3; i++) {
            if (i == type) {
                if (i == 1) {
                    btns[i - 1].setBackgroundResource(R.drawable.button_bg_white_style_left_press);
                } else if (i == 3) {
                    btns[i - 1].setBackgroundResource(R.drawable.button_bg_white_style_right_press);
                } else {
                    btns[i - 1].setBackgroundColor(0xFFFFFFFF);
                }
                btns[i - 1].setTextColor(0xFF000000);
            } else {
                if (i == 1) {
                    btns[i - 1].setBackgroundResource(R.drawable.button_bg_white_style_left_normal);
                } else if (i == 3) {
                    btns[i - 1].setBackgroundResource(R.drawable.button_bg_white_style_right_normal);
                } else {
                    btns[i - 1].setBackgroundColor(0xFF444444);
                }
                btns[i - 1].setTextColor(0xFFFFFFFF);
            }
        }
        // All tips are hidden first so that one is visible for a type from 1 to 3; any other value
        // leaves all hidden and starts no thread.
        driving_day_tip1.setVisibility(View.GONE);
        driving_day_tip2.setVisibility(View.GONE);
        driving_day_tip3.setVisibility(View.GONE);

        switch (type) {
            case 1:
                driving_day_tip.setText("燃料(升)");
                driving_day_tip1.setVisibility(View.VISIBLE);

                List<MyGarageDrivingDayCircleView.CircleBean> beanList = new ArrayList<>();

                // A missing trip arc defaults to 270 and missing warm-up and acceleration arcs to
                // 30; the fuel strings must parse as floats.
                int tripArcl = parseArcl(data.getDay_trip_fuel_arc(), 270);
                float tripFuel = Float.parseFloat(data.getDay_trip_fuel());
                MyGarageDrivingDayCircleView.CircleBean bean1 = new MyGarageDrivingDayCircleView.CircleBean(tripArcl, tripFuel);
                beanList.add(bean1);

                float warmFuel = Float.parseFloat(data.getDay_warm_fuel());
                int warmArcl = parseArcl(data.getDay_warm_fuel_arc(), 30);
                MyGarageDrivingDayCircleView.CircleBean bean2 = new MyGarageDrivingDayCircleView.CircleBean(warmArcl, warmFuel);
                beanList.add(bean2);

                float accelerateFuel = Float.parseFloat(data.getDay_accelerate_fuel());
                int accelerateArcl = parseArcl(data.getDay_accelerate_fuel_arc(), 30);
                MyGarageDrivingDayCircleView.CircleBean bean3 = new MyGarageDrivingDayCircleView.CircleBean(accelerateArcl, accelerateFuel);
                float accelFuelRatio = (float) ((accelerateFuel / 360.0) * 100.0);
                beanList.add(bean3);

                // The ring target is the arc as a share of 360 in percent, so the default trip arc
                // of 270 gives 75.0.
                final float maxProgress = (float) ((tripArcl / 360.0) * 100.0);

                // These three take the arcs already parsed by parseArcl, with the same defaults.
                final float tripFuelArc = tripArcl;
                final float warmFuelArc = warmArcl;
                final float accelerateFuelArc = accelerateArcl;
                Runnable updateThread = new Runnable() {
                    public void run() {

                        float updatePercent = 0;
                        float warmPercent = 0;
                        float accelerate_Percent = 0;
                        int tmpType = type;
                        // With a target of 75 the loop sets progress 2, 4, ..., 76 over 38 calls
                        // about 20 ms apart, so the last step can overshoot the target by up to 2.
                        while (updatePercent <= maxProgress && tmpType == currentType && runId == animationRun) {
                            updatePercent += 2f;
                            // The two inner segments grow in proportion to the trip arc. With arcs
                            // of 30 and 270, each step adds about 0.222, reaching about 8.4 after
                            // 38 steps, close to 30 / 360 * 100.
                            warmPercent += 2.0 * warmFuelArc / tripFuelArc;
                            accelerate_Percent += 2.0 * accelerateFuelArc / tripFuelArc;

                            // Called from this background thread on each step with the full bean
                            // list.
                            drivingDayCircleView.setProgress(updatePercent, warmPercent, accelerate_Percent, beanList);
                            if (updatePercent >= maxProgress)
                                break;
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                new Thread(updateThread).start();
                break;
            case 2:
                driving_day_tip.setText("暖车分析");
                driving_day_tip2.setVisibility(View.VISIBLE);

                List<MyGarageDrivingDayCircleView.CircleBean> beanList2 = new ArrayList<>();

                // The warm-up tab draws a single segment whose arc defaults to 30 and keeps both
                // inner percentages at 0.
                int warmTimeArcl = parseArcl(data.getDay_warm_time_arc(), 30);
                float warmTime = Float.parseFloat(data.getDay_warm_time());
                MyGarageDrivingDayCircleView.CircleBean bean4 = new MyGarageDrivingDayCircleView.CircleBean(warmTimeArcl, warmTime);
                beanList2.add(bean4);

                // The default arc of 30 gives a target of about 8.33, reached in 5 steps: 2, 4, 6,
                // 8, 10.
                final float maxProgress2 = (float) ((warmTimeArcl / 360.0) * 100.0);
                Runnable updateThread2 = new Runnable() {
                    public void run() {

                        float updatePercent = 0;
                        float warmPercent = 0;
                        float accelerate_Percent = 0;
                        int tmpType = type;
                        while (updatePercent <= maxProgress2 && tmpType == currentType && runId == animationRun) {
                            updatePercent += 2f;
                            warmPercent = 0f;
                            accelerate_Percent = 0;


                            drivingDayCircleView.setProgress(updatePercent, warmPercent, accelerate_Percent, beanList2);
                            if (updatePercent >= maxProgress2)
                                break;
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                new Thread(updateThread2).start();
                break;
            case 3:
                driving_day_tip.setText("急加速分析");
                driving_day_tip3.setVisibility(View.VISIBLE);

                List<MyGarageDrivingDayCircleView.CircleBean> beanList3 = new ArrayList<>();

                // The acceleration tab works like the warm-up tab, with one segment whose arc
                // defaults to 30; the time string must parse as a float.
                int accelerateTimeArcl = parseArcl(data.getDay_accelerate_time_arc(), 30);
                float accelerateTime = Float.parseFloat(data.getDay_accelerate_time());
                MyGarageDrivingDayCircleView.CircleBean bean5 = new MyGarageDrivingDayCircleView.CircleBean(accelerateTimeArcl, accelerateTime);
                beanList3.add(bean5);

                final float maxProgress3 = (float) ((accelerateTimeArcl / 360.0) * 100.0);
                Runnable updateThread3 = new Runnable() {
                    public void run() {

                        float updatePercent = 0;
                        float warmPercent = 0;
                        float accelerate_Percent = 0;
                        int tmpType = type;
                        while (updatePercent <= maxProgress3 && tmpType == currentType && runId == animationRun) {
                            updatePercent += 2f;
                            warmPercent = 0f;
                            accelerate_Percent = 0;


                            drivingDayCircleView.setProgress(updatePercent, warmPercent, accelerate_Percent, beanList3);
                            if (updatePercent >= maxProgress3)
                                break;
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                new Thread(updateThread3).start();
                break;
        }
    }

    /**
     * Returns defVal only for an empty or null string; any other text that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    private int parseArcl(String val, int defVal) {
        if (!StringUtils.isEmpty(val)) {
            return Integer.parseInt(val);
        } else {
            return defVal;
        }

    }

    /**
     * 监听事件.
     */
    private void addListener() {
        ansy1_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab tap restarts that tab's animation from zero, even if the tab is already
                // selected.
                changeAnsyBtnBg(1);
            }
        });


        ansy2_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeAnsyBtnBg(2);
            }
        });


        ansy3_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeAnsyBtnBg(3);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        empty_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the same date and VIN, starting again from the loading view.
                queryData();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing needs a network connection and a non-empty date. The screenshot is
                // written to the shared temp file before the dialog opens, so the dialog is not in
                // the capture.
                if (!TDevice.hasInternet()) {
                    T.showShort(MyGarageDrivingDayActivity.this, R.string.tip_network_error);
                } else {
                    if (StringUtils.isEmpty(date)) {
                        T.showShort(MyGarageDrivingDayActivity.this, "分享失败，请重新加载");
                    } else {
                        ScreenShotUtils.shoot(MyGarageDrivingDayActivity.this, ScreenShotUtils.TEMP_SHARE_FILE_NAME);
                        UIHelper.showShareDialog(MyGarageDrivingDayActivity.this, "5", vin_code, date, true, "");
                    }
                }
            }
        });

    }

}
