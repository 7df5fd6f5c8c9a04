/*
 * Runs the account registration form: it checks each field as it loses focus, checks vehicle VINs
 * with the server, and collects an optional cropped avatar, a sex, a career, an industry and a
 * province/city/region choice before posting everything through UserApi.register. Career and
 * industry options are fetched once from ActivityApi when the screen opens and kept in parallel
 * name lists and index-to-id maps. Every VIN row has an entry in vinMap, and only a "true" entry
 * counts as passing. Province, city and region dialogs navigate the address tree from AppContext,
 * recording pPosition, cPosition and regionId. Submit runs the phone check, then the VIN map, then
 * the field checks, then the agreement box, and only then sends the request.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.AddressAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.SysVersionApi;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.SysVersionAck;
import com.brasatia.app.bean.SysVersionInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户管理--注册界面
 */
public class RegisterActivity extends BaseHeaderActivity {
	
	/**
	 * Folder under external storage that holds both the camera capture and the cropped avatar; it
	 * is created on demand by getCameraTempFile and getUploadTempFile.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/infiniti/Portrait/";
	private TextView addVinBtn;
	private Button submitBtn;
	private View sexBtn;
	private View c1Btn;
	private View c2Btn;
	private TextView provinceView;
	private TextView cityView;
	private TextView c1;
	private TextView c2;
	private TextView sexEdit;
	/**
	 * These hold the career and industry ids taken from seqIdMap1/seqIdMap2, not the names shown
	 * in c1/c2, and stay null until a choice is made.
	 */
	String selectedC1;
	String selectedC2;
	
	/**
	 * Holds the displayed text of the chosen item from the sex dialog, which is passed as-is to
	 * register.
	 */
	String selectedSex;
	private TextView countryView;
	private ImageView mImgAvatar;
	private CheckBox register_agree;
	private EditText realNameView;
	private EditText emailView;
	private EditText userNameView;
	private EditText pswView;
	private EditText pswRepeatView;
	private EditText mobileView;
	private EditText addressView;
	private EditText urgentName1;
	private EditText urgentName2;
	private EditText urgentName3;
	private EditText urgentPhone1;
	private EditText urgentPhone2;
	private EditText urgentPhone3;
	private TextView register_agree_tv;
	private TableLayout tableLayout;
	private ImageButton register_vin_tip_btn;
	/**
	 * Used in two ways: its focus handling is forwarded from the mobile field's listener, and its
	 * check(mobileView) result gates the submit button.
	 */
	CheckPhoneNumber check11 = new CheckPhoneNumber(1);
	/**
	 * 保存添加VIN输入框的集合
	 */
	private List<TableRow> vinViewList = new ArrayList<TableRow>();
	/**
	 * 保存VIN输入框的错误信息显示框的集合
	 */
	private List<TableRow> vinErrorViewList = new ArrayList<TableRow>();
	
	/**
	 * Maps each VIN row's key ("vin" + ii, stored as the EditText tag) to the string "true" or
	 * "false"; submit is refused while any entry holds "false".
	 */
	private Map<String,String> vinMap = new HashMap<String, String>();
	private String key = "vin";
	/**
	 * Counter for VIN keys, incremented before each key is built, so the layout row gets "vin2"
	 * and added rows get "vin3", "vin4", and so on.
	 */
	private int ii = 1;
	private String value_true = "true";
	private String value_false = "false";
	/**
	 * Child index in tableLayout where the next added VIN group is inserted; each add uses three
	 * slots (divider, row, error row), so it moves 3 → 6 → 9.
	 */
	private int viewVinPosition = 3;
	/**
	 * Indexes into address.getProvinces() and that province's cities; -1 means no choice yet, and
	 * the city and region dialogs refuse to open while theirs is below zero.
	 */
	private int pPosition = -1;
	private int cPosition = -1;
	/**
	 * Id of the chosen region: -1 before any choice, 0 when the chosen province or city has no
	 * regions. checkDeatilAddress rejects both.
	 */
	private int regionId = -1;
	private View register_province_btn;
	private View register_city_btn;
	private View register_country_btn;
	/**
	 * After a finished pick-and-crop, these point at the crop output file; the file is sent as the
	 * avatar, and it stays null if no image was ever chosen.
	 */
	private File protraitFile;
	private Bitmap protraitBitmap;
	private String protraitPath;
	/**
	 * Keeps the camera output Uri, because cropUri is reassigned by getUploadTempFile before the
	 * crop starts.
	 */
	private Uri origUri;
	private Uri cropUri;
	boolean umReady = false;
	/**
	 * Handles the reply started by tapping the agreement link: it parses the version list and
	 * opens the first type-3 entry's URL in CommWebviewActivity.
	 */
	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		
		@Override
		public AckBase ansyJson(String content) throws Exception {
			return SysVersionApi.sysVersionParse(content);
		}

		@Override
		public void onSuccess(AckBase ack) {
			hideLoadingDialog();
			if (ack.getStatus() == 200 ) {
				SysVersionAck versionAck = (SysVersionAck) ack;
				List<SysVersionInfo> data = versionAck.getData();
				// Entries are scanned in order; the first one whose upd_type is "3" launches the
				// page and returns, so the empty-data message below shows only when no entry
				// matches.
				for (SysVersionInfo info : data) {
					// 类型3为隐私权政策页面
					if ("3".equals(info.getUpd_type())) {
						Intent intent = new Intent(RegisterActivity.this,
								CommWebviewActivity.class);
						intent.putExtra("title", "隐私权政策");
						intent.putExtra("url",
								info.getAppurl());
						startActivity(intent);
						return;
					}
				}
				T.showShort(context, R.string.ack_data_empty);
			}else{
				T.showShort(context, R.string.ack_data_empty);
			}	
		}

