/*
 * Lets the user edit account details and avatar, then sends them to the server. initView fills the
 * form from a UserInfo passed in the intent and finds the saved province and city in the cached
 * address tree. Three picker dialogs from createDialog then walk that tree, sharing pPosition,
 * cPosition and regionId as state. The avatar goes through camera or gallery, then a crop step;
 * each is started for a result and routed by request code in onActivityResult, leaving the cropped
 * image at protraitFile. The finish button copies the form into userInfo, validates it, uploads
 * any cropped avatar and posts the profile.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.AddressAdapter;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.City;
import com.brasatia.app.bean.Province;
import com.brasatia.app.bean.Region;
import com.brasatia.app.bean.User;
import com.brasatia.app.bean.UserInfo;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.utils.FileUtils;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.RoundAngleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditAccountInfoActivity extends BaseHeaderActivity {

	private RoundAngleImageView mImgAvatar;
	private EditText realNameView;
	private EditText emailView;
	private EditText userNameView;
	private TextView pswView;
	private EditText mobileView;

	private TextView provinceView;
	private TextView cityView;
	private TextView countryView;
	private View edit_province_btn;
	private View edit_city_btn;
	private View edit_country_btn;
	private EditText addressView;
	/**
	 * Province, city and region tree taken from AppContext; the pickers index into it, and
	 * createDialog fetches it again if it was null here.
	 */
	private Address address;
	/**
	 * Index into address.getProvinces() of the chosen province; -1 means none chosen, and the city
	 * picker refuses to open until it is set.
	 */
	private int pPosition = -1;
	/**
	 * Index into the chosen province's city list; -1 blocks the region picker. The region itself
	 * is kept only as regionId, not as an index.
	 */
	private int cPosition = -1;//省市区下标

	private Uri cropUri;
	private Uri origUri;
	/**
	 * Target file of the latest camera or crop step; the finish handler uploads it only if the
	 * file really exists on disk.
	 */
	private File protraitFile;
	private Bitmap protraitBitmap;
	private String protraitPath;
	/**
	 * Built once when the class loads, from the external storage root plus a fixed subfolder, so
	 * every temporary and cropped image lands in one folder.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/infiniti/Portrait/";

	private EditText person1NameView;
	private EditText person2NameView;
	private EditText person3NameView;
	private EditText person1PhoneView;
	private EditText person2PhoneView;
	private EditText person3PhoneView;

	private int editType = 0;
	private UserInfo userInfo = null;
	/**
	 * Id of the selected region, sent to the server as city_id; -1 when the user has none yet, 0
	 * after picking a province or city that has no regions.
	 */
	private int regionId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView so its findViewById calls can locate the views, and
		// listeners are attached after initView because they use the fields it assigns.
		setContentView(R.layout.activity_edit_account_info);
		super.initBaseViews();
		initView();
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.account_info);
		finishBtn.setVisibility(View.VISIBLE);

		// Falls back to an empty UserInfo when the extra is missing, so later getter and setter
		// calls still have an object to work on.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if (userInfo == null)
			userInfo = new UserInfo();

		mImgAvatar = (RoundAngleImageView) findViewById(R.id.edit_head_img);
		if (!StringUtils.isEmpty(userInfo.getAvatar())) {
			ImageUtils.loadImage(userInfo.getAvatar(), mImgAvatar,
					R.drawable.default_avatar1);
		}

		realNameView = (EditText) findViewById(R.id.edit_real_name);
		realNameView.setText(userInfo.getName_cn());
		// Shown but not editable; the finish handler still reads it back into userInfo.
		realNameView.setEnabled(false);

		emailView = (EditText) findViewById(R.id.edit_email);
		emailView.setText(userInfo.getEmail());

		userNameView = (EditText) findViewById(R.id.edit_username);
		userNameView.setText(userInfo.getDisp_name());

		pswView = (TextView) findViewById(R.id.edit_psw);
		// The real password is never shown; a fixed mask stands in, and tapping it opens the
		// password screen.
		pswView.setText("********");

		mobileView = (EditText) findViewById(R.id.edit_mobile);
		mobileView.setText(userInfo.getMobile());

		// 地址
		provinceView = (TextView) findViewById(R.id.edit_province);
		cityView = (TextView) findViewById(R.id.edit_city);
		countryView = (TextView) findViewById(R.id.edit_country);
		edit_province_btn = findViewById(R.id.edit_province_btn);
		edit_city_btn = findViewById(R.id.edit_city_btn);
		edit_country_btn = findViewById(R.id.edit_country_btn);
		addressView = (EditText) findViewById(R.id.edit_address);
		address = AppContext.getInstance().getAddressList();

		try {
			if (StringUtils.isEmpty(userInfo.getCity_id())) {
				provinceView.setText(R.string.register_province);
				cityView.setText(R.string.register_city);
				countryView.setText(R.string.register_country);
			} else {
				// The stored city_id becomes the starting regionId, so saving without touching the
				// pickers sends the same region back.
				regionId = Integer.parseInt(userInfo.getCity_id());
				
				// The city text is split on "-" into province, city and region names. For "P-C-R"
				// the three labels show P, C and R; with any other count the labels keep their
				// layout text.
				String[] city = userInfo.getCity().split("-");
				if (city.length == 3) {
					provinceView.setText(city[0]);
					cityView.setText(city[1]);
					countryView.setText(city[2]);
				}
				addressView.setText(userInfo.getAddr());

				// Matches names to recover picker indexes. If province P sits at index 4 and its
				// city C at index 2, pPosition becomes 4 and cPosition 2, which lets the city and
				// region pickers open at once.
				int len = address.getProvinces().size();
				for (int i = 0; i < len; i++) {
					Province pro = address.getProvinces().get(i);
					if (city[0].equals(pro.getName())) {
						pPosition = i;
						for (int c = 0; c < pro.getCities().size(); c++) {
							if (city[1].equals(pro.getCities().get(c).getName())) {
								cPosition = c;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		person1NameView = (EditText) findViewById(R.id.edit_urgent_name_one);
		person1PhoneView = (EditText) findViewById(R.id.edit_urgent_phone_one);
		person1NameView.setText(userInfo.getLink_name1());
		person1PhoneView.setText(userInfo.getLink_phone1());
		person2NameView = (EditText) findViewById(R.id.edit_urgent_name_two);
		person2PhoneView = (EditText) findViewById(R.id.edit_urgent_phone_two);
		person2NameView.setText(userInfo.getLink_name2());
		person2PhoneView.setText(userInfo.getLink_phone2());
		person3NameView = (EditText) findViewById(R.id.edit_urgent_name_three);
		person3PhoneView = (EditText) findViewById(R.id.edit_urgent_phone_three);
		person3NameView.setText(userInfo.getLink_name3());
		person3PhoneView.setText(userInfo.getLink_phone3());

	}

	private void addListener() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImgAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageChooseItem();
			}
		});

		pswView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditAccountInfoActivity.this,
						UpdatePasswordActivity.class);
				startActivity(intent);
			}
		});

		edit_province_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types 1, 2 and 3 choose province, city and region lists in createDialog.
				createDialog(1);
			}
		});

		edit_city_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog(2);
			}
		});

		edit_country_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog(3);
			}
		});

		finishBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Every form value is written into userInfo before validation, so the shared
				// object holds the edits even when a check then fails.
				String realName = realNameView.getText().toString();
				userInfo.setName_cn(realName);
				
				//邮箱
				String email = emailView.getText().toString();
				userInfo.setEmail(email);
				
				//用户名
				String userName = userNameView.getText().toString();
				userInfo.setDisp_name(userName);
				
				//手机
				String mobile = mobileView.getText().toString();
				userInfo.setMobile(mobile);
				
				//地址
				String address = addressView.getText().toString();
				userInfo.setAddr(address);
				
				// regionId is sent as text; a negative value, meaning nothing chosen, becomes an
				// empty string.
				if (regionId >= 0)
					userInfo.setCity_id(regionId+"");
				else
					userInfo.setCity_id("");
				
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

				if (checkUserInfo()) {
					showLoadingDialog("正在保存...").setCancelable(true);
					
					// The avatar upload and the profile update are both started here and run on
					// their own handlers; a cancelled crop leaves no file, so exists() keeps the
					// upload from starting.
					if (protraitFile != null && protraitFile.exists()) {
						saveAvatar(protraitFile);
					} 
					saveUserInfo(userInfo);
				}
			}
		});
	}

	private boolean checkUserInfo() {
		// The && chain stops at the first failing check, so the user sees one toast at a time, in
		// this order.
		return checkEmail() && checkUserName() && checkMobile() && checkUrgentPerson() && checkDeatilAddress();
	}

	/**
	 * Returns true only for a non-empty address that StringUtils.isEmail accepts; each failure has
	 * its own message and moves focus to the field.
	 */
	private boolean checkEmail() {
		boolean ret = false;

		String email = emailView.getText().toString();
		if (StringUtils.isEmpty(email)) {
			T.showLong(context, R.string.empty_email);
			emailView.requestFocus();
		} else if (!StringUtils.isEmail(email)) {
			T.showLong(context, R.string.error_email);
			emailView.requestFocus();
		} else {
			ret = true;
		}

		return ret;
	}

	private boolean checkUserName() {
		boolean ret = true;

		String userName = userNameView.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			T.showLong(context, R.string.empty_user_name);
			userNameView.requestFocus();
			ret = false;
		}

		return ret;
	}

	private boolean checkMobile() {
		boolean ret = true;

		mobileView.getText().toString();

		return ret;
	}
	
	/**
	 * regionId must be positive, so both -1 (never chosen) and 0 (a province or city with no
	 * regions) fail with the region message before the street text is checked.
	 */
	private boolean checkDeatilAddress() {
		boolean ret = false;

		String address = addressView.getText().toString();
		if (regionId <= 0) {
			T.showLong(context, R.string.empty_user_address);
		} else if (StringUtils.isEmpty(address)) {
			T.showLong(context, R.string.empty_address);
			addressView.requestFocus();
		} else {
			ret = true;
		}

		return ret;
	}
	
	private boolean checkUrgentPerson() {
		boolean ret = true;

		person1NameView.getText().toString();
		person2NameView.getText().toString();
		person3NameView.getText().toString();
		person1PhoneView.getText().toString();
		person2PhoneView.getText().toString();
		person3PhoneView.getText().toString();
		
		return ret;
	}

	//保存用户数据到server
	private void saveUserInfo(UserInfo userInfo) {
		// Without a connection the loading dialog opened by the finish button is closed here,
		// since no handler will run to close it.
		if (TDevice.hasInternet()) {
			
			// Keys are the server's field names; city_id comes from regionId as set in the finish
			// handler.
			Map<String, String> map = new HashMap<String, String>();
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
			
			UserApi.updateUserInfo(new UpdateHandler(userInfo), map);
		} else {
			hideLoadingDialog();
			T.showShort(this, R.string.no_network);
		}
	}

	// 保存头像到server
	private void saveAvatar(File avatarFile) {
		UserApi.uploadAvatar(avatarFile, avatarHandler);
	}

	/**
	 * Reads a JSON body; on status 200 it stores the returned avatar URL in the cached login user
	 * and persists it, otherwise it shows the server's msg.
	 */
	protected TextHttpResponseHandler avatarHandler = new BaseTextHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			
			try {
				JSONObject response = new JSONObject(responseString);
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == 200) {
					JSONObject object = response.getJSONObject("data");
					String avatar = object.getString("avatar");
					
					User user = AppContext.getInstance().getUser_2();
					user.setAvatar(avatar);
					AppContext.getInstance().saveLoginInfo(user);
				}else {
					T.showShort(EditAccountInfoActivity.this.context, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A body that is not valid JSON or lacks a field is handled like a failed request,
				// so the user gets the same failure toast.
				onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			L.e(responseString);
			T.showShort(EditAccountInfoActivity.this.context, "头像保存失败，请稍后再试！");
		}
	};
	
	/**创建对话框**/
	public void createDialog ( int type )  {
		// Builds a list dialog for one level of the address tree. Picking an entry updates the
		// labels and shared indexes, and picks lower levels by default.
		AddressAdapter adapter = null;
		
		ListView lv = new ListView(this);
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		String title = "";
		if ( 1 == type ) {
			title = "省份选择";
		} else if ( 2 == type ) {
			title = "城市选择";
		} else {
			title = "区县选择";
		}
		dialog.setTitle ( title ) ;
		
		// When the tree was not loaded yet, it is fetched again and no dialog opens; the user must
		// tap once more.
		if ( null == address ) {
			T.showShort(context, "省市区数据未加载完成，请稍候");
			address = AppContext.getInstance().getAddressList(); 		
		} else {
			if ( 1 == type ) {//省份
				adapter = new AddressAdapter( this,address.getProvinces(), 1 );				
			} else if ( 2 == type ) {//城市
				if (pPosition < 0) {
					T.showShort(context, "请先选择省份");
					return;
				}
				adapter = new AddressAdapter( this,address.getProvinces().get(pPosition).getCities(), 2 );
			} else if ( 3 == type ) {//区县
				if (cPosition < 0) {
					T.showShort(context, "请先选择城市");
					return;
				}
				adapter = new AddressAdapter( this,address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions(), 3);
			}
			
			lv.setOnItemClickListener( new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Choosing a province resets the lower levels to its first city and that
					// city's first region. For example, if that region has id 17, regionId becomes
					// 17 and cPosition 0; empty lists clear the labels and set regionId to 0.
					if ( 1 == type ) {
						pPosition = position;
						provinceView.setText(address.getProvinces().get(position).getName());
						if ( address.getProvinces().get(position).getCities().size() < 1 ) {
							cPosition = -1;
							cityView.setText("");
							countryView.setText("");
							regionId = 0;
						} else {
							cityView.setText(address.getProvinces().get(position).getCities().get(0).getName());
							cPosition = 0;
							if ( address.getProvinces().get(position).getCities().get(0).getRegions().size() < 1 ) {
								countryView.setText("");
								regionId = 0;
							} else {
								countryView.setText(address.getProvinces().get(position).getCities().get(0).getRegions().get(0).getName());
								regionId = address.getProvinces().get(position).getCities().get(0).getRegions().get(0).getId();
							}
						}
					} else if ( 2 == type ) {
						// Choosing a city keeps the province and defaults the region to the city's
						// first one, or 0 when it has none.
						cPosition = position;
						cityView.setText(address.getProvinces().get(pPosition).getCities().get(position).getName());
						if ( address.getProvinces().get(pPosition).getCities().get(position).getRegions().size() < 1 ) {
							countryView.setText("");
							regionId = 0;
						} else {
							countryView.setText(address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(0).getName());
							regionId = address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(0).getId();
						}
					} else if ( 3 == type ) {
						// Choosing a region sets regionId directly to its id; the province and
						// city indexes stay as they were.
						countryView.setText(address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(position).getName());
						regionId = address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(position).getId();
					}
					dialog.dismiss();
				}
			});

			lv.setAdapter( adapter );
			
			dialog.setContentView(lv); 
			dialog.show();
		}
	}

	public void imageChooseItem() {
		String[] arr = { "拍照", "从手机相册选择", "取消" };
		final CommonDialog chooseDialog = new CommonDialog(context);
		chooseDialog.setTitle("上传头像");
		chooseDialog.setItemsWithoutChk(arr, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, 
					View arg1,
					int position, long id) {
				// Position 0 opens the camera and position 1 the gallery; position 2, the cancel
				// entry, only closes the dialog.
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
		// Request code 2 routes the picked image to the crop step in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}
	
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getCameraTempFile also sets origUri, which the camera result handler later passes to the
		// crop step.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}
	
	// 拍照保存的临时文件
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(FILE_SAVEPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 用当前时间给取得的图片命名，防止覆盖
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The 14-digit timestamp is accurate to the second, so two photos in the same second
			// would share one name.
			String imgPath = "osc_camera_" + sdf.format(new Date()) + ".jpg";
			protraitPath = FILE_SAVEPATH + imgPath;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			
			origUri = cropUri;
			return cropUri;
		} else {
			T.showLong(this, "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled step stops the chain here, so no later step runs and protraitFile keeps
		// the last path assigned.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 1://相机
			startActionCrop(origUri);
			break;
		case 0://裁剪
			// The crop wrote to protraitPath, set by getUploadTempFile, so that file is loaded as
			// a 100dp square thumbnail for the avatar view.
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, PixelUtils.dp2px(100), PixelUtils.dp2px(100));
			mImgAvatar.setImageBitmap(protraitBitmap);
			break;
		case 2://来自sd卡
			startActionCrop(data.getData());
			break;
		}
	}
	
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// The output file is chosen before the crop runs, which moves protraitPath and
		// protraitFile from the camera file to the new crop file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);      // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PixelUtils.dp2px(100));   // 输出图片大小
		intent.putExtra("outputY", PixelUtils.dp2px(100));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		// Request code 0 brings the cropped result back to onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(FILE_SAVEPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 用当前时间给取得的图片命名，防止覆盖
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The source path is tried first with the non-standard Uri lookup, then with the
			// standard one, only to borrow the source file's extension.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			
			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(this, uri);
			}
			String ext = FileUtils.getFileFormat(thePath);
			// When no extension can be found, "jpg" is used, so for example a source ending in
			// ".png" gives "osc_crop_<time>.png", and one with no extension gives ".jpg".
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			
			// 照片命名
			String cropFileName = "osc_crop_" + sdf.format(new Date()) + "." + ext;
			// 裁剪头像的绝对路径
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			
			cropUri = Uri.fromFile(protraitFile);
			return cropUri;
		} else {
			T.showLong(this, "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
	}
	
	/**
	 * Handles the profile update reply, keeping the submitted UserInfo so the saved values can be
	 * copied into the cached login user.
	 */
	class UpdateHandler extends JsonHttpResponseHandler {
		UserInfo ui = null;
		
		public UpdateHandler(UserInfo ui) {
			this.ui = ui;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				
				if (200 == status) {
					T.showShort(EditAccountInfoActivity.this, "保存成功");
					
					// finish() only marks the screen to close, so the local copy below still runs
					// in this callback.
					finish();
					//保存到本地
					User u = AppContext.getInstance().getUser_2();
					u.setMobile(ui.getMobile());
					u.setDisp_name(ui.getDisp_name());
					u.setSex(ui.getSex());
					u.setId(ui.getId());
					u.setName_cn(ui.getName_cn());
					u.setEmail(ui.getEmail());
					u.setAddr(ui.getAddr());
					AppContext.getInstance().saveLoginInfo(u);
				} else {
					T.showShort(EditAccountInfoActivity.this, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A malformed reply is routed to onFailure, so it shows the same "save failed"
				// toast as a network error.
				onFailure(statusCode, headers, e, response);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
			if (response != null)
				L.e(response.toString());
			
			T.showShort(EditAccountInfoActivity.this, "保存失败!");
			
		}
		
		@Override
		public void onFinish() {
			// Runs after success or failure, closing the loading dialog opened by the finish
			// button.
			hideLoadingDialog();
		}
	}
}
