/*
 * Builds the miles usage-rules page on top of the base manual view. It inflates the usage layout
 * into the base view's item wrapper, hides the title banner and makes the background transparent.
 * It then asks the server for a dynamic image. The JSON handler loads the URL from
 * data.image_point_rule into the image view when the body's status is 200, and otherwise shows the
 * server's msg text.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 守则
 * <br>
 */
@SuppressWarnings("deprecation")
public class UserMilesManualUse extends UserMilesManualBasic {

    ImageView img;
    ViewGroup v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view is cast to ViewGroup, so it must contain both item_wrapper and bg_wrapper
        // for the lookups below to work.
        v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Passing item_wrapper as the root attaches the usage layout to it, which is why img can
        // be found from v on the next line.
        inflater.inflate(R.layout.user_miles_manual_usage,(ViewGroup)v.findViewById(R.id.item_wrapper));
        img  = (ImageView) v.findViewById(R.id.img);
        title.setText("里程使用守则");
        StatService.onEvent(context, "MilesRule", "里程使用守则");

        //不显示banner部分
        title.setVisibility(View.GONE);
        v.findViewById(R.id.bg_wrapper).setBackgroundResource(R.color.full_transparent);
        // The request goes out only after img is assigned, because mHandler writes into img when
        // the response arrives.
        ActivityApi.fetchDynamicImage(mHandler);
        return v;
    }

    protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                // This is the status field inside the JSON body, not the HTTP status code passed
                // to onSuccess.
                if (response.getInt("status") == 200) {
                    String url = response.getJSONObject("data").getString("image_point_rule");
                    ImageUtils.loadImage(url, img, R.drawable.car_icon_empty);
                } else {
                    T.show(context, response.getString("msg"), 200);
                }
            } catch (Exception e) {
                // A missing key or a wrong type throws here and is only printed, so the image is
                // simply left unset.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            // Network failures are only logged, and nothing is shown to the user.
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
        }

    };

}
