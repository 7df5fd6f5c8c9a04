/*
 * Draws one month of daily average fuel cost as a chart on a transparent surface, with one
 * vertical slot per day, dots joined by lines, a highlighted selected day and date labels along
 * the bottom. `setDate` or `setToday` picks the month in `firstCal`, and `setValues` supplies a
 * per-date map. `testData` then builds `dataList`, advancing `firstCal` day by day, and starts a
 * one-shot thread that draws once under the holder lock. A tap stores its x and redraws to change
 * the selection. A fling resets the selection and asks the reload listener for another month. The
 * day listener is told each selected date.
 */
package com.brasatia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brasatia.app.bean.VehicleDaysEcoDrvDataDrvlistInfo;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing loops. Each redraw is a new thread whose `run` draws a single frame, started by
 * `testData`, `surfaceChanged` and `onSingleTapUp`.
 */
@SuppressLint("WrongCall")
public class MyGarageEnvirSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, GestureDetector.OnGestureListener {
	boolean mbLoop = false;
	SurfaceHolder mSurfaceHolder = null;

	int count = 0;
	float x = 50;
	float y = 50;
	int screenWidth = 480;
	int screenHeight = 800;

	int stat = 0; // 0未操作,1左滑,2右滑

	/**
	 * One map per day of the month, in day order, holding "date", "mm", "dd", "val" and "data". A
	 * day with no value holds 0 in both number keys.
	 */
	private List<Map<String, Object>> dataList;
	private GarageEnvirOnCreatedInter inter1;
	private GarageEnvirOnReloadInter inter2;
	private GarageEnvirOneDayInter inter3;
	private boolean isCreated = false;
	private int curMonth;// 当前月份
	private int monthDays;// 当月总天数
	private int monthTodayDays = 0;// 当月时截止到今日止
	private boolean today = false;// true显示本月并默认选中今日，false显示所选月份
	/**
	 * Set to day 1 of the chosen month. After `testData` runs it points at the first day of the
	 * following month.
	 */
	Calendar firstCal;
	int seq = 0;

	private String TAG = "GameView";

	Context context;

