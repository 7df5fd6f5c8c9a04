/*
 * Runs an Android form screen where a visitor enters a name, mobile number, email, city, car model
 * and time, then posts them through DealerApi.sendOrderDriverData. On creation, when the device is
 * online, it requests city data and the model/time lists in parallel, and each picker reads what
 * those responses stored. The city, model and time fields are filled from popup list dialogs, and
 * the showFlag field keeps a second picker from opening while one is up. The agreement text's link
 * is swapped for a span that calls the version API and opens a web page for the entry whose
 * upd_type is "3".
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.brasatia.app.R;
import com.brasatia.app.adapter.AddressAdapter;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.api.SysVersionApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.City;
import com.brasatia.app.bean.LabelValue;
import com.brasatia.app.bean.OrderDriverInitDataList;
import com.brasatia.app.bean.Province;
import com.brasatia.app.bean.SysVersionAck;
import com.brasatia.app.bean.SysVersionInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意向购车
 * 
 */
public class ToolBoxOrderDriverActivity extends BaseHeaderActivity {

	/** TAG */
	public static final String TAG = "ToolBoxOrderDriverActivity";

	private Button submitBtn;
	private EditText nameView;
	private EditText mobileView;
	private EditText emailView;

	/**
	 * cityView's tag holds the id of the picked city, and that id is what gets submitted; its text
	 * is only the city name.
	 */
	private EditText cityView;
	private EditText carView;
	private EditText timeView;

	// 弹出列表
	ListView lv;
	// 为true时可以弹出选择框，弹出期间为false
	private boolean showFlag = true;

	private CheckBox register_agree;
	private TextView register_agree_tv;

