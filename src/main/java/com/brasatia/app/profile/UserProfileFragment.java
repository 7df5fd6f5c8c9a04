/*
 * Builds the personal centre page from section rows and keeps their count badges current.
 * onCreateView sets names, the section labels, before initSections builds the rows. updateCount
 * asks the server for the counts; updateHandler stores the parsed result in u and passes it to the
 * private updateCount, which fills the badges, avatar, progress clip, mileage and level.
 * sectionClicked opens the fragment for each row, and a result with request code 100 triggers
 * another count refresh.
 */
package com.brasatia.app.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.UserCenterCount;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人中心 Fragment
 * 
 */
public class UserProfileFragment extends UserBaseSectionFragment implements View.OnClickListener {

	UserCenterCount u;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Each label id later serves as a switch key in sectionClicked and as a countMap key.
		names = new int[]{R.string.user_profile_msg, R.string.user_profile_friends,
				R.string.user_profile_meet, R.string.user_profile_near,
				R.string.user_profile_collect, R.string.user_profile_engaed,};
		initSections(R.layout.user_profile_item);
		
		StatService.onEvent(context, "I", "我");

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public void updateCount(){
		System.err.println("sk=== profile update called!");
		ActivityApi.fetchPCMsgCount(updateHandler);
	}

	private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == 200) {
					// Only a 200 status stores the counts; any other status shows the server's
					// msg, and a parse error is passed on to the JSON failure callback.
					u = UserCenterCount.parse(response.toString()).getData();
					updateCount(u);
				} else {
					com.brasatia.app.utils.T.showShort(context, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:" + responseString);
		}
	};


	@Override
	public void sectionClicked(int resId) {
		Bundle b = null;
		switch (resId) {
		case R.string.user_profile_msg:
			switchTo(UserMsgFragment.class, "user_message", null);
			break;
		case R.string.user_profile_friends:
			b = new Bundle();
			// The friend count is passed only after a count request has succeeded; before that the
			// bundle goes out empty.
			if (u != null) {
				b.putString("count", u.getFriendNumber());
			}
			switchTo(UserContactFragment.class, "user_contact", b);
			break;
		case R.string.user_profile_meet:
			UserProfileUtil.showUnderDevelop(getActivity());
			break;
		case R.string.user_profile_near:
			StatService.onEvent(context, "gab", "附近车主");
			switchTo(UserNearFragment.class, "user_near", null);
			break;
		case R.string.user_profile_collect:
			switchTo(UserCollectFragment1.class, "user_collect", null);
			break;
		case R.string.user_profile_engaed:
			switchTo(UserEngagedFragment.class, "user_engaged", null);
			Intent i = new Intent(getActivity(), UserEngagedFragment.class);
			getActivity().startActivity(i);
			break;
		}
	}

	private void updateCount(UserCenterCount u) {
		uc = u;

		// Counts arrive as strings. "0" hides the badge with INVISIBLE so the row keeps its
		// layout, and any other value is shown as text. countMap must hold both ids, or this
		// throws NullPointerException.
		if (!"0".equals(u.getFriendNumber())) {
			countMap.get(R.string.user_profile_friends).setVisibility(View.VISIBLE);
			countMap.get(R.string.user_profile_friends).setText(u.getFriendNumber());
		}else{
			countMap.get(R.string.user_profile_friends).setVisibility(View.INVISIBLE);
		}
		if (!"0".equals(u.getLetterNumber())) {
			countMap.get(R.string.user_profile_msg).setVisibility(View.VISIBLE);
			countMap.get(R.string.user_profile_msg).setText(u.getLetterNumber());
		}else{
			countMap.get(R.string.user_profile_msg).setVisibility(View.INVISIBLE);
		}
		
		name.setText(AppContext.getInstance().getUser_2().getDisp_name());
		ImageUtils.loadImage(uc.getAvatar(), userImg, R.drawable.default_avatar1);
		
		// featured clip
		float percent = u.getPercent();
		// Drawable levels run from 0 to 10000, so a percent of 0.35 gives level 3500; the int cast
		// drops any fraction.
		clip.setLevel((int)(percent * 1.0 * 10000));
		
		// miles
		int miles = u.getUserPoint();
		userMiles.setText("里程:" + miles);
		
		// name
		name.setText(AppContext.getInstance().getUser_2().getDisp_name());
		vipName.setText(uc.getVipLevel());
	}

	@Override
	public void onActivityResult(int reqcode, int paramInt2, Intent paramIntent) {
		// Request code 100 is the only result that refreshes the counts; the result code and data
		// are ignored.
		if(reqcode == 100){
			updateCount();
		}
	}
}
