/*
 * Shows one vehicle's daily eco-driving scores and average fuel use for a month, with details for
 * a selected day and historical best and worst values. queryData reads the month range from the
 * calendar surface view and records the year and month. It then posts a request, and the handler
 * turns the response into a per-date map plus fuel min/max for the view to draw. When the view
 * reports a chosen day, a main-thread Handler calls setContentHtml, which fills the day and
 * history panels from the last response. The previous/next buttons, a 16-month picker dialog and
 * the today button each move the view's date and then query again.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.CarApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.LabelValue;
import com.brasatia.app.bean.VehicleDaysEcoDrv;
import com.brasatia.app.bean.VehicleDaysEcoDrvData;
import com.brasatia.app.bean.VehicleDaysEcoDrvDataDrvlistInfo;
import com.brasatia.app.bean.VehicleDaysEcoDrvDataHistoryInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForImage;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.CommonToast;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.ScreenShotUtils;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.utils.UIHelper;
import com.brasatia.app.widget.MyGarageEnvirSurfaceView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * backBtn, titleView, moreBtn and context are not declared here, so they come from
 * SwipeBackActivity. onCreate calls initBaseViews right after setContentView and before any of
 * them is used.
 */
public class MyGarageEnvirActivity extends SwipeBackActivity {
	private CommonToast commonTast;
	private static final String TAG = "MyGarageEnvirActivity";
	private MyGarageEnvirSurfaceView envirSv;
	private View envir_today_btn;
	private View envir_mon_tv1;
	private TextView envir_mon_tv2;
	private View envir_mon_tv3;
	private View activity_main_content;

	private ImageView envir_td_point_img;
	private ImageView envir_td_oil_img;
	private TextView envir_td_point_date;
	private TextView envir_td_oil_date;
	private TextView envir_td_point_val;
	private TextView envir_his_max_point_val;
	private TextView envir_his_max_point_date;
	private TextView envir_td_oil_val;
	private TextView envir_his_max_oil_val;

	private TextView envir_his_max_oil_date;

	private TextView envir_his_point_min_val;
	private TextView envir_his_point_max_val;
	private TextView envir_his_point_min_date;
	private TextView envir_his_point_max_date;

	private TextView envir_his_oil_min_val;
	private TextView envir_his_oil_max_val;
	private TextView envir_his_oil_min_date;
	private TextView envir_his_oil_max_date;
	private LoadingDialog loading;
	/**
	 * Holds the last response body with status 200, with null data and drive list replaced by
	 * empty objects. It stays null until the first successful load, and setContentHtml reads it
	 * without a check.
	 */
	private VehicleDaysEcoDrvData data;
	GridView lv;
	private View status_no_right_tosee_tv;
	private PopMenuForImage popMenuForClub;