		@Override
		public void onFailure(int statusCode , String error_msg, Throwable t) {
			hideLoadingDialog();
			if (!StringUtils.isEmpty(error_msg)) {
				T.showShort(context, error_msg);
			} else if (t != null) {
				T.showShort(context, t.getMessage());
			}
		}
	};
/**
 * clist1/clist2 hold career/industry names in reply order, and seqIdMap1/seqIdMap2 map the same
 * list index to the matching id, so position 2 in the career dialog selects seqIdMap1.get(2).
 */
List<String> clist1 = new ArrayList<String>();
List<String> clist2 = new ArrayList<String>();
HashMap<Integer,String> seqIdMap1 = new HashMap<Integer, String>();
HashMap<Integer,String> seqIdMap2 = new HashMap<Integer, String>();
	/**
	 * Fills the career and industry lists from the reply to requestCareer. Until the reply arrives
	 * the lists are empty, so dialogs 4 and 5 show no items.
	 */
	protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			
			try {
				if (response.getInt("status") == 200) {
					JSONObject data = response.getJSONObject("data");
					JSONArray a1 = data.getJSONArray("career_list");
					JSONArray a2 = data.getJSONArray("industry_list");
					
					// The loop index i is both the position in clist1 and the key in seqIdMap1,
					// which keeps the name and id for one item aligned.
					for(int i = 0;i<a1.length();i++){
					JSONObject c1 = (JSONObject) a1.get(i);
					clist1.add(c1.getString("career_name"));
					seqIdMap1.put(i, c1.getString("career_id"));
					}
					for(int i = 0;i<a2.length();i++){
						JSONObject c2 = (JSONObject) a2.get(i);
						clist2.add(c2.getString("industry_name"));
						seqIdMap2.put(i, c2.getString("industry_id"));
					}
				}else{
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				// A missing field stops the loop part way, so items read before the failure stay
				// in the lists while the rest are absent.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:"+responseString);
		}
};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initBaseViews();
		initView();
		addListener();
	}
	/**
	 * Address tree (provinces → cities → regions) loaded at the end of initView; createDialog
	 * types 1–3 read from it.
	 */
	private Address address;
	/**
	 * 初始化控件信息，并且赋值
	 */
	private void initView(){
		// Started first so the career and industry lists have the longest time to load before the
		// user opens those dialogs.
		requestCareer();
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.register_create);
		mImgAvatar = (ImageView)findViewById(R.id.register_head_img);
		realNameView = (EditText)findViewById(R.id.register_real_name);
		emailView = (EditText)findViewById(R.id.register_email);
		userNameView = (EditText)findViewById(R.id.register_username);
		pswView = (EditText)findViewById(R.id.register_psw);
		pswRepeatView = (EditText)findViewById(R.id.register_psw_repeat);
		mobileView = (EditText)findViewById(R.id.register_mobile);
		// This listener is replaced by the one set further down, which forwards to check11 before
		// running emptyChk.
		mobileView.setOnFocusChangeListener(check11);
		addressView = (EditText)findViewById(R.id.register_address);
		urgentName1 = (EditText)findViewById(R.id.register_urgent_name_one);
		urgentName2 = (EditText)findViewById(R.id.register_urgent_name_two);
		urgentName3 = (EditText)findViewById(R.id.register_urgent_name_three);
		urgentPhone1 = (EditText)findViewById(R.id.register_urgent_phone_one);
		urgentPhone2 = (EditText)findViewById(R.id.register_urgent_phone_two);
		urgentPhone3 = (EditText)findViewById(R.id.register_urgent_phone_three);
		provinceView = (TextView)findViewById(R.id.register_province);
		register_province_btn = (View)findViewById(R.id.register_province_btn);
		register_city_btn = (View)findViewById(R.id.register_city_btn);
		register_country_btn = (View)findViewById(R.id.register_country_btn);
		sexBtn = (View) findViewById(R.id.sex_btn);
		sexEdit = (TextView) findViewById(R.id.register_sex);
		c1Btn = (View) findViewById(R.id.c1_btn);
		c2Btn = (View) findViewById(R.id.c2_btn);
		c1 = (TextView) findViewById(R.id.c1);
		c2 = (TextView) findViewById(R.id.c2);
		cityView = (TextView)findViewById(R.id.register_city);
		countryView = (TextView)findViewById(R.id.register_country);
		addVinBtn = (TextView)findViewById(R.id.register_add_vin);
		submitBtn = (Button)findViewById(R.id.register_submit_btn);
		register_agree = (CheckBox)findViewById(R.id.register_agree);
		register_agree_tv= (TextView)findViewById(R.id.register_agree_tv);
		tableLayout= (TableLayout)findViewById(R.id.register_tablelayout);
		register_vin_tip_btn= (ImageButton)findViewById(R.id.register_vin_tip_btn);
		//设置可点击的文字
		register_agree_tv.setText(Html.fromHtml("我已阅读并同意<a href='/'>《个人信息收集、使用和保护条款》</a>*"));
		//注意：一定要设置setMovementMethod，否则点击事件不响应。
		register_agree_tv.setMovementMethod(LinkMovementMethod.getInstance());  
		// Html.fromHtml wraps the link text in a URLSpan; each one is rebuilt as a MyURLSpan over
		// the same start and end, so a tap asks the server for the policy page instead of
		// following the '/' href.
		CharSequence text = register_agree_tv.getText();  
		if (text instanceof Spannable) {  
		    int end = text.length();  
		    Spannable sp = (Spannable) register_agree_tv.getText();  
		    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);        
		    SpannableStringBuilder style = new SpannableStringBuilder(text);  
		    style.clearSpans();//should clear old spans  
		    for (URLSpan url : urls) {  
		     MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
		        style.setSpan(myURLSpan, sp.getSpanStart(url),  
		                sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    }     
		    register_agree_tv.setText(style);  
		}
		
		
		// The first VIN row comes from the layout; its tag holds its error row, which is how the
		// focus listener and VINCheckResponseHandler find the error row for a given VIN row.
		TableRow trVin = (TableRow) findViewById(R.id.register_row_vin);
		TableRow trErrorVin = (TableRow) findViewById(R.id.register_row_vin_error);
		trVin.setTag(trErrorVin);
		vinViewList.add(trVin);
		vinErrorViewList.add(trErrorVin);
		// ii becomes 2 here, so this row's key is "vin2". It starts "false", so submit is blocked
		// until the server accepts a VIN typed here.
		ii++;
		String mykey = key+ii;
		vinMap.put(mykey, value_false);
		final EditText etVin = (EditText) trVin.findViewById(R.id.register_vin);
		etVin.setTypeface(Typeface.DEFAULT);
		etVin.setTag(mykey);
		etVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On blur, an empty field marks the row red, sets its map entry to "false" and
				// shows the empty-VIN error, while a non-empty one goes to the server check. On
				// focus, the red background, the error row and the warning icon are cleared.
				if(!hasFocus){//失去焦点
					String vin = ((EditText)v).getText().toString();
					TableRow trVin = (TableRow)((v.getParent()));
					TableRow trErrorVin = (TableRow)((TableRow)(v.getParent())).getTag();
					if(StringUtils.isEmpty(vin)){
						trErrorVin.setVisibility(View.VISIBLE);
						((TextView)(trErrorVin.findViewById(R.id.register_vin_error))).setText(R.string.empty_vin);
						trVin.setBackgroundResource(R.color.edit_text_bg_red);
						String mykey = (String) ((EditText)v).getTag();
						vinMap.put(mykey, value_false);	
						Drawable myImage = getResources().getDrawable(R.drawable.info_et);
						etVin.setCompoundDrawablesWithIntrinsicBounds(null, null, myImage, null);
					}else{
						// Only a server reply can mark this row "true". Without internet nothing
						// is sent, and the entry stays "false".
						checkVin(vin,trVin,trErrorVin);
					}
				}else{//获得焦点
					((TableRow)(v.getParent())).setBackgroundResource(R.color.edit_text_bg_gray);
					((TableRow)((TableRow)(v.getParent())).getTag()).setVisibility(View.GONE);
					etVin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
		});
		
		// Password blur marks an empty field red. If the repeat field already has text, the repeat
		// check runs again, so changing the first password later still shows a mismatch.
		pswView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				View view = (View)findViewById(R.id.register_psw_tr);
				final View register_row_psw_error = (View)findViewById(R.id.register_row_psw_error1);
				if(hasFocus){
					((TableRow)(v.getParent())).setBackgroundResource(R.color.edit_text_bg_gray);
					register_row_psw_error.setVisibility(View.GONE);
					pswView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}else{
					String psw = pswView.getText().toString();
					String pswRepeat = pswRepeatView.getText().toString();
					if(StringUtils.isEmpty(psw)){
						view.setBackgroundResource(R.color.edit_text_bg_red);
						Drawable myImage = getResources().getDrawable(R.drawable.info_et);
						pswView.setCompoundDrawablesWithIntrinsicBounds(null, null, myImage, null);
						register_row_psw_error.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.register_psw_error1)).setText(R.string.register_empty_psw);
					}else if(!StringUtils.isEmpty(pswRepeat)){
						// pswRepeatView is passed as the view, so pswRepeatViewChk styles the
						// repeat row and not this one.
						pswRepeatViewChk(pswRepeatView,false);
					}
				}
			}
		});
		
		// The repeat field has its own error row, register_row_psw_error, separate from
		// register_row_psw_error1 used by the first password.
		pswRepeatView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pswRepeatViewChk(v,hasFocus);
			}

			
		});
		
		// emptyChk reads the view's tag as the error TextView, so each tag must be set before its
		// listener can fire.
		realNameView.setTag(findViewById(R.id.register_real_name_error));
		realNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String tip = "请填写姓名";
				emptyChk(v,hasFocus,tip);
			}

		});
		emailView.setTag(findViewById(R.id.register_email_error));
		emailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String tip = "请填写电子邮箱";
				emptyChk(v,hasFocus,tip);
			}

		});
		userNameView.setTag(findViewById(R.id.register_username_error));
		userNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String tip = "请填写用户名";
				emptyChk(v,hasFocus,tip);
			}
		});
		mobileView.setTag(findViewById(R.id.register_mobile_error));
		// Only one focus listener can be attached, so this one calls check11 itself and then runs
		// the empty-field check.
		mobileView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String tip = "请填写手机号";
				check11.onFocusChange(v, hasFocus);
				emptyChk(v,hasFocus,tip);
			}
		});
		// Read after the views are set up; if the list were null, opening the province dialog
		// would fail when getProvinces is called.
		address = AppContext.getInstance().getAddressList();
	}
	
	/**
	 * Expects v's parent to be a TableRow and v's tag to be an error TextView whose parent is a
	 * TableRow. Focus clears the error state, while blur with empty text marks the row red and
	 * shows tip; blur with text leaves the current state unchanged.
	 */
	private void emptyChk(View v,boolean hasFocus,String tip){
		final TableRow tr = (TableRow)(v.getParent());
		EditText et = (EditText)v;
		TextView error = (TextView)v.getTag();
		final TableRow tre = (TableRow)error.getParent();
		if(hasFocus){
			tr.setBackgroundResource(R.color.edit_text_bg_gray);
			tre.setVisibility(View.GONE);
			et.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			if(StringUtils.isEmpty(et.getText().toString())){
				tr.setBackgroundResource(R.color.edit_text_bg_red);
				Drawable myImage = getResources().getDrawable(R.drawable.info_et);
				et.setCompoundDrawablesWithIntrinsicBounds(null, null, myImage, null);
				tre.setVisibility(View.VISIBLE);
				error.setText(tip);
			}
		}
	}
	
	/**
	 * Focus clears the repeat row's error. On blur, an empty field and a mismatch each mark the
	 * row red with their own message, and a match clears the error.
	 */
	private void pswRepeatViewChk(View v,boolean hasFocus){
		View view = (View)findViewById(R.id.register_psw_repeat_tr);
		final View register_row_psw_error = (View)findViewById(R.id.register_row_psw_error);
		if(hasFocus){
			((TableRow)(v.getParent())).setBackgroundResource(R.color.edit_text_bg_gray);
			register_row_psw_error.setVisibility(View.GONE);
			pswRepeatView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			String psw = pswView.getText().toString();
			String pswRepeat = pswRepeatView.getText().toString();
			if(StringUtils.isEmpty(pswRepeat)){
				view.setBackgroundResource(R.color.edit_text_bg_red);
				Drawable myImage = getResources().getDrawable(R.drawable.info_et);
				pswRepeatView.setCompoundDrawablesWithIntrinsicBounds(null, null, myImage, null);
				register_row_psw_error.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.register_psw_error)).setText(R.string.register_empty_psw);
			}else if(!psw.equals(pswRepeat)){
				view.setBackgroundResource(R.color.edit_text_bg_red);
				Drawable myImage = getResources().getDrawable(R.drawable.info_et);
				pswRepeatView.setCompoundDrawablesWithIntrinsicBounds(null, null, myImage, null);
				register_row_psw_error.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.register_psw_error)).setText(R.string.register_psw_error);
			}else{
				((TableRow)(v.getParent())).setBackgroundResource(R.color.edit_text_bg_gray);
				register_row_psw_error.setVisibility(View.GONE);
				pswRepeatView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}
	
	/**
	 * Wires all click handlers; the submit handler runs the checks in a fixed order, and each
	 * failing check puts focus on the field it names.
	 */
	private void addListener(){
		register_vin_tip_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VinTipDialog dialog = new VinTipDialog(context, R.style.dialog_common);
				dialog.show();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		/*  头像点击事件  */
		mImgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.imageChooseItem();
			}
		});
		
		/*  添加VIN控件点击事件  */
		addVinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Each added VIN group is a 1-pixel divider, a VIN row and its error row,
					// inserted as consecutive children starting at viewVinPosition.
					View view = new View(context);
					view.setBackgroundResource(R.color.cut_line_gray);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.height = 1;
					view.setLayoutParams(params);
					tableLayout.addView(view, viewVinPosition++);
					View vinView = LayoutInflater.from(context).inflate(R.layout.activity_register_add_vin, null);
					tableLayout.addView(vinView, viewVinPosition++);
					View vinErrorView = LayoutInflater.from(context).inflate(R.layout.activity_register_add_vin_error, null);
					tableLayout.addView(vinErrorView,viewVinPosition++);
					vinView.findViewById(R.id.register_vin).requestFocus();
					// The new row's tag is its error row, matching the layout row, so the shared
					// lookups in checkVin and VINCheckResponseHandler work for both.
					vinView.setTag(vinErrorView);
					vinViewList.add((TableRow) vinView);
					vinErrorViewList.add((TableRow) vinErrorView);
					ii++;
					String mykey = key + ii;
					// Added rows start "true", so extra VIN fields are optional: left empty they
					// stay "true", and typing a VIN sends it to the server check.
					vinMap.put(mykey,value_true);
					final EditText etVin = (EditText) vinView.findViewById(R.id.register_vin);
					etVin.setTypeface(Typeface.DEFAULT);
					etVin.setTag(mykey);
					etVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(!hasFocus){
								L.i("失去焦点");
								String vin = ((EditText)v).getText().toString();
								TableRow trVin = (TableRow)((v.getParent()));
								TableRow trErrorVin = (TableRow)((TableRow)(v.getParent())).getTag();
								// Unlike the first row, clearing an added row sets it back to
								// "true" with no error styling, so an emptied extra row never
								// blocks submit.
								if(StringUtils.isEmpty(vin)){
									String mykey = (String) ((EditText)v).getTag();
									vinMap.put(mykey, value_true);	
								}else{
									checkVin(vin,trVin,trErrorVin);
								}
							}else{
								((TableRow)(v.getParent())).setBackgroundResource(R.color.edit_text_bg_gray);
								((TableRow)((TableRow)(v.getParent())).getTag()).setVisibility(View.GONE);
								etVin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							}
						}
					});
			}
		});
		
		/*  省份选择点击事件  */
		register_province_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type codes used by createDialog are 0 sex, 1 province, 2 city, 3 region, 4
				// career and 5 industry.
				createDialog(1);
				
			}
		});
		
		/*  市选择点击事件  */
		register_city_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog(2);
				
			}
		});
		
		/*  区/县选择点击事件  */
		register_country_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog(3);
			}
		});
		
		sexBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog(0);
				
			}
		});
		c1Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog(4);
				
			}
		});
		c2Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog(5);
				
			}
		});
		/*  注册按钮点击事件  */
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone check comes first; if it fails, no field values are read and no event
				// is logged.
				if(!check11.check(mobileView)){
					T.show(context, "请填写正确的电话号码，如11位手机号", 500);
				}else{
				// The registration event is recorded for every press that gets past the phone
				// check, even if a later check stops the submit.
				StatService.onEvent(context, "register", "注册按钮");
				String realName = realNameView.getText().toString();
				String email = emailView.getText().toString();
				String userName = userNameView.getText().toString();
				String psw = pswView.getText().toString();
				String pswRepeat = pswRepeatView.getText().toString();
				String mobile = mobileView.getText().toString();
				String address = addressView.getText().toString();
				String name1 = urgentName1.getText().toString();
				String name2 = urgentName2.getText().toString();
				String name3 = urgentName3.getText().toString();
				String phone1 = urgentPhone1.getText().toString();
				String phone2 = urgentPhone2.getText().toString();
				String phone3 = urgentPhone3.getText().toString();
				String province = provinceView.getText().toString();
				String city = cityView.getText().toString();
				String country = countryView.getText().toString();
				//校验VIN
				if(!checkVin()){
					// Focus goes to the first VIN row, the only row that starts "false" and
					// becomes "false" again when emptied.
					T.showShort(context, "请确保你输入VIN校验通过");
					vinViewList.get(0).findViewById(R.id.register_vin).requestFocus();
				}else{
					// 校验其他内容
					if(checkUserInfo()){
						// Because checkUserInfo has already rejected regionId ≤ 0 through
						// checkDeatilAddress, this string holds the id digits whenever register is
						// reached.
						String regionIdStr = "";
						if(regionId <= 0){
							
						}else{
							regionIdStr += regionId;
						}
						// The agreement box is checked after the field checks, so a form with both
						// problems reports the field problem first.
						if(!register_agree.isChecked()){
							T.showShort(context, "请阅读并同意《个人信息收集、使用和保护条款》");
						}else{
							// protraitFile is null when no avatar was chosen; sex is checked again
							// inside register.
							register(getVinCode(),realName,email,userName,psw,mobile,regionIdStr,address,name1,phone1,name2,phone2,name3,phone3,protraitFile,selectedC1,selectedC2, selectedSex);
						}
					}
				}
				
				}
				
			}
		});
	}
	
	/**
	 * Shares mHandler, so a second call would append duplicate entries to clist1/clist2 while the
	 * index keys in seqIdMap1/seqIdMap2 are overwritten.
	 */
	private void requestCareer(){
		
	ActivityApi.fetchCareer(mHandler);
	}
	
	/**
	 * 校验VIN
	 * @return
	 */
	private boolean checkVin(){
		// Every entry is visited; one "false" is enough, so {vin2:"true", vin3:"false"} gives
		// false. The map is never empty because initView adds vin2.
		boolean flag = true;
		for(String key :vinMap.keySet()){
			if(vinMap.get(key).equals(value_false)){
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * 拼装VIN码，以逗号分隔
	 * @return
	 */
	private String getVinCode(){
		StringBuffer sb = new StringBuffer();
		// Rows are read in list order, layout row first, and empty fields are skipped, so rows
		// "A", "", "B" give "A,B" and all-empty rows give "".
		for(TableRow row : vinViewList){
			EditText etVin = (EditText) row.findViewById(R.id.register_vin);
			String vin = etVin.getText().toString();
			if(!StringUtils.isEmpty(vin)){
				sb.append(vin+",");
			}
		}
		return sb.length() == 0 ? "" : sb.substring(0, sb.length()-1);
	}
	
	/**
	 * 校验用户信息
	 * @return
	 */
	private boolean checkUserInfo(){
		// && stops at the first failing check, so only that check's message and focus change
		// appear.
		if(checkRealName()&&checkEmail()&&checkUserName()&&checkPsw()&&checkRepeatPsw()
									&& checkMobile()  && checkUrgentPerson() && checkDeatilAddress()){
				return true;
			}else{
				return false;
			}
	}

	/**
	 * 校验真实姓名
	 * @return
	 */
	private boolean checkRealName(){
		String realName = realNameView.getText().toString();
		if(StringUtils.isEmpty(realName)){
			T.showLong(context, R.string.empty_real_name);
			realNameView.requestFocus();
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 校验电子邮箱
	 * @return
	 */	
	private boolean checkEmail(){
		// A non-empty value must also pass StringUtils.isEmail before it is accepted.
		String email = emailView.getText().toString();
		if(StringUtils.isEmpty(email)){
			T.showLong(context, R.string.empty_email);
			emailView.requestFocus();
		}else if(!StringUtils.isEmail(email)){
			T.showLong(context, R.string.error_email);
			emailView.requestFocus();
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * 校验用户名
	 * @return
	 */	
	private boolean checkUserName(){
		String userName = userNameView.getText().toString();
		if(StringUtils.isEmpty(userName)){
			T.showLong(context, R.string.empty_user_name);
			userNameView.requestFocus();
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 校验登陆密码
	 * @return
	 */	
	private boolean checkPsw(){
		// Length bounds are inclusive: 5 characters fail, 6 and 16 pass, 17 fail.
		String psw = pswView.getText().toString();
		if(StringUtils.isEmpty(psw)){
			T.showLong(context, R.string.empty_psw);
			pswView.requestFocus();
		}else if(psw.length() <6 || psw.length() > 16){
			T.showLong(context, R.string.length_psw);
			pswView.requestFocus();
		}else{
			return true;
		}
		return false;
	}
		
	/**
	 * 校验重复登陆密码
	 * @return
	 */	
	private boolean checkRepeatPsw(){
		String psw = pswView.getText().toString();
		String pswRepeat = pswRepeatView.getText().toString();
		// Compares exact strings, so an empty repeat only passes when the password is also empty,
		// which checkPsw rejects first.
		if(!psw.equals(pswRepeat)){
			T.showLong(context, R.string.error_repeat_psw);
			pswRepeatView.requestFocus();
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 校验手机(座机)号码
	 * @return
	 */	
	private boolean checkMobile(){
		String mobile = mobileView.getText().toString();
		return true;
	}
	
	/**
	 * 校验详细地址
	 * @return
	 */	
	private boolean checkDeatilAddress(){
		String address = addressView.getText().toString();
		// Region is checked before the street address and focus is not moved, because regionId is
		// set only through the province, city and region dialogs.
		if(regionId <= 0){
			T.showLong(context, R.string.empty_user_address);
			return false;
		}
		if(StringUtils.isEmpty(address)){
			T.showLong(context, R.string.empty_address);
			addressView.requestFocus();
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 校验紧急联系人
	 * @return
	 */
	private boolean checkUrgentPerson(){
		String name1 = urgentName1.getText().toString();
		String name2 = urgentName2.getText().toString();
		String name3 = urgentName3.getText().toString();
		String phone1 = urgentPhone1.getText().toString();
		String phone2 = urgentPhone2.getText().toString();
		String phone3 = urgentPhone3.getText().toString();
		return true;
	}
	

	public void imageChooseItem() {
		String[] arr = { "拍照", "从手机相册选择", "取消" };
		final CommonDialog chooseDialog = new CommonDialog(context);
		chooseDialog.setTitle("上传头像");
		chooseDialog.setItemsWithoutChk(arr, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Item 0 takes a photo, item 1 picks from the gallery, and item 2 only closes the
				// dialog.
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
	/**
	 * 从相册获取图片
	 */
	private void startImagePick() {
		// Request code 2 sends the chosen image's Uri, from data.getData(), to startActionCrop in
		// onActivityResult.
		Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
		localIntent.addCategory(Intent.CATEGORY_OPENABLE);
		localIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(localIntent, "选择图片"), 2);
	}

	/**
	 * 拍照生成照片
	 */
	private void startActionCamera() {
		// Request code 1: the camera writes to the file from getCameraTempFile, which origUri
		// keeps for the crop step.
		Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		localIntent.putExtra("output", getCameraTempFile());
		startActivityForResult(localIntent, 1);
	}

	/**
	 * 拍照后保存临时文件
	 * @return
	 */
	private Uri getCameraTempFile() {
		// Returns null and shows a message when external storage is not mounted; otherwise it
		// builds a file name stamped to the second in the save folder.
		Uri mUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String filename = "osc_camera_" + timeStamp + ".jpg";
			protraitPath = FILE_SAVEPATH + filename;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			// cropUri is overwritten when the crop output file is created, so origUri is what
			// keeps the photo's location for the crop step.
			this.origUri = this.cropUri;
			mUri = this.cropUri;
		} else {
			T.showLong(this,"无法保存上传的头像，请检查SD卡是否挂载");
		}
		return mUri;
	}

	/**
	 * 本地选取图片或拍照完成后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled camera, picker or crop leaves the previous avatar
		// as it was.
		if (resultCode != -1) {
			return;
		}
		switch (requestCode) {
		case 0:
			// Code 0 is the crop result: the file at protraitPath, set by getUploadTempFile, is
			// loaded as a 100dp thumbnail.
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, PixelUtils.dp2px(100), PixelUtils.dp2px(100));
			mImgAvatar.setImageBitmap(protraitBitmap);
			break;
		case 1:
			// Camera and gallery results both go through the crop step, which returns with code 0.
			startActionCrop(origUri);// 拍照后裁剪
			break;
		case 2:
			startActionCrop(data.getData());// 选图后裁剪
			break;
		}
	}

	/**
	 * 裁剪图片
	 */
	private void startActionCrop(Uri data) {
		// Asks the crop activity for a 1:1 image scaled to 100dp by 100dp, written to a new file
		// in the save folder, with result code 0.
		Intent localIntent = new Intent("com.android.camera.action.CROP");
		localIntent.setDataAndType(data, "image/*");
		// getUploadTempFile also repoints protraitPath and protraitFile at the crop output, which
		// makes that file the avatar sent on submit.
		localIntent.putExtra("output", getUploadTempFile(data));
		localIntent.putExtra("crop", "true");
		localIntent.putExtra("aspectX", 1);// 裁剪框宽高比X
		localIntent.putExtra("aspectY", 1);// 裁剪框宽高比Y
		localIntent.putExtra("outputX", PixelUtils.dp2px(100));// 输出图片大小
		localIntent.putExtra("outputY",PixelUtils.dp2px(100));
		localIntent.putExtra("scale", true);
		localIntent.putExtra("scaleUpIfNeeded", true); // 去黑边
		startActivityForResult(localIntent, 0);
	}

	/**
	 * 创建裁剪图片文件
	 * 
	 * @param uri
	 * @return
	 */
	private Uri getUploadTempFile(Uri uri) {
		Uri mUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			T.showLong(this,"无法保存上传的头像，请检查SD卡是否挂载");
			mUri = null;
			return mUri;
		}

		// A path is tried first with the non-standard lookup; if that gives empty, the standard
		// content lookup is used.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// The crop file keeps the format reported for the source path, falling back to "jpg" when
		// none can be found.
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "osc_crop_"
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		// Replaces any earlier capture or crop file reference, so only the latest crop is
		// uploaded.
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		mUri = this.cropUri;
		return mUri;
	}
	protected void checkVin(String vin,TableRow trVin,TableRow trErrorVin) {
		// The entry is set to "false" before the request, so a row stays blocked while its check
		// is pending, when there is no internet, or when the reply cannot be read.
		vinMap.put((String) trVin.findViewById(R.id.register_vin).getTag(), value_false);
		if (TDevice.hasInternet()) {
			UserApi.vinCheck(vin, new VINCheckResponseHandler(trVin,trErrorVin));
		}
	}
	
/**
 * Non-static so it can update vinMap and the screen. It keeps the row pair it was created for, so
 * a late reply updates the row that sent that VIN even after focus has moved.
 */
class VINCheckResponseHandler extends TextHttpResponseHandler{
	private TableRow vinView;
	private TableRow errorView;
	
	public VINCheckResponseHandler(TableRow vinView,TableRow errorView){
		this.vinView = vinView;
		this.errorView = errorView;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseSring) {
		try {
			L.i(responseSring);
			JSONObject response = new JSONObject(responseSring);
			int status = response.getInt("status");
			String msg = response.getString("msg");
			// Status 200 clears the row's error and marks its key "true"; any other status shows
			// the server's msg in the error row and marks it "false".
			if(status == 200){
				vinView.setBackgroundResource(R.color.edit_text_bg_gray);
				errorView.setVisibility(View.GONE);
				T.showShort(context, "校验成功");
				EditText etVin = (EditText) vinView.findViewById(R.id.register_vin);
				String mykey = (String) etVin.getTag();
				vinMap.put(mykey, value_true);	
				etVin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}else{
				errorView.setVisibility(View.VISIBLE);
				vinView.setBackgroundResource(R.color.edit_text_bg_red);
				TextView tverror = (TextView) errorView.findViewById(R.id.register_vin_error);
				tverror.setText(msg);
				T.showShort(context, msg);
				EditText etVin = (EditText) vinView.findViewById(R.id.register_vin);
				String mykey = (String) etVin.getTag();
				vinMap.put(mykey, value_false);
				Drawable myImage = getResources().getDrawable(R.drawable.info_et);
				etVin.setCompoundDrawablesWithIntrinsicBounds(null, null, myImage, null);
			}
		} catch (Exception e) {
			// A reply that is not valid JSON, or lacks status or msg, is passed to onFailure,
			// which only logs, so the key keeps the "false" set by checkVin.
			e.printStackTrace();
			onFailure(statusCode,headers,responseSring,e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		L.e(responseString+","+throwable.getMessage());
	}
	
}
	
	/**
	 * Reply to UserApi.register. Success shows the server message in a dialog whose OK closes the
	 * screen; otherwise a hint dialog explains the failure.
	 */
	protected TextHttpResponseHandler registerHandler = new BaseTextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// 注册完成后
			L.i(responseString);
			try {
				JSONObject response = new JSONObject(responseString);
				int status = response.getInt("status");
				final String msg = response.getString("msg");
				if(status == 200){
					CommonDialog noticeDialog = new CommonDialog(context);
					noticeDialog.setTitle("提示");
					noticeDialog.setMessage(msg);
					noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RegisterActivity.this.finish();
						}
					});
					noticeDialog.show();
				}else{
					// A non-200 status keeps the user on the form with the server's reason, so
					// they can correct it and submit again.
					showHintDialog("注册失败，原因："+msg);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// A reply that cannot be parsed is treated like a transport failure and shows the
				// generic failure hint.
				onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response,Throwable throwable) {
			showHintDialog("注册失败");
			L.e(response);
		}
		

		@Override
		public void onFinish() {
			// Runs after either outcome, which is why the loading dialog shown in register is
			// hidden here and not in each branch.
			hideLoadingDialog();
		}
	};
	
	private void register(String vinCode,String realName,String email,String userName,
			String psw,String mobile,String regionIdStr,String address,
			String name1,String phone1,String name2,String phone2,String name3,String phone3,File avatarFile,String c1,String c2, String sex){
		// Without internet nothing is sent and a hint is shown; with internet, the sex field is
		// checked before UserApi.register is called.
		if (TDevice.hasInternet()) {
			if(sexEdit.getText().equals("")){
				T.show(context, "请选择性别", 200);
			}else{
			UserApi.register(vinCode, realName, email, userName, psw, mobile,
					regionIdStr, address, name1, phone1, name2, phone2, name3,
					phone3, avatarFile, registerHandler, c1, c2, sex);
			// The loading dialog is shown after the request has been queued and is hidden by
			// registerHandler.onFinish.
			showLoadingDialog("正在注册，请稍后...");
			}
		} else {
			showHintDialog(R.string.no_network);
		}
	}
	/**
	 * Builds a list dialog for one field type. Types 2 and 3 return before showing anything when
	 * no province or city is chosen yet.
	 */
	public void createDialog(final int type) {
		ListView lv = new ListView(this);
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		// Any code other than 0, 4, 5, 1 or 2 gets the region title, so type 3 falls through to
		// the last branch.
		dialog.setTitle(type == 0 ? "性别选择" : type == 4 ? "职业选择" : type == 5 ? "行业选择" : type == 1 ? "省份选择" : type == 2 ? "城市选择" : "区县选择");
		if(type == 0){
			List<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			final AddressAdapter adapter = new AddressAdapter(this, list, 0);
			lv.setAdapter(adapter);

			final List<String> tempList = list;
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The stored value is the list text itself, so selectedSex is "男" or "女".
					selectedSex = tempList.get(position);
					sexEdit.setText(tempList.get(position));
					dialog.dismiss();
				}

			});
		}
		if(type == 4){
			final AddressAdapter adapter = new AddressAdapter(this, clist1, 0);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					c1.setText(clist1.get(position));
					// The tapped position is the key into seqIdMap1, which holds the career id for
					// that position.
					selectedC1 = seqIdMap1.get(position);
					System.out.println("sk===== c1:"+selectedC1);
					dialog.dismiss();
				}

			});
		}
		if(type == 5){
			final AddressAdapter adapter = new AddressAdapter(this, clist2, 0);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					c2.setText(clist2.get(position));
					selectedC2 = seqIdMap2.get(position);
					dialog.dismiss();
					System.out.println("sk===== c2:"+selectedC2);
				}

			});
		}
		if (type == 1) {
			final AddressAdapter pAdapter = new AddressAdapter(RegisterActivity.this, address.getProvinces(), 1);
			lv.setAdapter(pAdapter);
		} else if (type == 2) {
			// pPosition is set by the province dialog, so the city list cannot be built until a
			// province has been chosen.
			if (pPosition < 0) {
				T.showShort(context, "请先选择省份");
				return;
			}
			final AddressAdapter cAdapter = new AddressAdapter(RegisterActivity.this, address.getProvinces().get(pPosition).getCities(), 2);
			lv.setAdapter(cAdapter);
		}else if(type == 3){
			if (cPosition < 0) {
				T.showShort(context, "请先选择城市");
				return;
			}
			// A cPosition of 0 or more implies pPosition was set, because only a province or city
			// choice assigns cPosition.
			final AddressAdapter coAdapter = new AddressAdapter(RegisterActivity.this, address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions(), 3);
			lv.setAdapter(coAdapter);
		}
		if (type == 1 || type == 2 || type == 3) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if (type == 1) {
						
						pPosition = position;
						provinceView.setText(address.getProvinces()
								.get(position).getName());
						// A province with no cities clears city and region, sets cPosition to -1
						// so the region dialog is refused, and sets regionId to 0 so
						// checkDeatilAddress fails.
						if (address.getProvinces().get(position).getCities().size() < 1) {
							cityView.setText("");
							countryView.setText("");
							cPosition = -1;
							regionId = 0;
						} else {
							
							// Choosing a province selects its first city and, if present, that
							// city's first region, so regionId is valid without opening the other
							// dialogs.
							cityView.setText(address.getProvinces()
									.get(position).getCities().get(0).getName());
							cPosition = 0;
							if(address.getProvinces()
									.get(position).getCities().get(0).getRegions().size() < 1){
								countryView.setText("");
								regionId = 0;
							}else{
								countryView.setText(address.getProvinces()
										.get(position).getCities().get(0).getRegions().get(0).getName());
								regionId = address.getProvinces()
										.get(position).getCities().get(0).getRegions().get(0).getId();
							}
						}
						
					} else if (type == 2) {
						// Choosing a city resets the region to that city's first region, or to 0
						// and an empty label when the city has none.
						cPosition = position;
						cityView.setText(address.getProvinces()
								.get(pPosition).getCities().get(position).getName());
						if (address.getProvinces()
								.get(pPosition).getCities().get(position).getRegions().size() < 1) {
							countryView.setText("");
							regionId = 0;
						} else {
							countryView.setText(address.getProvinces()
									.get(pPosition).getCities().get(cPosition).getRegions().get(0).getName());
							regionId = address.getProvinces()
									.get(pPosition).getCities().get(cPosition).getRegions().get(0).getId();
						}
					}else if(type ==3){
						// The region choice sets only regionId and the label; pPosition and
						// cPosition stay as chosen.
						countryView.setText(address.getProvinces()
								.get(pPosition).getCities().get(cPosition).getRegions().get(position).getName());
						regionId = address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(position).getId();
					}
					dialog.dismiss();
				}

			});
		}
		// All branches share this ListView; type 0, 4 and 5 listeners are set above, and types 1–3
		// share the one listener that branches on type.
		dialog.setContentView(lv);
		dialog.show();
	}
	/**
	 * Replaces the agreement link's URLSpan so that a tap runs SysVersionApi.sysVersionCall with
	 * handler, which finds the policy address in the reply.
	 */
	private class MyURLSpan extends ClickableSpan {  
		  
	    private String mUrl;  
	  
	    MyURLSpan(String url) {  
	        mUrl = url;  
	    }  
	  
	    @Override  
	    public void onClick(View widget) {
	    	// This loading dialog is hidden in handler.onSuccess and handler.onFailure.
	    	showLoadingDialog("查询中...");
	    	SysVersionApi.sysVersionCall(handler);
	    }  
	} 
}
