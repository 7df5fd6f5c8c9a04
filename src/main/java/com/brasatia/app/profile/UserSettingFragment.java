/*
 * Shows the signed-in user's account details. onCreateView inflates the layout, binds the views in
 * initView and then calls requestData. requestData shows a loading state and fetches the user info
 * only when the device has internet. The response handler parses the reply into UserInfo and fills
 * the views through executeOnLoadDataSuccess; a parse or network failure leaves the error layout
 * showing, and tapping it retries.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.UserInfo;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.brasatia.app.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 账号信息
 */
public class UserSettingFragment extends UserBaseFragment{

	public static final String KEY_USERINFO = "userinfo";
	/** 头像修改 */
	public static final int EDIT_AVATAR = 0;
	/** 真实姓名 */
	public static final int EDIT_REALNAME = 1;
	/** 邮箱 */
	public static final int EDIT_EMAIL = 2;
	/** 用户名 */
	public static final int EDIT_USERNAME = 3;
	/** 密码 */
	public static final int EDIT_PSW = 4;
	/** 手机号码 */
	public static final int EDIT_MOBILE = 5;
	/** 通信地址 */
	public static final int EDIT_ADDRESS = 6;
	/** 联系人1 */
	public static final int EDIT_PERSON1 = 7;
	/** 联系人2 */
	public static final int EDIT_PERSON2 = 8;
	/** 联系人3 */
	public static final int EDIT_PERSON3 = 9;

	private static final int EDIT_USER_INFO = 200;
	
	public static final String TYPE = "type";
	private static final String TAG = "AccountInfoActivity";
	private RoundAngleImageView mImgAvatar;
	private Button exitBtn;
	private TextView realNameView;
	private TextView emailView;
	private TextView userName;
	private TextView pswView;
	private TextView mobileView;
	private TextView addressView;
	private TextView linkName1View;
	private TextView linkName2View;
	private TextView linkName3View;
	private TextView linkPhone1View;
	private TextView linkPhone2View;
	private TextView linkPhone3View;
	protected EmptyLayout mErrorLayout;

	private UserInfo userInfo;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(true, false, false, "个人设置");
	}
	
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		root = inflater.inflate(R.layout.activity_account_info, null);

		// Views must be bound before requestData, because requestData immediately sets the error
		// layout's state.
		initView();
		this.addListener();
		this.requestData();
		StatService.onEvent(context, "Setting", "设置");
		return root;
	}

	private void initView() {
		mErrorLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
		// Tapping the error layout shows loading again and repeats the request.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData();
			}
		});
		mImgAvatar = (RoundAngleImageView) root
				.findViewById(R.id.account_head_img);
		exitBtn = (Button) root.findViewById(R.id.account_exit_btn);
		realNameView = (TextView) root.findViewById(R.id.account_real_name);
		emailView = (TextView) root.findViewById(R.id.account_email);
		userName = (TextView) root.findViewById(R.id.account_user_name);
		pswView = (TextView) root.findViewById(R.id.account_psw);
		mobileView = (TextView) root.findViewById(R.id.account_mobile);
		addressView = (TextView) root.findViewById(R.id.account_address_prv);
		linkName1View = (TextView) root.findViewById(R.id.account_link_name1);
		linkName2View = (TextView) root.findViewById(R.id.account_link_name2);
		linkName3View = (TextView) root.findViewById(R.id.account_link_name3);
		linkPhone1View = (TextView) root.findViewById(R.id.account_link_phone1);
		linkPhone2View = (TextView) root.findViewById(R.id.account_link_phone2);
		linkPhone3View = (TextView) root.findViewById(R.id.account_link_phone3);
	}

	private void addListener() {
		
	}

	/**
	 * 请求用户基本信息
	 */
	private void requestData() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		// Without internet no request is sent, and the error state replaces loading at once.
		if (TDevice.hasInternet()) {
			UserApi.getUserInfo(mHandler);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	private TextHttpResponseHandler mHandler = new BaseTextHttpResponseHandler() {
		// Marks that a failure came from parsing rather than the network. Both paths end in the
		// same NETWORK_ERROR state and differ only in the log line.
		private boolean parserError = false;

		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			try {
				userInfo = UserInfo.parser(responseString);

				executeOnLoadDataSuccess(userInfo);
			} catch (Exception e) {
				e.printStackTrace();
				parserError = true;
				// Routes parse errors through the same failure path, so the error layout is shown.
				onFailure(statusCode, headers, responseString, e);
			}
		};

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
		};

		public void onFinish() {
		};
	};

	protected void executeOnLoadDataSuccess(UserInfo userInfo) {
		// Hides the loading and error overlay before the fields are filled.
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		// An empty avatar URL skips loading and leaves whatever the image view already shows.
		if (!StringUtils.isEmpty(userInfo.getAvatar())) {
			ImageUtils.loadImage(userInfo.getAvatar(), mImgAvatar,
					R.drawable.default_avatar1);
		}

		realNameView.setText(userInfo.getName_cn());
		emailView.setText(userInfo.getEmail());
		userName.setText(userInfo.getDisp_name());
		// The password is never displayed; a fixed mask of eight asterisks stands in for it.
		pswView.setText("********");
		mobileView.setText(userInfo.getMobile());
		
		// City and address are joined with no separator; for example, "Paris" and "1 Rue" give
		// "Paris1 Rue".
		addressView.setText(userInfo.getCity() + userInfo.getAddr());
		linkName1View.setText(userInfo.getLink_name1());
		linkName2View.setText(userInfo.getLink_name2());
		linkName3View.setText(userInfo.getLink_name3());

		linkPhone1View.setText(userInfo.getLink_phone1());
		linkPhone2View.setText(userInfo.getLink_phone2());
		linkPhone3View.setText(userInfo.getLink_phone3());

	}

}
