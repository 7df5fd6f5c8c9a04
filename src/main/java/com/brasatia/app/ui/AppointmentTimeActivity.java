/*
 * Runs a picker screen, opened for result by AppointmentPickupActivity. A "timeorplace" of "1"
 * shows date and time pickers, and "2" shows a place field with up to five past places kept in
 * SharedPreferences. Both modes start from the "oldInfo" extra. The finish button returns a
 * "yyyy-MM-dd HH:mm" string or the typed place under "resultInfo", and a new place is also added
 * to the history. The back button and hardware back return oldInfo unchanged, always with
 * RESULT_OK.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import cn.trinea.android.common.util.StringUtils;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AppointmentTimeActivity extends BaseHeaderActivity {

    private static String LODETYPE_1 = "1";// 时间
    private static String LODETYPE_2 = "2";// 地点

    // 传递的参数类型 1:时间 2:地址
    private String loadType = null;
    // 时间
    private TimePicker timePicker = null;
    private DatePicker datePicker = null;
    // 地址
    private EditText placeInfo = null;
    // 意图
    private Intent intent = null;
    // 之前填写的数据
    private String oldInfo = "";
    private ListView hisListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        loadType = intent.getStringExtra("timeorplace");
        if (LODETYPE_1.equals(loadType)) {
            setContentView(R.layout.activity_appointment_time);
        } else if (LODETYPE_2.equals(loadType)) {
            setContentView(R.layout.activity_appointment_getoff_place);
        }
        super.initBaseViews();

        initView();
        addListener();
    }

    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        finishBtn.setVisibility(View.VISIBLE);
        // The caller passes the current text of its field, which is empty before the first choice.
        oldInfo = intent.getStringExtra("oldInfo");
        if (LODETYPE_1.equals(loadType)) {
            titleView.setText("预约时间");
            timePicker = (TimePicker) findViewById(R.id.pickup_timePicker);
            datePicker = (DatePicker) findViewById(R.id.pickup_DatePicker);
            timePicker.setIs24HourView(true);
            // 预约时间为空 时间选择器初始化为当前时间
            if (StringUtils.isEmpty(oldInfo)) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                int minute = calendar.get(java.util.Calendar.MINUTE);
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }
            // 预约时间有值 时间选择器初始化为原有预约时间
            else {
                // Parsing expects the shape the finish button builds: a date and a time joined by
                // one space. Any other shape leaves both pickers at their defaults.
                String[] dateTimeStr = oldInfo.split(" ");
                if (dateTimeStr.length == 2) {
                    // yyyy-MM-dd
                    String[] dateStr = dateTimeStr[0].split("-");
                    if (dateStr.length >= 3) {
                        // The stored month is 1-based but DatePicker months are 0-based, hence the
                        // minus one. No change listener is attached.
                        datePicker.init(Integer.parseInt(dateStr[0]),
                                Integer.parseInt(dateStr[1]) - 1,
                                Integer.parseInt(dateStr[2]), null);
                    }
                    // HH:mm
                    String[] timeStr = dateTimeStr[1].split(":");
                    if (timeStr.length >= 2) {
                        timePicker.setCurrentHour(Integer.parseInt(timeStr[0]));
                        timePicker.setCurrentMinute(Integer
                                .parseInt(timeStr[1]));
                    }
                }

            }
        } else if (LODETYPE_2.equals(loadType)) {
            titleView.setText("下车地点");
            placeInfo = (EditText) findViewById(R.id.pickup_input_getoff_place);
            placeInfo.setText(oldInfo);

            // 历史记录
            hisListView = (ListView) findViewById(R.id.pickup_listView_history_place);
            // History is one comma-separated string under "historyPlace". Each entry is followed
            // by a comma, and the newest entry comes first because the finish button inserts at
            // the front.
            SharedPreferences sp = getSharedPreferences("pickupGetOffPlace", MODE_PRIVATE);
            String longhistory = sp.getString("historyPlace", "");
            // 先分割
            String[] hisArrays = longhistory.split(",");
            // 最多取5条历史记录
            String[] newArrays;
            // Only the first five pieces are shown, which are the five most recent places. The
            // stored string itself is never trimmed.
            if (hisArrays.length <= 5) {
                newArrays = hisArrays;
            } else {
                newArrays = new String[5];
                System.arraycopy(hisArrays, 0, newArrays, 0, 5);
            }
            // 构造list
            List<Map<String, Object>> placeList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < newArrays.length; i++) {
                if (!"".equals(newArrays[i])) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("hPlace", newArrays[i]);
                    placeList.add(map);
                }
            }
            SimpleAdapter adapter = new SimpleAdapter(this, placeList,
                    R.layout.pickup_getoff_place_history, new String[]{"hPlace"},
                    new int[]{R.id.pickup_getOffPlace_his_textView});
            hisListView.setAdapter(adapter);
            // The literal evaluates to 0, a transparent cache colour hint.
            hisListView.setCacheColorHint(00000000);// 去除列表点击时背景黑色

            hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a history row only fills the edit field; the user still confirms
                    // with the finish button.
                    Map<String, Object> m = (Map) (hisListView.getAdapter().getItem(position));
                    placeInfo.setText(m.get("hPlace").toString());
                }

            });

        }

    }

    private void addListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backing out returns RESULT_OK with the original value so the caller rewrites its
                // field with what it already had.
                Intent in = new Intent();
                AppointmentTimeActivity.this.setResult(RESULT_OK, in);
                in.putExtra("resultInfo", oldInfo);
                AppointmentTimeActivity.this.finish();
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                if (LODETYPE_1.equals(loadType)) {
                    // Month and day are zero-padded by the format, and hour and minute by the
                    // explicit checks. For example, hour 7 and minute 5 give "07:05", matching
                    // what initView parses back.
                    StringBuffer sb = new StringBuffer();
                    sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    sb.append(" ");
                    if (timePicker.getCurrentHour() < 10) {
                        sb.append("0");
                    }
                    sb.append(timePicker.getCurrentHour()).append(":");
                    if (timePicker.getCurrentMinute() < 10) {
                        sb.append("0");
                    }
                    sb.append(timePicker.getCurrentMinute());
                    in.putExtra("resultInfo", sb.toString());
                } else {
                    String placeStr = placeInfo.getText().toString();
                    in.putExtra("resultInfo", placeStr);

                    SharedPreferences sp = getSharedPreferences("pickupGetOffPlace", MODE_PRIVATE);
                    String longhistory = sp.getString("historyPlace", "");
                    // 查询是否存在于字符串中
                    if (!("," + longhistory).contains("," + placeStr + ",")) {
                        StringBuilder sb = new StringBuilder(longhistory);
                        sb.insert(0, placeStr + ",");
                        // commit writes synchronously before finish, so the next opening of this
                        // screen sees the new entry.
                        sp.edit().putString("historyPlace", sb.toString()).commit();
                    }

                }
                AppointmentTimeActivity.this.setResult(RESULT_OK, in);
                AppointmentTimeActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button by returning oldInfo with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent();
            this.setResult(RESULT_OK, in);
            in.putExtra("resultInfo", oldInfo);
            finish();
        }
        return false;
    }
}
