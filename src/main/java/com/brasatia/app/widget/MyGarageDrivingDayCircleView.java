/*
 * Draws a dark 45-px ring and up to three arcs in it, one for each of the first three CircleBean
 * entries. Each arc starts at the top and runs counterclockwise. Its sweep is its progress value
 * scaled to 360 degrees, capped at the entry's radian. Each arc is labelled with a value scaled by
 * how much of that radian the arc covers. setProgress stores the inputs and asks for a redraw, and
 * onDraw reads them. Both are synchronized on the view, so a draw never sees a half-written set of
 * values.
 */
package com.brasatia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的车库
 */
public class MyGarageDrivingDayCircleView extends View {
	/**
	 * onDraw resets this to 100 on every frame, so progress values are read on a 0–100 scale.
	 */
	private int max = 100;// 最大进度
	private float progress;// 当前进度
	private float progress1;// 当前进度
	private float progress2;// 当前进度
	
	private List<CircleBean> dataList;

	private Paint paint = new Paint();

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 * @param progress1
	 * @param progress2
	 * @param dataList
	 */
	public synchronized void setProgress(float progress, float progress1, float progress2, List<CircleBean> dataList) {
		// Only progress is range-checked: a negative value throws and a value above max is clamped
		// to max. progress1 and progress2 are stored exactly as given.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		// The list is kept by reference and read again on every draw.
		this.dataList = dataList;
		this.progress = progress;
		this.progress1 = progress1;
		this.progress2 = progress2;
		// postInvalidate only schedules a redraw, so this method may be called from a non-UI
		// thread.
		postInvalidate();

	}

	public MyGarageDrivingDayCircleView(Context context) {
		this(context, null);
	}

	public MyGarageDrivingDayCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyGarageDrivingDayCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 画往前画 弧形部分显示数字
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int xSize = 36;
		max = 100;
		int roundCenterX = getWidth() / 2;

		int roundCenterY = getHeight() / 2;

		// The smaller half-dimension is used so the rings fit inside a non-square view.
		int center = roundCenterX > roundCenterY ? roundCenterY : roundCenterX;
		// 最内层圆的半径
		int roundRadius = (int) (center * 0.65);
		
		int roundWidth = 45;
		/*画最内层圆的外边框*/
		paint.setColor(0xff1c1c1c);// 设置圆的颜色
		paint.setStyle(Paint.Style.STROKE);// 设置空心
		paint.setStrokeWidth(roundWidth);// 设置圆的宽度
		paint.setAntiAlias(true);// 消除锯齿
		canvas.drawCircle(roundCenterX, roundCenterY, roundRadius, paint);// 画出圆圈
		
		/*画圆弧*/
		int percent = (int) (((float) progress / max) * 100);// 中间的进度百分比，
		DecimalFormat df = new DecimalFormat("0.00");
		
