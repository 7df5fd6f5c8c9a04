/*
 * Shows the user's account page: profile fields, avatar, vehicle insurance rows and delivery
 * addresses. requestData shows a loading state and, when online, sends the profile and address
 * requests together. mHandler fills the profile and vehicle rows, adrHandler rebuilds the address
 * rows, and each reports failures through the shared EmptyLayout. The page refetches on onRestart,
 * and the edit button switches to the profile edit fragment. Logging out closes every activity
 * tracked by AppManager before opening the login screen.
 */
package com.brasatia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.AppManager;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.DeliverAddress;
import com.brasatia.app.bean.UserInfo;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.profile.UserFullImgActivity;
import com.brasatia.app.profile.UserProfileEditFragment;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.brasatia.app.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class AccountInfoActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private static final String TAG = "AccountInfoActivity";
	LinearLayout addrLinear;
	LayoutInflater inflater;
	/**
	 * Delivery addresses from the last successful address response; the list is replaced wholesale
	 * and read only by initDelAddress.
	 */
	List<DeliverAddress> delList;

	LinearLayout assuranceLinear;
	/**
	 * Context used to inflate the list rows; it is this activity, assigned in onCreate.
	 */
	Context c;
	private RoundAngleImageView mImgAvatar;// 用户头像

	private Button exitBtn;// 用户登出按钮

	/** 用户真实姓名 */
	private TextView realNameView;

	private TextView emailView;

	private TextView userName;

	private TextView pswView;

	private TextView mobileView;

	private TextView addressView;

	private TextView linkName1View;

	private TextView linkPhone1View;

	private TextView linkName2View;

	private TextView linkPhone2View;

	private TextView linkName3View;

	private TextView linkPhone3View;

	private TextView sexView;

	private TextView birthdayView;

	private TextView careerView;
	private TextView c1;
	private TextView c2;

	protected EmptyLayout mErrorLayout;
	/**
	 * Null until a profile response parses; adrHandler's failure path checks it to decide whether
	 * the error layout can be hidden.
	 */
	private UserInfo userInfo;
	public static final String KEY_USERINFO = "userinfo";

	/* 头像 */
	public static final int EDIT_AVATAR = 0;
	/* 姓名 */
	public static final int EDIT_REALNAME = 1;
	public static final int EDIT_EMAIL = 2;
	public static final int EDIT_USERNAME = 3;

	public static final int EDIT_PSW = 4;

	public static final int EDIT_MOBILE = 5;

	public static final int EDIT_ADDRESS = 6;

	public static final String TYPE = "type";

	public static final int EDIT_PERSON1 = 7;

	public static final int EDIT_PERSON2 = 8;
	public static final int EDIT_PERSON3 = 9;

	private static final int EDIT_USER_INFO = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The layout must be set before initBaseViews and initView look up
		// views, the listeners need the views initView found, and requestData uses the
		// mErrorLayout that initView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		super.initBaseViews();

		inflater = LayoutInflater.from(this);
		initView();
		addListener();
		requestData();
		c = this;

		getWindow().setBackgroundDrawableResource(R.color.full_transparent);

	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back after the activity was stopped reloads the profile and addresses, so changes
		// made elsewhere appear.
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		// closeBtn, titleView and editBtn are inherited fields, which is why initBaseViews runs
		// before this method.
		closeBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.account_info);

		editBtn.setVisibility(View.VISIBLE);
		((TextView)editBtn).setText("编辑");
		
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);

		// Tapping the error layout switches it back to loading and retries both requests.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData();
			}
		});
		
		mImgAvatar = (RoundAngleImageView) findViewById(R.id.account_head_img);
		exitBtn = (Button) findViewById(R.id.account_exit_btn);

		realNameView = (TextView) findViewById(R.id.account_real_name);
		emailView = (TextView) findViewById(R.id.account_email);
		userName = (TextView) findViewById(R.id.account_user_name);
		pswView = (TextView) findViewById(R.id.account_psw);
		mobileView = (TextView) findViewById(R.id.account_mobile);
		addressView = (TextView) findViewById(R.id.account_address_prv);
		linkName1View = (TextView) findViewById(R.id.account_link_name1);
		linkName2View = (TextView) findViewById(R.id.account_link_name2);
		linkName3View = (TextView) findViewById(R.id.account_link_name3);
		linkPhone1View = (TextView) findViewById(R.id.account_link_phone1);
		linkPhone2View = (TextView) findViewById(R.id.account_link_phone2);
		linkPhone3View = (TextView) findViewById(R.id.account_link_phone3);
		sexView = (TextView) findViewById(R.id.account_sex);
		birthdayView = (TextView) findViewById(R.id.account_birthday);
		careerView = (TextView) findViewById(R.id.account_career);
		c1 = (TextView) findViewById(R.id.c1);
		c2 = (TextView) findViewById(R.id.c2);
		addrLinear = (LinearLayout) findViewById(R.id.user_info_del_addr);
		assuranceLinear = (LinearLayout) findViewById(R.id.user_info_assurance_linear);
	}

	private void addListener() {

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 编辑资料
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfoActivity.this,
						EditAccountInfoActivity.class);
				switchFragment(UserProfileEditFragment.class,"user_profile_fragment",null);
			}
		});

		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All tracked activities are finished first, so the login screen starts without
				// this account's screens left behind it.
				AppManager.getAppManager().finishAllActivity();
				Intent intent = new Intent(AccountInfoActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The two requests run independently and may complete in either order. The loading layout is
	 * hidden by mHandler's success, or by adrHandler's failure path once userInfo is set.
	 */
	public void requestData() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if(TDevice.hasInternet()){
			UserApi.getUserInfo(mHandler);
			requestDelAddr();
		}else {
			// When offline, nothing is requested and the error layout stays until its retry tap.
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	public void requestDelAddr() {
		ActivityApi.fetchDeliverAddr(adrHandler);
	}

	/**
	 * Handles the delivery address list. Only HTTP 200 is acted on; other success codes leave the
	 * rows as they were.
	 */
	private TextHttpResponseHandler adrHandler = new BaseTextHttpResponseHandler() {
		private boolean parserError = false;;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (statusCode == 200) {
				DeliverAddress da = DeliverAddress.parse(responseString);
				delList = da.getData().getAddressList();
				// 初始化地址列表
				initDelAddress();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			try {
				L.i(responseString);
				if (parserError) {
					L.i("用户资料数据解析异常");
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} else {
					L.i("数据获取异常");
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} finally {
				// Hidden again only once the profile has loaded, so a failed address list alone
				// leaves the profile on screen and a failed profile keeps its error and retry.
				if (userInfo != null)
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Clears the rows first so a reload after onRestart does not add duplicates. A city of the
	 * form A-B-C splits into three parts shown before the street: "Guangdong-Shenzhen-Nanshan"
	 * with "Keji Road" becomes "Guangdong Shenzhen Nanshan Keji Road". Any other number of parts,
	 * including a city without dashes, shows only the street.
	 */
	private void initDelAddress() {
		addrLinear.removeAllViews();
		boolean firstAddr = true;
		for (DeliverAddress del : delList) {
			String[] city = del.getCity().split("-");

			View addrItem = LayoutInflater.from(c).inflate(
					R.layout.user_profile_display_addr_item, null);
			TextView nameView = (TextView) addrItem.findViewById(R.id.name);
			nameView.setText(del.getRec_name());
			TextView addrView = (TextView) addrItem.findViewById(R.id.addr);
			if (city.length == 3) {
				addrView.setText(city[0] + " " + city[1] + " " + city[2] + " "
						+ del.getAddress());
			} else {
				addrView.setText(del.getAddress());
			}
			TextView mobileView = (TextView) addrItem.findViewById(R.id.mobile);
			mobileView.setText(del.getRec_phone());

			// Inflated with a null root, the row has no layout params. addView gives it
			// LinearLayout's defaults, which the next line casts and widens to MATCH_PARENT, so
			// that cast must stay after addView.
			addrLinear.addView(addrItem);
			((LinearLayout.LayoutParams) addrItem.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
			// Every row except the first shows its divider, so dividers only separate rows.
			if (firstAddr) {
				firstAddr =false;
			}else {
				View item_divider = (View)addrItem.findViewById(R.id.divider);
				item_divider.setVisibility(View.VISIBLE);
			}
			
			// Only the exact string "1" marks the default address.
			if ("1".equals(del.getIs_default())) {
				View default_del_addr_view = (View)addrItem.findViewById(R.id.default_del_addr);
				default_del_addr_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds one row per vehicle, with the model in the name slot and the insurance date in the
	 * address slot. It runs inside mHandler's try block, so an exception here, for example from a
	 * null vehicle list, is reported as a parse error.
	 */
	protected void loadAssurance() {
		assuranceLinear.removeAllViews();
		for (final UserInfo.Vehicle vel : userInfo.getVecl_list()) {

			View addrItem = LayoutInflater.from(c).inflate(
					R.layout.user_profile_assurance_item, null);
			TextView nameView = (TextView) addrItem.findViewById(R.id.name);
			nameView.setText(vel.getVecl_models());
			TextView addrView = (TextView) addrItem.findViewById(R.id.addr);
			addrView.setText(vel.getInsurance_date());

			assuranceLinear.addView(addrItem);
			((LinearLayout.LayoutParams) addrItem.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
		}
	}

	/**
	 * Same body handling as adrHandler: a 200 response replaces delList and rebuilds the address
	 * rows.
	 */
	private TextHttpResponseHandler assuranceHandler = new BaseTextHttpResponseHandler() {
		private boolean parserError = false;;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (statusCode == 200) {
				DeliverAddress da = DeliverAddress.parse(responseString);
				delList = da.getData().getAddressList();
				// 初始化地址列表
				initDelAddress();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			try {
				L.i(responseString);
				if (parserError) {
					L.i("用户资料数据解析异常");
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} else {
					L.i("数据获取异常");
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} finally {
				// Unlike adrHandler, this hides the layout whether or not a profile has loaded,
				// replacing the error state set just above.
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	
	/**
	 * Profile request handler. Parsing, filling the views and building the vehicle rows share one
	 * try block. A failure in any of them sets parserError and routes through onFailure to show
	 * the network error layout.
	 */
	private TextHttpResponseHandler mHandler = new BaseTextHttpResponseHandler() {
			private boolean parserError = false;
	
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				L.i(responseString);
				try {
					userInfo = UserInfo.parser(responseString);
					executeOnLoadDataSuccess(userInfo);
					loadAssurance();
				} catch (Exception e) {
					e.printStackTrace();
					// The flag stays set for the life of this handler, so later failures also take
					// the parse branch.
					parserError = true;
					onFailure(statusCode, headers, responseString, e);
				}
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				L.i(responseString);
				if (parserError) {
					L.i("用户资料数据解析异常");
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} else {
					L.i("数据获取异常");
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
	
			@Override
			public void onFinish() {
			}
	
		};

	/**
	 * Hides the loading or error layout, then copies each profile field into its view. The avatar
	 * is loaded only for a non-empty URL; every other view is set whatever its field holds.
	 */
	protected void executeOnLoadDataSuccess(final UserInfo userInfo) {
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (!StringUtils.isEmpty(userInfo.getAvatar())) {
			ImageUtils.loadImage(userInfo.getAvatar(), mImgAvatar, R.drawable.default_avatar1);
		}
	
		// The listener is replaced on every load and passes this profile's avatar URL as the url
		// extra.
		mImgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AccountInfoActivity.this, UserFullImgActivity.class);
				intent.putExtra("url", userInfo.getAvatar());
				startActivity(intent);

			}
		});
		
		realNameView.setText(userInfo.getName_cn());
		emailView.setText(userInfo.getEmail());

		userName.setText(userInfo.getDisp_name());
		// The password is never shown; a fixed eight-star mask stands in for it.
		pswView.setText("********");

		mobileView.setText(userInfo.getMobile());
		// City and street are joined with no separator.
		addressView.setText(userInfo.getCity() + userInfo.getAddr());

		linkName1View.setText(userInfo.getLink_name1());
		linkName2View.setText(userInfo.getLink_name2());
		linkName3View.setText(userInfo.getLink_name3());
		linkPhone1View.setText(userInfo.getLink_phone1());
		linkPhone2View.setText(userInfo.getLink_phone2());
		linkPhone3View.setText(userInfo.getLink_phone3());
		// c1 and c2 show the career and industry names, while careerView shows the raw career_id.
		c1.setText(userInfo.getCareer_name());
		c2.setText(userInfo.getIndustry_name());

		String sex = userInfo.getSex();
		sexView.setText(sex);
		birthdayView.setText(userInfo.getBirth_date());
		careerView.setText(userInfo.getCareer_id());

	}
	
	
}
