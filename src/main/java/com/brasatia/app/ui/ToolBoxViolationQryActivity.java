/*
 * Lets the user pick a vehicle, province, city and engine number in a pop-up dialog, and hands
 * those violation query conditions to an embedded fragment that shows the results. The last
 * conditions and query time are cached per user in AppConfig under keys that start with cachePre.
 * They are reloaded on start and decide which prompts, tips and result frame are visible. The
 * dialog fills its spinners through a chain of requests: the vehicle list, then provinces, then
 * the cities of the chosen province, with one loading dialog shown and dismissed along the way.
 * qryMap is the shared state: the list handlers read it to preselect saved choices, and the query
 * button replaces it when conditions are submitted.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasatia.app.AppConfig;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.LabelValueAdapter;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.api.ViolationQryApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleList;
import com.brasatia.app.bean.VehicleListInfo;
import com.brasatia.app.bean.ViolationQryRegnAck;
import com.brasatia.app.bean.ViolationQryRegnInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.ui.view.ToolBoxViolationQryActivityFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 违章查询
 */
public class ToolBoxViolationQryActivity extends SwipeBackActivity {

    private final static String TAG = "ToolBoxViolationQryActivity";
    private EditText engineET;
    private Spinner vinSpinner;
    private Spinner proSpinner;
    private Spinner citySpinner;
    private TextView violation_tip;
    private TextView violation_plateno;
    private TextView violation_times;
    private View violation_no_region_tip;
    private View violation_addplaintips;
    private View img_violation_warn;
    private View customView;

    private ToolBoxViolationQryActivityFragment fragment;
    /**
     * Current query conditions keyed by vin, name, engine, plate_number, pro, city and time; an
     * empty map means nothing has been cached for this user.
     */
    private Map<String, String> qryMap;
    private Dialog dialog;
    /**
     * Key prefix built from the current user's id when the activity object is created, so each
     * user's cached conditions are kept apart.
     */
    private String cachePre = "U" + AppContext.getInstance().getUser_2().getUser_id() + "_";

