/*
 * Base for fragments on the main screen that share one header bar in the host activity. In
 * onActivityCreated it looks up the header views in the activity layout and wires the profile
 * button. refreshHeaderBtn then sets the title and which header buttons show for a tab tag, and
 * stores the tag and title on the host. switchTo opens another fragment through
 * MainFragmentAdapter's activity or with its own transaction. getSwipeWrapper wraps content in a
 * SwipeBackLayout above a dark shadow whose alpha follows the swipe, and it must run before
 * setDragEdge, disableSwipe or swipe callbacks.
 */
package com.brasatia.app.ui.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.MainFragmentAdapter;
import com.brasatia.app.swipeback.SwipeBackLayout;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.utils.L;

public class BaseMainFragment extends BaseFragment implements SwipeBackLayout.SwipeBackListener{

    /**
     * Tags compared in refreshHeaderBtn and passed to main.showTab; tab5 and tab6 are detail
     * screens whose back button returns to TAB_CLUB_ACTIVITY.
     */
    public static final String TAB_HOME_PAGE = "tab0";
    public static final String TAB_CLUB_ACTIVITY = "tab1";
    public static final String TAB_MY_GARAGE = "tab2";
    public static final String TAB_TOOL_BOX = "tab3";
    public static final String TAB_MY_NEWS = "tab4";
    public static final String TAB_CLUB_ACTIVITY_1 = "tab5";
    public static final String TAB_MY_NEWS_1 = "tab6";

    /**
     * Codes for switchHeader: 0x01 and 0x02 feed showHeaderLeftBtn, the 0xa* values feed
     * showHeaderRightBtn, and Integer.MAX_VALUE matches no case, so every button in that group
     * stays hidden.
     */
    public static final int SLIDINGMENU_BTN = 0x01;
    public static final int BACK_BTN = 0x02;
    public static final int SHARE_BTN = 0xa1;
    public static final int ACTIVITY_MORE_BTN = 0xa2;
    public static final int GARAGE_MORE_BTN = 0xa3;
    public static final int TOOL_MORE_BTN = 0xa4;
    public static final int NEWS_MORE_BTN = 0xa5;
    public static final int GARAGE_EDIT_BTN = 0xa6;
    public static final int ACTIVITY_LIST_MORE_BTN = 0xa7;

    private static final String TAG = "BaseMainFragment";
    protected Context context;
    protected View slidingmenuBtn;
    protected View backBtn;
    protected View backBtnProfile;
    protected View shareBtn;
    protected View settingBtn;
    protected View activityMoreBtn;
    protected View activityListMoreBtn;
    protected View garageEditBtn;
    protected TextView titleView;
    
    protected View floatingBtn;
    protected View floatingWrapper;
    protected View newFloatingHandle;

    /**
     * When null, the profile click does nothing and switchTo uses its own transaction; fragments
     * created in switchTo receive MainFragmentAdapter.instance unless the tag is
     * "user_profile_main".
     */
    public MainFragmentAdapter main;

    private SwipeBackLayout swipeBackLayout;
    private ImageView ivShadow;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Runs after super, when getActivity returns the host; the header views come from the
    	// activity layout, so a layout without an id leaves that field null.
    	context = this.getActivity();
    	initView();
    	addListener();

    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    private void initView() {

        slidingmenuBtn = getActivity()
                .findViewById(R.id.main_header_profile);
        backBtn = getActivity()
                .findViewById(R.id.main_header_back_btn);
        backBtnProfile = getActivity()
        		.findViewById(R.id.main_header_back_btn2);
        shareBtn = getActivity()
                .findViewById(R.id.main_header_share_btn);
        activityMoreBtn = getActivity()
                .findViewById(R.id.main_header_more_btn);
        activityListMoreBtn = getActivity()
                .findViewById(R.id.main_header_more_btn_list);
        garageEditBtn = getActivity()
                .findViewById(R.id.main_header_edit_btn);
        floatingBtn = getActivity()
                .findViewById(R.id.main_header_floatingbtn);

        titleView = (TextView) getActivity()
                .findViewById(R.id.main_header_title);
        
        // The view with this id must be a Button or absent, or the cast fails.
        settingBtn = (Button) getActivity()
                .findViewById(R.id.user_profile_setting);

    }

