/*
 * Shows a maintenance order for final confirmation and submits it. The order arrives as a
 * serialized ServiceOrder under the "order" extra, and the current user comes from AppContext;
 * initViews binds both to the layout. Each of the four "alter" rows passes a copy of the order to
 * an editing screen. For a nonzero type, MaintainDealerActivity sends the edited order back to a
 * new MaintainConfirmActivity. The submit button copies user fields and the remark into the order
 * and posts it through ActivityApi. carHandler then hides the submitting state and, on status 200,
 * returns to MaintainActivity.
 */
package com.brasatia.app.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ServiceOrder;
import com.brasatia.app.bean.User;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 保养确认订单
 *
 */
public class MaintainConfirmActivity extends SwipeBackActivity {

    /**
     * Profile read from AppContext.getInstance().getUser_2() in initViews and again after
     * AccountInfoActivity returns; the submit click reads its name, mobile and sex at that moment.
     */
    User user;
    TextView realName;
    ImageView userImg;
    TextView sex;
    TextView userName;
    TextView contact;
    // 车辆型号
    TextView car;
    TextView vin;
    TextView miles;

    View alterCar;
    View alterService;
    View alterTime;
    View alterDealer;

    TextView service;
    TextView time;
    TextView dealear;
    EditText comment;
    EmptyLayout mErrorLayout;