		// A null list counts as empty, so only the background ring is drawn.
		int size = dataList == null ? 0 : dataList.size();
		/*圆弧1*/
		if(size >= 1) {
			CircleBean circleBean1 = dataList.get(0);
			
			paint.setStrokeWidth(roundWidth);
			paint.setColor(0xff873ee5);
			RectF oval = new RectF(roundCenterX - roundRadius,
					roundCenterY - roundRadius, roundCenterX + roundRadius,
					roundCenterY + roundRadius); // 用于定义的圆弧的形状和大小的界限
			paint.setStyle(Paint.Style.STROKE);
			// Example: progress 50 gives 180 degrees, and a radian of 120 caps the sweep at 120.
			float progress1 = max1(((360F * progress / max)), circleBean1.radian);//数据的进度
			// Angle 270 is the top of the circle, and the negative sweep draws counterclockwise.
			canvas.drawArc(oval, 270, -progress1, false, paint);
			
			// The label is val scaled by sweep over radian. For example, val 30, radian 120 and
			// sweep 60 give "15.00". A zero radian shows 0 and avoids dividing by zero.
			String dataText1 = df.format(circleBean1.radian == 0 ? 0 : circleBean1.val * 360F / circleBean1.radian * progress1 / 360F);//数据的真正的值
			paint.setTextSize(xSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			float data1Width = paint.measureText(dataText1);//数据宽度

			// The label's anchor radius moves outward by the text width plus 20 px, so the text
			// sits outside the thick ring.
			roundRadius += data1Width + 20;
			
			// 坐标轴定在左上角，所以加
			float dataCenterX1 = (float) (roundCenterX + roundRadius * (Math.cos((Math.PI / 180)
					* (270 - progress1))));
			float dataCenterY1 = (float) (roundCenterY + roundRadius * (Math.sin((Math.PI / 180)
					* (270 - progress1))));
			
			paint.setStrokeWidth(0);
			paint.setColor(Color.WHITE);
			if(percent != 0)
			canvas.drawText(dataText1, dataCenterX1 - (data1Width / 2), (float) (dataCenterY1 - 20 * (Math.sin((Math.PI / 180)
					* (270 - progress1)))), paint);// 画出数值
		}
		
		/*圆弧2*/
		if(size >= 2) {
			CircleBean circleBean2 = dataList.get(1);
			
			roundWidth = 15;
			// The radius is reset because arc 1 enlarged it for its label. Arc 2 sits on the same
			// circle as the ring, with a thinner stroke.
			roundRadius = (int) (center * 0.65);
			paint.setStrokeWidth(roundWidth);
			paint.setColor(0xff42ded8);
			RectF oval = new RectF(roundCenterX - roundRadius,
					roundCenterY - roundRadius, roundCenterX + roundRadius,
					roundCenterY + roundRadius); // 用于定义的圆弧的形状和大小的界限
			paint.setStyle(Paint.Style.STROKE);
			// The block-local progress1 from arc 1 is out of scope here, so this reads the field.
			// Arc 3 likewise reads the progress2 field.
			float progress2 = max1(((360F * progress1 / max)), circleBean2.radian);
			canvas.drawArc(oval, 270, -progress2, false, paint);
			if(percent != 0) {
				String dataText2 = df.format(circleBean2.radian == 0 ? 0 : circleBean2.val * 360F / circleBean2.radian * progress2 / 360F);
				//画圆点
				float data2Width = 24;
				paint.setTextSize(data2Width);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				data2Width = paint.measureText(dataText2);//数据宽度
				
				roundRadius += data2Width;
				// 坐标轴定在左上角，所以加
				float dataCenterX2 = (float) (roundCenterX + roundRadius * (Math.cos((Math.PI / 180)
						* (270 - progress2))));
				float dataCenterY2 = (float) (roundCenterY + roundRadius * (Math.sin((Math.PI / 180)
						* (270 - progress2))));
				// The filled dot's radius is 0.6 times the text width, so it sits behind the label
				// in the arc's colour.
				roundRadius = (int)(data2Width * 0.6);
				RectF oval2 = new RectF(dataCenterX2 - roundRadius,
						dataCenterY2 - roundRadius, dataCenterX2 + roundRadius,
						dataCenterY2 + roundRadius); // 用于定义的圆弧的形状和大小的界限
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(oval2, 0, 360, false, paint);
				
				paint.setStrokeWidth(0);
				paint.setColor(Color.WHITE);
				// A 9-px baseline drop lowers the white text into the dot.
				canvas.drawText(dataText2, dataCenterX2 - (data2Width / 2), dataCenterY2 + 9, paint);// 画出数值
				
			}
		}
		
		/*圆弧3*/
		if(size >= 3) {
			CircleBean circleBean3 = dataList.get(2);
			
			roundWidth = 15;
			// Arc 3 is drawn 15 px inside the ring's radius, next to arc 2.
			roundRadius = (int) (center * 0.65) - 15;
			paint.setStrokeWidth(roundWidth);
			paint.setColor(0xfff7941d);
			RectF oval = new RectF(roundCenterX - roundRadius,
					roundCenterY - roundRadius, roundCenterX + roundRadius,
					roundCenterY + roundRadius); // 用于定义的圆弧的形状和大小的界限
			paint.setStyle(Paint.Style.STROKE);
			float progress3 = max1(((360F * progress2 / max)), circleBean3.radian);
			canvas.drawArc(oval, 270, -progress3, false, paint);
			
			if(percent != 0) {
				String dataText3 = df.format(circleBean3.radian == 0 ? 0 : circleBean3.val * 360F / circleBean3.radian * progress3 / 360F);
				//画圆点
				float data3Width = 24;
				paint.setTextSize(data3Width);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				data3Width = paint.measureText(dataText3);//数据宽度
				
				// Unlike arc 2, this label moves inward, toward the centre, by its text width.
				roundRadius -= data3Width;
				// 坐标轴定在左上角，所以加
				float dataCenterX3 = (float) (roundCenterX + roundRadius * (Math.cos((Math.PI / 180)
						* (270 - progress3))));
				float dataCenterY3 = (float) (roundCenterY + roundRadius * (Math.sin((Math.PI / 180)
						* (270 - progress3))));
				roundRadius = (int)(data3Width * 0.6);
				RectF oval3 = new RectF(dataCenterX3 - roundRadius,
						dataCenterY3 - roundRadius, dataCenterX3 + roundRadius,
						dataCenterY3 + roundRadius); // 用于定义的圆弧的形状和大小的界限
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(oval3, 0, 360, false, paint);
				
				paint.setStrokeWidth(0);
				paint.setColor(Color.WHITE);
				canvas.drawText(dataText3, dataCenterX3 - (data3Width / 2), dataCenterY3 + 9, paint);// 画出数值
				
			}
		}
	}
	
	/**
	 * Returns the smaller of the two values, capping val at max.
	 */
	private float max1(float val, float max) {
		return val > max ? max : val;
	}

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * radian is the largest sweep in degrees allowed for the entry. val is the label value when
	 * the arc covers that full radian.
	 */
	public static class CircleBean {
		private int radian;
		private float val;

		public CircleBean(int radian, float val) {
			this.radian = radian;
			this.val = val;
		}
	}
}
