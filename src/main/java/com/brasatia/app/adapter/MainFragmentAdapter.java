/*
 * Switches the main screen's content container between five tab fragments driven by a bottom
 * RadioGroup, mapping each button to a tag from tab0 to tab4. Fragments are created lazily, found
 * again by tag, and shown while the previously shown one is hidden, all in one transaction.
 * previousFragment, currentTabTag and the last checked ids are shared state that each switch reads
 * and then updates. The constructor shows the first tab before it registers as the listener, and
 * publishes itself in the static instance field.
 */
package com.brasatia.app.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.brasatia.app.R;
import com.brasatia.app.profile.UserProfileFragment;
import com.brasatia.app.ui.LoginActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.view.ClubActivityFragment;
import com.brasatia.app.ui.view.HomePageFragment;
import com.brasatia.app.ui.view.MyGarageFragment;
import com.brasatia.app.ui.view.ToolBoxFragment;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.L;

/**
 * 切换fragment辅助类
 */
public class MainFragmentAdapter implements
		android.widget.RadioGroup.OnCheckedChangeListener {
	public Fragment previousFragment;

	public RadioGroup rgs;

	public MainActivity fragmentActivity;

	/**
	 * While true, showing a fragment when there is no previous one does not send the user to the
	 * login screen.
	 */
	boolean initial = true;
	
	boolean notHide = false;

	private int fragmentContentId;

	public String currentTabTag;

	public String lastTag;

	Fragment lastFragment;

	int lastCheckedId;

	public static MainFragmentAdapter instance;
	
	/**
	 * Set by showLast so the next showFragment switches without a slide; showFragment clears it
	 * again at its end.
	 */
	boolean tmpDisableAnim = false;
	int lastRadioId = R.id.main_footbar_home_page;

	public MainFragmentAdapter(MainActivity fragmentActivity,
			int fragmentContentId, String currentTab, RadioGroup rgs) {
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.currentTabTag = currentTab;
		// store the last tag
		lastTag = currentTab;
		this.showFragment(currentTab, false);
		rgs.setOnCheckedChangeListener(this);
		MainFragmentAdapter.instance = this;
		this.lastCheckedId = R.id.main_footbar_home_page;

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		 // Ignores a repeat of the last handled button and the -1 id RadioGroup reports when the
		 // check is cleared.
		 if (checkedId != this.lastRadioId &&  checkedId!= -1) {
		String tag = null;
		 L.d("MainFragmentAdapter ---> onCheckedChanged start....");
		if (checkedId == R.id.main_footbar_home_page) {
			tag = "tab0";
			this.lastCheckedId = R.id.main_footbar_home_page;
			this.lastTag = tag;
		} else if (checkedId == R.id.main_footbar_club_activity) {
			tag = "tab1";
			this.lastCheckedId = R.id.main_footbar_club_activity;
			this.lastTag = tag;
		} else if (checkedId == R.id.main_footbar_my_garage) {
			tag = "tab2";
			this.lastCheckedId = R.id.main_footbar_my_garage;
			this.lastTag = tag;
		} else if (checkedId == R.id.main_footbar_tool_box) {
			tag = "tab3";
			this.lastCheckedId = R.id.main_footbar_tool_box;
			this.lastTag = tag;
		} else if (checkedId == R.id.main_footbar_my_news) {
			// The profile tab leaves lastCheckedId and lastTag alone, so showLast returns to the
			// most recently chosen of the other four tabs, or home if none was chosen.
			tag = "tab4";
		}
		System.err.println("sk == tag:" + tag + "  current tag:"
				+ this.currentTabTag);
		showTab(tag);
		
		this.lastRadioId = checkedId;
	}
	}

	public void showLast(BaseMainFragment frg) {
		// The flag must be set before check, because check calls onCheckedChanged and then
		// showFragment right away when the id differs from lastRadioId, and that is where the flag
		// suppresses the animation.
		tmpDisableAnim = true;
		System.err.println("sk==== " + lastCheckedId);
		rgs.check(lastCheckedId);
	}

	public void showUserProfile() {
		System.err.println("sk====checkid" + rgs.getCheckedRadioButtonId());

			rgs.check(R.id.main_footbar_my_news);

	}

	public void showTab(String tag) {

		// The header of the fragment being left is refreshed with the new tag before the switch,
		// so getCurrentFragment must already hold a fragment, which the constructor's first
		// showFragment provides.
		BaseMainFragment f = (BaseMainFragment) this.getCurrentFragment();
		f.refreshHeaderBtn(tag, null);
		this.showFragment(tag, true);
		this.currentTabTag = tag;

	}
	
	public void showTab(String tag,boolean anim) {

		BaseMainFragment f = (BaseMainFragment) this.getCurrentFragment();
		f.refreshHeaderBtn(tag, null);
		// Same switch as showTab(String), but always without animation.
		this.showFragment(tag, false);
		this.currentTabTag = tag;

	}

	private FragmentTransaction obtainFragmentTransaction(String tag,
			boolean animate) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// setting animation
		if (animate) {
			// compare current tag with specified tag
			// for directional animation
			if(!tmpDisableAnim){
			// Direction comes from the string order of the tags: going from tab1 to tab3 gives a
			// positive compareTo and a left slide, and going back gives a right slide.
			if (tag.compareTo(currentTabTag) > 0) {// forward
				ft.setCustomAnimations(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else {// backward
				ft.setCustomAnimations(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
			}
		}
		return ft;
	}

	/**
	 * switch fragment with specified tag. if needed, create a new fragment.
	 */
	public Fragment showFragment(String tag, boolean animate) {

		FragmentTransaction ft = obtainFragmentTransaction(tag, animate);

		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		// A tag not yet in the FragmentManager gets a new fragment of the matching type, added
		// under that tag so later switches find and reuse it.
		if (fragment == null) {
			if (tag.equals("tab0")) {
				fragment = new HomePageFragment();
			} else if (tag.equals("tab1")) {
				fragment = new ClubActivityFragment();
			} else if (tag.equals("tab2")) {
				fragment = new MyGarageFragment();
			} else if (tag.equals("tab3")) {
				fragment = new ToolBoxFragment();
			} else if (tag.equals("tab4")) {
				fragment = new UserProfileFragment();
			} 

			ft.add(fragmentContentId, fragment, tag);
		}

		//for switch to
		 ((BaseMainFragment)fragment).main = this;

		ft.show(fragment);
		if (previousFragment != null) {
			ft.hide(previousFragment);
		} else if (!initial) {
				// switch to login page
				Intent loginIntent = new Intent(fragmentActivity,
						LoginActivity.class);
				fragmentActivity.startActivity(loginIntent);
				fragmentActivity.finish();
			initial = false;

		}

		if ("tab4".equals(tag)) {
			fragmentActivity.floatingWrapper.setVisibility(View.INVISIBLE);
		} else {
			fragmentActivity.floatingWrapper.setVisibility(View.VISIBLE);
		}

		// leaving tab 5 or 6 for a page other than tab1 also hides tab1
		if (("tab5".equals(this.currentTabTag) || "tab6"
				.equals(this.currentTabTag)) && !"tab1".equals(tag)) {
			Fragment tmp = fm.findFragmentByTag("tab1");
			if (tmp != null) {
				ft.hide(tmp);
			}
		}
		
		
		ft.commit();
		
	
		

		// updateCount runs on every switch to the profile fragment, whether it is new or reused.
		if (fragment instanceof UserProfileFragment) {
			((UserProfileFragment) fragment).updateCount();
		}

		
		// These updates follow the commit so that the next call compares its tag against this one
		// for direction and hides this fragment.
		tmpDisableAnim = false;
       currentTabTag=tag;
		previousFragment = fragment;

		return fragment;

	}

	public String getCurrentTab() {
		return currentTabTag;
	}

	public Fragment getCurrentFragment() {
		return previousFragment;
	}

}