	public MyGarageEnvirSurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		mbLoop = true;
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// The view is its own gesture listener, so taps and flings come back to `onSingleTapUp`
		// and `onFling` below.
		gd = new GestureDetector(this);
	}

	public MyGarageEnvirSurfaceView(Context context) {
		super(context);
		this.context = context;
		mbLoop = true;
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		gd = new GestureDetector(this);
	}

	/**
	 * Renders the same chart off-screen. Returns null until the view has been measured and values have been set.
	 */
	public Bitmap getImgForShoot() {
		Bitmap bitmap = null;
		if (getWidth() != 0 && getHeight() != 0 && dataList != null) {
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			c.drawColor(0xff303134);
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(0xffA2DB00);
			// This path also calls the one-day listener with the selected date, just as an
			// on-screen draw does.
			drawLine(c, mPaint, currentX);
			drawText(c);
		}
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true on every event keeps the later move and up events coming to this view,
		// which the detector needs to see a tap or a fling.
		gd.onTouchEvent(event);
		int eventaction = event.getAction();
		int iX = (int) event.getX();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes `inter1` run only on the first creation. A surface recreated later
		// redraws through `surfaceChanged` instead.
		if (!isCreated) {
			isCreated = true;
			L.d("surfaceCreated");
			if (inter1 != null) {
				inter1.loadData();
			}
		}
	}

	public interface GarageEnvirOnCreatedInter {
		public void loadData();
	}

	public void setDate(Date date) {
		currentXOld = 0;
		currentX = 0;
		firstCal = Calendar.getInstance();
		firstCal.setTime(date);
		firstCal.set(Calendar.DAY_OF_MONTH, 1);
		today = false;
	}

	public void setToday() {
		currentXOld = 0;
		currentX = 0;
		today = true;
		firstCal = Calendar.getInstance();
		firstCal.set(Calendar.DAY_OF_MONTH, 1);
	}

	// 当前月份的起止日期
	public String[] getStartEndDate() {
		String[] arr = new String[2];
		// With no month chosen yet, the current month is used.
		if (firstCal == null) {
			firstCal = Calendar.getInstance();
			firstCal.set(Calendar.DAY_OF_MONTH, 1);
		}
		arr[0] = StringUtils.formatDate(firstCal.getTime());
		Calendar end = Calendar.getInstance();
		end.setTime(firstCal.getTime());
		// Adding a month and then subtracting a day gives the last day: the first of a 30-day
		// month becomes the first of the next month, then day 30. Called after `testData`,
		// `firstCal` has already moved on, so this returns the following month's range.
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.DAY_OF_MONTH, -1);
		arr[1] = StringUtils.formatDate(end.getTime());
		return arr;
	}

	float max_val, min_val;
	Map<String, VehicleDaysEcoDrvDataDrvlistInfo> valMap;

	public void setValues(Map<String, VehicleDaysEcoDrvDataDrvlistInfo> valMap, float max_val, float min_val) {
		this.valMap = valMap;
		this.max_val = max_val;
		this.min_val = min_val;
		// Before the surface exists, drawing is deferred by replacing `inter1`. Any listener set
		// earlier through `setListener` is dropped.
		if (isCreated) {
			testData();
		} else {
			setListener(new GarageEnvirOnCreatedInter() {
				@Override
				public void loadData() {
					testData();
				}
			});
		}
	}

	public void setListener(GarageEnvirOnCreatedInter inter1) {
		this.inter1 = inter1;
	}

	private void testData() {
		L.d("testData...");
		if (valMap != null) {
			// Held while `dataList` is rebuilt, so a drawing thread, which takes the same lock in
			// `run`, never sees a half-filled list.
			synchronized (mSurfaceHolder) {
			dataList = new ArrayList<Map<String, Object>>();
			curMonth = firstCal.get(Calendar.MONTH) + 1;
			monthDays = firstCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar today = Calendar.getInstance();
			// Year times 100 plus the 1-based month gives a comparable key, for example 2 for
			// February in year Y becomes Y*100+2.
			int todayMonth = today.get(Calendar.YEAR) * 100 + today.get(Calendar.MONTH) + 1;
			int tmp = firstCal.get(Calendar.YEAR) * 100 + firstCal.get(Calendar.MONTH) + 1;
			if (todayMonth == tmp) {
				monthTodayDays = today.get(Calendar.DAY_OF_MONTH);// 当月时.今日为截止日期
			} else {
				// For any month other than the current one, every day is plotted. For the current
				// month, only days up to today are plotted.
				monthTodayDays = monthDays;
			}
			L.d("monday:" + monthDays);
			for (int i = 0; i < monthDays; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				dataList.add(map);
				int mm = firstCal.get(Calendar.MONTH) + 1;// 月份
				int dd = firstCal.get(Calendar.DAY_OF_MONTH);// 日期
				String date_str = StringUtils.formatDate(firstCal.getTime());
				map.put("date", date_str);
				VehicleDaysEcoDrvDataDrvlistInfo info = valMap.get(date_str);
				map.put("mm", mm);
				map.put("dd", dd);
				float val = 0;
				// A missing entry or an empty string counts as 0. A non-numeric string makes
				// `parseFloat` throw `NumberFormatException`.
				if (info != null && !StringUtils.isEmpty(info.getAvg_fuel_cost())) {
					val = Float.parseFloat(info.getAvg_fuel_cost());
				}
				map.put("val", val);

				map.put("data", val);
				// Moving to the next day also leaves `firstCal` one month ahead once the loop
				// ends.
				firstCal.add(Calendar.DAY_OF_MONTH, 1);
			}
			}

			new Thread(this).start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		L.d("surfaceChanged");
		if (valMap != null) {
			new Thread(this).start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mbLoop = false;
	}

	@Override
	public void run() {
		synchronized (mSurfaceHolder) {
			onDraw();
		}
	}

	public void onDraw() {
		if (dataList != null) {
			// `lockCanvas` can return null when the surface is not ready, and then this frame is
			// skipped.
			Canvas c = mSurfaceHolder.lockCanvas();

			if (mSurfaceHolder != null && c != null) {
				c.drawColor(0xff303134);
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);

				mPaint.setColor(0xffA2DB00);
				drawLine(c, mPaint, currentX);
				drawText(c);

				mSurfaceHolder.unlockCanvasAndPost(c);

			}
		}

	}

	private float currentX, currentXOld;

	private void drawLine(Canvas c, Paint paint, float currentX) {
		paint.setTextSize(sp2px(12));
		// `getWidth()/monthDays` is integer division, so on a 1080 px view with 31 days each slot
		// is 34 px and some width is left unused at the right.
		float frameH = getHeight() - dip2px(30);
		// 每天水平间隔
		float space = (float) (getWidth() / monthDays);

		Path path = new Path();

		Paint pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setColor(0xff894BE4);
		pointPaint.setStyle(Paint.Style.FILL);

		Paint pointPaintPa = new Paint();
		pointPaintPa.setAntiAlias(true);
		pointPaintPa.setColor(0xcfffffff);
		pointPaintPa.setStyle(Paint.Style.STROKE);

		Paint pointPaint1 = new Paint();
		pointPaint1.setAntiAlias(true);
		pointPaint1.setColor(0xcfffffff);
		pointPaint1.setStyle(Paint.Style.FILL);

		// 绘图区高度
		float h = getHeight() - dip2px(30);

		boolean lineFirst = true;
		boolean lastEmpty = true;
		float startX = 0, startY = 0;
		// 画曲线..
		for (int i = 1; i <= monthTodayDays; i++) {
			// Only days up to `monthTodayDays` are plotted, so the future days of the current
			// month get no dot.
			Map<String, Object> map = dataList.get(i - 1);
			float data = (Float) map.get("data");
			float val = (Float) map.get("val");
			// Each dot sits at the slot centre, so with 34 px slots day 1 is at x 17 and day 2 at
			// x 51. The height is h minus a quarter of h minus 0.6 times val/max_val times h. With
			// h 600, a value equal to max_val lands at 90 and half of max_val at 270.
			float tmpx = (float) (space * (i * 1. - 1. + 0.5));// X轴总分数
			// y轴 = 高度 - 底部25% - 该值占最大值比例 * 高度75% * 0.8
			float tmpy = (float) (h - h * 0.25 - val / max_val * h * 0.75 * 0.8);
			if (lineFirst) {
				// 第1个点
				path.moveTo(tmpx, val == 0 ? frameH : tmpy);// MoveTo是设置路径的起点
															// moveTo(float
															// x, float y)
															// x,y为终点的坐标
				path.lineTo(tmpx, frameH);// LineTo是画线，其画线的起始点从MoveTo的x.y开始，
											// lineTo(float x, float y)
											// x,y为终点坐标
				startX = tmpx;
				startY = tmpy;
				lineFirst = false;
			}

			// A zero day draws nothing and sets `lastEmpty`, so the next non-zero day starts a new
			// run instead of joining back across the gap.
			if (val == 0) {
				L.d("..." + i + ":" + val + "-" + data);
				lastEmpty = true;
			} else {
				path.lineTo(tmpx, frameH);// 底边
				path.lineTo(tmpx, val == 0 ? frameH : tmpy); // 折线的位置y轴
				path.close();
				// 绘制曲线焦点
				c.drawCircle(tmpx, tmpy, 6, pointPaintPa);
				c.drawCircle(tmpx, tmpy, 5, pointPaint);
				// A line is drawn only when the previous day also had a value, from the stored
				// start point to this dot.
				if (!lastEmpty) {
					c.drawLine(startX, startY, tmpx, tmpy, pointPaint1);// 绘制折线
				}
				path = new Path();
				path.moveTo(tmpx, tmpy);
				path.lineTo(tmpx, frameH);
				startX = tmpx;
				startY = tmpy;
				lastEmpty = false;
			}
		}

		Paint linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);

		boolean selected = false;

		// Grid lines cover every day of the month, including future ones that have no dot.
		for (int i = 1; i <= monthDays; i++) {
			// 竖线
			float tmpx = (float) (space * (i * 1. - 1. + 0.5));
			linePaint.setColor(0x33FFFFFF);
			linePaint.setStrokeWidth(1f);
			c.drawLines(new float[] { tmpx, 20, tmpx, frameH }, linePaint);

			Map<String, Object> map = dataList.get(i - 1);
			// 当前选中
			String today_str = StringUtils.formatDate(new Date());
			String date_str = String.valueOf(map.get("date"));

			// Only the first match is highlighted. With a tap, that is the first slot whose right
			// edge reaches the tap x: with 34 px slots, a tap at 60 skips day 1 (edge 34) and
			// picks day 2 (edge 68). With no tap, today is picked in today mode and day 1
			// otherwise. A tap past the last slot selects nothing.
			if (!selected && //
					((currentX != 0 && currentX <= tmpx + space / 2)//
							|| (currentX == 0 && today && today_str.equals(date_str))//
							|| (!today && currentX == 0))) {
				selected = true;
				float data = (Float) map.get("data");// 每天的值
				float val = (Float) map.get("val");
				linePaint.setColor(0xff22C064);
				linePaint.setStrokeWidth(3f);
				c.drawLines(new float[] { tmpx, 20, tmpx, frameH }, linePaint);

				// 显示分数
				DecimalFormat df = new DecimalFormat("0.00");

				paint.setColor(Color.WHITE);
				String str = df.format(data) + "升/百公里";
				float tmp = paint.measureText(str);

				float x = tmpx;
				// The label goes 10 px right of the line, or to its left if it would overflow the
				// view width.
				if (x + tmp > getWidth()) {
					x = x - tmp - 10;
				} else
					x += 10;

				c.drawText(str, x, 40, paint);

				str = "(" + date_str + ")";
				c.drawText(str, x, 70, paint);

				// Runs on the drawing thread on every redraw, not only when the selection changes.
				if (inter3 != null) {
					inter3.loadContentHtml(date_str);
				}
			}
		}

	}

	public interface GarageEnvirOneDayInter {
		public void loadContentHtml(String date);
	}

	private void drawText(Canvas c) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(sp2px(10));
		paint.setColor(0xff98989A);

		// `ascent` is negative, so `txtH` is negative and subtracting it below moves the baseline
		// down by about the text height.
		float txtH = paint.ascent() + paint.descent();
		float txtW = paint.measureText(curMonth + "/00");
		float frameH = getHeight() - dip2px(30);

		// 时间顶部
		float y = frameH - txtH + 15;
		// 日期标签水平间隔
		float space = getWidth() / 7;

		// 横轴日期标签
		String[] arr = new String[] { "01", "05", "10", "15", "20", "25", monthDays + "" };
		// Seven labels are centred in seven equal columns, using the width of `curMonth + "/00"`
		// as the label width. The last label is the month's day count.
		for (int i = 1; i < 8; i++) {
			c.drawText(curMonth + "/" + arr[i - 1], (float) (space * (i - 0.5) - txtW / 2f), y, paint);
		}
	}

	public int sp2px(float spValue) {
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel: 30 at scale 3 gives 90.
		return (int) (spValue * fontScale + 0.5f);
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private GestureDetector gd;

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		stat = 0;
		// A fling needs more than 100 px of horizontal travel and a horizontal speed above 50 px
		// per second. Anything less leaves `stat` at 0 and changes nothing.
		if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 50) {
			// 左滑
			currentX = 0;
			// `firstCal` is left as it is here, since `testData` already moved it to the following
			// month.
			stat = 1;
			today = false;
			if (inter2 != null) {
				inter2.loadData();
			}
		} else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 50) {
			// 右滑
			currentX = 0;
			stat = 2;
			today = false;
			firstCal.add(Calendar.MONTH, -2);// testData已将firstCal推进到下个月,故回退两个月
			if (inter2 != null) {
				inter2.loadData();
			}
		}
		return false;
	}

	public interface GarageEnvirOnReloadInter {
		public void loadData();
	}

	public void setReloadListener(GarageEnvirOnReloadInter inter2) {
		this.inter2 = inter2;
	}

	public void setOneDayListener(GarageEnvirOneDayInter inter3) {
		this.inter3 = inter3;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		// The selection itself is worked out from this x in `drawLine` on the new thread.
		currentX = e.getX();
		new Thread(this).start();
		return false;
	}

}
