/*
 * Fragment that shows the maintenance rules as a single image. onCreateView builds the swipe
 * wrapper, finds the ImageView and requests the image data, and the handler loads the returned URL
 * into that view. The title is set afterwards in onViewCreated.
 */
package com.brasatia.app.maintain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.profile.UserBaseFragment;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MaintainRule
 * @Description: 保养细则
 */
public class MaintainRule extends UserBaseFragment {
	View v;
	ImageView img;
	protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.getInt("status") == 200) {
					JSONObject data = response.getJSONObject("data");
					// The URL comes from data.image_maintenance_rule, and car_icon_empty is passed
					// to the loader along with it. A non-200 status shows the server's msg
					// instead.
					String url = data.getString("image_maintenance_rule");
					ImageUtils.loadImage(
							url, img, R.drawable.car_icon_empty);
				} else {
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
			// The throwable may be null, so its message is logged only when present.
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// img must be assigned before the fetch below, because the success handler writes into it.
		v = getSwipeWrapper(R.layout.image_fragment);
		img = (ImageView) v.findViewById(R.id.img);
		StatService.onEvent(context, "MaintainRule", "保养细则");
		ActivityApi.fetchDynamicImage(mHandler);
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false,true,false, "保养细则");
	}

}
