/*
 * Collects a car and an insurance expiry date for a chosen dealer, then either submits them or
 * passes them on to order confirmation. onCreate reads the dealer, gift and type extras and
 * requests the user's cars with an HttpHandler in mode 2, whose reply builds one tappable row per
 * car. Submit sends insuranceUpdate when no giftId was passed, otherwise it opens
 * LifestyleOrderConfirmActivity. A successful update in mode 0 or 1 shows an alert, with this
 * activity as the Closable whose close() returns to InsuranceActivity.
 */
package com.brasatia.app.lifestyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MaintainService;
import com.brasatia.app.bean.User;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceCarSelectActivity extends SwipeBackActivity implements UserProfileUtil.Closable {

    LinearLayout carWrapper;
    /**
     * VIN of the tapped car, or null when none is selected; it is set and cleared only in onClick.
     */
    String selectedCar;
    String selectedCarModels;
    TextView selectedCarTv;
    String dealerId;
    String dealerName;
    TextView birthdayBtn;

    String giftId;
    String giftName;
    String giftDes;
    String giftCode;
    String img;

    /**
     * Mode from the intent extra, -1 when absent. It is passed to insuranceUpdate and to that
     * request's HttpHandler, and mode 2 lets submit proceed with no car selected.
     */
    int type = 0;

    LayoutInflater inflater;
    List<String> selectedItems = new ArrayList<String>();

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(context, "maintain_service", "车型选择");

        type = getIntent().getIntExtra("type", -1);
        setContentView(R.layout.insurance_car_select);
        super.initBaseViews();
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText("车型选择");

        dealerId = getIntent().getStringExtra("dealer_id");
        dealerName = getIntent().getStringExtra("dealer_name");

        giftId = getIntent().getStringExtra("giftId");
        giftName = getIntent().getStringExtra("giftName");
        giftDes = getIntent().getStringExtra("giftDes");
        giftCode = getIntent().getStringExtra("giftCode");
        img = getIntent().getStringExtra("img");

        carWrapper = (LinearLayout) findViewById(R.id.maintain_car_wrapper);

        inflater = LayoutInflater.from(this);

        // Mode 2 makes the handler parse the reply as a MaintainService and build the car rows.
        ActivityApi.fetchMaintainService(new HttpHandler(2));

        user = AppContext.getInstance().getUser_2();

        final Button submitBtn = (Button) findViewById(R.id.maintain_ok_btn);

        birthdayBtn = (TextView) findViewById(R.id.insurance_time);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a car is required unless type is 2, then a non-empty date
                // text. Only the first failing check shows a toast.
                if (selectedCar == null && type != 2) {
                    T.show(context, "请选择车型", 200);
                } else if (birthdayBtn.getText().toString().equals("")) {
                    T.show(context, "请选择车险到期时间", 200);
                } else {
                    // Without a gift the details are submitted here, and the reply goes to an
                    // HttpHandler in this screen's type. With a gift nothing is sent and the
                    // choices move on to order confirmation, where selectedCar may be null in type
                    // 2.
                    if (giftId == null) {
                        ActivityApi.insuranceUpdate(birthdayBtn.getText().toString(), selectedCarModels,
                                user.getMobile(), user.getDisp_name(), selectedCar, dealerId, type,
                                new HttpHandler(type));
                    } else {
                        Intent i = new Intent(InsuranceCarSelectActivity.this, LifestyleOrderConfirmActivity.class);
                        i.putExtra("dealer_id", dealerId);
                        i.putExtra("dealer_name", dealerName);

                        i.putExtra("giftId", giftId);
                        i.putExtra("giftName", giftName);
                        i.putExtra("giftDes", giftDes);
                        i.putExtra("giftCode", giftCode);
                        i.putExtra("car", selectedCar);
                        i.putExtra("img", img);
                        startActivity(i);
                    }

                }
            }
        });

        birthdayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());

                // The clones give a picker range of fifty years either side of today, opening on
                // today.
                Calendar c1 = (Calendar) c.clone();
                Calendar c2 = (Calendar) c.clone();

                c1.add(Calendar.YEAR, -50);
                c2.add(Calendar.YEAR, 50);

                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // The chosen date is shown as year-month-day joined by hyphens, and that
                        // text is what submit sends; the Date itself is kept as the view's tag.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        birthdayBtn.setText(sdf.format(date));
                        birthdayBtn.setTag(date);
                        birthdayBtn.setTextColor(getResources().getColor(android.R.color.white));
                    }

                    @Override
                    public void onDateTimeCancel() {

                    }
                }).setInitialDate(new Date()).setMinDate(c1.getTime()).setMaxDate(c2.getTime()).build().show();
            }
        });
    }

    @Override
    public void close() {
        Intent i = new Intent(this, InsuranceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Handles both the car-list fetch and the insurance update by switching on its own type, which
     * shadows the activity's field. Mode 2 builds car rows, 0 and 1 show different alert images,
     * and any non-200 status shows msg as a toast.
     */
    class HttpHandler extends JsonHttpResponseHandler {

        int type;

        public HttpHandler(int type) {
            this.type = type;

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // The status checks are independent ifs. A missing status key or a failure while
                // building rows, such as a null car list, throws into the catch, so nothing is
                // shown.
                if (response.getInt("status") == 200 && type == 2) {

                    MaintainService service = MaintainService.parse(response.toString()).getData();
                    createAndAddCarItem(service.getVecl_list());
                }

                if (response.getInt("status") == 200 && type == 0) {
                    UserProfileUtil.showAlert(InsuranceCarSelectActivity.this, R.drawable.insurance_alert,
                            InsuranceCarSelectActivity.this);
                }

                if (response.getInt("status") == 200 && type == 1) {
                    UserProfileUtil.showAlert(InsuranceCarSelectActivity.this, R.drawable.insurance_alert_2,
                            InsuranceCarSelectActivity.this);
                }

                if (response.getInt("status") != 200) {
                    T.show(InsuranceCarSelectActivity.this, response.getString("msg"), 200);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Network failures are only logged, so the car list stays empty and no alert appears.
            L.i("responseString:" + responseString);
        }
    }

    /**
     * Adds one row per car to carWrapper, showing the model name, VIN and model image.
     */
    private void createAndAddCarItem(List<MaintainService.Car> cars) {
        for (MaintainService.Car car : cars) {
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.maintainance_service_car_item, null);
            TextView name = (TextView) item.findViewById(R.id.car_name);
            TextView time = (TextView) item.findViewById(R.id.car_buy_time);
            ImageView carImg = (ImageView) item.findViewById(R.id.car_img);
            name.setText(car.getVecl_models());
            ImageUtils.loadImage(car.getModel_image(), carImg, R.drawable.car_icon_empty);
            // addView must come before getLayoutParams. The row was inflated with no parent, so it
            // has no params until the wrapper supplies LinearLayout ones, whose height is then set
            // to 50dp in pixels.
            carWrapper.addView(item);
            time.setText(car.getVin_code());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            lp.height = PixelUtils.dp2px(50.0F);
            // Every name view gets the same id 10112, so onClick routes all rows through one case,
            // with the Car kept as the tag.
            name.setId(10112);
            name.setTag(car);
            name.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case 10112:
                // Single selection with toggle: tapping car A selects it, and tapping B deselects
                // A and selects B. Tapping B again clears selectedCar but leaves selectedCarModels
                // and selectedCarTv as they were.
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedCar = null;
                } else {
                    v.setSelected(true);
                    MaintainService.Car car = (MaintainService.Car) v.getTag();
                    if (selectedCarTv != null && v != selectedCarTv) {
                        selectedCarTv.setSelected(false);
                    }
                    selectedCar = car.getVin_code();
                    selectedCarModels = car.getVecl_models();
                    selectedCarTv = (TextView) v;
                }

                break;
        }
    }
}
