/*
 * Builds the user profile screen from the activity_profile layout. It loads the avatar and wires
 * it to open AccountInfoActivity for a result with request code 100. The miles link and VIP image
 * switch to in-app fragments. The settings and back buttons, looked up in the host activity rather
 * than in this layout, open SettingActivity and return to the previous screen. initSections
 * inflates one row per string resource in names into the item container. Each row is tagged with
 * its string id and its message-count view is stored in countMap. Clicks on tagged rows go to the
 * sectionClicked hook.
 */
package com.brasatia.app.profile;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.bean.UserCenterCount;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.SettingActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.ImageUtils;

import java.util.HashMap;

public class UserBaseSectionFragment extends BaseMainFragment implements View.OnClickListener{

	LayoutInflater inflater ;
	LinearLayout root ;
	TextView userMiles ;
	TextView name ;
	UserCenterCount uc ;
	TextView vipName ;
	ImageView userImg ;
	ClipDrawable clip ;
	ImageView vip ;
	int[] names ;
	ViewGroup itemRoot ;

	
	/**
	 * Maps a row's string resource id to that row's message-count TextView, filled by
	 * createAddItem. A repeated id replaces the earlier entry.
	 */
	HashMap<Integer,TextView> countMap = new HashMap<Integer,TextView>();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater ;
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.activity_profile, null);
    	userImg = (ImageView) v.findViewById(R.id.user_image);
    	userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent displayIntent = new Intent(getActivity(), AccountInfoActivity.class);
		        //启动Intent  
				UserBaseSectionFragment.this.startActivityForResult(displayIntent,100);
			}
		});
    	// Shows default_avatar1 as the placeholder when the user's avatar cannot be shown.
    	ImageUtils.loadImage(AppContext.getInstance().getUser_2().getAvatar(),userImg,R.drawable.default_avatar1);
    	itemRoot = (ViewGroup) v.findViewById(R.id.profile_item_root) ;
    	root = (LinearLayout) v.findViewById(R.id.user_profile_root);
    	root.findViewById(R.id.user_miles_link).setOnClickListener(this);
    	userMiles = (TextView) root.findViewById(R.id.user_miles_count);
    	name = (TextView) root.findViewById(R.id.user_profile_name);
    	vipName = (TextView) root.findViewById(R.id.profile_vip_name);
    	vip = (ImageView) v.findViewById(R.id.profile_vip);
    	// The cast requires the VIP image's drawable to be a ClipDrawable.
    	clip = (ClipDrawable) vip.getDrawable();
    	vip.setOnClickListener(this);
    	
    	// These buttons belong to the host activity's header. Setting a listener replaces whatever
    	// listener the activity set before.
    	settingBtn = (Button) getActivity().findViewById(R.id.user_profile_setting);
    	settingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						UserBaseSectionFragment.this.getActivity(),
						SettingActivity.class);
				UserBaseSectionFragment.this.getActivity().startActivity(intent);
			}
		});
    	
    	backBtnProfile = getActivity().findViewById(R.id.main_header_back_btn2);
    	backBtnProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main.showLast(UserBaseSectionFragment.this);
			}
		});
		// The returned view is the profile layout wrapped by getSwipeWrapper, with this fragment
		// passed to it.
		return getSwipeWrapper(v, this);
	}
	
	/**
	 * names must be assigned before this is called. Each entry becomes one row, in array order,
	 * using the row layout res.
	 */
	public void initSections(int res){
		for (int name : names) {
			createAddItem(name, itemRoot,res);
		}
	}
	

	

	
	/**
	 * The item is inflated without a parent and then added, so its layout params come from the
	 * parent. Casting them to LinearLayout.LayoutParams requires that parent to be a LinearLayout.
	 * Weight 1 shares the space equally among the rows.
	 */
	public void createAddItem(int stringRs ,ViewGroup parent ,int res){
		ViewGroup item = (ViewGroup) inflater.inflate(res, null);
    	((TextView)item.findViewById(R.id.user_profile_item_name)).setText(getResources().getString(stringRs));
		
    	parent.addView(item);
    	ImageView img = (ImageView) item.findViewById(R.id.user_profile_item_icon);
    	LinearLayout.LayoutParams lm = (LinearLayout.LayoutParams) item.getLayoutParams();
    	lm.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    	lm.weight = 1;
    	
    	TextView tv = (TextView) item.findViewById(R.id.user_profile_item_msgcount); 
    	countMap.put(stringRs, tv);
    	item.setTag(stringRs);
    	item.setOnClickListener(this);
    	// The icon is picked by string id. Any other id keeps the icon from the row layout.
    	switch (stringRs) {
		case R.string.user_profile_engaed:
			img.setImageResource(R.drawable.user_profile_item_involved );
			break;
		case R.string.user_profile_meet:
			img.setImageResource(R.drawable.user_profile_item_meet );
			break;
		case R.string.user_profile_collect:
			img.setImageResource(R.drawable.user_profile_collect_bg );
			break;
		case R.string.user_profile_friends:
			img.setImageResource(R.drawable.user_profile_friend_bg );
			break;
		case R.string.user_profile_msg:
			img.setImageResource(R.drawable.user_profile_msg_bg );
			break;
		case R.string.user_profile_near:
			img.setImageResource(R.drawable.user_profile_item_near );
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// The id checks and the tag check are independent. A view with one of those ids and a tag
		// would trigger both.
		int id = v.getId();
		if(id == R.id.user_miles_link){
			switchTo(UserMilesRankFragment.class, "user_miles", null);
		}else if(id == R.id.profile_vip){
			Bundle b = new Bundle();
			b.putSerializable("uc",uc);
			switchTo(UserMilesFragment.class, "user_miles_detail", b);
		}
		if(v.getTag() != null ){
			// Section rows carry their Integer string id as a tag from createAddItem. Any other
			// tag type makes this cast throw.
			int clickedResid = (Integer) v.getTag();
			sectionClicked(clickedResid);
		}
		
	}
	
	/**
	 * Receives the string resource id of the tapped row and does nothing in this class.
	 */
	public void sectionClicked(int resId){
		
	}
	


}
