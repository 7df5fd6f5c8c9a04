/*
 * Shows a month calendar of driving records for the vehicle whose vin_code comes from the
 * launching intent, and marks the days that have records. When the user status is "2", only a
 * no-permission view and a back button are set up, and the calendar is never initialised.
 * Otherwise several paths change the displayed month: the swipe callback, the today button and the
 * month-picker dialog. Each of them ends in setCalendarTitle, which stores year and month in
 * shared fields and requests that month's record days. The handler then marks the returned dates
 * on the calendar. Tapping a day of the displayed month opens MyGarageDrivingDayActivity with that
 * date and the vin_code.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.LabelValue;
import com.brasatia.app.bean.VehicleDaysDrvRecos;
import com.brasatia.app.bean.VehicleDaysDrvRecosInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.widget.KCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车辆行驶记录
 */
public class MyGarageDrivingRecordActivity extends SwipeBackActivity{
	private static final String TAG = "MyGarageDrivingRecordActivity";
	
	private TextView popupwindow_calendar_month;
	private KCalendar calendar;
	private LoadingDialog loading;
	private String vin_code;
	private int year;
	private int month;
	GridView lv;
	private View status_no_right_tosee_tv;

	/**
	 * Shared by every month request. The response is parsed into VehicleDaysDrvRecos, and on
	 * status 200 each record's drv_time string is collected and passed to calendar.addMarks. A
	 * success with any other status, or with null data, only dismisses the loading dialog. On
	 * failure, failMsg is shown if it is non-empty, otherwise the throwable's message.
	 */
	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		
		@Override
		public AckBase ansyJson(String resBody) throws Exception {
			return CarApi.daysDrvRecosParse(resBody);
		}
		
		@Override
		public void onSuccess(AckBase bab) {
			loading.dismiss();
			if(bab.getStatus() == 200){
				VehicleDaysDrvRecos vddr = (VehicleDaysDrvRecos)bab;
				List<VehicleDaysDrvRecosInfo> data = vddr.getData();
				if(data != null){
					List<String> dateList = new ArrayList<String>();
					for(VehicleDaysDrvRecosInfo vddri : data){
						dateList.add(vddri.getDrv_time());
					}
					calendar.addMarks(dateList, 0);
				}
			
			}
		}
		