    private LoadingDialog loading;
    /**
     * Engine number last known for the selected vehicle; the query button sends an engine update
     * only when the typed value differs from it.
     */
    private String lastEngine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbox_violation_qry);
        super.initBaseViews();
        initView();
        addListener();

    }


    /**
     * 获取最后一次的查询条件
     */
    private Map<String, String> getLastQryCond() {
        // The cached vin decides the outcome: without it the map stays empty, and with it all
        // seven keys are put, even when some values are null.
        Map<String, String> map = new HashMap<String, String>();
        String vin = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_vin");
        if (vin != null) {
            String name = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_name");
            String engine = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_engine");
            String plate_number = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_plate_number");
            String pro = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_pro");
            String city = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_city");
            String time = AppConfig.getAppConfig(this.getApplication()).get(cachePre + "violation_time");
            map.put("vin", vin);
            map.put("name", name);
            map.put("engine", engine);
            map.put("plate_number", plate_number);
            map.put("pro", pro);
            map.put("city", city);
            map.put("time", time);
        }
        return map;
    }

    /**
     * 缓存本次查询使用的条件
     */
    private void saveLastQryCond(Map<String, String> map) {
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_vin", StringUtils.nvl(map.get("vin")));
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_name", StringUtils.nvl(map.get("name")));
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_engine", StringUtils.nvl(map.get("engine")));
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_plate_number", StringUtils.nvl(map.get("plate_number")));
        // pro and city are stored as they are, without the nvl used for the four keys above.
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_pro", map.get("pro"));
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_city", map.get("city"));
        // saveLastQryTime stamps qryMap rather than the map argument, so callers pass qryMap
        // itself, as reQryCondMap does.
        saveLastQryTime();
    }

    /**
     * 缓存上次请求时间
     */
    public void saveLastQryTime() {
        String time = StringUtils.formatTime(new Date());
        // The time goes into qryMap before drawTip runs, which is what lets drawTip make the
        // result frame visible.
        qryMap.put("time", time);
        AppConfig.getAppConfig(this.getApplication()).set(cachePre + "violation_time", qryMap.get("time"));
        drawTip();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        settingBtn.setVisibility(View.VISIBLE);
        titleView.setText("违章查询");
        violation_tip = (TextView) findViewById(R.id.violation_tip);
        violation_plateno = (TextView) findViewById(R.id.violation_plateno);
        violation_times = (TextView) findViewById(R.id.violation_times);
        violation_no_region_tip = findViewById(R.id.violation_no_region_tip);//请先设置查询车辆信息
        violation_addplaintips = findViewById(R.id.violation_addplaintips);//添加大矩形下面的小提醒
        img_violation_warn = findViewById(R.id.img_violation_warn);//左侧显示的红色提醒叹号
        qryMap = getLastQryCond();


        // With no cached conditions the result frame is hidden and the two prompts asking the user
        // to set up a vehicle are shown.
        if (qryMap.isEmpty()) {
            findViewById(R.id.violation_activity_content_frame).setVisibility(View.GONE);
            violation_no_region_tip.setVisibility(View.VISIBLE);
            violation_addplaintips.setVisibility(View.VISIBLE);
        } else {
            //查询条件
            drawTip();
        }

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragementTransaction = mFragmentManager.beginTransaction();
        // The fragment is created even when qryMap is empty; it receives new conditions later
        // through reQryCondMap.
        fragment = new ToolBoxViolationQryActivityFragment(this, qryMap);
        fragment.setInterListener(new ToolBoxViolationQryActivityFragment.InterListener() {
            @Override
            public void setTimes(int times) {
                violation_times.setText(times + "次未处理违章");
                // The fragment reports the number of unhandled violations; the warning icon
                // appears only for a non-zero count.
                if (times == 0) {
                    img_violation_warn.setVisibility(View.GONE);
                } else {
                    img_violation_warn.setVisibility(View.VISIBLE);
                }
            }
        });
        mFragementTransaction.add(R.id.violation_activity_content_frame, fragment);
        mFragementTransaction.commit();
    }

    /**
     * 画查询条件
     */
    private void drawTip() {
        violation_no_region_tip.setVisibility(View.GONE);
        violation_addplaintips.setVisibility(View.GONE);
        violation_plateno.setText(qryMap.get("plate_number"));
        // The result frame is made visible only once a query time exists; otherwise its visibility
        // is left as it was.
        if (qryMap.get("time") != null) {
            violation_tip.setText("上次更新：" + StringUtils.friendly_time(qryMap.get("time"))
                    + "，下拉列表刷新");
            findViewById(R.id.violation_activity_content_frame).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听器添加
     */
    private void addListener() {
        //返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both the no-region prompt and the setting button open the same condition dialog.
        violation_no_region_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettionBtn();
            }
        });

        //查询车辆信息
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettionBtn();
            }
        });

    }

    private void openSettionBtn() {
        // The dialog is built once and then reused, so its spinners keep the lists and selections
        // from the first load; requestDialogData runs only on that first build.
        if (dialog != null) {
            dialog.show();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            dialog = new Dialog(context, R.style.categoryDialogTheme);
            Window window = dialog.getWindow();
            customView = inflater.inflate(R.layout.activity_toolbox_violation_qry_dialog, null);
            window.setContentView(customView);
            // 对话框靠左上角显示，x/y 为相对左上角的偏移
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = 0;//设置x坐标
            // Anchors the dialog at the left edge, 200 pixels below the activity window's y
            // offset, with the same width attribute as the activity window and no dimming behind
            // it.
            params.y = this.getWindow().getAttributes().y + 200;//设置y坐标
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = this.getWindow().getAttributes().width;
            params.dimAmount = 0.0f;//将窗口外旁暗的设定为透明的。
            window.setAttributes(params);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            vinSpinner = (Spinner) customView.findViewById(R.id.violation_dialog_vin_spinner);
            proSpinner = (Spinner) customView.findViewById(R.id.violation_dialog_pro_spinner);
            citySpinner = (Spinner) customView.findViewById(R.id.violation_dialog_city_spinner);
            engineET = (EditText) customView.findViewById(R.id.violation_dialog_engine_et);

            requestDialogData();

            customView.findViewById(R.id.violation_qry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in this order: vehicle chosen, vehicle has a plate number, engine
                    // number typed, city chosen; the first failure shows a toast and leaves the
                    // dialog open.
                    if (vinSpinner.getSelectedItem() == null) {
                        T.showShort(context, "请选择车辆");
                    } else if (StringUtils.isEmpty((String) ((Map) vinSpinner.getSelectedItem()).get("plate_number"))) {
                        T.showLong(context, "请在车库中的车辆信息输入您的车牌号码");
                    } else if (StringUtils.isEmpty(engineET.getText().toString())) {
                        T.showShort(context, "请填写发动机号");
                    } else if (citySpinner.getSelectedItem() == null) {
                        T.showShort(context, "请选择地区");
                    } else {
                        dialog.dismiss();
                        // A fresh map replaces the old conditions, so the cached time is absent
                        // until saveLastQryCond stamps a new one.
                        qryMap = new HashMap<String, String>();
                        if (vinSpinner.getSelectedItem() != null) {
                            qryMap.put("vin", (String) ((Map) vinSpinner.getSelectedItem()).get("vin"));
                            qryMap.put("name", (String) ((Map) vinSpinner.getSelectedItem()).get("name"));
                            qryMap.put("plate_number", (String) ((Map) vinSpinner.getSelectedItem()).get("plate_number"));
                        }
                        qryMap.put("pro", (String) ((Map) proSpinner.getSelectedItem()).get("value"));
                        qryMap.put("city", (String) ((Map) citySpinner.getSelectedItem()).get("value"));
                        String engine = engineET.getText().toString();
                        qryMap.put("engine", engine);
                        // Passes the new conditions to the fragment first, then caches them, which
                        // also records the query time and redraws the tip.
                        reQryCondMap();
                        // Example: a vehicle loaded with engine "E1" sets lastEngine to "E1";
                        // submitting "E1" sends nothing, while submitting "E2" sends one update
                        // and makes "E2" the new lastEngine before the response arrives, and the
                        // response is ignored.
                        if (!engine.equals(lastEngine)) {
                            // 保存发动机号
                            lastEngine = engine;
                            CarApi.vehicleEditEngineNoCall(qryMap.get("vin"), engine, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    /**
     * 重置查询条件
     */
    private void reQryCondMap() {
        fragment.reQryCondMap(qryMap);
        saveLastQryCond(qryMap);
    }

    /**
     * 请求对话框中需要的数据
     */
    private void requestDialogData() {
        L.d("requestData();---------------------------------------------");
        // Picking a vehicle copies its stored engine number into the field when it has one, then
        // reloads provinces so the preselected province follows that vehicle.
        vinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (vinSpinner.getSelectedItem() != null) {
                    String engine_no = (String) ((Map) vinSpinner.getSelectedItem()).get("engine_no");
                    if (!StringUtils.isEmpty(engine_no)) {
                        engineET.setText(engine_no);
                        // 记录当前发动机号，查询时未改动则不再保存
                        lastEngine = engine_no;
                    }
                    queryProList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each province selection shows the loading dialog and requests that province's cities;
        // cityHandler dismisses it again.
        proSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loading.setLoadText("正在处理...");
                loading.show();
                queryCityList(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts from the cached engine number; the vehicle listener may overwrite it once the
        // vehicle list arrives.
        engineET.setText(qryMap.get("engine"));
        // loading is created before the first request; the listeners above use it, and they fire
        // only after the response handlers set adapters.
        loading = new LoadingDialog(dialog.getContext());
        loading.setLoadText("正在处理...");
        loading.show();
        queryVinList();
    }

    /**
     * 查询车辆列表
     */
    private void queryVinList() {
        CarApi.vehicleListCall(carListHandler);
    }

    private BaseHttpPostHandler carListHandler = new BaseHttpPostHandler() {

        @Override
        public AckBase ansyJson(String content) throws Exception {
            return CarApi.vehicleListParse(content);
        }

        // 成功
        @Override
        public void onSuccess(AckBase re) {
            // On a non-200 status the chain stops here: only the loading dialog is dismissed and
            // the vehicle spinner keeps its previous content.
            if (re.getStatus() == 200) {
                VehicleList re2 = (VehicleList) re;
                List<VehicleListInfo> data = re2.getData();
                Map<String, Object> m = null;
                List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
                int potion = 0;
                int selPotion = 0;//默认存储的车辆信息选中
                for (VehicleListInfo info : data) {
                    m = new HashMap<String, Object>();
                    m.put("value", info.getPlate_number());
                    // The label shows a prompt in place of a missing plate number; the query
                    // button then rejects that vehicle through its plate_number check.
                    m.put("label", StringUtils.nvl(info.getPlate_number(), "--请先到车库中维护车牌号--"));
                    m.put("vin", info.getVin_code());
                    m.put("name", info.getVecl_name());
                    m.put("plate_number", info.getPlate_number());
                    m.put("engine_no", info.getEngine_no());
                    m.put("city", info.getPlate_city());
                    mlist.add(m);
                    // Selects the index of the cached vehicle, defaulting to the first one; for
                    // example, if the cached vin matches the third vehicle, selPotion becomes 2.
                    if (qryMap != null && info.getVin_code().equals(qryMap.get("vin"))) {
                        selPotion = potion;
                    }
                    potion++;
                }
                LabelValueAdapter adapter = new LabelValueAdapter(ToolBoxViolationQryActivity.this, mlist);
                vinSpinner.setAdapter(adapter);
                vinSpinner.setSelection(selPotion);
                // Province loading starts as soon as the vehicle list is in place; loading stays
                // visible until proHandler finishes.
                queryProList();
            } else {
                loading.dismiss();
            }
        }

        /**
         * 请求错误的结果
         */
        @Override
        public void onFailure(int statusCode, String content_error, Throwable error) {
            // All three failure handlers work the same way: they prefer the server's error text,
            // fall back to the exception message, and show nothing when both are absent.
            loading.dismiss();
            if (!StringUtils.isEmpty(content_error)) {
                T.showShort(context, content_error);
            } else {
                if (error != null) {
                    T.showShort(context, error.getMessage());
                }
            }
        }

    };

    /**
     * 获取车的所在地省份
     *
     * @return 车的所在地省份值
     */
    private String getPlatePro() {
        // Returns the part of the vehicle's city value before the first underscore, for example
        // "p1_c3" gives "p1"; a value without an underscore, or one starting with it, is returned
        // whole, and an empty value gives null.
        String pro = null;
        if (vinSpinner.getSelectedItem() == null) {
            pro = null;
        } else {
            pro = (String) ((Map) vinSpinner.getSelectedItem()).get("city");
            if (!StringUtils.isEmpty(pro)) {
                int index = pro.indexOf("_");
                if (index > 0) {
                    pro = pro.substring(0, index);
                }
            } else {
                pro = null;
            }
        }
        return pro;
    }

    /**
     * 获取车的所在地城市
     *
     * @return 车的所在地城市值
     */
    private String getPlateCity() {
        // The whole city value is returned and compared directly with city region codes in
        // cityHandler.
        return vinSpinner.getSelectedItem() == null ? null : (String) ((Map) vinSpinner.getSelectedItem()).get("city");
    }

    /**
     * 获取选中的车vin
     *
     * @return 车的vin值
     */
    private String getSelVin() {
        return vinSpinner.getSelectedItem() == null ? null : (String) ((Map) vinSpinner.getSelectedItem()).get("vin");
    }


    /**
     * 查询省份
     */
    private void queryProList() {
        ViolationQryApi.proListCall(proHandler);
    }

    private BaseHttpPostHandler proHandler = new BaseHttpPostHandler() {


        @Override
        public void onSuccess(AckBase re) {
            if (re.getStatus() == 200) {
                ViolationQryRegnAck re2 = (ViolationQryRegnAck) re;
                List<ViolationQryRegnInfo> list = re2.getData();
                Map<String, Object> m = null;
                int position = 0;
                int potion = 0;
                List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
                String selVid = getSelVin();
                String selPro = getPlatePro();
                for (ViolationQryRegnInfo info : list) {
                    m = new HashMap<String, Object>();
                    m.put("value", info.getRegn_code());
                    m.put("label", info.getRegn_name());
                    mlist.add(m);
                    // The saved province wins only when one was saved and the selected vehicle is
                    // the saved vehicle; otherwise the vehicle's plate province is matched, and
                    // with no match the first province stays selected.
                    if (qryMap != null && !StringUtils.isEmpty(qryMap.get("pro")) && selVid != null && selVid.equals(qryMap.get("vin"))) {
                        if (info.getRegn_code().equals(qryMap.get("pro"))) {
                            position = potion;
                        }
                    } else {
                        if (info.getRegn_code().equals(selPro)) {
                            position = potion;
                        }
                    }

                    potion++;
                }
                LabelValueAdapter adapter = new LabelValueAdapter(ToolBoxViolationQryActivity.this, mlist);
                proSpinner.setAdapter(adapter);
                // Setting the selection fires the province listener, which starts the city request
                // for that province.
                proSpinner.setSelection(position);
            }
            // loading is dismissed for any status; the city request started by the selection shows
            // it again.
            loading.dismiss();
        }

        @Override
        public void onFailure(int statusCode, String content_error, Throwable error) {
            loading.dismiss();
            if (!StringUtils.isEmpty(content_error)) {
                T.showShort(context, content_error);
            } else {
                if (error != null) {
                    T.showShort(context, error.getMessage());
                }
            }
        }

        @Override
        public AckBase ansyJson(String content) throws Exception {
            return ViolationQryApi.regnListParse(content);
        }

    };

    /**
     * 查询城市
     */
    private void queryCityList(int i) {
        // The city request uses the region code of the currently selected province.
        String pro_code = (String) ((Map) proSpinner.getSelectedItem()).get("value");
        ViolationQryApi.cityListCall(pro_code, cityHandler);
    }

    private BaseHttpPostHandler cityHandler = new BaseHttpPostHandler() {

        @Override
        public AckBase ansyJson(String content) throws Exception {
            return ViolationQryApi.regnListParse(content);
        }

        @Override
        public void onSuccess(AckBase re) {
            Map<String, Object> m = null;
            int position = 0;
            int potion = 0;
            List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
            // Unlike provinces, a non-200 status still replaces the adapter, with an empty list,
            // so the city spinner is cleared and the query button asks the user to choose a
            // region.
            if (re.getStatus() == 200) {
                ViolationQryRegnAck re2 = (ViolationQryRegnAck) re;
                List<ViolationQryRegnInfo> list = re2.getData();
                String selVid = getSelVin();
                String selCity = getPlateCity();
                for (ViolationQryRegnInfo info : list) {
                    m = new HashMap<String, Object>();
                    m.put("value", info.getRegn_code());
                    m.put("label", info.getRegn_name());
                    mlist.add(m);
                    // Same preselection rule as for provinces: the saved city applies only to the
                    // saved vehicle; otherwise the vehicle's full plate city value is matched.
                    if (qryMap != null && !StringUtils.isEmpty(qryMap.get("city")) && selVid != null && selVid.equals(qryMap.get("vin"))) {
                        if (info.getRegn_code().equals(qryMap.get("city"))) {
                            position = potion;
                        }
                    } else {
                        if (info.getRegn_code().equals(selCity)) {
                            position = potion;
                        }
                    }

                    potion++;
                }
            }
            LabelValueAdapter adapter = new LabelValueAdapter(ToolBoxViolationQryActivity.this, mlist);
            citySpinner.setAdapter(adapter);
            citySpinner.setSelection(position);
            // Dismissing here ends the loading started by the province selection.
            loading.dismiss();
        }

        @Override
        public void onFailure(int statusCode, String content_error, Throwable error) {
            loading.dismiss();
            if (!StringUtils.isEmpty(content_error)) {
                T.showShort(context, content_error);
            } else {
                if (error != null) {
                    T.showShort(context, error.getMessage());
                }
            }
        }

    };



}
