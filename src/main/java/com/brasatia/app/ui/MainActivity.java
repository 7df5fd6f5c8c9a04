/*
 * Hosts the main tabbed screen with a sliding left menu and a floating pane opened by a swipe.
 * onCreate marks the user as not logged out, builds the menu and footer tabs, checks for an update
 * and routes push-launched intents. When notifications are enabled, it starts the push agent and
 * registers a receiver that sends the push registration id to the server. Footer tabs come from
 * the server navigation config stored with the login info, and the first entry sets the starting
 * tab tag given to MainFragmentAdapter. Back returns from tab5 and tab6 to tab1; otherwise it
 * exits only when pressed twice within two seconds.
 */
package com.brasatia.app.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MainFragmentAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.slidingmenu.SlidingMenu;
import com.brasatia.app.ui.base.BaseSlidingFragmentActivity;
import com.brasatia.app.ui.view.FloatingFragment;
import com.brasatia.app.ui.view.LeftSlidingMenuFragment;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.DateUtil;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.utils.UIHelper;
import com.brasatia.app.utils.UpdateManager;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.PushAgent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 程序主界面
 */
public class MainActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

	/**
	 * Created only when notifications are enabled, so onDestroy unregisters it only if it is
	 * non-null.
	 */
	private CallbackReceiver callbackReceiver;
	
	// 首页分组索引
	public static final int HOME_PAGE = 0;
		/**
		 * Item indices for switchSlidingMenuContent share values with the group indices, e.g.
		 * ACCOUNT_INFO and HOME_PAGE are both 0, so a caller must pass an item constant.
		 */
		public static final int ACCOUNT_INFO = 0; // 个人账户信息
	
	// 俱乐部活动分组索引
	public static final int CLUB_ACTIVITY=1;
		public static final int ATTEND_ACTIVITY = 1; // 查询[参与]活动(我参与的活动举办情况列表)
		public static final int CARE_ACTIVITY = 2;
		public static final int CARE_NEWS = 3;
		public static final int CARE_QUESTION = 4;	
	
	//我的车库
	public static final int MY_GARAGE=2; // 我的车库
		public static final int SETTING=5; //设置
		
	// 工具箱索引
	public static final int TOOL_BOX=3;
	
	public static final int MY_NEWS = 4;
		public static final int INTEGRAL_RECORDING = 6;
		public static final int INTEGRAL_EXCHANGE_RECORD=7;

	private MainFragmentAdapter tabAdapter;
	/**
	 * Footer tabs use "tab0" to "tab4" in the order home, activity, garage, tools, news; onKeyDown
	 * also checks "tab5" and "tab6".
	 */
	public String currentTag = "tab0";
	public String currentTitle;
	private RadioGroup rgs;
	private SlidingMenu sm;
	public View floatingWrapper;
	RadioButton radio5;

	PushAgent mPushAgent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqHandler.addToSocialSDK();

		// 标识用户退出
		PreferenceUtil.setValue(this,"log_out","no");
		setContentView(R.layout.activity_main);
		// sm must be fetched before initSlidingMenu, which configures it.
		sm = getSlidingMenu();
		initSlidingMenu();
		floatingWrapper = findViewById(R.id.new_floating_handle);
		initView();
		addListener();
		checkVersion();

		// 判断是否是从推送识别过来的
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String type = intent.getStringExtra("pushType");
		String msg = intent.getStringExtra("msg");
		// A launch with no push type, or with type "notice", opens no extra screen; any other type
		// is passed with its id and message to StartInfoUtil.
		if(type !=null && !type.equals("notice")){
			StartInfoUtil starUtil = new StartInfoUtil(MainActivity.this);
			starUtil.startInfo(id, type, msg);
		}
		{
			//注册友盟通知
			boolean receivePush = AppContext.getInstance().getUserMsgSetting("notification");
			if(receivePush){
				mPushAgent = PushAgent.getInstance(this);
			     mPushAgent.onAppStart();
			     
				// The agent is enabled with the app-wide registration callback; the registration
				// id may not exist yet at this point.
				mPushAgent.enable(AppContext.mRegisterCallback);
				
				// 注册更新token的广播
				callbackReceiver = new CallbackReceiver();
		        IntentFilter filter = new IntentFilter();  
		        filter.addAction("callback_receiver_action");  
		        registerReceiver(callbackReceiver, filter);	
		        
		        // If the device is already registered, the id is sent now; otherwise it is sent
		        // later when the receiver gets a "callback_receiver_action" broadcast.
		        if(mPushAgent.isRegistered()){
					updateToken();
				}
		        
			}
			
			final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			
			// Asks for at most one running task and prints its top activity's class name as a log
			// line.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
			    .getRunningTasks(1);

			System.out.println("CURRENT Activity ::" + runningTaskInfos.get(0).topActivity.getClassName());

			ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
			componentInfo.getPackageName();
			
			initFloatingHandle();
			
			// 记录登录时间
			recordLogintime();
		}
	}
	
	/**
	 * Sends the same request as CallbackReceiver: the current push registration id to the server,
	 * with the result logged by updateHandler.
	 */
	private void updateToken(){
		String token = mPushAgent.getRegistrationId();
		ActivityApi.updateUmengToken(token, updateHandler);

	}
	
	/**
	 * Inner receiver registered only in onCreate's push branch; it relies on mPushAgent having
	 * been set there.
	 */
	class CallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equals("callback_receiver_action")) {
    			String token = mPushAgent.getRegistrationId();
    			ActivityApi.updateUmengToken(token, updateHandler);
            }
        }
    }
	
