/*
 * Base for profile screens with a header. After the view is created, it finds the avatar, back
 * button, optional settings button and title. It then wires clicks and attaches a swipe touch
 * listener to the root view. Back calls the activity's onBackPressed, and settings switches to
 * UserProfileEditFragment through MainActivity.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;

public class UserBaseFragment extends BaseMainFragment implements View.OnClickListener{

	ImageView userIcon ; 
	ImageView backBtn ;
	TextView titleText ;
	Button settingBtn ;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userIcon = (ImageView) view.findViewById(R.id.slidingmenu_avatar_img);

		// The back button must exist in the layout, since its listener is set without a check. The
		// settings button may be absent.
		backBtn = (ImageView) view.findViewById(R.id.user_profile_header_backbtn);
		backBtn.setOnClickListener(this);
		settingBtn = (Button) view.findViewById(R.id.user_profile_setting);
		if (settingBtn != null)
			settingBtn.setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.user_profile_title);
		
		view.setOnTouchListener(new OnSwipeTouchListener(getActivity().getApplicationContext()));
	}
	
	public void setTitle(boolean showIcon ,boolean showBackBtn ,boolean showSetting, String title){
		// Only showBackBtn and title are applied. INVISIBLE hides the back button but keeps its
		// space.
		backBtn.setVisibility(showBackBtn ? View.VISIBLE : View.INVISIBLE);
		titleText.setText(title);
	}
	

	public void setRightText(){
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.slidingmenu_avatar_img){
			// avatar taps are ignored here
		}else if(id == R.id.user_profile_header_backbtn){
			getActivity().onBackPressed();
		}else if(id == settingBtn.getId()){
			switchTo(UserProfileEditFragment.class, "user_setting");
		}
	}
	
	/**
	 * The cast requires the host activity to be a MainActivity. No arguments are passed to the new
	 * fragment.
	 */
	public void switchTo(Class clazz ,String name){
		((MainActivity)getActivity()).switchFragment(clazz, name, null);
	}
}
