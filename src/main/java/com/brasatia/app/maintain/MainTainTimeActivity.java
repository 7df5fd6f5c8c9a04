/*
 * Lets the user pick a service appointment day on a month calendar and a time on three wheel
 * pickers (half of day, hour, 00/30 minute), then writes both into the ServiceOrder it received
 * and opens the next screen. onCreate wires the calendar and pickers first and reads the order and
 * type extras afterward; the submit handler uses them only on a tap. Tapping today or the next day
 * sends control through todaySelected1, which swaps in hour lists computed by Test and can set
 * timeValid false. Any other day restores the default lists through initPicker. dayPart, hour and
 * minute are filled only by the picker select callbacks.
 */
package com.brasatia.app.maintain;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.brasatia.app.R;
import com.brasatia.app.bean.LabelValue;
import com.brasatia.app.bean.ServiceOrder;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.DateUtil;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.Test;
import com.brasatia.app.widget.KCalendar1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainTainTimeActivity extends SwipeBackActivity{

	/**
	 * Going by the data set in initPicker, minute_pv holds the hours and second_pv holds the 00/30
	 * minutes; ampm holds the two half-of-day labels.
	 */
	PickerView ampm,minute_pv,second_pv;
	/**
	 * These three start empty and are written only by the picker select callbacks; the submit
	 * handler reads them as the chosen time.
	 */
	String dayPart="";
	String hour="";
	String minute="";
	/**
	 * The hour lists are replaced by todaySelected1 with restricted values, so updateAvailable
	 * shows whichever lists are current when the half of day changes.
	 */
	ArrayList<String> morningHours=new ArrayList<String>();
	ArrayList<String> afternoonHours=new ArrayList<String>();
	ArrayList<String> ampmDatas=new ArrayList<String>();
	private KCalendar1 calendar;
	private TextView popupwindow_calendar_month;
	List<String> am=new ArrayList<String>();  
	String selecteDate;
	String selectedTime;
	LinearLayout timePicker;
	ServiceOrder order;
	Date today=new Date();
	GridView lv;
	View nextBtn,lastBtn;
	int type;
	/**
	 * timeValid goes false only when today has no bookable hour left; submit refuses while it is
	 * false.
	 */
	boolean timeValid=true;
	boolean todaySelected=false;
  private SlideDateTimeListener listener = new SlideDateTimeListener() {

    @Override
    public void onDateTimeSet(Date date)
    {
    }

    @Override
    public void onDateTimeCancel()
    {
    }
};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//百度统计
		StatService.onEvent(context, "maintain_time", "选择时间");
		setContentView(R.layout.maintainance_time_fragment);
		super.initBaseViews();
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainTainTimeActivity.this.onBackPressed();
			}
		});
		titleView.setText("时间选择");
		
		initCalendar();
		addListener();
		initPicker();
		Button submitBtn= (Button) findViewById(R.id.maintain_ok_btn);
		submitBtn.setVisibility(View.VISIBLE);
		// Any non-zero type extra relabels the button as modify.
		if(this.getIntent().getIntExtra("type",0)!=0)
			submitBtn.setText("修改");
 		findViewById(R.id.maintain_ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selecteDate is set only by a calendar tap, so submit stops until a day is
				// chosen.
				if(selecteDate==null){
					T.show(context, "请先择预约日期", 200);
					return;
				}
				if(timeValid==false){
					T.show(context, "至少提前6小时预约", 200);
					return;
				}
				order.setDate(selecteDate);
				String h;
				// Turns the 12-hour picker value into 24-hour text: afternoon adds 12 ("3" becomes
				// "15"), morning pads single digits ("9" becomes "09"), giving order times such as
				// "15:30".
				if(dayPart.equals("下午"))
 					h= Integer.parseInt(hour)+12+"";
 				else{
 					if(Integer.parseInt(hour)<10)
 						h="0"+hour;
 					else
 						h=hour;
 				}
				order.setTime(h+":"+minute);
				Class<?> c;
 				// Type 0 moves on to service selection; any other type goes straight to the
 				// confirm screen, matching the modify label.
 				if(type==0)
					c=MaintainServiceActivity.class;
				else{
					c=MaintainConfirmActivity.class;
				}
				Intent intent = new Intent(MainTainTimeActivity.this, c);
				Bundle b=new Bundle();
				b.putSerializable("order", order);
				intent.putExtras(b);
	            MainTainTimeActivity.this.startActivity(intent);
			}
		});
		// Safe to read this late because the listeners above only run on later user taps.
		order=(ServiceOrder) this.getIntent().getExtras().getSerializable("order");
		type=this.getIntent().getIntExtra("type",0);
  	  	setDefault();
 	}
 	/**
 	 * Puts the pickers on morning, 9 and 00, the first entries of the default lists.
 	 */
 	private void setDefault(){	
 		ampm.setSelected("上午");
		minute_pv.setSelected("9");
 		second_pv.setSelected("00");
 	}
  	/**
  	 * Rebuilds all three pickers with the full default data (morning 9 to 12, afternoon 1 to 4,
  	 * minutes 00 and 30) and fresh listeners, discarding any restricted lists todaySelected1
  	 * installed.
  	 */
  	public void initPicker(){
 			ampm = (PickerView) findViewById(R.id.ampm);
 			minute_pv = (PickerView)findViewById(R.id.minute_pv);			
 			second_pv = (PickerView)findViewById(R.id.second_pv);	
 			List<String> hours=new ArrayList<String>();
 			List<String> minutes=new ArrayList<String>();
 			//显示上午下午
			ampmDatas=new ArrayList<String>();
			ampmDatas.add("上午");
			ampmDatas.add("下午");
 			ampm.setData(ampmDatas);
 			ampm.setOnSelectListener(new PickerView.onSelectListener() {			
				@Override
				public void onSelect(String text) {
					// Switching half of day swaps the hour list in updateAvailable, which also
					// reselects its first hour.
					dayPart=text;
					updateSelectedTime();
					updateAvailable();
  				}
 			});
 			//显示可预约小时
 			morningHours=new ArrayList<String>();
 			for(int i=9;i<=12;i++){
 				morningHours.add(i+"");
 			}
 			afternoonHours=new ArrayList<String>();
 			for(int i=1;i<=4;i++){
 				afternoonHours.add(i+"");
 			}
 			List<String> seconds=new ArrayList<String>();
 			
 			seconds.add("00");
 			seconds.add("30");
 			minute_pv.setData(morningHours);
 			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {		
				@Override
				public void onSelect(String text) {
 					hour=text;		
 					updateSelectedTime();
 					boolean isFive=false;
 					// "-" is the placeholder shown when today has no time left; it skips the
 					// minute refresh.
 					if(!text.equals("-")){
 						// Hour 4 gets only the 00 minute, so 4:30 is never offered.
 						if("4".equals(hour))
 							isFive=true;
 						updateMinitue(isFive);
					}
				} 
 			});
 			second_pv.setData(seconds);
 			second_pv.setOnSelectListener(new PickerView.onSelectListener() {				
				@Override
				public void onSelect(String text) {
 					minute=text;		
				} 
 			});
			setDefault();
 	}

  	private void updateSelectedTime(){
  		
  	}
  	//更新午别可预约小时
 	private void updateAvailable(){
 		
  		// Any other dayPart, such as "-", leaves the hour picker unchanged.
  		if(dayPart.equals("上午")){
  			minute_pv.setData(morningHours);
  			minute_pv.setSelected(morningHours.get(0));			 
  			minute_pv.invalidate();
 		}else if(dayPart.equals("下午")){
  			minute_pv.setData(afternoonHours);
  			minute_pv.setSelected(afternoonHours.get(0));
  			minute_pv.invalidate();
 		}
  	}
 	//更新可预约分钟
 	private void updateMinitue(boolean isFive){
 		// Both branches reselect 00, so the minute picker always points at an entry present in the
 		// new list.
 		List<String> fullList=new ArrayList<String>();
 		List<String> partList=new ArrayList<String>();
 		fullList.add("00");
 		fullList.add("30");
 		partList.add("00");
 		if(isFive){
 			second_pv.setData(partList);
 			second_pv.setSelected("00");
 			second_pv.invalidate();
 		}
 		else{
 			second_pv.setData(fullList);
 			second_pv.setSelected("00");
 			second_pv.invalidate();
 		}
 	}
	@SuppressWarnings("deprecation")
	private void addListener() {
		popupwindow_calendar_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
 			}
		});
	}
	private void createDialog(){
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		List<LabelValue> lvList=new ArrayList<LabelValue>();
		int y=today.getYear(),m=today.getMonth()+1;	
		// Lists six consecutive months from the current one, rolling December over to January of
		// the next year; starting at 11 gives 11, 12, 1, 2, 3, 4.
		for(int i=0;i<6;i++){
			LabelValue lv=new LabelValue();
			// The month is zero-padded so the click handler can cut fixed positions: characters 0
			// to 4 are the year and 5 to 7 the month.
			lv.setValue(y+"-"+( m<10?("0"+m):m));
			lv.setLabel(y+"年"+( m<10?("0"+m):m)+"月");	
			lvList.add(lv);
			if(m==12){
				m=1;
				y+=1;
			}else{
				m++;				
			}
		}
		LabelValueAdapter adapter=new LabelValueAdapter(lvList);
		lv=new GridView(context);
		lv.setNumColumns(2);
		lv.setBackgroundColor(Color.WHITE);
 		lv.setAdapter(adapter);
		final List<LabelValue> mlvList=lvList;
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String val=mlvList.get(position).getValue();
 				calendar.showCalendar(Integer.parseInt(val.substring(0,4)), Integer.parseInt(val.substring(5,7)));
 				setCalendarTitle(Integer.parseInt(val.substring(0,4)), Integer.parseInt(val.substring(5,7)));
				dialog.dismiss();
			}
		});
		dialog.setContentView(lv);
 		dialog.show();
	}
 	 
	/**
	 * Renders each month label as a centered cell half the grid width, colored blue when its value
	 * matches the year and month last stored by setCalendarTitle.
	 */
	class LabelValueAdapter extends BaseAdapter{
		
		private List<LabelValue> lvList=null;
		public LabelValueAdapter(List<LabelValue> lvList){
			this.lvList=lvList;
		}
		public int getCount() {
 			return lvList.size();
		}

 		public Object getItem(int arg0) {
 			return null;
		}

 		public long getItemId(int arg0) {
 			return 0;
		}

 		public View getView(int position, View arg1, ViewGroup arg2) {
 			TextView tv=new TextView(context);
			tv.setPadding(0, 20, 0, 20);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setWidth(lv.getWidth()/2);
			tv.setText(lvList.get(position).getLabel());			
			String val=lvList.get(position).getValue();
			if(val.equals(year+"-"+month)){
				tv.setTextColor(Color.BLUE);
			}else{
				tv.setTextColor(Color.BLACK);
			}
			
			return tv;
		}
	}
	private void initCalendar() {
		popupwindow_calendar_month=(TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar1) findViewById(R.id.popupwindow_calendar);
		setCalendarTitle(calendar.getCalendarYear(), calendar.getCalendarMonth());
		calendar.setOnCalendarClickListener(new KCalendar1.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) { 
				boolean today=true;
  				selecteDate=dateFormat;
				 Date selected=DateUtil.parseNormal(dateFormat);
				// A tap on today or the following day in the same month uses the restricted
				// picker; the local today flag stays true only for the current day. On the 14th,
				// tapping the 15th sets todaySelected true and passes false to todaySelected1.
				if(selected.getYear()==MainTainTimeActivity.this.today.getYear()&&
						selected.getMonth()==MainTainTimeActivity.this.today.getMonth()&&
						(selected.getDate()== MainTainTimeActivity.this.today.getDate()||
								selected.getDate()== MainTainTimeActivity.this.today.getDate()+1)){
					todaySelected=true;
					if(selected.getDate()!=MainTainTimeActivity.this.today.getDate())
						today=false;
	 				todaySelected1(today);
	 			}else{
	 				// Any farther day restores the full default range and clears a previous
	 				// invalid state.
	 				todaySelected=false;
	 				timeValid=true;
	 				initPicker();
	 				
	 			}
 			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar1.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {				
				setCalendarTitle(year, month);
				// The back arrow is hidden while the current month is displayed.
				if(month==(MainTainTimeActivity.this.today.getMonth()+1)){
					lastBtn.setVisibility(View.INVISIBLE);
				}
				else{
					lastBtn.setVisibility(View.VISIBLE);
 				}
				// Takes the month six months after today as the forward limit at which the next
				// arrow is hidden.
				Calendar c=Calendar.getInstance();
				c.setTime(today);
				c.add(Calendar.MONTH, 6);
				if(c.get(Calendar.MONTH)==month){
					nextBtn.setVisibility(View.INVISIBLE);
				}
				else
					nextBtn.setVisibility(View.VISIBLE);
				
			}
		});
		RelativeLayout popupwindow_calendar_last_month=(RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
 				calendar.lastMonth();
			}
		});
		// Starts hidden because the calendar opens on the current month.
		lastBtn=popupwindow_calendar_last_month;
		lastBtn.setVisibility(View.INVISIBLE);
		
		RelativeLayout popupwindow_calendar_next_month=(RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
 				calendar.nextMonth();
			}
		});
		nextBtn=popupwindow_calendar_next_month;
	}
	
	/**
	 * Builds hour lists with Test from the current time and the chosen day, then reloads the
	 * pickers: list1 is used for today, list2 for the next day.
	 */
	public void todaySelected1(boolean today){
		ArrayList<Integer> morningHours=new ArrayList<Integer>();
		ArrayList<Integer> afternoonHours=new ArrayList<Integer>();
		Calendar c=Calendar.getInstance();
		c.setTime(new Date());
 		Test t=new Test(morningHours,afternoonHours,c,today);
		t.todaySelected1();
		
  		if(today==true){
			  			
  			// With list1 empty every picker gets the lone "-" placeholder and timeValid goes
  			// false, so submit stops with the six-hour notice.
  			if(t.list1.size()==0){
 				ampmDatas=new ArrayList<String>();
 				ampmDatas.add("-");
 	  			ampm.setData(ampmDatas);
 	  			ampm.setSelected("-");
 	 			minute_pv.setData(ampmDatas);
 	 			minute_pv.setSelected("-");
 	 			second_pv.setData(ampmDatas);
 	 			second_pv.setSelected("-");
 	 			timeValid=false;
 	 			T.show(context, "至少提前6小时预约", 200);
 			}
 			else{
 				// Today offers only the afternoon, with hours taken straight from list1 and the
 				// first one selected.
 				timeValid=true;
 				ampmDatas=new ArrayList<String>();
 				ampmDatas.add("下午");
 				ampm.setData(ampmDatas);
 				ampm.setSelected("下午");
 				this.afternoonHours=new ArrayList<String>();
 				for(int i:t.list1){
 	 				this.afternoonHours.add(i+"");
 				}
 				minute_pv.setData(this.afternoonHours);
 				minute_pv.setSelected(this.afternoonHours.get(0));
 			}
 		}
  		else{
  			timeValid=true;
  			// If it is still before 10:00 now, the next day gets the full default range.
  			Calendar c1=(Calendar)c.clone();
  			c1.set(Calendar.HOUR_OF_DAY, 10);
  			c1.set(Calendar.MINUTE, 0);
  			if(c.before(c1)){
  				todaySelected=false;
 				initPicker();
 				setDefault();
  			}
  			 else if(t.list2!=null&&t.list2.size()>0){
	  			// Entries in list2 at or below 0 count as morning hours offset by 12: adding 12
	  			// gives the picker value, so -2 becomes 10 and 0 becomes 12; positive entries are
	  			// afternoon hours as they are.
	  			boolean morningAvailable=false;
	  			for(int i:t.list2){
	  				if(i<=0){
	  					morningAvailable=true;
	  					break;
	  				}
	  			}
	  			if(morningAvailable){
					ampmDatas=new ArrayList<String>();
					ampmDatas.add("上午");
					ampmDatas.add("下午");
					ampm.setData(ampmDatas);
					ampm.setSelected("上午");
					// Both fields are replaced so updateAvailable, run when the user switches half
					// of day, shows these restricted lists instead of the defaults.
					this.morningHours=new ArrayList<String>();
					this.afternoonHours=new ArrayList<String>();
					
					for(int i:t.list2 ){
						if(i<=0)
							this.morningHours.add((i+12)+"");
						else
							this.afternoonHours.add(i+"");
					}
					minute_pv.setData(this.morningHours);
					minute_pv.setSelected(this.morningHours.get(0));
					
				}
				else{
					// With no morning entry only the afternoon is offered.
					ampmDatas=new ArrayList<String>();
					ampmDatas.add("下午");	
					ampm.setData(ampmDatas);
					ampm.setSelected("下午");
					this.afternoonHours=new ArrayList<String>();
					for(int i:t.list2 ){
						this.afternoonHours.add(i+"");
 					}
					minute_pv.setData(this.afternoonHours);
					minute_pv.setSelected(this.afternoonHours.get(0));
				}
  			}
  		}
 		
 	}
	
  /**
   * The month the calendar last displayed, stored by setCalendarTitle and read by the month grid
   * adapter.
   */
  private int year ;	
	private int month;
 	/**
 	 * Stores the displayed year and month and writes the header in the form year年month月.
 	 */
 	private void setCalendarTitle(int year, int month) {
		L.d("setOnCalendarDateChangedListener"  + year+ month );
		this.year=year;
		this.month=month;
		popupwindow_calendar_month.setText(year+"年" + month + "月");
		String val=year+"-"+( month<10?("0"+month):month);		
	}
}