/**
 * Reports token-upload problems: an onSuccess with a status other than 200 shows the response body
 * as a message, and failures are only logged.
 */
protected TextHttpResponseHandler updateHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,	String responseString) {
			L.i(responseString);
			if (statusCode != 200) {
				T.show(MainActivity.this, responseString, 200);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	};
	
	/**
	 * Finds the floating fragment by its layout id and makes its pane visible; it is called by a
	 * leftward fling on the floating handle.
	 */
	public void showFloatingPane() {
		((FloatingFragment) getSupportFragmentManager().findFragmentById(R.id.floating_fragment)).setFloatingPaneVisibility(View.VISIBLE);
	}

	private void initFloatingHandle() {
		// onDown returns true so the detector keeps receiving the rest of the gesture; without it
		// onFling would never fire.
		final GestureDetector gesture = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						Log.i("test", "onFling has been called!");
						final int SWIPE_MIN_DISTANCE = 120;
						final int SWIPE_MAX_Y = 250;
						final int SWIPE_THRESHOLD_VELOCITY = 200;
						try {
							// A drag with more than 250 px of vertical travel is not treated as a
							// horizontal fling. For example, a drag from x=400 to x=250 with 30 px
							// vertical travel and velocityX -600 moves 150 > 120 left at speed 600
							// > 200, so the pane opens. A rightward fling matches its branch but
							// does nothing, and any exception in these checks is ignored.
							if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_Y)
								return false;

							if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
									&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
								// Fling left
								showFloatingPane();
							} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
									&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
								// Fling right
							}
						} catch (Exception e) {
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
		findViewById(R.id.new_floating_handle).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every touch on the handle goes to the detector, and its result decides
						// whether the touch is consumed.
						return gesture.onTouchEvent(event);
					}
				});
	}
	
	private void updateStatus() {
		String pkgName = getApplicationContext().getPackageName();
		// Builds a one-line summary of the push agent's state and the app version, printed to
		// standard error together with the package name.
		String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s "
						+ "SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
				mPushAgent.isEnabled(), mPushAgent.isRegistered(),
				mPushAgent.getRegistrationId(), "2.3.0",
				UmengMessageDeviceConfig.getAppVersionCode(this),
				UmengMessageDeviceConfig.getAppVersionName(this));
		System.err.println("dev====应用包名：" + pkgName + "\n" + info);
	}

	private void checkVersion() {
		String serverVersion = AppContext.getInstance().getProperty(
				"serverVersion");
		String appUrl = AppContext.getInstance().getProperty("appUrl");
		String curVersion = TDevice.getVersionName();
		L.i("apk检查更新！！！！curVersion：" + curVersion + ",serverVersion："
				+ serverVersion);
		// The update prompt appears only when the server version is present and compares higher
		// than the installed version name.
		if (null != serverVersion && UpdateManager.compareVersions(serverVersion, curVersion) > 0) {
			UpdateManager.getUpdateManager().checkAppUpdate(serverVersion,
					appUrl, context, true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}

	@Override
	public void onRestoreInstanceState(Bundle paramBundle) {
		super.onRestoreInstanceState(paramBundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the header buttons and title of the fragment that is showing; tabAdapter is
		// always created in initView during onCreate, before this runs.
		BaseMainFragment curFrag = (BaseMainFragment) (tabAdapter.getCurrentFragment());
		curFrag.refreshHeaderBtn(currentTag, currentTitle);
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.activity_main_left_slidingmenu);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag = new LeftSlidingMenuFragment();
		mFragementTransaction.replace(R.id.main_left_fragment, mFrag);
		mFragementTransaction.commit();

		// 自定义的SlideingMenu
		sm.setMode(0);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.25f);
		sm.setTouchModeAbove(0);
		sm.setFadeEnabled(true);
		sm.setBehindScrollScale(0.25f);
		sm.setBackgroundImage(R.drawable.splash_bg1);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Both transformers scale around the left half of the screen. At percentOpen 0 the
				// menu is drawn at 0.75 and the content at 1.0; at 1 the menu is at 1.0 and the
				// content at 0.75, so the two swap size as the menu opens.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
	}

	private void initView() {
		// 底部按钮
		rgs = (RadioGroup) findViewById(R.id.main_footbar_btns);
        // The footer layout is rebuilt from this JSON array; if it parses to null or is empty, the
        // buttons from the layout stay as they are and currentTag stays "tab0".
        String conf_json = AppContext.getInstance().getLoginInfo().getServer_confs_json();
        L.d("conf_json:"+conf_json);
        JSONArray arr = JSONArray.parseArray(conf_json);
        System.err.println("arr");
        if(arr != null){
	        int size = arr.size();
	        if(size > 0){
	            RadioButton radio1 = (RadioButton) findViewById(R.id.main_footbar_home_page); 
	            RadioButton radio2 = (RadioButton) findViewById(R.id.main_footbar_club_activity); 
	            RadioButton radio3 = (RadioButton) findViewById(R.id.main_footbar_my_garage); 
	            RadioButton radio4 = (RadioButton) findViewById(R.id.main_footbar_tool_box); 
	            radio5 = (RadioButton) findViewById(R.id.main_footbar_my_news); 
	            // All buttons are removed, then only those whose nav_code matches are added back,
	            // in server order with the server's label. A nav_code that matches none is
	            // skipped.
	            rgs.removeAllViews();
	            boolean first = true;
	            for(int i=0; i<size; i++){
	                JSONObject obj = arr.getJSONObject(i);
	                String nav_code = obj.getString("nav_code");
	                String nav_name = obj.getString("nav_name");           
	                if("nav_idx".equals(nav_code)){
	                	radio1.setText(nav_name);
	                	rgs.addView(radio1);
	                	if(first){
	                		currentTag = "tab0";
	                		radio1.setChecked(true);
	                	}
	                   
	                }else if("nav_act".equals(nav_code)){
	                	radio2.setText(nav_name);
	                	rgs.addView(radio2);
	                	if(first){
	                		currentTag = "tab1";
	                		radio2.setChecked(true);
	                	}
	                   
	                }else if("nav_car".equals(nav_code)){
	                	radio3.setText(nav_name);
	                	rgs.addView(radio3);
	                	if(first){
	                		currentTag = "tab2";
	                		radio3.setChecked(true);
	                	}
	                	
	                }else if("nav_tool".equals(nav_code)){
	                	radio4.setText(nav_name);
	                	rgs.addView(radio4);
	                    if(first){
	                    	currentTag = "tab3";
	                		radio4.setChecked(true);
	                	}
	                }else if("nav_news".equals(nav_code)){
	                	radio5.setText(nav_name);
	                	rgs.addView(radio5);
	                	if(first){
	                		currentTag = "tab4";
	                		radio5.setChecked(true);
	                	}
	            
	                }
	                // first is cleared after the first entry whatever its code. For [nav_act,
	                // nav_idx], the activity tab is checked and currentTag becomes "tab1"; if the
	                // first entry has an unknown code, no button is checked and the tag stays
	                // "tab0".
	                first = false;
	            }
	        }
        }

		// 内容Fragment管理
		tabAdapter = new MainFragmentAdapter(this, R.id.content_frame, currentTag, rgs);
	}
	
	/**
	 * Checks the news button and sets the adapter's tag straight to "tab4"; currentTag here is
	 * left unchanged.
	 */
	public void switchProfile() {
	    rgs.check(R.id.main_footbar_my_news);
        tabAdapter.currentTabTag = "tab4";
	}

	private void addListener() {
	}

	/**
	 * Only the profile header is handled, and it opens the sliding menu with animation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.main_header_profile:
            sm.showMenu(true);
            break;
		}
	}

	/**
	 * 切换侧滑的Fragment
	 */
	public void switchSlidingMenuContent(int index) {
		// Each handled index opens its screen through UIHelper; any other value does nothing.
		switch (index) {
		case ACCOUNT_INFO:
			UIHelper.showAccountInfo(this);
			break;
			
		case ATTEND_ACTIVITY:
			UIHelper.showAttendActivity(this);
			break;
		case CARE_ACTIVITY:
			UIHelper.showCareActivity(this);
			break;
		case CARE_NEWS:
			UIHelper.showCareNews(this);
			break;
		case CARE_QUESTION:
			UIHelper.showCareQuestion(this);
			break;
			
		case SETTING:
			UIHelper.showSetting(this);
			break;
		}
	}
	 
	private long exitTime = 0;
	/**
	 * Set by the first Back press and cleared by a delayed task two seconds later, so a second
	 * press exits only within that window.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View frame = findViewById(R.id.content_frame);
		System.err.println("sk=="+currentFragment+"\n sk== frame:"+frame+"\nback trace count" + getSupportFragmentManager().getBackStackEntryCount());
	   

	        int backTrackCount = getSupportFragmentManager().getBackStackEntryCount();

	        // A second-level page with entries on the back stack passes the key to the superclass,
	        // and the method still returns true. Keys other than Back pressed down return false so
	        // the system handles them.
	        if (inL2Page && backTrackCount > 0) {
	            super.onKeyDown(keyCode, event);
	        }else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
	            if (currentTag.equals("tab5")) {
	                tabAdapter.showTab("tab1");
	            } else if (currentTag.equals("tab6")) {
	                tabAdapter.showTab("tab1");
	            }else if (doubleBackToExitPressedOnce) {
	                super.onBackPressed();
	            } else {
	                doubleBackToExitPressedOnce = true;
	                T.showShort(context, getResources().getString(R.string.exit_info));
	                exitTime = System.currentTimeMillis();
	                // The reset is posted on a new Handler created on the UI thread, so it runs on
	                // that thread after the two seconds.
	                new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                        doubleBackToExitPressedOnce = false;
	                    }
	                }, 2000);
	            }
		}else {
	        return false;
		}
		return true;
	}
	
	/**
	 * Stores the current formatted date in AppContext as the login time when this screen is
	 * created.
	 */
	private void recordLogintime(){
		// 记录登录时间
		AppContext.getInstance().loginTime = DateUtil.getStandardDateString2();
	}
	

	/**
	 * Unregisters the push-token receiver and clears the field so the same receiver is not
	 * unregistered twice.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (callbackReceiver != null) {
			unregisterReceiver(callbackReceiver);
			callbackReceiver = null;
		}
	}
}