    /**
     * Shared by display, the edit intents and submission; the remark typed in the EditText and the
     * user fields reach it only when submit is clicked.
     */
    ServiceOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintainance_confirm_fragment);
        super.initBaseViews();
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText("信息确认");

        // Records a Baidu mobile statistics event with id "maintain_confirm" each time this screen
        // is created.
        StatService.onEvent(context, "maintain_confirm", "信息确认");

        Button submit = (Button) findViewById(R.id.maintain_ok_btn);
        submit.setText("确认");
        submit.setOnClickListener(new View.OnClickListener() {

            // Copies the user's name, mobile and sex and the EditText's remark into the order just
            // before sending, so a profile reloaded after AccountInfoActivity is what goes out;
            // the typed text replaces whatever remark the order arrived with.
            @Override
            public void onClick(View v) {
                // 提交数据到服务器

                order.setUser_name(user.getName_cn());
                order.setUser_phone(user.getMobile());
                order.setUser_sex(user.getSex());
                order.setTime(order.getTime());
                order.setOther(comment.getText().toString());

                // The request is asynchronous and its outcome reaches carHandler; both of
                // carHandler's callbacks hide the submitting layout set on the next line.
                ActivityApi.submitMaintainService(order, carHandler);

                mErrorLayout.setErrorType(EmptyLayout.SUBMITTING);

            }
        });

        findViewById(R.id.user_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent displayIntent = new Intent(MaintainConfirmActivity.this, AccountInfoActivity.class);
                // Request code 100 is the value onActivityResult checks to reload the profile
                // views.
                startActivityForResult(displayIntent, 100);
            }
        });

        // Requires the launching intent to carry extras with a ServiceOrder under "order"; this
        // must run before initViews, which reads the order for every order field.
        order = (ServiceOrder) getIntent().getExtras().getSerializable("order");

        initViews();

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only the user views are refreshed; the result code is not checked, so returning from
        // AccountInfoActivity in any way reloads the profile while the order views keep their
        // values.
        if (arg0 == 100) {
            userImg = (ImageView) findViewById(R.id.user_image);
            user = AppContext.getInstance().getUser_2();

            ImageUtils.loadImage(user.getAvatar(), userImg, R.drawable.default_avatar1);

            realName = (TextView) findViewById(R.id.account_real_name);
            realName.setText(user.getName_cn());

            sex = (TextView) findViewById(R.id.account_sex);
            sex.setText((user.getSex().equals("男") ? "男" : "女"));

            userName = (TextView) findViewById(R.id.uesr_name);
            userName.setText(user.getName_cn());

            contact = (TextView) findViewById(R.id.user_mobile);
            contact.setText(user.getMobile());
        }
    }

    /**
     * Binds every view and fills it from user and order, so order must already be set; user is
     * fetched fresh here rather than passed in.
     */
    public void initViews() {
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);

        userImg = (ImageView) findViewById(R.id.user_image);
        user = AppContext.getInstance().getUser_2();

        ImageUtils.loadImage(user.getAvatar(), userImg, R.drawable.default_avatar1);

        realName = (TextView) findViewById(R.id.account_real_name);
        realName.setText(user.getName_cn());

        sex = (TextView) findViewById(R.id.account_sex);
        // The word picked is stored ("男"/"女"); any other value, including empty, shows 女.
        // getSex() must not be null.
        sex.setText((user.getSex().equals("男") ? "男" : "女"));

        userName = (TextView) findViewById(R.id.uesr_name);
        userName.setText(user.getName_cn());

        contact = (TextView) findViewById(R.id.user_mobile);
        contact.setText(user.getMobile());

        car = (TextView) findViewById(R.id.car_model);
        car.setText(order.getCarModel());
        vin = (TextView) findViewById(R.id.car_vin);
        vin.setText(order.getVin_code());

        miles = (TextView) findViewById(R.id.car_miles);
        miles.setText(order.getDrivingKm());

        service = (TextView) findViewById(R.id.order_service_items);
        service.setText(order.getServiceName());

        time = (TextView) findViewById(R.id.service_time);
        // Date and time are joined with one space, e.g. date "D" and time "T" show "D T"; a null
        // part prints as "null" through string concatenation.
        time.setText(order.getDate() + " " + order.getTime());

        dealear = (TextView) findViewById(R.id.maintain_service_dealer);
        dealear.setText(order.getDealerName());

        comment = (EditText) findViewById(R.id.maintain_remark);
        // The remark is prefilled from the order so a round trip through an edit screen keeps it;
        // submit reads the EditText, not the order.
        comment.setText(order.getOther());

        alterCar = findViewById(R.id.alter_car_info);
        // The activity itself is the listener for all four rows; the onClick override below
        // dispatches on the view id.
        alterCar.setOnClickListener(this);

        alterService = findViewById(R.id.alter_service_info);
        alterService.setOnClickListener(this);

        alterDealer = findViewById(R.id.alter_dealer_info);
        alterDealer.setOnClickListener(this);

        alterTime = findViewById(R.id.alter_time_info);
        alterTime.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first, so clicks it handles still reach it before the row
        // switch.
        super.onClick(v);
        int id = v.getId();
        Intent intent = null;
        // A fresh Bundle holds the order as it is now, without a remark typed but not yet
        // submitted.
        Bundle b = new Bundle();
        b.putSerializable("order", order);
        switch (id) {
            // 修改车辆信息
            case R.id.alter_car_info:
                intent = new Intent(this, MaintainServiceActivity.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps the edit screen out of the back stack once the
                // user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Both car and service rows open MaintainServiceActivity; only this type extra (1
                // for car, 2 for service) distinguishes them.
                intent.putExtra("type", 1);
                intent.putExtras(b);
                break;

            // 修改预约类别
            case R.id.alter_service_info:
                intent = new Intent(this, MaintainServiceActivity.class);
                intent.putExtra("type", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtras(b);
                break;

            // 修改预约时间
            case R.id.alter_time_info:

                intent = new Intent(this, MainTainTimeActivity.class);
                intent.putExtra("type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtras(b);
                break;
            // 修改经销商
            case R.id.alter_dealer_info:
                intent = new Intent(this, MaintainDealerActivity.class);
                // Type 1 makes MaintainDealerActivity label its button for editing and go on to
                // MaintainConfirmActivity instead of MainTainTimeActivity.
                intent.putExtra("type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("maintain_time", "yes");
                intent.putExtras(b);
                break;
        }

        // This screen is not finished, so a confirm screen started by the edit flow is stacked
        // above it.
        startActivity(intent);

    }

    /**
     * Receives the result of submitMaintainService; context, used for messages and navigation,
     * comes from the base activity.
     */
    private JsonHttpResponseHandler carHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            try {

                // Success is judged by the "status" field in the JSON body, not the HTTP code; any
                // other value shows the server's "msg" text.
                if (response.getInt("status") == 200) {
                    T.show(context, "提交成功!", 200);
                    UserProfileUtil.showAlert(MaintainConfirmActivity.this, R.drawable.alert_confirm, new UserProfileUtil.Closable() {

                        @Override
                        public void close() {
                            // Finishing this screen and starting MaintainActivity with
                            // FLAG_ACTIVITY_CLEAR_TOP removes the booking screens above an
                            // existing MaintainActivity, so back does not return into the finished
                            // flow.
                            MaintainConfirmActivity.this.finish();
                            Intent intent = new Intent(context, MaintainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    T.show(context, response.getString("msg"), 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Only the submitting state is cleared; the order is unchanged, so tapping confirm
            // again resends it.
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

            L.i("responseString:" + responseString);

        }
    };

}