		@Override
		public void onFailure(int arg0, String failMsg, Throwable im) {
			loading.dismiss();
			if(!StringUtils.isEmpty(failMsg)){
				T.showShort(context, failMsg);
			}else if(im != null){
				T.showShort(context, im.getMessage());
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_driving_record);
		super.initBaseViews();
		
		status_no_right_tosee_tv = findViewById(R.id.status_no_right_tosee_tv);
		
		// In this branch loading, calendar and vin_code stay null and no calendar listeners are
		// attached, so nothing here may reach setCalendarTitle or createDialog.
		if(AppContext.getInstance().getUser_2().getmStatus().equals("2")){  //行驶记录 查看
			
			status_no_right_tosee_tv.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.VISIBLE);
			titleView.setText("行驶记录");
			
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					finish();
				}
			});
			
		}else{
		
				// The order matters. loading must exist before initCalendar, because that method's
				// first setCalendarTitle call shows it. initCalendar must also run before
				// addListener, which attaches a click listener to popupwindow_calendar_month, the
				// view that initCalendar looks up.
				vin_code = getIntent().getStringExtra("vin_code");
				loading = new LoadingDialog(this);
				initView();
				initCalendar();
				addListener();
		}
	}
	
	/**
	 * Records the displayed month in the year and month fields, which createDialog and the adapter
	 * read. It then shows the loading dialog and queries with the month padded to two digits, so
	 * year Y and month 3 become "Y-03".
	 */
	private void setCalendarTitle(int year, int month) {
		
		L.d("setOnCalendarDateChangedListener" + year + month);
		
		this.year = year;
		this.month = month;
		popupwindow_calendar_month.setText(year + "年" + month + "月");
		
		loading.setLoadText("正在处理...");
		loading.show();
		String qry_month = year + "-" + (month < 10 ? ("0" + month) : month);
		CarApi.daysDrvRecosCall(qry_month,vin_code,handler);
	}
	
	
	// 显示年月
	private void showCalendar(int years, int month) {
		// Switches the calendar grid first, then refreshes the title and fetches the marks for
		// that month.
		calendar.changeCalendar(years, month);
		setCalendarTitle(years, month);
	}
	
	private void initCalendar() {
		
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		
		// Starts the first fetch for whatever month KCalendar opens on.
		setCalendarTitle(calendar.getCalendarYear(), calendar.getCalendarMonth());
		
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
					
					// 点击相邻月份的日期时不跳转
					int clickMonth = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
					// clickMonth is the text between the first and last '-' of a yyyy-MM-dd
					// string. This test skips days of the previous month, including the year wrap:
					// showing month 1 and tapping a day from month 12 gives 1 - 12 = -11.
					if(calendar.getCalendarMonth() - clickMonth == 1 || calendar.getCalendarMonth() - clickMonth == -11){
						return;
					}
					// Same test for days of the following month: showing month 12 and tapping a
					// day from month 1 gives 1 - 12 = -11.
					if(clickMonth - calendar.getCalendarMonth() == 1 || clickMonth - calendar.getCalendarMonth() == -11){
						return;
					}
					
					//跳转
					Intent intent = new Intent(MyGarageDrivingRecordActivity.this,MyGarageDrivingDayActivity.class);
			        
			        Bundle bundle = new Bundle();
			        bundle.putString("date",dateFormat);
			        bundle.putString("vin_code", vin_code);
			        
			        intent.putExtras(bundle);
					
					startActivity(intent);
					
			}
		});
		
		// Swiping reports the new month here, and that triggers a fetch for it.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {  // 日历右滑、左滑 回调接口
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				setCalendarTitle(year, month);
			}
		});
		
		// The arrows only ask KCalendar to move. No fetch is made directly in these handlers.
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});
		
		

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
		
	}
	
	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("行驶记录");
		todayBtn.setVisibility(View.VISIBLE);
	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});
		// Calendar.MONTH is zero-based, so 1 is added to match the 1-12 months used everywhere
		// else here.
		todayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar ca = Calendar.getInstance();
						
						int years = ca.get(Calendar.YEAR);
						int month = ca.get(Calendar.MONTH) + 1;
						
						showCalendar(years, month);
					}
				});
		
		
		
		popupwindow_calendar_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog();
			}
		});
	}
	
	private void createDialog() {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int y, m;
		
		// 从当前月往前 8 个月开始，共列出 16 个月
		if(month <= 8){
			y = year - 1;
			m = month + 12 - 8;
		}else{
			y = year;
			m = month - 8;
		}

		final List<LabelValue> lvList = new ArrayList<LabelValue>();
		for (int i = 0; i < 16; i++) {
			LabelValue lv = new LabelValue();
			// The value keeps the yyyy-MM shape, which the item click parses with substring(0,4)
			// and substring(5,7). This assumes a four-digit year.
			lv.setValue(y + "-" + (m < 10 ? ("0" + m) : m));
			lv.setLabel(y + "年" + (m < 10 ? ("0" + m) : m) + "月");
			lvList.add(lv);
			if (m == 12) {
				m = 1;
				y++;
			} else {
				m++;
			}
		}

		LabelValueAdapter adapter = new LabelValueAdapter(lvList);

		// Kept in the lv field because the adapter sizes each cell from lv.getWidth().
		lv = new GridView(context);
		lv.setNumColumns(2);
		lv.setBackgroundColor(Color.WHITE);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String val = lvList.get(position).getValue();
				// Jumps the calendar to the chosen month, then setCalendarTitle refreshes the
				// title and fetches that month's marks.
				calendar.showCalendar(Integer.parseInt(val.substring(0,4)), Integer.parseInt(val.substring(5,7)));
				setCalendarTitle(Integer.parseInt(val.substring(0,4)), Integer.parseInt(val.substring(5,7)));
				dialog.dismiss();
			}

		});

		dialog.setContentView(lv);
		dialog.show();

	}

	/**
	 * Renders the month-picker entries. getView builds a new TextView on every call instead of
	 * reusing convertView, and colours blue the entry whose value equals the displayed year-month
	 * held in the activity's fields. getItem and getItemId return null and 0, so the item click
	 * reads lvList directly.
	 */
	class LabelValueAdapter extends BaseAdapter {

		private List<LabelValue> lvList = null;

		public LabelValueAdapter(List<LabelValue> lvList) {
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
			tv.setPadding(0, 20, 0, 20);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			// Half the grid width matches the two columns set in createDialog.
			tv.setWidth(lv.getWidth() / 2);
			tv.setText(lvList.get(position).getLabel());
			String val = lvList.get(position).getValue();
			if(val.equals(year + "-" + (month < 10 ? ("0" + month) : month))){
				tv.setTextColor(Color.BLUE);
			}else{
				tv.setTextColor(Color.BLACK);
			}
			return tv;
		}
		
	}
	
	
}
