/*
 * Profile editor: it fetches the user's details through UserApi, fills a form with contact fields,
 * a province/city/county cascade, sex, birthday, career and industry, vehicles with VINs, three
 * linked contacts, delivery addresses and an avatar, and posts the edited values back when the
 * header finish button is pressed. Control starts in requestData; mHandler parses a UserInfo and
 * then runs initView, addListener, setAddVinBtnListener and requestDelAddr, whose adrHandler
 * builds one delivery row per address through insertDelAddress. The profile and delivery-row
 * region pickers share pPosition and cPosition, but write their region id into regionId or
 * regionId1 respectively. A new avatar goes from camera or gallery through a crop intent, and the
 * cropped file is uploaded before the profile update request is sent.
 */
package com.brasatia.app.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.AddressAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.City;
import com.brasatia.app.bean.DeliverAddress;
import com.brasatia.app.bean.Province;
import com.brasatia.app.bean.Region;
import com.brasatia.app.bean.User;
import com.brasatia.app.bean.UserInfo;
import com.brasatia.app.bean.UserInfo.Vehicle;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.UpdatePasswordActivity;
import com.brasatia.app.ui.base.BaseFragmentActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.dialog.VinTipDialog;
import com.brasatia.app.utils.CheckPhoneNumber;
import com.brasatia.app.utils.FileUtils;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.brasatia.app.widget.RoundAngleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileEditFragment extends UserBaseFragment {
	/**
	 * Directory under the external storage root that holds the temporary camera shot and the
	 * cropped avatar file; getCameraTempFile and getUploadTempFile both create it on demand with
	 * mkdirs.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/infiniti/Portrait/";
	private EditText realNameView;
	private EditText userNameView;
	private EditText emailView;
	private TextView pswView;
	private EditText mobileView;
	private EditText addressView;
	private EditText person1NameView;
	private EditText person1PhoneView;
	private EditText person2NameView;
	private EditText person2PhoneView;
	private EditText person3NameView;
	private EditText person3PhoneView;

	private TextView countryView;
	private TextView cityView;
	private TextView provinceView;
	private View edit_province_btn;
	private View edit_city_btn;
	private View edit_country_btn;
	private TextView sexEdit;
	private TextView birthdayEdit;
	private TextView careerEdit;
	private TextView c1;
	private TextView c2;
	private View sexBtn;
	private View birthdayBtn;
	private View c1Btn;
	private View c2Btn;
	/**
	 * Indexes into address.getProvinces() and into the chosen province's cities; -1 means nothing
	 * chosen yet, and createDialog refuses to open the city (type 2) or county (type 3) list while
	 * the matching index is negative. Both are shared by the profile address and every delivery
	 * row, and initView and insertDelAddress also overwrite them while matching loaded names.
	 */
	private int pPosition = -1;
	private int cPosition = -1;

	/**
	 * Upper bound compared against StringUtils.length(userName) in checkUserName; a display name
	 * longer than this blocks saving.
	 */
	private int UserNameMaxLen = 150;
	private int UrgentNameMaxLen = 150;

	/**
	 * protraitPath and protraitFile are reassigned whenever a camera or crop temp file is
	 * allocated; a non-null protraitFile makes the finish button upload it through saveAvatar
	 * before saving the profile.
	 */
	private Bitmap protraitBitmap;
	private String protraitPath;
	private File protraitFile;
	private Address address;

	private int editType = 0;
	private UserInfo userInfo = null;
	/**
	 * origUri is the camera output location, reused as the crop source when the camera returns
	 * (request code 1); cropUri is the most recent temp file location.
	 */
	private Uri origUri;
	private Uri cropUri;
	/**
	 * regionId is the profile address region, -1 until loaded or picked and 0 when the picked
	 * province or city has no regions; regionId1 holds the same for delivery rows and is copied
	 * into the row's city view tag after every region pick.
	 */
	private int regionId = -1;
	private int regionId1 = -1;

	private TableLayout tableLayout;
	private TextView addVinBtn;
	/**
	 * Child index in tableLayout where the next added VIN block is inserted; each add inserts
	 * three views, so the first add uses indexes 2, 3 and 4 and the second uses 5, 6 and 7.
	 */
	private int viewVinPosition = 2;
	/**
	 * Parallel lists: entry n of vinErrorViewList is the error row shown under entry n of
	 * vinViewList.
	 */
	private List<TableRow> vinViewList = new ArrayList<TableRow>();
	private List<TableRow> vinErrorViewList = new ArrayList<TableRow>();
	/**
	 * Counter used to build VIN keys as key + ii; it is incremented before each key is built, so
	 * the first VIN row gets "vin2" and the first added row "vin3".
	 */
	private int ii = 1;
	/**
	 * Validation state per VIN row, keyed by the tag on its EditText, holding the value_true or
	 * value_false strings.
	 */
	private Map<String, String> vinMap = new HashMap<String, String>();
	private String key = "vin";
	private String value_true = "true";
	private String value_false = "false";
	private ImageButton register_vin_tip_btn;
	/**
	 * One instance serves both as the focus listener on every phone field and as the validator
	 * called on save and on delivery-row save.
	 */
	CheckPhoneNumber check11 = new CheckPhoneNumber(1);
	CheckNull checknull = new CheckNull();
	/**
	 * Profile phone fields (mobile and the three linked contacts) registered by setCheckListener
	 * and validated by the finish button.
	 */
	List<EditText> checkList = new ArrayList<EditText>();
	// 收货人手机号码判断数组
	List<EditText> checkList1 = new ArrayList<EditText>();
	protected EmptyLayout mErrorLayout;
	private RoundAngleImageView mImgAvatar;
	LayoutInflater inflater;
	View root;
	View finishBtn;
	String selectedC1;
	String selectedC2;
	String selectedSex;
	/**
	 * Handles the delivery address list request; on status 200 it replaces delList with the parsed
	 * list and redraws every delivery row through initDelAddress.
	 */
	private TextHttpResponseHandler adrHandler = new BaseTextHttpResponseHandler() {

		private boolean parserError = false;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (statusCode == 200) {
				delList = DeliverAddress.parse(responseString).getData()
						.getAddressList();
				initDelAddress();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The finally block runs after either branch, so the layout ends up hidden whichever
			// error type was set first.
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
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}

		@Override
		public void onFinish() {

		}

	};

	/**
	 * Handles the user-info request that drives the whole screen: a successful parse builds the
	 * form and starts the follow-up requests, while any exception during parsing or setup is
	 * routed to onFailure.
	 */
	private TextHttpResponseHandler mHandler = new BaseTextHttpResponseHandler() {

		private boolean parserError = false;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {

			L.i(responseString);

			try {
				// initView must run before addListener and setAddVinBtnListener because those
				// attach listeners to views that initView looks up; requestDelAddr comes last
				// because insertDelAddress reads userInfo and address, which initView sets.
				userInfo = UserInfo.parser(responseString);
				initView();
				addListener();
				setAddVinBtnListener();
				requestDelAddr();
			} catch (Exception e) {
				e.printStackTrace();
				// Marks the failure as a parse problem so onFailure logs the parse message rather
				// than the fetch message.
				parserError = true;
				onFailure(statusCode, headers, responseString, e);
			} finally {
				// Hides the loading layout whether setup succeeded or threw.
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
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
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}

		@Override
		public void onFinish() {
		}

	};

	/**
	 * The host activity, captured in onCreateView; the inner handlers, the VIN listeners and
	 * DeleteDialog read resources and inflate layouts through it.
	 */
	Context context;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the header title shown above the form; the boolean flags are passed as they are to
		// the base class.
		super.setTitle(false,true,false, "个人设置");
	}

	/**
	 * Inflates the form, wires the views that exist before data arrives (finish button, VIN tip,
	 * VIN table, delivery address section, error layout) and starts the user-info request; the
	 * rest of the form is filled once mHandler succeeds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		context = getActivity();
		root = getSwipeWrapper(R.layout.activity_edit_account_info);
		finishBtn = root.findViewById(R.id.main_header_finish_btn);
		// The finish button is hidden by default in the shared header layout, so it is made
		// visible here; its click listener is only attached later by addListener.
		finishBtn.setVisibility(View.VISIBLE);
		register_vin_tip_btn = (ImageButton) root
				.findViewById(R.id.register_vin_tip_btn);

		tableLayout = (TableLayout) (TableLayout) root
				.findViewById(R.id.register_addr_table);
		addVinBtn = (TextView) root.findViewById(R.id.register_add_vin);

		// /////////Del Addr
		delAddressBtn = (ImageButton) root
				.findViewById(R.id.register_dl_address_add);
		// The add-address listener only runs on click, by which time delAddressTable and inflater,
		// both used by insertDelAddress, have been assigned.
		setAddDelAddrListener();
		
		mErrorLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
		delAddressTable = (TableLayout) root
				.findViewById(R.id.register_address_section);
		// Clears the section before any delivery rows are added, so the only rows present
		// afterwards are those built by insertDelAddress.
		delAddressTable.removeAllViews();

		// Tapping the error layout shows the loading state again and repeats the user-info
		// request.
		mErrorLayout
				.setOnLayoutClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
						requestData();
					}
				});

		requestData();

		// Records a "UserSetting" analytics event each time the view is created.
		StatService.onEvent(context, "UserSetting", "个人设置");
		getActivity().getWindow().setBackgroundDrawableResource(R.drawable.main_background);
		final View rootView = getActivity().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// Watches the height gap between the window's root view and the content view to notice the
		// soft keyboard appearing.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					int lastDiff;

					@Override
					public void onGlobalLayout() {
						int heightDiff = rootView.getRootView().getHeight()
								- rootView.getHeight();
						// The gap measured on the first layout pass is taken as the baseline
						// (status bar and decor), and the window size is recorded at the same
						// time.
						if (isFirstLayout) {
							statusBarHeight = heightDiff;
							isFirstLayout = false;
							windowWidth = rootView.getRootView().getWidth();
							windowHeight = rootView.getRootView().getHeight();
						}

						// Only changes in the gap are handled; a gap larger than the first-pass
						// baseline is treated as the keyboard being open.
						if (lastDiff != heightDiff) {
							if (heightDiff > statusBarHeight) {
								// 软键盘弹出
								getActivity().getWindow().setSoftInputMode(15);
							}
							lastDiff = heightDiff;
						}
					}
				});
		return root;
	}
	int statusBarHeight;
	int windowWidth;
	int windowHeight;
	boolean isFirstLayout = true;

	/**
	 * Binds every form field to userInfo, resolves the stored region text back into list
	 * positions, sets up the first VIN row and builds one insurance-date section per vehicle.
	 */
	private void initView() {

		// An empty UserInfo is used when none was parsed, so the getters below have an object to
		// read.
		if (userInfo == null) {
			userInfo = new UserInfo();
		}

		// The career and industry lists load asynchronously into clist1, clist2 and the seqIdMap
		// maps; the career and industry dialogs show whatever has arrived when they are opened.
		requestCareer();

		mImgAvatar = (RoundAngleImageView) root.findViewById(R.id.edit_head_img);
		if (!StringUtils.isEmpty(userInfo.getAvatar())) {
			ImageUtils.loadImage(userInfo.getAvatar(), mImgAvatar,
					R.drawable.default_avatar1);
		}
		mImgAvatar.requestFocus();

		realNameView = (EditText) root.findViewById(R.id.edit_real_name);
		realNameView.setText(userInfo.getName_cn());
		// The real name is shown but cannot be edited here; its text is still copied back into
		// userInfo on save.
		realNameView.setEnabled(false);

		emailView = (EditText) root.findViewById(R.id.edit_email);
		emailView.setText(userInfo.getEmail());

		userNameView = (EditText) root.findViewById(R.id.edit_username);
		userNameView.setText(userInfo.getDisp_name());

		pswView = (TextView) root.findViewById(R.id.edit_psw);
		// The password is never loaded; the masked text only acts as the entry point to
		// UpdatePasswordActivity, which addListener attaches.
		pswView.setText("********");

		mobileView = (EditText) root.findViewById(R.id.edit_mobile);
		mobileView.setText(userInfo.getMobile());
		setCheckListener(mobileView);

		provinceView = (TextView) root.findViewById(R.id.edit_province);
		sexEdit = (TextView) root.findViewById(R.id.edit_sex);
		sexEdit.setText(userInfo.getSex());
		birthdayEdit = (TextView) root.findViewById(R.id.edit_birthday);
		birthdayEdit.setText(userInfo.getBirth_date());

		cityView = (TextView) root.findViewById(R.id.edit_city);
		countryView = (TextView) root.findViewById(R.id.edit_country);

		edit_province_btn = root.findViewById(R.id.edit_province_btn);
		edit_city_btn = root.findViewById(R.id.edit_city_btn);
		edit_country_btn = root.findViewById(R.id.edit_country_btn);

		sexBtn = root.findViewById(R.id.sex_btn);
		c1Btn = root.findViewById(R.id.c1_btn);
		c2Btn = root.findViewById(R.id.c2_btn);
		
		c1 = (TextView) root.findViewById(R.id.c1);
		c2 = (TextView) root.findViewById(R.id.c2);
		c1.setText(userInfo.getCareer_name());
		c2.setText(userInfo.getIndustry_name());

		birthdayBtn = root.findViewById(R.id.birthday_btn);

		addressView = (EditText) root.findViewById(R.id.edit_address);
		// May be null if the region data has not loaded yet; createDialog reloads it from
		// AppContext when a picker is opened.
		address = AppContext.getInstance().getAddressList();
		try {

			// With no stored city id the three region labels show their placeholder strings, and
			// regionId stays -1, which checkDeatilAddress rejects.
			if (StringUtils.isEmpty(userInfo.getCity_id())) {
				provinceView.setText(R.string.register_province);
				cityView.setText(R.string.register_city);
				countryView.setText(R.string.register_country);
			} else {
				regionId = Integer.parseInt(userInfo.getCity_id());
				// The stored city text is expected as "province-city-county"; "A-B-C" splits into
				// three parts and fills the three labels, while any other count leaves the labels
				// unchanged.
				String[] city = userInfo.getCity().split("-");
				if (city.length == 3) {
					provinceView.setText(city[0]);
					cityView.setText(city[1]);
					countryView.setText(city[2]);
				}
				addressView.setText(userInfo.getAddr());
				// Looks up the stored names to rebuild pPosition and cPosition so the city and
				// county dialogs open on the right lists; when several cities match, the last one
				// wins.
				int len = address.getProvinces().size();
				for (int i = 0; i < len; i++) {
					Province pro = (Province) address.getProvinces().get(i);
					if (city[0].equals(pro.getName())) {
						pPosition = i;
						for (int c = 0; c < pro.getCities().size(); c++) {
							if (city[1].equals(((City) pro.getCities().get(c)).getName())) {
								cPosition = c;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		person1NameView = (EditText) root
				.findViewById(R.id.edit_urgent_name_one);
		person1PhoneView = (EditText) root
				.findViewById(R.id.edit_urgent_phone_one);
		person1NameView.setText(userInfo.getLink_name1());
		person1PhoneView.setText(userInfo.getLink_phone1());
		setCheckListener(person1PhoneView);

		person2NameView = (EditText) root
				.findViewById(R.id.edit_urgent_name_two);
		person2PhoneView = (EditText) root
				.findViewById(R.id.edit_urgent_phone_two);
		person2NameView.setText(userInfo.getLink_name2());
		person2PhoneView.setText(userInfo.getLink_phone2());
		setCheckListener(person2PhoneView);

		person3NameView = (EditText) root
				.findViewById(R.id.edit_urgent_name_three);
		person3PhoneView = (EditText) root
				.findViewById(R.id.edit_urgent_phone_three);
		person3NameView.setText(userInfo.getLink_name3());
		person3PhoneView.setText(userInfo.getLink_phone3());
		setCheckListener(person3PhoneView);

		// The first VIN row lives in the layout itself; its error row is stored as its tag so the
		// focus listener can reach it from the EditText's parent.
		TableRow trVin = (TableRow) root.findViewById(R.id.register_row_vin);
		TableRow trErrorVin = (TableRow) root
				.findViewById(R.id.register_row_vin_error);
		trVin.setTag(trErrorVin);

		vinViewList.add(trVin);
		vinErrorViewList.add(trErrorVin);
		ii++;

		String mykey = key + ii;
		// The first VIN row starts marked invalid until a check succeeds, unlike rows added later,
		// which start valid.
		vinMap.put(mykey, value_false);

		final EditText etVin = ((EditText) trVin
				.findViewById(R.id.register_vin));
		etVin.setTag(mykey);
		// On focus loss an empty VIN shows the empty-VIN error, turns the row red and marks it
		// invalid, while a non-empty VIN is sent to the server check; on focus gain the row's
		// error styling is cleared.
		etVin.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String vin = ((EditText) v).getText().toString();
					TableRow trVin = (TableRow) v.getParent();
					TableRow trErrorVin = (TableRow) ((TableRow) v.getParent())
							.getTag();
					if (StringUtils.isEmpty(vin)) {
						trErrorVin.setVisibility(View.VISIBLE);
						((TextView) trErrorVin
								.findViewById(R.id.register_vin_error))
								.setText(R.string.empty_vin);
						trVin.setBackgroundResource(R.color.edit_text_bg_red);

						String mykey = (String) ((EditText) v).getTag();
						vinMap.put(mykey, value_false);

						// The info drawable on the right edge marks the row as needing attention;
						// it is removed again when the field regains focus.
						Drawable myImage = context.getResources().getDrawable(
								R.drawable.info_et);
						etVin.setCompoundDrawablesWithIntrinsicBounds(null,
								null, myImage, null);
					} else {
						checkVin(vin, trVin, trErrorVin);
					}
				} else {
					((TableRow) v.getParent())
							.setBackgroundResource(R.color.edit_text_bg_gray);
					((TableRow) ((TableRow) v.getParent()).getTag())
							.setVisibility(View.GONE);
					etVin.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				}
			}
		});

		TableLayout modelTable = (TableLayout) root
				.findViewById(R.id.register_assurance_section);
		// Each vehicle gets its own inflated section whose date picker writes straight into that
		// Vehicle, which saveUserInfo later serializes.
		for (final Vehicle vel : userInfo.getVecl_list()) {
			TableLayout item = (TableLayout) inflater.inflate(
					R.layout.register_assurance_section, null);
			modelTable.addView(item);
			final TextView assTime = (TextView) item
					.findViewById(R.id.register_ass_time);
			assTime.setText(vel.getInsurance_date());
			assTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar c = Calendar.getInstance();
					// Calendar months are zero-based, so month argument 1 selects the second
					// month; together with setMaxDate(new Date()) this bounds the picker between
					// year 1900 and today.
					c.set(1900, 1, 1);
					new SlideDateTimePicker.Builder(getActivity()
							.getSupportFragmentManager())
							.setListener(new SlideDateTimeListener() {

								@Override
								public void onDateTimeSet(Date date) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");
									assTime.setText(sdf.format(date));

									sdf.applyPattern("yyyy-MM-dd");
									vel.setInsurance_date(sdf.format(date));
								}

								@Override
								public void onDateTimeCancel() {

								}
							}).setInitialDate(new Date())
							.setMinDate(new Date(c.getTimeInMillis()))
							.setMaxDate(new Date()).build().show();
				}
			});
			TextView tv = (TextView) item.findViewById(R.id.register_ass_title);
			tv.setText("车型" + vel.getVecl_models());

		}
	}

	/**
	 * Registers a profile phone field: check11 listens to its focus changes and the finish button
	 * validates it through checkList.
	 */
	private void setCheckListener(EditText et) {
		et.setOnFocusChangeListener(check11);
		checkList.add(et);
	}

	/**
	 * Same as setCheckListener but for delivery-row phone fields, which are collected separately
	 * in checkList1 because delivery rows are rebuilt and deleted independently.
	 */
	private void setCheckListener1(EditText et) {
		et.setOnFocusChangeListener(check11);
		checkList1.add(et);
	}

	/**
	 * Without a connection no request is sent and the error layout stays up until the user taps it
	 * to retry.
	 */
	private void requestData() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if (TDevice.hasInternet()) {
			UserApi.getUserInfo(mHandler);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	private void requestDelAddr() {
		ActivityApi.fetchDeliverAddr(adrHandler);
	}

	private void requestCareer() {
		ActivityApi.fetchCareer(mHandler1);
	}

	/**
	 * Clearing checkList1 alongside the rows keeps it limited to the phone fields of rows
	 * currently on screen.
	 */
	private void initDelAddress() {
		delAddressTable.removeAllViews();
		checkList1.clear();
		for (DeliverAddress del : delList) {
			insertDelAddress(del);
		}
	}

	/**
	 * Attaches every interactive listener of the form; it depends on the views found in initView
	 * and on userInfo being non-null.
	 */
	private void addListener() {

		mImgAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageChooseItem();
			}
		});

		register_vin_tip_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VinTipDialog dialog = new VinTipDialog(getActivity(),
						R.style.dialog_common);
				dialog.show();
			}
		});

		pswView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UpdatePasswordActivity.class);
				startActivity(intent);
			}
		});

		// createDialog types: 0 sex, 1 province, 2 city, 3 county, 4 career, 5 industry; the false
		// flag routes region picks into regionId rather than regionId1.
		edit_province_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(1, provinceView, cityView, countryView, false);
			}
		});

		edit_city_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(2, provinceView, cityView, countryView, false);
			}
		});
		edit_country_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(3, provinceView, cityView, countryView, false);
			}
		});

		sexBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(0, null, null, null, false);
			}
		});

		c1Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(4, null, null, null, false);
			}
		});
		c2Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(5, null, null, null, false);
			}
		});

		final SlideDateTimeListener listener = new SlideDateTimeListener() {

			@Override
			public void onDateTimeSet(Date date) {

			}

			@Override
			public void onDateTimeCancel() {

			}
		};
		// The picked birthday is kept both as display text and as a Date tag; saveUserInfo reads
		// only the tag.
		birthdayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.set(1900, 1, 1);
				new SlideDateTimePicker.Builder(getActivity()
						.getSupportFragmentManager())
						.setListener(new SlideDateTimeListener() {

							@Override
							public void onDateTimeSet(Date date) {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								birthdayEdit.setText(sdf.format(date));
								birthdayEdit.setTag(date);
							}

							@Override
							public void onDateTimeCancel() {

							}
						}).setInitialDate(new Date())
						.setMinDate(new Date(c.getTimeInMillis()))
						.setMaxDate(new Date()).build().show();
			}
		});
		finishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves focus onto the avatar so that, if it can take focus, the field being
				// edited gets its focus-lost callback before the values are read.
				mImgAvatar.requestFocus();
				// Appends the delivery phone fields so one loop covers both profile and delivery
				// numbers.
				checkList.addAll(checkList1);

				// Empty phone fields are skipped except the main mobile number, which is always
				// checked; the first field that check11 rejects gets focus, turns red and stops
				// the save.
				for (EditText et : checkList) {
					if ((et.getText().toString().length() != 0 || et.getId() == mobileView
							.getId()) && !check11.check(et)) {
						et.requestFocus();
						et.setBackgroundResource(R.color.edit_text_bg_red);
						T.show(getActivity(), "请填写正确的电话号码，如11位手机号", 2000);
						return;
					}
				}

				String realName = realNameView.getText().toString();
				userInfo.setName_cn(realName);

				String email = emailView.getText().toString();
				userInfo.setEmail(email);

				String userName = userNameView.getText().toString();
				userInfo.setDisp_name(userName);

				String mobile = mobileView.getText().toString();
				userInfo.setMobile(mobile);

				String address = addressView.getText().toString();
				userInfo.setAddr(address);

				// A negative regionId (nothing loaded or picked) is sent as an empty city id.
				if (regionId >= 0) {
					userInfo.setCity_id("" + regionId);
				} else {
					userInfo.setCity_id("");
				}

				String name1 = person1NameView.getText().toString();
				String phone1 = person1PhoneView.getText().toString();
				userInfo.setLink_name1(name1);
				userInfo.setLink_phone1(phone1);

				String name2 = person2NameView.getText().toString();
				String phone2 = person2PhoneView.getText().toString();
				userInfo.setLink_name2(name2);
				userInfo.setLink_phone2(phone2);

				String name3 = person3NameView.getText().toString();
				String phone3 = person3PhoneView.getText().toString();
				userInfo.setLink_name3(name3);
				userInfo.setLink_phone3(phone3);

				// Validation runs only after userInfo has been updated from the fields; the
				// loading dialog is shown only when every check passes.
				if (checkUserInfo()) {
					((BaseFragmentActivity) getActivity()).showLoadingDialog(
							"正在保存...").setCancelable(true);

					// The avatar upload is a separate request with its own handler, so it can
					// succeed or fail independently of the profile update.
					if (protraitFile != null) {
						saveAvatar(protraitFile);
					}
					saveUserInfo(userInfo);
				}
			}
		});

	}

	/**
	 * Checks run in order and stop at the first failure, so only one problem is reported per
	 * attempt.
	 */
	private boolean checkUserInfo() {
		return checkEmail() && checkUserName() && checkMobile()
				&& checkUrgentPerson() && checkDeatilAddress();
	}

	/**
	 * Rejects an empty email first, then one that StringUtils.isEmail does not accept, moving
	 * focus to the email field in both cases.
	 */
	private boolean checkEmail() {
		boolean flag = false;
		String email = emailView.getText().toString();
		if (StringUtils.isEmpty(email)) {
			T.showLong(getActivity(), R.string.empty_email);
			emailView.requestFocus();
		} else if (!StringUtils.isEmail(email)) {
			T.showLong(getActivity(), R.string.error_email);
			emailView.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Rejects an empty display name, or one whose StringUtils.length exceeds UserNameMaxLen.
	 */
	private boolean checkUserName() {
		boolean flag = false;
		String userName = userNameView.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			T.showLong(getActivity(), R.string.empty_user_name);
			userNameView.requestFocus();
		} else if (StringUtils.length(userName) > UserNameMaxLen) {
			T.showLong(context, R.string.length_user_name);
			userNameView.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	private boolean checkMobile() {
		@SuppressWarnings("unused")
		String mobile = mobileView.getText().toString();
		return true;
	}

	/**
	 * A region id of 0 or below fails, which includes both "never picked" (-1) and a province or
	 * city without regions (0); only after that is the detail address checked for emptiness.
	 */
	private boolean checkDeatilAddress() {
		boolean flag = false;
		String address = addressView.getText().toString();
		if (regionId <= 0) {
			T.showLong(getActivity(), R.string.empty_user_address);
		} else if (StringUtils.isEmpty(address)) {
			T.showLong(getActivity(), R.string.empty_address);
			addressView.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	private boolean checkUrgentPerson() {
		person1NameView.getText().toString();
		person2NameView.getText().toString();
		person3NameView.getText().toString();

		person1PhoneView.getText().toString();
		person2PhoneView.getText().toString();
		person3PhoneView.getText().toString();
		return true;
	}

	/**
	 * Holds the request parameters from the last saveUserInfo call; UpdateHandler reads disp_name
	 * back from it.
	 */
	Map<String, String> map;

	/**
	 * Builds the form parameters from userInfo, the sex label, the birthday tag and the career and
	 * industry ids, then posts them with an UpdateHandler bound to this userInfo.
	 */
	private void saveUserInfo(UserInfo userInfo) {
		if (TDevice.hasInternet()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			map = new HashMap<String, String>();
			map.put("name_cn", userInfo.getName_cn());
			map.put("email", userInfo.getEmail());
			map.put("disp_name", userInfo.getDisp_name());
			map.put("mobile", userInfo.getMobile());
			map.put("city_id", userInfo.getCity_id());
			map.put("addr", userInfo.getAddr());
			map.put("link_name1", userInfo.getLink_name1());
			map.put("link_phone1", userInfo.getLink_phone1());
			map.put("link_name2", userInfo.getLink_name2());
			map.put("link_phone2", userInfo.getLink_phone2());
			map.put("link_name3", userInfo.getLink_name3());
			map.put("link_phone3", userInfo.getLink_phone3());
			
			// With no Date tag, meaning no birthday was picked in this session, birth_date is sent
			// as an empty string.
			map.put("birth_date",birthdayEdit.getTag()==null?"":sdf.format((Date)birthdayEdit.getTag()));
			map.put("sex", sexEdit.getText().toString());
			map.put("career_id",carrerId);
			map.put("career_id",selectedC1);
			map.put("industry_id",selectedC2 );
			
			// Serializes vehicles by hand: one vehicle with vin_code V and insurance_date D yields
			// [{"vin_code":"V","insurance_date":"D"}], and each later vehicle appends ,{...}
			// before the closing bracket.
			StringBuilder vecl_list = new StringBuilder(); 
			vecl_list.append("[{");
			boolean first = true;
			for (Vehicle vecl : userInfo.getVecl_list()){
				if(first){
					vecl_list.append("\"vin_code\":\""+vecl.getVin_code()+"\",\"insurance_date\":\""+vecl.getInsurance_date()+"\"}");
					first = false;
				}else{
					vecl_list.append(",{\"vin_code\":\""+vecl.getVin_code()+"\",\"insurance_date\":\""+vecl.getInsurance_date()+"\"}");
				}
			}
			vecl_list.append("]");
			
			map.put("vecl_list",vecl_list.toString());

			UserApi.updateUserInfo(new UpdateHandler(userInfo), map);
		} else {
			((MainActivity) getActivity()).hideLoadingDialog();
			T.showShort(getActivity(), R.string.no_network);
		}
	}

	/**
	 * avaFile keeps a reference to the file being uploaded; avatarHandler does not read it.
	 */
	private void saveAvatar(File avatarFile) {
		this.avaFile = avatarFile;
		UserApi.uploadAvatar(avatarFile, avatarHandler);
	}
	File avaFile;
	// 用户头像上传回调函数
	protected TextHttpResponseHandler avatarHandler = new BaseTextHttpResponseHandler() {
		// The upload result is judged by the "status" field in the JSON body; on 200 the cached
		// login user gets the new avatar URL and is saved again, otherwise the server's msg is
		// shown.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			JSONObject response;
			try {
				response = new JSONObject(responseString);
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == HttpURLConnection.HTTP_OK) {
					String avatarUrl = response.getJSONObject("data")
							.getString("avatar");
					User user = AppContext.getInstance().getUser_2();
					user.setAvatar(avatarUrl);
					AppContext.getInstance().saveLoginInfo(user);
				} else {
					T.showShort(getActivity(), msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// JSON errors are handed to onFailure, which shows the avatar-failed message.
				onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.e(responseString);
			T.showShort(getActivity(), "头像保存失败，请稍后再试！");
		}
	};

	/**
	 * Builds a list dialog for one picker type; province, city and country are the labels to
	 * update, and isContactAddr selects whether region ids go to regionId1 (delivery row) or
	 * regionId (profile).
	 */
	public void createDialog(final int type, final TextView province,
			final TextView city, final TextView country,
			final boolean isContactAddr) {
		AddressAdapter adapter = null;
		ListView lv = new ListView(getActivity());
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog_common);
		dialog.setTitle(type == 0 ? "性别选择" : type == 4 ? "职业选择" : type == 5 ? "行业选择" : type == 1 ? "省份选择" : type == 2 ? "城市选择" : "区县选择");
		// With no region data the dialog is not shown at all, for any type; the data is fetched
		// again so the next tap can open it.
		if (address == null) {
			T.showShort(getActivity(), "省市区数据未加载完成，请稍候");
			address = AppContext.getInstance().getAddressList();
		} else {
			
			// The sex list is built here, but the dialog for type 0 is shown by the shared branch
			// below, which uses this adapter.
			if(type==0){
				List<String> list = new ArrayList<>();
				list.add("男");
				list.add("女");
				adapter = new AddressAdapter(getActivity(), list, 0);
			}
			
			if(type==4){
				AddressAdapter  adapter1 = new AddressAdapter(getActivity(), clist1, 0);
				lv.setAdapter(adapter1);
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						c1.setText(clist1.get(position));
						// The tapped position indexes seqIdMap1, which mHandler1 filled with
						// career ids in list order, so position 2 selects the id of the third
						// career.
						selectedC1 = seqIdMap1.get(position);
						System.out.println("sk===== c1:"+selectedC1);
						dialog.dismiss();
					}
				});
				lv.setAdapter(adapter1);
				dialog.setContentView(lv);
				dialog.show();
			}else if(type==5){
				AddressAdapter  adapter1 = new AddressAdapter(getActivity(), clist2, 0);
				lv.setAdapter(adapter1);
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						c2.setText(clist2.get(position));
						selectedC2 = seqIdMap2.get(position);
						dialog.dismiss();
						System.out.println("sk===== c2:"+selectedC2);
					}
				});
				lv.setAdapter(adapter1);
				dialog.setContentView(lv);
				dialog.show();
			}else{
				
			if (type == 1) {
				adapter = new AddressAdapter(getActivity(), address
						.getProvinces(), 1);
			} else if (type == 2) {
				// City needs a chosen province, and county needs a chosen city; otherwise a hint
				// is shown and no dialog opens.
				if (pPosition < 0) {
					T.showShort(getActivity(), "请先选择省份");
					return;
				} else {
					adapter = new AddressAdapter(getActivity(), ((Province) address
							.getProvinces().get(pPosition)).getCities(), 2);
				}
			} else if (type == 3) {
				if (cPosition < 0) {
					T.showShort(getActivity(), "请先选择城市");
					return;
				} else {
					adapter = new AddressAdapter(getActivity(), ((City) ((Province) address
							.getProvinces().get(pPosition)).getCities()
							.get(cPosition)).getRegions(), 3);
				}
			}
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (type == 0) {
						String sex = parent.getAdapter().getItem(position).toString();
						sexEdit.setText(sex);
					}
					
					// Picking a province also preselects its first city and that city's first
					// county, resetting cPosition to 0; if either list is empty, the lower labels
					// are cleared and the region id becomes 0.
					if (type == 1) {
						UserProfileEditFragment.this.pPosition = position;
						province.setText(((Province) address.getProvinces().get(position))
								.getName());
						if (((Province) address.getProvinces().get(position)).getCities()
								.size() < 1) {
							city.setText("");
							country.setText("");
							if (isContactAddr) {
								regionId1 = 0;
							} else {
								regionId = 0;
							}
						} else {
							city.setText(((City) ((Province) address.getProvinces().get(position))
									.getCities().get(0)).getName());
							cPosition = 0;
							if (((City) ((Province) address.getProvinces().get(position))
									.getCities().get(0)).getRegions().size() < 1) {
								country.setText("");
								if (isContactAddr) {
									regionId1 = 0;
								} else {
									regionId = 0;
								}
							} else {
								country.setText(((Region) ((City) ((Province) address.getProvinces()
										.get(position)).getCities().get(0))
										.getRegions().get(0)).getName());
								int reg = ((Region) ((City) ((Province) address.getProvinces().get(position))
										.getCities().get(0)).getRegions().get(0))
										.getId();
								if (isContactAddr) {
									regionId1 = reg;
								} else {
									regionId = reg;
								}
							}
						}
					} else if (type == 2) {
						// Picking a city preselects its first county, or sets region id 0 when it
						// has none.
						UserProfileEditFragment.this.cPosition = position;
						city.setText(((City) ((Province) address.getProvinces().get(pPosition))
								.getCities().get(position)).getName());
						if (((City) ((Province) address.getProvinces().get(pPosition)).getCities()
								.get(position)).getRegions().size() < 1) {
							country.setText("");
							int reg = 0;
							if (isContactAddr) {
								regionId1 = reg;
							} else {
								regionId = reg;
							}
						} else {
							country.setText(((Region) ((City) ((Province) address.getProvinces()
									.get(pPosition)).getCities().get(cPosition))
									.getRegions().get(0)).getName());
							int reg = ((Region) ((City) ((Province) address.getProvinces().get(pPosition))
									.getCities().get(cPosition)).getRegions()
									.get(0)).getId();
							if (isContactAddr) {
								regionId1 = reg;
							} else {
								regionId = reg;
							}
						}
					} else if (type == 3) {
						// Picking a county sets the region id to that county's id directly.
						country.setText(((Region) ((City) ((Province) address.getProvinces().get(pPosition))
								.getCities().get(cPosition)).getRegions().get(
										position)).getName());
						int reg = ((Region) ((City) ((Province) address.getProvinces().get(pPosition))
								.getCities().get(cPosition)).getRegions().get(
										position)).getId();
						if (isContactAddr) {
							regionId1 = reg;
						} else {
							regionId = reg;
						}
					}
					// regionId1 is copied onto the city label after every region pick, so a
					// delivery row's city label carries the region id that its save button sends.
					if (type == 1 || type == 2 || type == 3) {
						city.setTag(regionId1);
					}
					dialog.dismiss();
				}
			});
			lv.setAdapter(adapter);
			dialog.setContentView(lv);
			dialog.show();
		}}
	}

	/**
	 * Offers camera (position 0) or gallery (position 1); the cancel entry and any other position
	 * only close the dialog.
	 */
	public void imageChooseItem() {
		String[] arr = { "拍照", "从手机相册选择", "取消" };
		
		final CommonDialog chooseDialog = new CommonDialog(getActivity());
		chooseDialog.setTitle("上传头像");
		chooseDialog.setItemsWithoutChk(arr, new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (position == 1) {
					startImagePick();
				} else if (position == 0) {
					startActionCamera();
				}
				chooseDialog.dismiss();
			}
		});
		chooseDialog.setCanceledOnTouchOutside(true);
		chooseDialog.show();
	}

	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 2 marks a gallery pick; onActivityResult sends its data URI to the crop
		// step.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Passes a file URI as the camera output; if external storage is not mounted,
		// getCameraTempFile returns null and no output location is given.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * Creates a timestamped .jpg path in FILE_SAVEPATH (pattern yyyyMMddHHmmss), records it as
	 * protraitPath and protraitFile and stores the URI in both cropUri and origUri.
	 */
	private Uri getCameraTempFile() {
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String fileName = "osc_camera_" + timeStamp + ".jpg";

			protraitPath = FILE_SAVEPATH + fileName;
			protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
			this.origUri = this.cropUri;
		}
		return cropUri;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar and temp-file fields stay as they
		// were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// Request code 0 is the crop result: the cropped file at protraitPath is loaded as a
			// 100 dp square thumbnail into the avatar view.
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
					PixelUtils.dp2px(100.0F), PixelUtils.dp2px(100.0F));
			mImgAvatar.setImageBitmap(protraitBitmap);
			break;
		case 1:
			startActionCrop(origUri);// 拍照后裁剪
			break;
		case 2:
			startActionCrop(data.getData());// 选图后裁剪
			break;
		default:
			break;
		}
	}

	/**
	 * Asks a crop activity for a square (1:1) crop scaled to 100 dp on each side, written to a new
	 * temp file, and returns with request code 0.
	 */
	private void startActionCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", getUploadTempFile(uri));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PixelUtils.dp2px(100.0F));// 输出图片大小
		intent.putExtra("outputY", PixelUtils.dp2px(100.0F));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Names the crop output after the source file's extension, falling back to "jpg" when none can
	 * be found, and makes it the new protraitFile.
	 */
	private Uri getUploadTempFile(Uri uri) {
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// A non-standard URI resolves here directly; if that yields nothing, the URI is
			// resolved as a standard media URI.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(getActivity(), uri);
			}
			String ext = FileUtils.getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			String cropFileName = "osc_crop_" + timeStamp + "." + ext;

			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);

			this.cropUri = Uri.fromFile(protraitFile);
			cropUri = this.cropUri;
		}
		return cropUri;
	}

	// vin码校验回调函数

	class VINCheckResponseHandler extends TextHttpResponseHandler {

		/**
		 * The row and error row passed in are the ones that started the VIN check, so each
		 * response updates the row it was made for even if the user has moved on.
		 */
		private TableRow vinView;
		private TableRow errorView;

		public VINCheckResponseHandler(TableRow vinView, TableRow errorView) {
			this.vinView = vinView;
			this.errorView = errorView;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseSring) {
			try {
				L.i(responseSring);

				JSONObject response = new JSONObject(responseSring);
				int status = response.getInt("status");
				String msg = response.getString("msg");
				// The "status" field in the body decides the outcome: 200 clears the row's error
				// state and marks its key valid, while anything else shows the server's msg in the
				// error row, turns the row red and marks it invalid.
				if (status == HttpURLConnection.HTTP_OK) {
					vinView.setBackgroundResource(R.color.edit_text_bg_gray);
					errorView.setVisibility(View.GONE);
					T.showShort(context, "校验成功");

					EditText etVin = (EditText) vinView
							.findViewById(R.id.register_vin);
					String mykey = (String) etVin.getTag();
					vinMap.put(mykey, value_true);

					etVin.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);

				} else {
					errorView.setVisibility(View.VISIBLE);
					vinView.setBackgroundResource(R.color.edit_text_bg_red);
					TextView tverror = (TextView) errorView
							.findViewById(R.id.register_vin_error);
					tverror.setText(msg);
					T.showShort(context, msg);

					EditText etVin = (EditText) vinView
							.findViewById(R.id.register_vin);
					etVin.setTypeface(Typeface.DEFAULT);
					String mykey = (String) etVin.getTag();
					vinMap.put(mykey, value_false);

					Drawable myImage = context.getResources().getDrawable(
							R.drawable.info_et);
					etVin.setCompoundDrawablesWithIntrinsicBounds(null, null,
							myImage, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A body that is not valid JSON is only logged through onFailure; the row keeps
				// its previous state.
				onFailure(statusCode, headers, responseSring, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.e(responseString + "," + throwable.getMessage());
		}
	}

	/**
	 * Each click appends a divider, a VIN row and its error row at viewVinPosition, links the
	 * error row as the VIN row's tag and registers a new key in vinMap.
	 */
	public void setAddVinBtnListener() {
		addVinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = new View(getActivity());
				view.setBackgroundResource(R.color.cut_line_gray);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// One pixel high divider line.
				params.height = 1;
				view.setLayoutParams(params);
				tableLayout.addView(view, viewVinPosition++);

				View vinView = (View) LayoutInflater.from(context).inflate(
						R.layout.activity_register_add_vin, null);
				tableLayout.addView(vinView, viewVinPosition++);

				View vinErrorView = (View) LayoutInflater.from(context).inflate(
						R.layout.activity_register_add_vin_error, null);
				tableLayout.addView(vinErrorView, viewVinPosition++);

				vinView.findViewById(R.id.register_vin).requestFocus();

				vinView.setTag(vinErrorView);
				vinViewList.add((TableRow) vinView);
				vinErrorViewList.add((TableRow) vinErrorView);
				ii++;

				String mykey = key + ii;
				// Added rows start valid, so an empty added row never counts as invalid.
				vinMap.put(mykey, value_true);

				EditText etVin = (EditText) vinView
						.findViewById(R.id.register_vin);
				etVin.setTag(mykey);
				etVin.setOnFocusChangeListener(new CheckVinListener(etVin));
			}
		});

	}

	/**
	 * Focus listener for VIN rows added by the button; it differs from the first row's listener in
	 * that an empty VIN is marked valid and shows no error.
	 */
	class CheckVinListener implements OnFocusChangeListener {
		EditText etVin;

		public CheckVinListener(EditText etVin) {
			this.etVin = etVin;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				L.i("失去焦点");

				String vin = ((EditText) v).getText().toString();
				TableRow trVin = (TableRow) v.getParent();
				TableRow trErrorVin = (TableRow) ((TableRow) v.getParent())
						.getTag();
				if (StringUtils.isEmpty(vin)) {

					String mykey = (String) ((EditText) v).getTag();
					vinMap.put(mykey, value_true);

				} else {
					checkVin(vin, trVin, trErrorVin);
				}
			} else {
				((TableRow) v.getParent())
						.setBackgroundResource(R.color.edit_text_bg_gray);
				((TableRow) ((TableRow) v.getParent()).getTag())
						.setVisibility(View.GONE);
				etVin.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}
		}
	}

	// true when no VIN entry is marked invalid
	private boolean checkVin() {
		boolean flag = true;
		for (String key : vinMap.keySet()) {
			if (vinMap.get(key).equals("false")) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Without a connection no check is made and the row's error state and vinMap entry are left
	 * unchanged.
	 */
	protected void checkVin(String vin, TableRow vinView, TableRow errorView) {
		if (TDevice.hasInternet()) {
			UserApi.vinCheck(vin, new VINCheckResponseHandler(vinView,
					errorView));
		}
	}

	// ////////////Del ADDR
	private ImageButton delAddressBtn;
	/**
	 * Container for the delivery address rows built by insertDelAddress.
	 */
	TableLayout delAddressTable;

	List<DeliverAddress> delList;
	RadioButton currentCheck;
	/**
	 * The checkbox of the row currently marked as default; checking another row unchecks this one,
	 * so at most one row stays checked.
	 */
	CheckBox checkedAddr;
	/**
	 * The add button inserts an empty, editable delivery row that has no server id yet.
	 */
	public void setAddDelAddrListener() {
		delAddressBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				insertDelAddress(null);
			}
		});
	}

	/**
	 * Inflates one delivery address row, filling it from del when given, and wires its own region
	 * pickers, default checkbox, save or edit button and delete button; the row's server address
	 * id is kept as the row's tag.
	 */
	private void insertDelAddress(DeliverAddress del) {
		final TableLayout t = (TableLayout) inflater.inflate(
				R.layout.register_del_address_section, null);
		delAddressTable.addView(t);

		final EditText addr = (EditText) t.findViewById(R.id.delivery_addr);
		final EditText name = (EditText) t.findViewById(R.id.deliver_name);
		final EditText mobile = (EditText) t.findViewById(R.id.deliver_mobile);
		// Existing rows start read-only; the edit button or ticking the default box makes them
		// editable.
		addr.setEnabled(false);
		setCheckListener1(mobile);
		final Button editBtn = ((Button) t
				.findViewById(R.id.register_dl_address_add));
		final CheckBox cb = (CheckBox) t.findViewById(R.id.addr_check);

		final TextView del_provinceView = (TextView) t
				.findViewById(R.id.edit_province);
		final TextView del_cityView = (TextView) t.findViewById(R.id.edit_city);
		final TextView del_countryView = (TextView) t
				.findViewById(R.id.edit_country);
		final View del_edit_province_btn = (View) t
				.findViewById(R.id.edit_province_btn);
		final View del_edit_city_btn = (View) t
				.findViewById(R.id.edit_city_btn);
		final View del_edit_country_btn = (View) t
				.findViewById(R.id.edit_country_btn);

		del_edit_province_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(1, del_provinceView, del_cityView,
						del_countryView, true);
			}
		});

		del_edit_city_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(2, del_provinceView, del_cityView,
						del_countryView, true);
			}
		});
		del_edit_country_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(3, del_provinceView, del_cityView,
						del_countryView, true);
			}
		});

		if (del != null) {
			// The loaded city id is stored on the city label, since that tag is what the save
			// button sends as the region.
			del_cityView.setTag(del.getCity_id());
			addr.setText(del.getAddress());
			name.setText(del.getRec_name());
			mobile.setText(del.getRec_phone());
			t.setTag(del.getAddress_id());

			// Only the exact string "1" marks the default address; the checkbox tag mirrors the
			// checked state because it is sent as the default flag.
			if (del.getIs_default().equals("1")) {
				cb.setChecked(true);
				checkedAddr = cb;
				cb.setTag(true);
			} else {
				cb.setChecked(false);
				cb.setTag(false);
			}

			try {
				if (StringUtils.isEmpty(del.getCity())) {
					del_provinceView.setText(R.string.register_province);
					del_cityView.setText(R.string.register_city);
					del_countryView.setText(R.string.register_country);
				} else {
					String[] city = del.getCity().split("-");
					if (city.length == 3) {
						del_provinceView.setText(city[0]);
						del_cityView.setText(city[1]);
						del_countryView.setText(city[2]);
					}
					// Matching the row's region names overwrites the shared pPosition and
					// cPosition, so after several rows load they reflect the last row that
					// matched.
					addressView.setText(userInfo.getAddr());
					int len = address.getProvinces().size();
					for (int i = 0; i < len; i++) {
						Province pro = (Province) address.getProvinces().get(i);
						if (city[0].equals(pro.getName())) {
							pPosition = i;
							for (int c = 0; c < pro.getCities().size(); c++) {
								if (city[1].equals(((City) pro.getCities().get(c))
										.getName())) {
									cPosition = c;
								}
							}
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			cb.setTag(false);
		}

		// Ticking the box makes the row editable so the new default can be saved with the row's
		// save button.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (checkedAddr != null && checkedAddr != cb) {
						checkedAddr.setChecked(false);
					}

					if ("编辑".equals(editBtn.getText().toString())) {
						addr.setEnabled(true);
						name.setEnabled(true);
						mobile.setEnabled(true);
						editBtn.setText("保存");
					}
				}
				checkedAddr = cb;
				cb.setTag(isChecked);
			}
		});

		if (del == null) {
			addr.setEnabled(true);
			name.setEnabled(true);
			mobile.setEnabled(true);
			editBtn.setText("保存");
		}

		final TextHttpResponseHandler addrHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Success is detected by the text "200" appearing anywhere in the body, for
				// example a body containing "status":200.
				if (responseString.indexOf("200") != -1) {
					T.show(getActivity(), "操作成功", 200);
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

		final TextHttpResponseHandler delHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (responseString.indexOf("200") != -1) {
					T.show(getActivity(), "操作成功", 200);
				} else {
					T.show(getActivity(), responseString, 200);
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

		// Used for new addresses: on success the whole delivery list is fetched again so the new
		// row comes back with its server id.
		final TextHttpResponseHandler addrHandler1 = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (responseString.indexOf("200") != -1) {
					T.show(getActivity(), "操作成功", 200);
					requestDelAddr();
				} else {
					T.show(getActivity(), responseString, 200);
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
		// The button toggles between the edit label and the save label; in save mode it validates
		// address, name and phone in that order, stopping at the first failure, and only then
		// locks the fields and sends the request.
		t.findViewById(R.id.register_dl_address_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						if ("编辑".equals(b.getText().toString())) {
							addr.setEnabled(true);
							name.setEnabled(true);
							mobile.setEnabled(true);
							b.setText("保存");
						} else {
							// CheckNull is attached at save time, so from then on empty fields
							// turn red when they lose focus.
							addr.setOnFocusChangeListener(checknull);
							name.setOnFocusChangeListener(checknull);
							mobile.setOnFocusChangeListener(checknull);

							String delId = null;
							if (t.getTag() == null) {
								delId = null;
							} else {
								delId = t.getTag().toString();
							}

							CheckBox cb = (CheckBox) t
									.findViewById(R.id.addr_check);

							if (addr.length() == 0) {
								addr.clearFocus();
								addr.setBackgroundResource(R.color.edit_text_bg_red);
								T.show(getActivity(), "地址不能为空", 500);
							} else if (name.length() == 0) {
								addr.clearFocus();
								name.setBackgroundResource(R.color.edit_text_bg_red);
								T.show(getActivity(), "姓名不能为空", 500);
							} else if (!check11.check(mobile)) {
								addr.clearFocus();
								T
										.show(getActivity(), "请填写正确的电话号码，如11位手机号",
												500);
							} else {
								mobile
										.setBackgroundResource(R.color.full_transparent);
								addr.setEnabled(false);
								name.setEnabled(false);
								mobile.setEnabled(false);
								b.setText("编辑");

								// A row without a tag has no server id and is added; a row with
								// one is updated in place.
								if (delId == null) {
									ActivityApi
											.addDeliveryAddr(del_cityView.getTag().toString(), addr.getText().toString(),
													name.getText().toString(),
													mobile.getText().toString(),
													cb.getTag() != null ? (Boolean) cb
															.getTag() : false,
													addrHandler1);
								} else {
									ActivityApi.alterDeliveryAddr(del_cityView
											.getTag().toString(), delId, addr
											.getText().toString(), name
											.getText().toString(), mobile
											.getText().toString(),
											(Boolean) cb.getTag(), addrHandler);
								}
							}
						}
					}
				});

		// Opens a confirmation dialog bound to this row and the delete handler.
		t.findViewById(R.id.addr_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DeleteDialog dialog = new DeleteDialog(delHandler, t);
						dialog.show(getChildFragmentManager(), "");
					}
				});

	}

	/**
	 * Confirmation for deleting a delivery row; a row that has a server id is also deleted on the
	 * server, and every row is removed from the screen and from checkList1.
	 */
	private class DeleteDialog extends DialogFragment {

		TextHttpResponseHandler delHandler;
		TableLayout t;

		public DeleteDialog(TextHttpResponseHandler delHandler, TableLayout t) {
			this.delHandler = delHandler;
			this.t = t;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认要删除吗?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Rows that were never saved have no tag and are only removed locally.
							if (t.getTag() != null) {// 进行网络服务
								ActivityApi.deleteDeliveryAddr(t.getTag()
										.toString(), delHandler);
							}
							((ViewGroup) t.getParent()).removeView(t);

							TextView mobile = (EditText) t
									.findViewById(R.id.deliver_mobile);
							checkList1.remove(mobile);
							delAddrPostion--;

						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							DeleteDialog.this.dismiss();
						}
					});

			return builder.create();
		}
	}

	int delAddrPostion = 7;

	/**
	 * Parses career and industry lists from a JSON body with status 200; each entry is appended to
	 * clist1 or clist2, and its id is stored under the same position in seqIdMap1 or seqIdMap2.
	 */
	protected JsonHttpResponseHandler mHandler1 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			try {
				if (response.getInt("status") == 200) {
					JSONObject data = response.getJSONObject("data");
					JSONArray careerArray = data.getJSONArray("career_list");
					JSONArray industryArray = data.getJSONArray("industry_list");
					
					for(int i=0;i<careerArray.length();i++){
						JSONObject c1 = (JSONObject) careerArray.get(i);
						clist1.add(c1.getString("career_name"));
						seqIdMap1.put(i, c1.getString("career_id"));
					}
					for(int i=0;i<industryArray.length();i++){
						JSONObject c2 = (JSONObject) industryArray.get(i);
						clist2.add(c2.getString("industry_name"));
						seqIdMap2.put(i, c2.getString("industry_id"));
					}
					
				}else{
					T.show(context, response.getString("msg"), 200);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
		}
	};
	/**
	 * Display names for the career (clist1) and industry (clist2) dialogs; the matching seqIdMap
	 * entry at the same index holds the id that is sent.
	 */
	List<String> clist1 = new ArrayList<>();
	List<String> clist2 = new ArrayList<>();
	HashMap<Integer,String> seqIdMap1 = new HashMap<>();
	HashMap<Integer,String> seqIdMap2 = new HashMap<>();
	String carrerId;
	
	/**
	 * Handles the profile update response for the UserInfo that was sent; on status 200 it copies
	 * the saved fields into the cached login user and stores it.
	 */
	class UpdateHandler extends JsonHttpResponseHandler {
		UserInfo ui;

		public UpdateHandler(UserInfo ui) {
			this.ui = ui;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Kept before leaving the screen: once popped, the fragment has no activity.
			BaseFragmentActivity host = (BaseFragmentActivity) getActivity();

			try {
				System.out.println("sk=== save user info");
				L.i(response.toString());

				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == HttpURLConnection.HTTP_OK) {

					T.showShort(getActivity(), "保存成功");
					User u = AppContext.getInstance().getUser_2();

					u.setDisp_name(map.get("disp_name"));
					u.setMobile(ui.getMobile());
					u.setDisp_name(ui.getDisp_name());
					u.setSex(ui.getSex());
					u.setId(ui.getId());
					u.setName_cn(ui.getName_cn());
					u.setEmail(ui.getEmail());
					u.setAddr(ui.getAddr());
					AppContext.getInstance().saveLoginInfo(u);// 保存登录信息
				} else {
					T.showShort(getActivity(), msg);
				}
				// The screen is left after both a 200 and a non-200 status, once the message has
				// been shown.
				host.onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, e, response);
			} finally {
				BaseFragmentActivity main = host;
				main.hideLoadingDialog();
			}

		}

		/**
		 * Shows the save-failed message and closes the loading dialog.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject response) {
			if (response != null)
				L.e(response.toString());

			T.showShort(getActivity(), "保存失败!");
			BaseFragmentActivity main = (BaseFragmentActivity) getActivity();
			main.hideLoadingDialog();
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * Turns an empty, trimmed field red when it loses focus and clears the background when it
	 * gains focus or holds text.
	 */
	class CheckNull implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				String value = ((EditText) v).getText().toString().trim();
				if (value.length() == 0) {
					v.setBackgroundResource(R.color.edit_text_bg_red);
				} else {
					v.setBackgroundResource(R.color.full_transparent);
				}
			} else {
				v.setBackgroundResource(R.color.full_transparent);
			}
		}
	}
}
