/*
 * Shows an order as a column of label/value rows and, for a new order, lets the user submit it.
 * The mode is decided once in onCreate: a null giftId extra means detail mode, which hides the
 * submit button, titles the screen as order details and shows the stored order time. Otherwise the
 * current date and a product details row are shown. Submitting sends the user's mobile, name and
 * sex with the VIN, dealer id and gift id. A 200 reply shows an alert that is given this activity
 * as its Closable, and close returns to LifestyleActivity.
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

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.DateUtil;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class LifestyleOrderConfirmActivity extends SwipeBackActivity implements View.OnClickListener, UserProfileUtil.Closable {
    User user;

    ImageView productImg;
    TextView productName;

    /**
     * All of these are read from intent extras in onCreate and are null when a caller omits the
     * key.
     */
    String dealerId;
    String dealerName;
    String giftId;
    String giftName;
    String giftDes;
    String giftCode;
    String vin;
    String img;

    Button submit;
    LinearLayout itemWrapper;
    /**
     * True when no giftId extra was passed, as when the screen is opened from the order list.
     */
    boolean isDetail = false;

    /**
     * On status 200 the success alert is shown with this activity supplied as the close callback;
     * any other status shows the server's msg. Exceptions, including missing keys, are only
     * printed.
     */
    protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.getInt("status") == 200) {
                    UserProfileUtil.showAlert(LifestyleOrderConfirmActivity.this, R.drawable.life_style_order_alert, LifestyleOrderConfirmActivity.this);
                }else {
                    T.show(context, response.getString("msg"), 200);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_style_order_confirm);
        super.initBaseViews();
        user = AppContext.getInstance().getUser_2();
        dealerId = getIntent().getStringExtra("dealer_id");
        dealerName = getIntent().getStringExtra("dealer_name");
        giftId = getIntent().getStringExtra("giftId");
        giftName = getIntent().getStringExtra("giftName");
        giftDes = getIntent().getStringExtra("giftDes");
        giftCode = getIntent().getStringExtra("giftCode");
        vin = getIntent().getStringExtra("car");
        img = getIntent().getStringExtra("img");
        // Must be set before initView, which reads it to hide the submit button and choose the
        // title.
        isDetail = giftId == null;
        // initView also finds itemWrapper, so it has to run before the first addItem call.
        initView();
        ImageView productImg = (ImageView) findViewById(R.id.gift_main_img);
        ImageUtils.loadImage(img, productImg, R.drawable.car_icon_empty);
        TextView productName = (TextView) findViewById(R.id.product_name);
        productName.setText(giftName);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are appended to itemWrapper in call order, so these calls fix the on-screen order.
        addItem(inflater, "用户名称", user.getName_cn(), false);
        addItem(inflater, "手机号", user.getMobile(), false);
        addItem(inflater, "VIN", vin, false);
        addItem(inflater, "经销商名称", dealerName, false);
        // The order's own time in detail mode; a new order shows the current date.
        addItem(inflater, "订单时间", isDetail ? getIntent().getStringExtra("order_time") : DateUtil.getStandardDateString(), false);
        // Passing true hides the divider, so in detail mode the product code row, being last, has
        // none.
        addItem(inflater, "产品编码", giftCode, isDetail);
        if (!isDetail) {
            addItem(inflater, "产品详情", giftDes, true);
        }
    }

    private void initView() {
        productImg = (ImageView) findViewById(R.id.gift_main_img);
        productName = (TextView) findViewById(R.id.product_name);
        submit = (Button) findViewById(R.id.maintain_ok_btn);
        submit.setText("确认无误,下单");
        submit.setOnClickListener(this);
        if (isDetail){
            submit.setVisibility(View.GONE);
        }
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        if (!isDetail) titleView.setText("确认下单");
        else titleView.setText("订单详情");
        itemWrapper = (LinearLayout) findViewById(R.id.life_style_order_item_wrapper);
    }

    /**
     * Inflates one row without a parent, fills in the label and value, and appends the row to
     * itemWrapper. Setting hasDivider to true hides the row's divider view.
     */
    private void addItem(LayoutInflater inflater, String name, String value, boolean hasDivider) {
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.life_style_order_confirm_item, null);
        TextView nameTv = (TextView) item.findViewById(R.id.maintain_item_name);
        TextView valueTv = (TextView) item.findViewById(R.id.maintain_item_content);
        nameTv.setText(name);
        valueTv.setText(value);
        if (hasDivider)
            item.findViewById(R.id.divider).setVisibility(View.GONE);
        itemWrapper.addView(item);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // Ids are compared because one listener serves both the submit and back buttons. The
        // submit result arrives in mHandler.
        if (i == submit.getId()) {
            ActivityApi.submitLifestyleOrder(user.getMobile(), user.getName_cn(), user.getSex(), vin, dealerId, giftId, mHandler);

        } else if (i == backBtn.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void close() {
        // With CLEAR_TOP, an existing LifestyleActivity in the task is brought forward and the
        // activities above it, including this one, are finished.
        Intent intent = new Intent(this, LifestyleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
