/*
 * Collects a passenger's name, ID number and phone, plus extra fields chosen by the whichOneBtn
 * intent extra, and passes them on to ChooseUseCarTypeActivity. onCreate reads the extra before
 * building views, because initView uses it to pick the titles and to show either the VIN section
 * or the member-card section. The save listener runs formChecking, which writes each accepted
 * value into the shared bundle field and stops at the first failure with a toast. When every check
 * passes, the listener adds a userType and starts the next screen with that bundle. The add icon's
 * tag records whether the optional second-contact section is open, and formChecking reads that
 * same tag.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.bean.User;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.ExitAddPickupOrderActivityUtil;
import com.brasatia.app.utils.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写用户信息界面
 */
@SuppressLint("NewApi")
public class AddUserInfoActivity extends  BaseHeaderActivity {

	private EditText etName,etIdCard,etPhoneNumber;
	private TextView saveButn;
	private View lineView;
	private ImageView addImg;
	private LinearLayout secondPeople;
	/**
	 * Filled by formChecking and sent by the save listener; it lives as long as the activity, so
	 * keys written on an earlier save attempt stay in it.
	 */
	private Bundle bundle = new Bundle();
	// 根据哪个按钮判断信息采集
	private int whichOneBtn = -1;
	/**
	 * Each is looked up only in its own branch of initView, so the one not used for the current
	 * whichOneBtn stays null.
	 */
	private LinearLayout vinLayout,memberLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAddPickupOrderActivityUtil.getInstance().addActivity(this);
		//接收值 0 代表车主联系人，1、2 为另外两种乘客类型
		whichOneBtn = this.getIntent().getExtras().getInt("whichOneBtn");
		setContentView(R.layout.activity_add_user_info);
		super.initBaseViews();
		// whichOneBtn must already be set at this point, since initView branches on it.
		initView();
		addListener();
	}
	
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.pickup_service_write_user_info);
		saveButn = (TextView)findViewById(R.id.add_user_info_butn);
		lineView = findViewById(R.id.pickup_view_line);
		TextView title1 = (TextView)findViewById(R.id.add_user_info_title1);
		TextView title2 = (TextView)findViewById(R.id.add_user_info_title2);
		// Values other than 0, 1 or 2 leave both titles at their layout defaults and keep the VIN
		// and member sections hidden.
		if (whichOneBtn == 0) {

			title1.setText(R.string.pickup_service_infiniti_caruser);
			lineView.setVisibility(View.VISIBLE);
			//显示vin码输入
			vinLayout = (LinearLayout)findViewById(R.id.pickup_layout_vin);
			vinLayout.setVisibility(View.VISIBLE);
		} else if (whichOneBtn == 1) {
			title1.setText(R.string.pickup_ca_zh_sc);
			title2.setText(R.string.pickup_member_Passenger);
			title2.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			//显示会员卡输入
			memberLayout = (LinearLayout)findViewById(R.id.pickup_layout_member);
			memberLayout.setVisibility(View.VISIBLE);
		} else if (whichOneBtn == 2) {
			title1.setText(R.string.pickup_ca_zh_sc);
			title2.setText(R.string.pickup_business_Passenger);
			title2.setVisibility(View.VISIBLE);
		}
		
		addImg = (ImageView)findViewById(R.id.pickup_service_imageView_add_second);
		secondPeople = (LinearLayout)findViewById(R.id.pickup_service_layout_second);
		// 得到登录用户信息
		User user = AppContext.getInstance().getLoginInfo();
        // Name and mobile are prefilled from the logged-in user, while the ID field starts empty.
        etName = (EditText)findViewById(R.id.pickup_service_editText_name);
        etName.setText(user.getName_cn());
        
        etIdCard = (EditText)findViewById(R.id.pickup_service_editText_idcard);
        
        etPhoneNumber = (EditText)findViewById(R.id.pickup_service_editText_phoneNumber);
        etPhoneNumber.setText(user.getMobile());
        
	}
	
	private void addListener() {
		// 返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddUserInfoActivity.this.finish();
			}
		});
		
		saveButn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 数据验证
				if(formChecking()){
					Intent intent =new Intent(AddUserInfoActivity.this,ChooseUseCarTypeActivity.class);
					
					// Maps whichOneBtn 0, 1 and 2 to userType 1, 2 and 3; any other value adds no
					// userType.
					if (whichOneBtn == 0) {
						bundle.putInt("userType", 1);
					}
					if (whichOneBtn == 1) {
						bundle.putInt("userType", 2);
					}
					if (whichOneBtn == 2) {
						bundle.putInt("userType", 3);
					}
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		addImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView)v;
				// A null tag counts as closed, so the first tap opens the section; each later tap
				// flips the tag, the icon and the visibility together.
				Boolean flag = iv.getTag()==null? false : (Boolean) iv.getTag();
				if (!flag) {
					iv.setImageResource(R.drawable.icon_delete_round);
					secondPeople.setVisibility(View.VISIBLE);
					iv.setTag(true);
				}else {
					iv.setImageResource(R.drawable.icon_add_round);
					secondPeople.setVisibility(View.GONE);
					iv.setTag(false);
				}				
   		}
		});
		
	}
	
	/**
	 * Checks name, then ID, then phone, then either the VIN and the optional second contact
	 * (whichOneBtn 0) or the member number (whichOneBtn 1). The first empty or malformed field
	 * shows a long toast and returns false, and each value that passes is put into bundle before
	 * the next check runs.
	 */
	private boolean formChecking(){
		
		//判断姓名是否为空
		String nameStr = etName.getText().toString();
		if(StringUtils.isEmpty(nameStr)){
			T.showLong(this, "姓名不能为空");  
			return false;
		}else {
			bundle.putString("name", nameStr);
		}
		//判断身份证是否为空，是否符合格式
		String idCardStr = etIdCard.getText().toString();
		if(StringUtils.isEmpty(idCardStr)){
			T.showLong(this, "身份证不能为空");  
			return false;
		}else if (!phoneNumberAndIDIsLegal(idCardStr, 0)) {
			T.showLong(this, "身份证格式不正确");  
			return false;
		}else {
			bundle.putString("idcard", idCardStr);
		}
		//判断手机号码是否为空，是否符合格式
		String phoneNumberStr = etPhoneNumber.getText().toString();
		if(StringUtils.isEmpty(phoneNumberStr)){
			T.showLong(this, "手机号码不能为空");  
			return false;
		}else if (!phoneNumberAndIDIsLegal(phoneNumberStr, 1)) {
			T.showLong(this, "手机号码格式不正确");  
			return false;
		}else {
			bundle.putString("phonenumber", phoneNumberStr);
		}
		//判断车主联系人
		if(whichOneBtn == 0){
			//判断VIN码
			EditText etCarNumber = (EditText)this.findViewById(R.id.pickup_service_editText_vin);
			String carNumberStr = etCarNumber.getText().toString();
			if(StringUtils.isEmpty(carNumberStr)){
				T.showLong(this, "vin码不能为空");  
				return false;
			}else {
				bundle.putString("carnumber", carNumberStr);
			}
			//判断第二位联系人 为true 就是点开状态
			Boolean flag = addImg.getTag()==null? false : (Boolean) addImg.getTag();
			if (flag) {
				EditText etHelpFriendName = (EditText)this.findViewById(R.id.pickup_service_editText_second_name);
				String helpFriendName = etHelpFriendName.getText().toString();
				if(StringUtils.isEmpty(helpFriendName)){
					T.showLong(this, "第二位联系人姓名不能为空");  
					return false;
				}else {
					bundle.putString("friendname", helpFriendName);
				}
				
				EditText etHelpFriendIdCard = (EditText)this.findViewById(R.id.pickup_service_editText_second_idcard);
				String helpFriendIdCardStr = etHelpFriendIdCard.getText().toString();
				if(StringUtils.isEmpty(helpFriendIdCardStr)){
					T.showLong(this, "第二位联系人身份证号不能为空");  
					return false;
				}else if (!phoneNumberAndIDIsLegal(helpFriendIdCardStr, 0)) {
					T.showLong(this, "第二位联系人身份证号格式不正确");  
					return false;
				}else {
					bundle.putString("friendidcard", helpFriendIdCardStr);
				}
				
				EditText etHelpFriendPhoneNumber = (EditText)this.findViewById(R.id.pickup_service_editText_second_phoneNumber);
				String helpFriendPNStr = etHelpFriendPhoneNumber.getText().toString();
				if(StringUtils.isEmpty(helpFriendPNStr)){
					T.showLong(this, "第二位联系人手机号码不能为空");  
					return false;
				}else if (!phoneNumberAndIDIsLegal(helpFriendPNStr, 1)) {
					T.showLong(this, "第二位联系人手机号码格式不正确");  
					return false;
				}else {
					bundle.putString("friendphonenumber", helpFriendPNStr);
				}
			}
			// Written for whichOneBtn 0 whether the flag is true or false.
			bundle.putBoolean("helpflag", flag);
		}
		if (whichOneBtn == 1) {
			EditText etMember = (EditText)this.findViewById(R.id.pickup_service_EditText_member);
			String memberStr = etMember.getText().toString();
			if(StringUtils.isEmpty(memberStr)){
				T.showLong(this, "会员卡号不能为空");  
				return false;
			}else {
				bundle.putString("membernumber", memberStr);
			}
		}
		return true;
	}
	
	//whitch==0 身份证 whitch==1 手机号
	private boolean phoneNumberAndIDIsLegal(String str, int whitch) {
		if (whitch == 0) {
			 // Accepts 15 or 18 characters, made of 14 or 17 digits followed by one digit or
			 // letter. For example, 17 digits then X passes, while 16 digits then X fails.
			 Pattern idCardPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");  
		        Matcher idCardMatcher = idCardPattern.matcher(str); 
		        if(idCardMatcher.matches()){
		        	return true;
		        }
		}else if (whitch == 1) {
			// Requires eleven digits: a 1, then a digit from 2 to 9, then nine more digits. For
			// example, 13800000000 passes and 10800000000 fails.
			Pattern phoneNumberPattern = Pattern.compile("^[1](2|3|4|5|6|7|8|9)[0-9]{9}$");  
		        Matcher phoneNumberMatcher = phoneNumberPattern.matcher(str); 
		        if(phoneNumberMatcher.matches()){  
		            return true;  
		        }  
		}
		return false;
	}

}