	// 城市
	public static Address address = null;
	/**
	 * Reloaded from address each time the city dialog opens, and read by the province click
	 * listener to find the tapped province's cities.
	 */
	private List<Province> proList;
	// 车型
	private List<LabelValue> carTypeList = null;
	// 时间
	private List<LabelValue> timeList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initBaseViews and initView look up views; the data
		// requests in intiData only store lists or show toasts, so they do not need the views yet.
		setContentView(R.layout.activity_toolbox_order_driver);
		super.initBaseViews(); // 初始化头标
		intiData();
		initView(); // 初始化视图
		addListener(); // 设置监听器
	}

	/**
	 * 初始化数据
	 */
	private void intiData(){
		// When offline nothing is fetched, so carTypeList, timeList and address stay null and each
		// picker shows its no-data toast instead of opening.
		if(TDevice.hasInternet()){
			// Only odHandler.onFinish hides this loading dialog; cityHandler overrides no
			// onFinish.
			this.showLoadingDialog();
			DealerApi.getDealerCity(cityHandler);
			DealerApi.getOrderDriverData(odHandler);
		}else{
			T.showLong(this, "初始化数据失败");
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// 显示返回按钮
		backBtn.setVisibility(View.VISIBLE);
		// 标题
		titleView.setText(R.string.order_driver);
		
		// 显示预警按钮
		warningBtn.setVisibility(View.VISIBLE);

		this.nameView = (EditText) this
				.findViewById(R.id.order_driver_name);
		this.mobileView = (EditText) this
				.findViewById(R.id.order_driver_mobile);
		this.emailView = (EditText) this
				.findViewById(R.id.order_driver_email);

		this.cityView = (EditText) this
				.findViewById(R.id.order_driver_city);
		this.carView = (EditText) this
				.findViewById(R.id.order_driver_car);
		this.timeView = (EditText) this
				.findViewById(R.id.order_driver_time);

		submitBtn = (Button) this
				.findViewById(R.id.order_driver_submit_btn);
		
		// 使用协议
		register_agree = (CheckBox) this.findViewById(R.id.register_agree);
		register_agree_tv = (TextView) this.findViewById(R.id.register_agree_tv);
		// 使TextView中的url可以被点击
		register_agree_tv.setText(Html.fromHtml("我已阅读并同意" + "<a href='/'>" + "《个人信息收集、使用和保护条款》" + "</a>" + "*"));
        // Setting a movement method makes the TextView keep its text as a Spannable, which the
        // instanceof check below depends on.
        register_agree_tv.setMovementMethod(LinkMovementMethod.getInstance());
        
		//remove the url span in textview
		CharSequence text = register_agree_tv.getText();
        if(text instanceof Spannable){
            int end = text.length();
            // 使用此过方法才能获得Html.fromHtml打在TextView里的URL
            Spannable sp = (Spannable) register_agree_tv.getText();
            URLSpan[] urls =  sp.getSpans(0,end, URLSpan.class);
            // Copies the text and clears every span, so the anchor's URLSpan (href '/') is dropped
            // and only the replacement spans added below remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for(URLSpan url:urls){
            	// 定义MyURLSpan，实现点击动作
            	MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // Each MyURLSpan covers exactly the range of the URLSpan it replaces, here the
                // bracketed terms title; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                // out of the span.
                style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 给TextView设置修改好格式的内容
            register_agree_tv.setText(style);
        }
		
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		// 预警按钮点击响应事件
		warningBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the link click, this shows no loading dialog first, although handler's
				// callbacks still call hideLoadingDialog.
				SysVersionApi.sysVersionCall(handler);
			}
		});
		
		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: name, then mobile, then the agreement box. Email, city,
				// model and time are optional and may be sent empty.
				String name = nameView.getText().toString();
				if (StringUtils.isEmpty(name)) {
					T.showLong(context, "姓名不能为空");
					return;
				}
				
				String mobile = mobileView.getText().toString();
				if (StringUtils.isEmpty(mobile)) {
					T.showLong(context, "手机号不能为空");
					return;
				}
				
				String email =emailView.getText().toString();
				
				String cityId = "";
				// With no city picked the tag is null and an empty id is sent.
				if(cityView.getTag() == null){
					cityId = "";
				}else{
					cityId = cityView.getTag().toString();
				}

				// Model and time are submitted as the picked labels, not as LabelValue values.
				String model = carView.getText().toString();
				String time = timeView.getText().toString();

				if (!register_agree.isChecked()) {
					T.showLong(context, "请阅读并同意《个人信息收集、使用和保护条款》");
					return;
				}
				
				sendData(name,mobile,email,cityId,model,time);
			}
		});
		// 选择城市
		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showFlag){
					createCityDialog();
				}
			}
		});
		// 选择车型
		carView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showFlag){
					createDialog(1);
				}
			}
		});
		// 选择时间
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showFlag){
					createDialog(2);
				}
			}
		});
	}

	// 获取车型和时间的初始化数据
	protected TextHttpResponseHandler odHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			
			try {
				// A parse error is routed to onFailure so it shows the same failure toast, and
				// onFinish still hides the loading dialog.
				OrderDriverInitDataList odil = OrderDriverInitDataList.parse(responseString);
				executeOnLoadDataSuccess(odil);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseString,e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i(responseString +"," + throwable.getMessage());
			T.showLong(context, "数据初始化失败");
		}

		@Override
		public void onFinish() {
			L.i("      finish     ");
			hideLoadingDialog();
		}
	};
	
	
	// 处理车型和时间数据
	protected void executeOnLoadDataSuccess(OrderDriverInitDataList odil) {
		//车型列表
		if(odil.getModelList() != null && odil.getModelList().size() > 0){
			carTypeList = odil.getModelList();
		}else{
			L.i("carTypeList");
		}
		
		//时间列表
		if(odil.getTimeList() != null && odil.getTimeList().size() > 0){
			timeList = odil.getTimeList();
		}else{
			L.i("意向购车时间没有数据");
		}
	}
	
	/**
	 * 城市数据解析
	 */
	protected TextHttpResponseHandler cityHandler = new TextHttpResponseHandler() {
		public void onSuccess(int status, Header[] header, String responseStr) {
			// Two checks apply: the HTTP status, then the status parsed from the body. On a bad
			// body status address is reset to null so the city dialog refuses to open. On a
			// JSONException address keeps whatever it held before.
			if (status == 200) {
				try {
					address = Address.parserCityAddress(responseStr);
					if(address.getStatus() != 200){
						T.showLong(context, "城市数据获取失败");
						address = null;
					}
				} catch (JSONException e) {
					T.showLong(context, "城市数据解析错误");
				}
			} else {
			T.showLong(context, "城市数据获取失败");
			}
		}
	
		public void onFailure(int status, Header[] header, String responseStr,
				Throwable throwable) {
			T.showLong(context, "城市数据获取失败");
		}
	};
	
	

	/**
	 * 发送数据
	 * @param name
	 * @param mobile
	 * @param email
	 * @param city
	 * @param model
	 * @param time
	 */
	protected void sendData(String name,String mobile,String email, String city,String model,String time){
		// Repeats the connectivity check at submit time; offline, only the network-error toast is
		// shown and the form stays open.
		if(TDevice.hasInternet()){
			this.showLoadingDialog("申请中...");
			DealerApi.sendOrderDriverData(name,mobile,email,city,model,time,sendHandler);
		}else{
			T.showLong(context, this.getString(R.string.tip_network_error));
		}
	}
	
	protected TextHttpResponseHandler sendHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			
			try {
				JSONObject obj = new JSONObject(responseString);
				// A body without an int "status" key throws, which also ends in onFailure and the
				// failure toast.
				if(obj.getInt("status") == 200){
					T.showLong(context, "申请成功");
					//关闭本页面
					finish();
				}else{
					T.showLong(context, "申请失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseString,e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i(responseString +"," + throwable.getMessage());
			T.showLong(context, "申请失败");
		}

		@Override
		public void onFinish() {
			L.i("      finish     ");
			hideLoadingDialog();
		}
	};
	
	/**
	 * type 1 lists car models and type 2 lists times. showFlag is cleared first and set back on
	 * each early return and on dismiss, so a repeat tap cannot stack two dialogs.
	 */
	private void createDialog(final int type) {
		showFlag = false;
		LabelValueAdapter adapter = null;
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (type == 1) {
			if(carTypeList != null){
				adapter = new LabelValueAdapter(carTypeList);
			}else{
				T.showLong(this, "没有车型数据");
				showFlag = true;
				return;
			}
		} else if (type == 2) {
			if(timeList != null){
				adapter = new LabelValueAdapter(timeList);
			}else{
				T.showLong(this, "意向购车时间没有数据");
				showFlag = true;
				return;
			}
		}
		// Kept in the lv field because LabelValueAdapter.getView reads lv.getWidth to size each
		// row.
		lv = new ListView(context);
		lv.setBackgroundColor(Color.WHITE);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 1) {
					// position indexes the same list the adapter wraps, so the label shown in the
					// row is the one written to the field.
					carView.setText(carTypeList.get(position).getLabel());
				} else if (type == 2) {
					timeView.setText(timeList.get(position).getLabel());
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(lv);
		dialog.show();
        // The listener is attached after show, yet it runs on any later dismiss (an item tap, back
        // or an outside touch) and restores showFlag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showFlag = true;
            }
        });
	}
	
	/**
	 * Builds a new TextView for every row instead of reusing convertView, showing only each
	 * LabelValue's label.
	 */
	class LabelValueAdapter extends BaseAdapter{
		private List<LabelValue> lvList = null;
		
		public LabelValueAdapter(List<LabelValue> lvList){
			this.lvList = lvList;
		}

		@Override
		public int getCount() {
			return lvList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setWidth(lv.getWidth());
			tv.setText(lvList.get(position).getLabel());
			tv.setTextColor(Color.BLACK);
			return tv;
		}
	}

	/**
	 * Shows a two-list dialog: provinces on one side, and the tapped province's cities on the
	 * other.
	 */
	private void createCityDialog() {
		showFlag = false;
		
		AddressAdapter provinceAdapter = null;
		AddressAdapter cityAdapter = null;
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The dialog built above is never shown on this path, and showFlag is restored so the
		// field can be tapped again.
		if(address == null){
			T.showLong(context, "城市数据获取失败");
			showFlag = true;
			return;
		}
		proList = address.getProvinces();
		// 获取城市的Adapter
		if (proList != null && proList.size() > 0) {
			provinceAdapter = new AddressAdapter(context, proList, 1);
			// The city list starts with the first province's cities, so a city can be picked
			// without tapping a province.
			List<City> cityList = proList.get(0).getCities();
			if (cityList!= null && cityList.size() > 0) {
				cityAdapter = new AddressAdapter(context, cityList, 2);
			}
		}

		// The dialog is shown before its window content is set, and the two lists are looked up
		// from that window afterwards.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alert_city_layout);
		
		final ListView pl =(ListView) window.findViewById(R.id.alert_province_list); 
		final ListView cl =(ListView) window.findViewById(R.id.alert_city_list);
		
		pl.setAdapter(provinceAdapter);
		
		cl.setAdapter(cityAdapter);

		pl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each province tap builds a fresh city adapter from proList, the same list that
				// backs the province adapter.
				AddressAdapter cityAdapter = new AddressAdapter(context, proList.get(position).getCities(),2);
				cl.setAdapter(cityAdapter);
			}
		});

		cl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Casts AddressAdapter.getItem to City. The name fills the field and the id
				// becomes the tag that the submit handler sends.
				cityView.setText(((City) cl.getAdapter().getItem(position)).getName());
				cityView.setTag(((City) cl.getAdapter().getItem(position)).getId());
				dialog.dismiss();
			}
		});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showFlag = true;
            }
        });
	}
	
	/**
	 * 自定义URLSpan，点击Span后触发的动作
	 */
	private class MyURLSpan extends ClickableSpan {
		  
	    private String mUrl;  
	  
	    MyURLSpan(String url) {  
	    	mUrl = url;  
	    }  
	  
	    /**
	     * Shows a loading dialog that handler's callbacks hide, then calls the version API instead
	     * of opening the span's URL.
	     */
	    @Override  
	    public void onClick(View widget) {
	    	showLoadingDialog("查询中...");
	    	SysVersionApi.sysVersionCall(handler);
	    }  
	}
	
	/**
	 * 调用版本接口
	 */
	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		// The cast relies on ansyJson returning a SysVersionAck. The loop opens
		// CommWebviewActivity with the appurl of the first entry whose upd_type is "3" and stops
		// there. If no entry matches, or the status is not 200, an empty-data toast is shown.
		public void onSuccess(AckBase ack) {
			hideLoadingDialog();

			if (ack.getStatus() == 200) {
				SysVersionAck re = (SysVersionAck) ack;
				List<SysVersionInfo> list = re.getData();

				for (SysVersionInfo info : list) {
					if ("1".equals(info.getUpd_type())) {
					} else if ("2".equals(info.getUpd_type())) {
					} else if ("3".equals(info.getUpd_type())) {
						Intent intent = new Intent(ToolBoxOrderDriverActivity.this,
								CommWebviewActivity.class);
						intent.putExtra("title", "隐私权政策");
						intent.putExtra("url", info.getAppurl());
						startActivity(intent);
						return;
					}
				}

				T.showShort(context,R.string.ack_data_empty);
				return;
			}

			T.showShort(context, R.string.ack_data_empty);
		}

		@Override
		public void onFailure(int statusCode, String responseBody,
				Throwable error) {
			hideLoadingDialog();
			// Prefers the response body as the message, falls back to the error's message, and
			// shows nothing if the body is empty and error is null.
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else if (error != null) {
				T.showShort(context, error.getMessage());
			}

		}

		@Override
		public AckBase ansyJson(String responseBody) throws Exception{
			// Turns the raw body into the AckBase that onSuccess receives.
			return SysVersionApi.sysVersionParse(responseBody);
		}
	};
	
}