	private View env_left_view;
	private View env_right_view;
	/**
	 * Taken from the launching intent's "vin_code" extra. It is sent with every query and passed
	 * to the share dialog.
	 */
	private String vin_code;
	/**
	 * The date string last passed to setContentHtml. share refuses to run while it is empty, so
	 * sharing needs a day to have been shown first.
	 */
	private String day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_envir);
		super.initBaseViews();
		activity_main_content = findViewById(R.id.activity_main_content);
		status_no_right_tosee_tv = findViewById(R.id.status_no_right_tosee_tv);
		// When the user status is "2", only the no-access notice is shown and only the back button
		// is wired. On that path envirSv, loading and the other views stay unset, so none of the
		// query code may run.
		if (AppContext.getInstance().getUser_2().getmStatus().equals("2")) {
			status_no_right_tosee_tv.setVisibility(View.VISIBLE);
			activity_main_content.setVisibility(View.GONE);
			backBtn.setVisibility(View.VISIBLE);
			titleView.setText("环保驾驶");
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			vin_code = getIntent().getStringExtra("vin_code");

			initView();

			activity_main_content.setVisibility(View.VISIBLE);

			status_no_right_tosee_tv.setVisibility(View.GONE);
			addListener();
			loading = new LoadingDialog(this);
			initMonthBtn();
			envirSv
					.setReloadListener(new MyGarageEnvirSurfaceView.GarageEnvirOnReloadInter() {
						@Override
						public void loadData() {
							queryData();
						}
					});

			// The Handler is created on the main thread and so posts to its looper. setContentHtml
			// therefore runs on the UI thread, whichever thread the view calls loadContentHtml
			// from.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						String date = (String) msg.obj;
						setContentHtml(date);
					}
				}
			};

			envirSv
					.setOneDayListener(new MyGarageEnvirSurfaceView.GarageEnvirOneDayInter() {
						@Override
						public void loadContentHtml(String time) {
							Message message = new Message();
							message.what = 1;
							message.obj = time;
							mHandler.sendMessage(message);
						}
					});

			// The view is moved to today before the first query, because queryData takes its range
			// from the view. The content stays hidden until onSuccess makes it visible again.
			envirSv.setToday();
			activity_main_content.setVisibility(View.GONE);
			queryData();

			// 如果是第一次进入此页面，显示指导页
			String userId = AppContext.getInstance().getUser_2().getUser_id()
					+ "_env_ranking";
			// An empty stored value under user id + "_env_ranking" means the guide was never shown
			// for this user. Writing "yes" right after keeps it to one showing per user on this
			// device.
			if (PreferenceUtil.getValue(this, userId).equals("")) {
				showPrompt();
				PreferenceUtil.setValue(this, userId, "yes");
			}
		}
	}

	private void initMonthBtn() {
		envir_mon_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog();
			}
		});

		envir_mon_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				// Steps back one month from the loaded year and month; Calendar months are
				// zero-based, hence the extra -1. For month 1 of year Y it sets year Y-1 and index
				// 11 (December). For month 3 it sets index 1 (February). Day 1 is set so the view
				// gets the first of the target month.
				ca.set(Calendar.YEAR, month == 1 ? year - 1 : year);
				ca.set(Calendar.MONTH, month == 1 ? 12 - 1 : month - 1 - 1);
				ca.set(Calendar.DAY_OF_MONTH, 1);
				envirSv.setDate(ca.getTime());
				queryData();
			}
		});

		envir_mon_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				// Steps forward one month. For month 12 of year Y it sets year Y+1 and index 0
				// (January); otherwise index month, which is the next month in zero-based terms.
				ca.set(Calendar.YEAR, month == 12 ? year + 1 : year);
				ca.set(Calendar.MONTH, month == 12 ? 1 - 1 : month + 1 - 1);
				ca.set(Calendar.DAY_OF_MONTH, 1);
				envirSv.setDate(ca.getTime());
				queryData();
			}
		});
	}

	/**
	 * The year and 1-based month of the range last queried, set in queryData. The prev/next
	 * buttons, the picker dialog's start point and the adapter's highlight all use them.
	 */
	private int year;
	private int month;

	private void queryData() {
		String[] arr = envirSv.getStartEndDate();
		loading.setLoadText("正在处理...");
		loading.show();
		// The start date is expected as "yyyy-MM…", since the year is read from characters 0-4 and
		// the month from 5-7. For example, "2xxx-03-01" gives month 3, and the label shows year +
		// "年3月".
		String str = arr[0];
		year = Integer.parseInt(str.substring(0, 4));
		month = Integer.parseInt(str.substring(5, 7));
		envir_mon_tv2.setText(year + "年" + month + "月");
		CarApi.daysEcoDrvCall(arr[0], arr[1], vin_code, handler);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Parses the reply with daysEcoDrvParse. Both onSuccess and onFailure dismiss the loading
	 * dialog shown by queryData.
	 */
	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		@Override
		public AckBase ansyJson(String responseBody) throws Exception {
			return CarApi.daysEcoDrvParse(responseBody);
		}

		@Override
		public void onSuccess(AckBase ack) {
			loading.dismiss();
			VehicleDaysEcoDrv drv = (VehicleDaysEcoDrv) ack;
			if (drv.getStatus() == 200) {
				activity_main_content.setVisibility(view.VISIBLE);
				data = drv.getData();

				if (data == null) {
					data = new VehicleDaysEcoDrvData();
				}

				List<VehicleDaysEcoDrvDataDrvlistInfo> infoList = data
						.getDrvlist();

				if (infoList == null) {
					infoList = new ArrayList<VehicleDaysEcoDrvDataDrvlistInfo>();
					data.setDrvlist(infoList);
				}

				// The map is keyed by drv_date and is rebuilt on each response. When dates repeat,
				// only the first entry is kept and only its fuel value counts toward max and min.
				map = new HashMap<String, VehicleDaysEcoDrvDataDrvlistInfo>();

				max_val = 0;
				// Entries with an empty avg_fuel_cost are skipped. If no entry has a value, the
				// view receives max 0 and min Float.MAX_VALUE. For fuel values "6.2", "", "8.1" it
				// gets max 8.1 and min 6.2.
				min_val = Float.MAX_VALUE;
				float tmp;

				for (VehicleDaysEcoDrvDataDrvlistInfo info : infoList) {
					if (!map.containsKey(info.getDrv_date())) {
						map.put(info.getDrv_date(), info);
						if (!StringUtils.isEmpty(info.getAvg_fuel_cost())) {
							tmp = Float.parseFloat(info.getAvg_fuel_cost());
							if (max_val < tmp) {
								max_val = tmp;
							}

							if (min_val > tmp) {
								min_val = tmp;
							}
						}
					}
				}

				envirSv.setValues(map, max_val, min_val);
			} else {
				activity_main_content.setVisibility(view.GONE);
				T.showShort(context, ack.getMsg());
			}
		}

		// Hides the content and shows the response body if it is non-empty, otherwise the error's
		// message. If both are missing, no message is shown.
		@Override
		public void onFailure(int statusCode, String responseBody,
				Throwable error) {
			loading.dismiss();
			activity_main_content.setVisibility(view.GONE);
			if (!StringUtils.isEmpty(responseBody)) {
				T.showShort(context, responseBody);
			} else if (error != null) {
				T.showShort(context, error.getMessage());
			}
		}
	};

	/**
	 * The per-date map and fuel range from the last response, handed to envirSv.setValues.
	 */
	private Map<String, VehicleDaysEcoDrvDataDrvlistInfo> map;
	private float max_val = 0;
	private float min_val = Float.MAX_VALUE;

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText("环保驾驶");

		moreBtn.setVisibility(View.VISIBLE);

		envirSv = (MyGarageEnvirSurfaceView) findViewById(R.id.envir_sv);
		envir_today_btn = findViewById(R.id.envir_today_btn);
		envir_mon_tv1 = findViewById(R.id.envir_mon_tv1);
		envir_mon_tv2 = (TextView) findViewById(R.id.envir_mon_tv2);
		envir_mon_tv3 = findViewById(R.id.envir_mon_tv3);

		envir_td_point_img = (ImageView) findViewById(R.id.envir_td_point_img);
		envir_td_oil_img = (ImageView) findViewById(R.id.envir_td_oil_img);

		envir_td_point_date = (TextView) findViewById(R.id.envir_td_point_date);
		envir_td_oil_date = (TextView) findViewById(R.id.envir_td_oil_date);

		envir_td_point_val = (TextView) this
				.findViewById(R.id.envir_td_point_val);
		envir_his_max_point_val = (TextView) this
				.findViewById(R.id.envir_his_max_point_val);
		envir_his_max_point_date = (TextView) this
				.findViewById(R.id.envir_his_max_point_date);

		envir_td_oil_val = (TextView) this.findViewById(R.id.envir_td_oil_val);
		envir_his_max_oil_val = (TextView) this
				.findViewById(R.id.envir_his_max_oil_val);
		envir_his_max_oil_date = (TextView) this
				.findViewById(R.id.envir_his_max_oil_date);

		envir_his_point_min_val = (TextView) this
				.findViewById(R.id.envir_his_point_min_val);
		envir_his_point_max_val = (TextView) this
				.findViewById(R.id.envir_his_point_max_val);

		envir_his_point_min_date = (TextView) this
				.findViewById(R.id.envir_his_point_min_date);
		envir_his_point_max_date = (TextView) this
				.findViewById(R.id.envir_his_point_max_date);

		envir_his_oil_min_val = (TextView) this
				.findViewById(R.id.envir_his_oil_min_val);
		envir_his_oil_max_val = (TextView) this
				.findViewById(R.id.envir_his_oil_max_val);

		envir_his_oil_min_date = (TextView) this
				.findViewById(R.id.envir_his_oil_min_date);
		envir_his_oil_max_date = (TextView) this
				.findViewById(R.id.envir_his_oil_max_date);

		env_left_view = findViewById(R.id.env_left_view);
		env_right_view = findViewById(R.id.env_right_view);

	}

	/**
	 * Fills the selected-day panel and the history panel from data. The day's entry is the first
	 * one in the drive list whose drv_date equals the date string exactly. When there is none, an
	 * empty info object is used, so the fields fall back to "0", "0.00" or the down icons.
	 */
	private void setContentHtml(String date) {
		day = date;
		L.d("setContentHtml:" + date);
		List<VehicleDaysEcoDrvDataDrvlistInfo> list = data.getDrvlist();
		VehicleDaysEcoDrvDataDrvlistInfo dateInfo = null;

		for (VehicleDaysEcoDrvDataDrvlistInfo tmp : list) {
			if (tmp.getDrv_date().equals(date)) {
				dateInfo = tmp;
				break;
			}
		}

		if (dateInfo == null) {
			dateInfo = new VehicleDaysEcoDrvDataDrvlistInfo();
		}

		VehicleDaysEcoDrvDataHistoryInfo hisInfo = data.getHistory();

		if (hisInfo == null) {
			hisInfo = new VehicleDaysEcoDrvDataHistoryInfo();
		}

		// The two "last" history dates go through parseDateStr, so they read like "3月5日". The H_
		// min/max dates are shown as received.
		String dateStr = parseDateStr(date);
		String lastPointDateStr = parseDateStr(hisInfo
				.getLast_m_max_point_date());
		String lastFuelDateStr = parseDateStr(hisInfo
				.getLast_m_min_avg_fuel_date());

		// Only the string "1" selects the up icon. Any other value, including null, shows down.
		if ("1".equals(dateInfo.getComp_lastday_point())) {
			envir_td_point_img.setImageResource(R.drawable.up);
		} else {
			envir_td_point_img.setImageResource(R.drawable.down);
		}

		envir_td_point_val.setText(StringUtils.nvl(dateInfo.getTotal_point(),
				"0"));
		envir_td_point_date.setText(dateStr + "环保驾驶得分");
		envir_his_max_point_val.setText(StringUtils.nvl(
				hisInfo.getLast_m_max_point(), "0"));
		envir_his_max_point_date.setText(lastPointDateStr);

		if ("1".equals(dateInfo.getComp_lastday_avg_fuel())) {
			envir_td_oil_img.setImageResource(R.drawable.up1);
		} else {
			envir_td_oil_img.setImageResource(R.drawable.down1);
		}

		extSetVal(envir_td_oil_val, dateInfo.getAvg_fuel_cost());
		envir_td_oil_date.setText(dateStr + "平均油耗");

		extSetVal(envir_his_max_oil_val, hisInfo.getLast_m_min_avg_fuel());
		envir_his_max_oil_date.setText(lastFuelDateStr);

		envir_his_point_min_val.setText(StringUtils.nvl(
				hisInfo.getH_min_point_val(), "0"));
		envir_his_point_max_val.setText(StringUtils.nvl(
				hisInfo.getH_max_point_val(), "0"));
		envir_his_point_min_date.setText(hisInfo.getH_min_point_date());
		envir_his_point_max_date.setText(hisInfo.getH_max_point_date());

		envir_his_oil_min_val.setText(hisInfo.getH_min_avg_fuel_val());
		extSetVal(envir_his_oil_min_val, hisInfo.getH_min_avg_fuel_val());
		envir_his_oil_max_val.setText(hisInfo.getH_max_avg_fuel_val());
		extSetVal(envir_his_oil_max_val, hisInfo.getH_max_avg_fuel_val());
		envir_his_oil_min_date.setText(hisInfo.getH_min_avg_fuel_date());
		envir_his_oil_max_date.setText(hisInfo.getH_max_avg_fuel_date());
	}

	/**
	 * Writes val with two decimals, the integer part at 24sp and the point and fraction at 12sp.
	 * For example, "7.456" becomes "7.46", with "7" large and ".46" small. Empty or non-numeric
	 * input is shown as "0.00".
	 */
	private void extSetVal(TextView tv, String val) {
		String s;

		if (StringUtils.isEmpty(val)) {
			s = "0.00";
		} else {
			try {
				// US symbols force '.' as the decimal separator, which the indexOf split below
				// depends on. The "0.00" pattern always yields a point, so i is never -1.
				DecimalFormat df = new DecimalFormat("0.00",
						new DecimalFormatSymbols(Locale.US));
				s = df.format(Double.parseDouble(val));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				s = "0.00";
			}
		}

		int i = s.indexOf(".");
		Spannable sp = new SpannableString(s);
		sp.setSpan(new AbsoluteSizeSpan(PixelUtils.sp2px(24)), 0, i,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(PixelUtils.sp2px(12)), i, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sp);

	}

	/**
	 * Turns a date string into month and day text. It returns "" when the input is empty or
	 * StringUtils.toDate2 gives null.
	 */
	private String parseDateStr(String date) {
		String s;

		if (StringUtils.isEmpty(date)) {
			s = "";
		} else {
			Date d = StringUtils.toDate2(date);

			if (d == null) {
				s = "";
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				// Calendar.MONTH is zero-based, so 1 is added. A parsed date with MONTH 2 and DATE
				// 5 gives "3月5日".
				s = (cal.get(Calendar.MONTH) + 1) + "月"
						+ cal.get(Calendar.DATE) + "日";
			}
		}

		return s;
	}

	private void addListener() {
		// One CommonToast is shared by both tip buttons. remove() clears any tip already showing
		// before the new message is set.
		commonTast = new CommonToast(this);

		// 环保驾驶得分按钮
		env_left_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tip = "环保驾驶得分是通过实际耗油量、暖车时间和急加速燃油消耗量计算得出。分值越大，说明您的驾驶习惯越好，愿您能持续感受环保驾驶的快乐和成就感！";
				commonTast.remove();

				commonTast.setMessage(tip);
				commonTast.setDuration(20000);
				commonTast.show();
			}
		});

		// 平均油耗按钮
		env_right_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tip = "平均油耗是通过总燃料消耗量和总行驶里程计算得出。数值越小，说明您的驾驶习惯越好，愿您能持续保持最低平均油耗！";
				commonTast.remove();

				commonTast.setMessage(tip);
				commonTast.setDuration(20000);
				commonTast.show();
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 今天按钮
		envir_today_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as in onCreate: the view's date is moved first, because queryData
				// reads its range from the view.
				envirSv.setToday();
				queryData();
			}
		});

		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopMenu();
			}
		});
	}

	/**
	 * Builds a two-column grid of 16 months. Tapping one moves the view to the first of that
	 * month, queries it, and closes the dialog.
	 */
	private void createDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final List<LabelValue> lvList = new ArrayList<LabelValue>();
		int y, m;

		// 16 months, starting 8 months before the current one
		if (month > 8) {
			y = year;
			m = month - 8;
		} else {
			y = year - 1;
			m = month + 12 - 8;
		}

		// Values are kept as "yyyy-MM" with a zero-padded month so the click handler can parse
		// them back with fixed substrings. After month 12 the loop moves to month 1 of the next
		// year.
		for (int i = 0; i < 16; i++) {
			LabelValue lv = new LabelValue();
			lv.setValue(y + "-" + (m < 10 ? ("0" + m) : m));
			lv.setLabel(y + "年" + (m < 10 ? ("0" + m) : m) + "月");
			lvList.add(lv);
			if (m == 12) {
				y++;
				m = 1;
			} else {
				m++;
			}
		}

		LabelValueAdapter adapter = new LabelValueAdapter(lvList);

		lv = new GridView(context);
		lv.setNumColumns(2);
		lv.setBackgroundColor(Color.WHITE);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String val = lvList.get(position).getValue();
				Calendar ca = Calendar.getInstance();
				// These locals shadow the year and month fields. The fields are updated only when
				// queryData parses the view's new range.
				int year = Integer.parseInt(val.substring(0, 4));
				int month = Integer.parseInt(val.substring(5, 7));
				ca.set(Calendar.YEAR, year);
				ca.set(Calendar.MONTH, month - 1);
				ca.set(Calendar.DAY_OF_MONTH, 1);
				envirSv.setDate(ca.getTime());
				queryData();
				dialog.dismiss();
			}
		});

		dialog.setContentView(lv);
		dialog.show();
	}

	/**
	 * Builds the overflow menu: id 1 shares and id 2 opens EnvActivity. The selection is matched
	 * by id against the menu's own item list, and the menu is refreshed after a match.
	 */
	private void openPopMenu() {
		popMenuForClub = new PopMenuForImage(this);
		popMenuForClub.addItem(1, R.drawable.share, R.drawable.share, false);
		popMenuForClub
				.addItem(2, R.drawable.env_rank_icon, R.drawable.env_rank_icon,
						false);
		popMenuForClub
				.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
					@Override
					public void selected(android.view.View view,
							PopMenuBase.Item item, int position) {
						ArrayList<PopMenuBase.Item> list = popMenuForClub
								.getmItemList();

						for (PopMenuBase.Item tmp : list) {
							if (tmp.id == item.id) {
								switch (item.id) {
								case 1:
									share();
									break;
								case 2:
									item.chk = !item.chk;
									Intent intent = new Intent(
											MyGarageEnvirActivity.this,
											EnvActivity.class);
									startActivity(intent);
									break;
								default:
									break;
								}

								popMenuForClub.notifyDataSetChanged();
								break;
							}
						}
					}
				});

		// The surface view's bitmap is set as its own background before ScreenShotUtils.shoot
		// writes the temp share file. This step happens each time the menu opens, before it is
		// shown.
		if (envirSv != null) {
			Bitmap map = envirSv.getImgForShoot();

			if (map != null) {
				BitmapDrawable bd = new BitmapDrawable(map);
				envirSv.setBackgroundDrawable(bd);
			}

			ScreenShotUtils.shoot(this,
					ScreenShotUtils.TEMP_SHARE_FILE_NAME);
		}
		popMenuForClub.showAsDropDown(moreBtn, 0, this, moreBtn.getHeight());
	}

	/**
	 * Renders the picker's month labels. The click handler reads lvList directly, which is why
	 * getItem and getItemId return placeholders.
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
			// Each cell is sized to half the grid's width. It uses the lv field, which
			// createDialog assigns before setting the adapter.
			tv.setWidth(lv.getWidth() / 2);
			tv.setText(lvList.get(position).getLabel());
			String val = lvList.get(position).getValue();

			// Highlights in blue the entry whose value matches the month currently loaded, built
			// in the same zero-padded "yyyy-MM" form.
			if (val.equals(year + "-" + (month < 10 ? ("0" + month) : month))) {
				tv.setTextColor(Color.BLUE);
			} else {
				tv.setTextColor(Color.BLACK);
			}

			return tv;
		}
	}

	/**
	 * Stops with a toast when there is no network, no day selected yet, or no surface view.
	 * Otherwise it opens the share dialog for this vehicle and day.
	 */
	public void share() {
		if (!TDevice.hasInternet()) {
			T.showShort(this, R.string.tip_network_error);
			return;
		}

		if (StringUtils.isEmpty(day)) {
			T.showShort(this, "分享失败，请重新加载");
			return;
		}

		if (envirSv == null) {
			T.showShort(this, "分享失败，请重新加载");
			return;
		}
		
		UIHelper.showShareDialog(this, "4", vin_code, day, true,"");
	}

	/**
	 * Shows the first-visit guide image in a dialog that cannot be cancelled with back or an
	 * outside tap. Only the submit button closes it.
	 */
	private void showPrompt() {
		final Dialog reporDialog = new Dialog(this, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		reporDialog.setContentView(R.layout.under_development);
		((ImageView) reporDialog.findViewById(R.id.img))
				.setImageResource(R.drawable.env_prompt_dialog);

		reporDialog.show();
		reporDialog.setCancelable(false);
		reporDialog.findViewById(R.id.comment_report_submit).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						reporDialog.dismiss();
					}
				});
	}
}
