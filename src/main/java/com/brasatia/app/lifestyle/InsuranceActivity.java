/*
 * Shows the insurance landing screen. onCreate builds the title bar, wires the start button to the
 * dealer picker and requests a dynamic header image. mHandler turns the JSON reply into either
 * that picture or a toast. The request is sent only after titleImg has been looked up, since the
 * handler writes into that view.
 */
package com.brasatia.app.lifestyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceActivity extends SwipeBackActivity {

    View btn;
    View link;
    ImageView titleImg;

    protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Only status 200 reads data.image_insurance. A missing key or non-object data
                // throws a JSONException that is printed and dropped, leaving the view unchanged.
                if (response.getInt("status") == 200) {
                    String url = response.getJSONObject("data").getString("image_insurance");
                    ImageUtils.loadImage(url, titleImg, R.drawable.car_icon_empty);
                } else {
                    T.show(context, response.getString("msg"), 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Failures are only logged, so the header keeps whatever the layout shows.
            L.i("responseString:" + responseString);
            if (throwable != null)
                L.i("throwable:" + throwable.getMessage());
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_activity);
        super.initBaseViews();
        titleView.setText("车险管家");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn = findViewById(R.id.maintain_begin);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InsuranceActivity.this, InsuranceDealerActivity.class);
                // Type 0 is carried through the dealer and car-selection screens. There it is sent
                // with the update request and picks which alert image a successful reply shows.
                i.putExtra("type", 0);
                startActivity(i);

            }
        });

        titleImg = (ImageView) findViewById(R.id.maintain_top_img);
        ActivityApi.fetchDynamicImage(mHandler);
    }
}
