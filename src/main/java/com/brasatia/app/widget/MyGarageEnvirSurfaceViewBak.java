/*
 * Draws a one-month chart of daily average fuel cost onto a transparent SurfaceView: filled areas
 * between days that have values, a highlighted day with its value and date, and day-of-month
 * labels along the bottom. The caller picks the month with setDate or setToday and then passes
 * per-date values to setValues. testData turns those values into one map per day and starts a
 * thread whose run draws while holding the holder lock, the same lock testData holds while it
 * rebuilds the list. A tap moves the highlight and redraws. A horizontal fling shifts firstCal and
 * calls the reload listener. getImgForShoot renders the same chart into a bitmap.
 */
package com.brasatia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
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

@SuppressLint("WrongCall")
public class MyGarageEnvirSurfaceViewBak extends SurfaceView implements
		SurfaceHolder.Callback, Runnable, GestureDetector.OnGestureListener {
	boolean mbLoop = false;
	SurfaceHolder mSurfaceHolder = null;
	int count = 0;
	float x = 50;
	float y = 50;
	int screenWidth = 480;
	int screenHeight = 800;
	int stat = 0;
	private boolean isCreated = false;
	private boolean today = false;
	int seq = 0;
	/**
	 * Holds the first day of the month to show. testData steps it forward one day for each day of
	 * the month, so after a build it holds the first day of the following month, and onFling and
	 * getStartEndDate work from that position.
	 */
	Calendar firstCal;
	/**
	 * max_val is the value drawn at the top of the bar range; drawLine divides each day's value by
	 * it.
	 */
	float max_val, min_val;
	Map<String, VehicleDaysEcoDrvDataDrvlistInfo> valMap;
	private int monthDays;
	/**
	 * The number of days that get filled areas. For the current month it is today's day of month,
	 * so on the 12th the areas stop at day 12 while grid lines still cover every day; for any
	 * other month it equals monthDays.
	 */
	private int monthTodayDays;
	private int curMonth;
	private List<Map<String, Object>> dataList;
	/**
	 * The x of the last single tap. Zero means no tap, and the highlight then falls back to today
	 * or the first day.
	 */
	private float currentX;
	private float currentXOld;

	public interface GarageEnvirOnCreatedInter {
		public void loadData();
	}

	public interface GarageEnvirOneDayInter {
		public void loadContentHtml(String date);
	}

	public interface GarageEnvirOnReloadInter {
		public void loadData();
	}

	private GarageEnvirOnCreatedInter inter1;
	private GarageEnvirOnReloadInter inter2;
	private GarageEnvirOneDayInter inter3;

	private String TAG = "GameView";

	public MyGarageEnvirSurfaceViewBak(Context context) {
		super(context);
		this.context = context;
		mbLoop = true;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// A transparent format with z-order on top lets the chart's background colour and drawing
		// show above the window.
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		gd = new GestureDetector(this);
	}

	public MyGarageEnvirSurfaceViewBak(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		mbLoop = true;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		gd = new GestureDetector(this);
	}

	/**
	 * Renders the same chart into an offscreen bitmap. Returns null until the view has a non-zero
	 * size and values have been set.
	 */
	public Bitmap getImgForShoot() {
		Bitmap bitmap = null;
		if (getWidth() !=0 && getHeight()!=0 && dataList != null) {
		bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(0xff303134);

		Paint mPaint;
		mPaint = new Paint();
		// 去锯齿
		mPaint.setAntiAlias(true);
		// 设置画笔的颜色
		mPaint.setColor(0xffa2db00);

		// This runs the same drawLine as onDraw, so the snapshot keeps the current highlight and
		// also fires the one-day listener.
		drawLine(canvas, mPaint, currentX);
		drawText(canvas);
		}
		return bitmap;
	}
GestureDetector gd;
	Context context;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the rest of each gesture coming to this view, so the detector can
		// see flings and taps.
		gd.onTouchEvent(event);
		int eventaction = event.getAction();
		int touchX = (int) event.getX();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps inter1 to one call per view instance, even if the surface is created
		// again.
		if (!isCreated) {
			isCreated = true;
			L.d("surfaceCreated");
			if (inter1 != null)
				inter1.loadData();
		}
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

	/**
	 * The end date is the first day plus one month minus one day, so a first day of February
	 * yields the last day of February. If testData has already run, firstCal is the next month,
	 * and so is the returned range.
	 */
	public String[] getStartEndDate() {
		String[] arr = new String[2];
		if (firstCal == null) {
			firstCal = Calendar.getInstance();
			firstCal.set(Calendar.DAY_OF_MONTH, 1);
		}
		arr[0] = StringUtils.formatDate(firstCal.getTime());
		Calendar end = Calendar.getInstance();
		end.setTime(firstCal.getTime());
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.DAY_OF_MONTH, -1);
		arr[1] = StringUtils.formatDate(end.getTime());
		return arr;
	}

	public void setValues(Map<String, VehicleDaysEcoDrvDataDrvlistInfo> valMap,
			float max_val, float min_val) {
		this.valMap = valMap;
		this.max_val = max_val;
		this.min_val = min_val;
		// Before the surface exists, the build is deferred through inter1; this replaces any
		// listener given earlier to setListener.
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
			// Rebuilding under the holder lock keeps run from drawing a half-filled list.
			synchronized (mSurfaceHolder) {
			dataList = new ArrayList<Map<String, Object>>();
			curMonth = firstCal.get(Calendar.MONTH) + 1;
			monthDays = firstCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar today = Calendar.getInstance();
			int todayMonth = today.get(Calendar.YEAR) * 100
					+ today.get(Calendar.MONTH) + 1;
			// Both codes are year times 100 plus month, so the same month in another year does not
			// count as the current month.
			int tmp = firstCal.get(Calendar.YEAR) * 100
					+ firstCal.get(Calendar.MONTH) + 1;
			if (todayMonth == tmp) {
				monthTodayDays = today.get(Calendar.DAY_OF_MONTH);
			} else {
				monthTodayDays = monthDays;
			}
			L.d("monday:" + monthDays);
			for (int i = 0; i < monthDays; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				dataList.add(map);
				int mm = firstCal.get(Calendar.MONTH) + 1;
				int dd = firstCal.get(Calendar.DAY_OF_MONTH);
				String date_str = StringUtils.formatDate(firstCal.getTime());
				map.put("date", date_str);
				// valMap keys must match StringUtils.formatDate output. A missing entry or an
				// empty avg_fuel_cost gives 0, which the chart treats as a day with no data.
				VehicleDaysEcoDrvDataDrvlistInfo info = valMap.get(date_str);
				map.put("mm", mm);
				map.put("dd", dd);
				float val = 0;
				if (info != null) {
					if (!StringUtils.isEmpty(info.getAvg_fuel_cost())) {
						val = Float.parseFloat(info.getAvg_fuel_cost());
					}
				}
				map.put("val", val);
				map.put("data", val);
				firstCal.add(Calendar.DAY_OF_MONTH, 1);
			}
			}
			// Each build or redraw starts a new thread; run serialises them on the holder lock.
			new Thread(this).start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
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
			// lockCanvas can return null before the surface is ready; the frame is then skipped.
			Canvas canvas = mSurfaceHolder.lockCanvas();
			if (mSurfaceHolder != null && canvas != null) {
				canvas.drawColor(0xff303134);

				Paint mPaint;
				mPaint = new Paint();
				// 去锯齿
				mPaint.setAntiAlias(true);
				// 设置画笔的颜色
				mPaint.setColor(0xffa2db00);

				drawLine(canvas, mPaint, currentX);
				drawText(canvas);
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void drawLine(Canvas c, Paint paint, float currentX) {
		paint.setTextSize(sp2px(12));

		float frameH = getHeight() - dip2px(30);
		// getWidth() and monthDays are both ints, so the spacing is truncated. For example, 1080
		// over 31 days gives 34, not 34.8, which leaves a gap at the right edge.
		final float space = (float) (getWidth() / monthDays);
		Path path = new Path();

		Paint pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setStyle(Paint.Style.FILL);
		Shader mShader = new LinearGradient(0, 0, 0, frameH, 0xff9fbfe0,
				0xff8639e5, Shader.TileMode.REPEAT);
		pointPaint.setShader(mShader);

		Paint pointPaint1 = new Paint();
		pointPaint1.setAntiAlias(true);
		pointPaint1.setStyle(Paint.Style.FILL);
		Shader mShader1 = new LinearGradient(0, 0, 0, frameH, 0xffe3eaf2,
				0xffa68dc5, Shader.TileMode.REPEAT);
		pointPaint1.setShader(mShader1);
		float h = getHeight() - dip2px(30);
		boolean lineFirst = true;
		boolean empty = false;
		// Joins consecutive days that have values into quadrilaterals down to the baseline frameH.
		// Zero days in the middle are skipped, so the next non-zero day bridges them. The last
		// filled day always closes the current shape.
		for (int i = 1; i <= monthTodayDays; i++) {
			Map<String, Object> map = dataList.get(i - 1);
			float data = (Float) map.get("data");
			float val = (Float) map.get("val");
			float tmpx = (float) (space * (i * 1.0 - 1 + 0.5));
			// Values map into the band between 0.75h for zero and 0.15h for max_val. With h=600
			// and val=max_val: 600-150-360=90.
			float tmpy = (float) (h - h * 0.25 - val / max_val * h * 0.75 * 0.8);

			if (lineFirst) {
				path.moveTo(tmpx, val == 0 ? frameH : tmpy);
				path.lineTo(tmpx, frameH);
				lineFirst = false;
			}
			if (val == 0 && i != monthDays && i != monthTodayDays) {
				L.d("..." + i + ":" + val + "-" + data);
				empty = true;
			} else {
				path.lineTo(tmpx, frameH);
				path.lineTo(tmpx, val == 0 ? frameH : tmpy);
				path.close();
				// A shape that bridged skipped zero days uses the lighter gradient.
				c.drawPath(path, (empty ? pointPaint1 : pointPaint));
				path = new Path();
				empty = false;
				path.moveTo(tmpx, tmpy);
				path.lineTo(tmpx, frameH);
			}
		}
		{
			Paint linePaint = new Paint();
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(5);
			Shader mShader2 = new LinearGradient(0, 0, 0, frameH, 0xff9fbfe0,
					0xff8639e5, Shader.TileMode.REPEAT);
			linePaint.setShader(mShader2);
			float last = 0;
			// A non-zero day with zero on both sides gets no area width, so it is drawn as a thick
			// vertical stroke instead. The last day has no next value, which counts as zero.
			for (int i = 1; i <= monthDays; i++) {
				Map<String, Object> map = dataList.get(i - 1);
				float data = ((Float) map.get("data")).floatValue();
				float val = (Float) map.get("val");
				float tmpx = (float) (space * (i * 1.0 - 1 + 0.5));
				float tmpy = (float) (h - h * 0.25 - val / max_val * h * 0.75 * 0.8);
				float next = 0;
				if (i != monthDays) {
					next = (Float) dataList.get(i).get("val");
				}
				if (last == 0 && val != 0 && next == 0) {
					c.drawLines(new float[] { tmpx, tmpy, tmpx, frameH },
							linePaint);
				}
				last = val;
			}
		}
		{
			Paint linePaint = new Paint();
			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setAntiAlias(true);
			boolean selected = false;
			for (int i = 1; i <= monthDays; i++) {
				float tmpx = (float) (space * (i * 1.0 - 1 + 0.5));
				linePaint.setColor(0x33ffffff);
				linePaint.setStrokeWidth(1);
				c.drawLines(new float[] { tmpx, 20, tmpx, frameH }, linePaint);
				Map<String, Object> map = dataList.get(i - 1);
				String today_str = StringUtils.formatDate(new Date());
				String date_str = String.valueOf(map.get("date"));
				// Only the first matching column is highlighted. The rules are, in order: the
				// first column whose right edge is at or past the tap; with no tap in today mode,
				// today's date; with no tap otherwise, day one.
				if (!selected
						&& (currentX != 0 && currentX <= tmpx + space / 2
								|| currentX == 0 && today
										&& today_str.equals(date_str) || !today
								&& currentX == 0)) {
					selected = true;
					float data = (Float) map.get("data");
					float val = (Float) map.get("val");
					linePaint.setColor(0xff22c064);
					linePaint.setStrokeWidth(3);
					c.drawLines(new float[] { tmpx, 20, tmpx, frameH },
							linePaint);
					DecimalFormat df = new DecimalFormat("0.00");
					paint.setColor(0xffffffff);
					String str = df.format(data) + "升/百公里";
					float tmp = paint.measureText(str);
					// If the label would run past the right edge, it is moved to the left of the
					// highlight line.
					if (tmpx + tmp > getWidth()) {
						tmpx -= tmp + 10;
					} else {
						tmpx += 10;
					}
					c.drawText(str, tmpx, 40, paint);
					str = "(" + date_str + ")";
					c.drawText(str, tmpx, 70, paint);
					// This fires on every render that has a highlight, including snapshots and
					// redraws on the background thread.
					if (inter3 != null)
						inter3.loadContentHtml(date_str);
				}
			}

		}
	}

	private void drawText(Canvas c) {
		Paint paint = new Paint();
		// 去锯齿
		paint.setAntiAlias(true);
		paint.setTextSize(sp2px(10));
		paint.setColor(0xff98989a);
		float txtH = paint.ascent() + paint.descent();
		float txtW = paint.measureText(curMonth + "/00");
		float frameH = getHeight() - dip2px(30);
		// ascent plus descent is negative for normal fonts, so labels sit below frameH, inside the
		// 30dp bottom strip.
		float y = frameH - txtH + 15;
		// Seven equal columns, each label centred in its column. The last label uses the month's
		// actual length.
		float space = (float) (getWidth() / 7);
		String[] arr = { "01", "05", "10", "15", "20", "25",
				String.valueOf(monthDays) };
		for (int i = 1; i < 8; i++) {
			c.drawText(curMonth + "/" + arr[i - 1],
					(float) ((i - 0.5) * space - txtW / 2), y, paint);
		}
	}

	// 将sp值转换为px值，保证文字大小不变
	public int sp2px(float spValue) {
		float fontScale = getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to nearest: 12sp at scale 3.0 gives 36.5, which
		// becomes 36.
		return (int) (spValue * fontScale + 0.5f);
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		stat = 0;

		// A fling needs more than 100px of travel and more than 50px/s. A left fling leaves
		// firstCal at the first of the following month, so the reload shows the next month.
		if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 50) {// 向左滑
			currentX = 0;
			stat = 1;
			this.today = false;
			if (inter2 != null)
				inter2.loadData();
		} else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 50) {// 向右滑
			currentX = 0;
			stat = 2;
			this.today = false;
			// Going back two months from the following-month position lands on the month before
			// the one shown.
			firstCal.add(Calendar.MONTH, -2);
			if (inter2 != null)
				inter2.loadData();

		}
		return false;
	}

	public void setReloadListener(GarageEnvirOnReloadInter inter2) {
		this.inter2 = inter2;
	}

	public void setOneDayListener(GarageEnvirOneDayInter inter3) {
		this.inter3 = inter3;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// Only the x is stored; drawLine turns it into the highlighted day on the next render.
		currentX = arg0.getX();
		new Thread(this).start();
		return false;
	}

}