    private void addListener() {
        // Only the profile button gets a listener here; the null check covers layouts without it.
        if (slidingmenuBtn != null) {
            slidingmenuBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	System.out.println("sk==="+main);
                    if (main != null) {
                        main.showUserProfile();
                    }
                }
            });
        }

    }

    public void refreshHeaderBtn(String currentTag,String title) {
        L.i("设置头部按钮----->" + currentTag);
        // Hidden on every call and shown again only for TAB_MY_NEWS.
        backBtnProfile.setVisibility(View.INVISIBLE);
        // A null tag changes nothing beyond hiding the profile back button.
        if(currentTag != null ){
        	if (currentTag.equals(BaseMainFragment.TAB_MY_NEWS)) {
        		settingBtn.setVisibility(View.VISIBLE);
        	} else {
        		settingBtn.setVisibility(View.INVISIBLE);
        	}

        	// While the fragment is detached, getActivity is null and the tag and title go through
        	// main.fragmentActivity, so main must be set in that case.
        	if((MainActivity)getActivity()!=null){
        		((MainActivity)getActivity()).currentTag = currentTag;
        		((MainActivity)getActivity()).currentTitle = title;
        	}else{
        		main.fragmentActivity.currentTag = currentTag;
        		main.fragmentActivity.currentTitle = title;
        	}

        	if (currentTag.equals(BaseMainFragment.TAB_HOME_PAGE)) {
        		// Integer.MAX_VALUE as the right code hides all right-side buttons.
        		switchHeader(SLIDINGMENU_BTN, R.string.home_page_title, Integer.MAX_VALUE);
        	} else if (currentTag.equals(BaseMainFragment.TAB_CLUB_ACTIVITY)) {
        		switchHeader(SLIDINGMENU_BTN,
        				R.string.club_activity_title,
        				ACTIVITY_MORE_BTN);

        		// switchHeader made activityMoreBtn visible; this hides it again, so the tab ends
        		// with no right button.
        		activityMoreBtn.setVisibility(View.GONE);
        	} else if (currentTag.equals(BaseMainFragment.TAB_MY_GARAGE)) {
        		switchHeader(SLIDINGMENU_BTN,
        				R.string.my_garage_title, GARAGE_EDIT_BTN);
        	} else if (currentTag.equals(BaseMainFragment.TAB_TOOL_BOX)) {
        		switchHeader(SLIDINGMENU_BTN,
        				R.string.tool_box_title, Integer.MAX_VALUE);
        	} else if (currentTag.equals(BaseMainFragment.TAB_MY_NEWS)) {
        		// Integer.MAX_VALUE hides both left buttons, and R.id.user_profile_setting matches
        		// none of the right-button cases, so only settingBtn (set above) and the profile
        		// back button show.
        		switchHeader(Integer.MAX_VALUE,
        				R.string.profile_title, R.id.user_profile_setting);

        		backBtnProfile.setVisibility(View.VISIBLE);
        	} else if (currentTag.equals(BaseMainFragment.TAB_CLUB_ACTIVITY_1)) {
        		// Detail tabs set the header directly, showing the passed title string instead of
        		// a resource; each call replaces the back listener, which returns to
        		// TAB_CLUB_ACTIVITY.
        		slidingmenuBtn.setVisibility(View.GONE);
        		titleView.setText(title);
        		backBtn.setVisibility(View.VISIBLE);
        		activityListMoreBtn.setVisibility(View.VISIBLE);
        		activityMoreBtn.setVisibility(View.INVISIBLE);
        		backBtn.setOnClickListener(new View.OnClickListener() {
         			@Override
         			public void onClick(View arg0) {
         				main.showTab(BaseMainFragment.TAB_CLUB_ACTIVITY,false);
         			}
         		});
        	} else if (currentTag.equals(BaseMainFragment.TAB_MY_NEWS_1)) {
        		// Unlike tab5, the more buttons are not touched here and keep whatever visibility
        		// they had before.
        		slidingmenuBtn.setVisibility(View.GONE);
        		titleView.setText(title);
        		backBtn.setVisibility(View.VISIBLE);
        		backBtn.setOnClickListener(new View.OnClickListener() {
         			@Override
         			public void onClick(View arg0) {
         				main.showTab(BaseMainFragment.TAB_CLUB_ACTIVITY,false);
         			}
         		});
        	}
        }

    }

    /**
     * Each helper first hides its whole group, so only the requested left and right buttons end
     * visible.
     */
    protected void switchHeader(int leftbtnId, int titleId, int rightBtnId) {
        showHeaderLeftBtn(leftbtnId);
        setHeaderTitle(titleId);
        showHeaderRightBtn(rightBtnId);
    }



    public void showHeaderLeftBtn(int id) {
        // Both are hidden first, so an unknown id leaves the left side empty.
        slidingmenuBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        switch (id) {
            case SLIDINGMENU_BTN:
                slidingmenuBtn.setVisibility(View.VISIBLE);
                break;
            case BACK_BTN:
                backBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showHeaderRightBtn(int id) {
        shareBtn.setVisibility(View.GONE);
        activityMoreBtn.setVisibility(View.GONE);
        garageEditBtn.setVisibility(View.GONE);
        activityListMoreBtn.setVisibility(View.GONE);
        
        floatingBtn.setVisibility(View.GONE);

        switch (id) {
            case SHARE_BTN:
                shareBtn.setVisibility(View.VISIBLE);
                break;
            case ACTIVITY_MORE_BTN:
                activityMoreBtn.setVisibility(View.VISIBLE);
                break;
            case ACTIVITY_LIST_MORE_BTN:
                activityListMoreBtn.setVisibility(View.VISIBLE);
                break;
            case GARAGE_EDIT_BTN:
                garageEditBtn.setVisibility(View.VISIBLE);
                break;
            // The floating button is picked by its resource id rather than a 0xa* code.
            case R.id.main_header_floatingbtn:
                
                floatingBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setHeaderTitle(int id) {
        titleView.setText(id);

        // Both branches pass false, so the title is never drawn in fake bold here.
        if (id == R.string.home_page_title) {
            setTextStyle(titleView, false);
        } else {
            setTextStyle(titleView, false);
        }
    }

    public static final void setTextStyle(TextView view, boolean isBold) {
        // Changes only the paint's fake-bold flag; the text and font stay as they are.
        TextPaint tp = view.getPaint();
        tp.setFakeBoldText(isBold);
    }

    /**
     * 切换到新的fragment上
     *
     * @param clazz 需要切换的fragment
     * @param tag   fragment的tag
     */
    public void switchTo(Class clazz, String tag, Bundle bundle) {
        if (main != null) { // 从MainFragment 切换而来的
            main.fragmentActivity.switchFragment(clazz, tag, bundle);

        } else { // 不是从MainFragment，而是从子界面（非三个tab切换而来）
            // A fragment already registered under the tag is reused instead of built again.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment frg = fm.findFragmentByTag(tag);
            if (frg == null) {
                try {
                    // Needs a public no-argument constructor; any exception is printed and frg
                    // stays null, so nothing is shown.
                    frg = (Fragment) Class.forName(clazz.getName())
                            .getConstructor().newInstance();
                    if (!"user_profile_main".equals(tag)) {
                        if (frg instanceof BaseMainFragment) {
                            ((BaseMainFragment) frg).main = MainFragmentAdapter.instance;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle != null && frg != null) {
                frg.setArguments(bundle);
            }
            if (frg != null) {

                FragmentTransaction t = fm.beginTransaction();
                try {
                    // Removing before adding in one transaction puts a reused fragment back on top
                    // of android.R.id.content, and the back-stack entry named by the tag lets Back
                    // pop it.
                    t.remove(frg);
                    t.addToBackStack(tag);
                    t.add(android.R.id.content, frg, tag).show(frg).commit();
                } catch (Exception e) {
                    t.hide(this);
                }
            }
            // Printed on every call through this branch, including when no fragment could be
            // created.
            System.err.println("sk=== "
                    + "load fragment wich is not from BaseFragmentActivity"
                    + tag);
        }
    }

    /**
     * Builds a new container, inflates res with no parent into the swipe layout and sets the left
     * drag edge; callers get the container, not the inflated view.
     */
    protected View getSwipeWrapper(int res) {
        View root = getContainer();
        View view = LayoutInflater.from(getActivity()).inflate(res, null);
        swipeBackLayout.addView(view);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        return root;
    }

    /**
     * Same as the layout-id version, but takes a ready view and passes the fragment to the
     * SwipeBackLayout constructor.
     */
    protected View getSwipeWrapper(View view, BaseMainFragment fragment) {
        View root = getContainer(fragment);
        swipeBackLayout.addView(view);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        return root;
    }

    private View getContainer(BaseMainFragment fragment) {
        RelativeLayout container = new RelativeLayout(getActivity());
        swipeBackLayout = new SwipeBackLayout(getActivity(), fragment, 0);
        swipeBackLayout.setOnSwipeBackListener(this);
        swipeBackLayout.type = 1;
        // The shadow is added before the swipe layout, so it is drawn beneath it and shows through
        // as the content slides away.
        ivShadow = new ImageView(getActivity());
        ivShadow.setBackgroundColor(getResources().getColor(R.color.black80));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(ivShadow, params);
        container.addView(swipeBackLayout);
        return container;
    }

    private View getContainer() {
        RelativeLayout container = new RelativeLayout(getActivity());
        swipeBackLayout = new SwipeBackLayout(getActivity());
        swipeBackLayout.setOnSwipeBackListener(this);
        swipeBackLayout.type = 1;
        ivShadow = new ImageView(getActivity());
        ivShadow.setBackgroundColor(getResources().getColor(R.color.black80));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(ivShadow, params);
        // A fixed id is set only in this variant; the other container leaves the swipe layout
        // without one.
        swipeBackLayout.setId(3987);
        container.addView(swipeBackLayout);
        return container;
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        // swipeBackLayout exists only after getSwipeWrapper, so calling this earlier throws a
        // NullPointerException.
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // The shadow fades as the swipe grows: a fractionScreen of 0.3 gives alpha 0.7, and 1
        // gives a transparent shadow.
        ivShadow.setAlpha(1 - fractionScreen);
    }

    public void setBackground() {
    }

    protected void disableSwipe() {
        // Turns off swiping on the current wrapper; like setDragEdge, it requires getSwipeWrapper
        // to have run.
        swipeBackLayout.swipEnabled = false;
    }

}
