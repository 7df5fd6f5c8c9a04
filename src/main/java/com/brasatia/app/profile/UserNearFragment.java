/*
 * Shows nearby users, which needs the device's position sent first. sendRequestData only starts a
 * Baidu LocationClient; its listener converts the first usable fix to GPS coordinates and posts it
 * with updateUsePosition. On a 200 status, CustomHandler requests the nearby list through
 * mHandler, so the base class parses it via parseList. The header's more button slides in a bottom
 * menu whose delete action asks the server to clear the stored position and leaves the screen.
 * onPause stops the client and drops its listener.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.NearListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.NearList;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.utils.GPSUtil;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserNearFragment extends UserListFragment implements View.OnClickListener {

	View root;
	PullToRefreshListView ptrList;
	int startIndex = 0;
	int number = 20;

	private LocationClient mLocClient;
	MyLocationListenner myListener;

	View bottomMenuView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = getSwipeWrapper(R.layout.user_near_fragment);

		View ptrListWrapper = super.onCreateView(inflater, container,
				savedInstanceState);

		ptrList = (PullToRefreshListView) ptrListWrapper
				.findViewById(R.id.pull_refresh_listview);

		ViewGroup parent = (ViewGroup) root.findViewById(R.id.user_near_frame);
		parent.addView(ptrListWrapper);

		super.initHeader(root, "附近车主");

		StatService.onEvent(context, "near_people", "附近车主");

		// The more button is made visible only here; tapping it plays the push_top_in animation on
		// the bottom menu and shows it.
		View moreBtn = root.findViewById(R.id.main_header_more_btn);
		moreBtn.setVisibility(View.VISIBLE);

		bottomMenuView = root.findViewById(R.id.user_msg_comment_menu);

		View cancel = root.findViewById(R.id.user_msg_comment_cancel);
		cancel.setOnClickListener(this);

		View exit = root.findViewById(R.id.user_msg_comment_delete);
		exit.setOnClickListener(this);

		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.push_top_in);
				bottomMenuView.startAnimation(animation);
				bottomMenuView.setVisibility(View.VISIBLE);
			}
		});

		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both menu actions first hide the menu, which is the button's parent.
		if (id == R.id.user_msg_comment_cancel) {
			((View) v.getParent()).setVisibility(View.INVISIBLE);
		} else if (id == R.id.user_msg_comment_delete) {
			((View) v.getParent()).setVisibility(View.INVISIBLE);
			// The clear request is sent with empty callbacks and the screen is left at once, so
			// its outcome is never shown to the user.
			ActivityApi.clearNearPosition(new BaseTextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {

				}
			});

			getActivity().onBackPressed();
		}
	}

	@Override
	protected ListEntity parseList(String responseString) throws Exception {
		// The whole reply becomes the list; unlike the paged fragments, no row is trimmed and
		// hasMore is left as the base class has it.
		NearList list = NearList.parse(responseString);
		return list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		// A refresh repeats the whole cycle of locating, uploading and fetching, since
		// sendRequestData always begins with a new fix.
		startIndex = 0;
		requestData(true);
	}

	@Override
	protected void sendRequestData() {
		updateLocation();
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "user_near_fragment_";
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both fields stay null until the first request, so this check covers a pause before
		// anything has loaded.
		if (mLocClient != null && myListener != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	private void updateLocation() {
		// GPS is enabled and results are requested as bd09ll, the Baidu coordinate type that
		// GPSUtil later converts back to GPS.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Each call stops the previous client, then creates a new client and listener and
		// replaces the fields, so onPause stops the only running one.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		myListener = new MyLocationListenner();

		mLocClient = new LocationClient(getActivity());
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new NearListAdapter(this);
	}

	public void avatarClicked(NearList near) {
		UserProfileUtil.popFriend(null, context, near.getDisp_name(),near.getAvatar(), near.getNear_user_id(),this);
	}

	/**
	 * 定位回调，将百度坐标转换为GPS坐标后上报当前位置
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Null or unfixed results are ignored and the listener stays registered, so the client
			// keeps reporting until a real fix arrives.
			if (location == null || !GPSUtil.isFix(location)) {
				return;
			}

			System.out.println("gps_debug baidu: " + location.getLatitude()+ "," + location.getLongitude());
			LatLng src = new LatLng(location.getLatitude(), location.getLongitude());
			// The upload sends the converted GPS latitude and longitude as strings, not the Baidu
			// values the client reported.
			LatLng des = GPSUtil.convertBaiduToGPS(src);
			System.out.println("gps_debug gprs: " + des.latitude + "," + des.longitude);
			
			ActivityApi.updateUsePosition(""+des.latitude, ""+des.longitude, new CustomHandler(this));
			// Unregistering right after the upload is sent limits each request to one fix;
			// CustomHandler holds this listener so it can unregister it again on success.
			mLocClient.unRegisterLocationListener(this);

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	class CustomHandler extends JsonHttpResponseHandler{

		BDLocationListener listener;
		public CustomHandler(BDLocationListener listener) {
			this.listener = listener;
		}
	
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				// Only status 200 leads to the nearby fetch, whose reply goes to mHandler; any
				// other status shows the server's msg text, and a missing field is caught and
				// printed.
				if (response.getInt("status") == 200) {
					mLocClient.unRegisterLocationListener(listener);
					ActivityApi.fetchNear(mHandler);
				} else {
					com.brasatia.app.utils.T.show(context,response.getString("msg"),200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	}
}
