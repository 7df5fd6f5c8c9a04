/*
 * Draws labelled arcs from a list of maps onto a transparent SurfaceView placed above the window.
 * If reDraw is called before the surface exists, it queues a listener. surfaceCreated runs that
 * listener to store the list, then starts a thread. Once the surface exists, reDraw stores the
 * list and starts the thread directly. Each thread run draws one frame while holding the holder's
 * lock. Each map entry gives a label, a sweep, a radius as a fraction of the height, and a colour.
 */
package com.brasatia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brasatia.app.utils.PixelUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的车库
 */
@SuppressLint("WrongCall")
public class MyGarageDrivingDaySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	/**
	 * A one-shot listener: surfaceCreated calls it once and then clears it.
	 */
	private DrivingDayOnCreatedInter inter1;
	
	/**
	 * The expected keys are "data" (String), "radian" (Integer), "percent" (Float) and
	 * "strokeColor" (Integer). The casts in onDraw throw if the types differ.
	 */
	private List<Map<String,Object>> dataList;
	
	Context context;
	
	public MyGarageDrivingDaySurfaceView(Context context) {
		super(context);
		mbLoop = true;
		mSurfaceHolder = getHolder(); // 获得句柄
		mSurfaceHolder.addCallback(this); // 添加回调
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT); // 背景透明
		// The transparent format together with top Z-order places the surface above the window, so
		// the content behind it shows through.
		setZOrderOnTop(true);
		setFocusable(true); // 设置可获取焦点
		setFocusableInTouchMode(true); // 设置可触摸
	}

	/**
	 * Unlike the one-argument constructor, this one stores the context and does not make the view
	 * focusable.
	 */
	public MyGarageDrivingDaySurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		mbLoop = true;
		mSurfaceHolder = getHolder(); // 获得句柄
		mSurfaceHolder.addCallback(this); // 添加回调
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT); // 背景透明
		setZOrderOnTop(true);
	}

	/**
	 * Every touch event is consumed, although no branch acts on it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction(); // 获取动作

		int x = (int) event.getX();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN: // 鼠标按下
			break;
		case MotionEvent.ACTION_MOVE: // 鼠标移动
			break;
		case MotionEvent.ACTION_UP: // 鼠标放开
			break;
		}
		return true;
	}
	

	SurfaceHolder mSurfaceHolder = null; // SurfaceHolder对象
	boolean mbLoop = false; // 循环标志位

	/** 小球属性数据 */
	float x = 50; // x坐标
	float y = 50; // y坐标
	/** 屏幕相关属性 */
	int screenWidth = 480; // 屏幕宽
	int screenHeight = 800; // 屏幕高
	
	/** 是否创建SurfaceView*/
	boolean isCreated = false;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isCreated = true;
		// The listener runs before the null check below, so a list queued before creation gets
		// drawn here.
		if(inter1 != null) {
			inter1.loadData();
			inter1 = null;
		}
		if(dataList != null) {
			new Thread(this).start();
		}
	}

	/**
	 * SurfaceView视图状态发生改变时被调用 至少会被调用一次 获取窗口大小
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// 获得屏幕相关属性
		screenWidth = width;
		screenHeight = height;
	}

	public void setListener(DrivingDayOnCreatedInter listener) {
		inter1 = listener;
	}

	public interface DrivingDayOnCreatedInter {
		void loadData();
	}
	
	/**
	 * SurfaceView视图消亡时被调用
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 通知关闭线程
		mbLoop = false;
	}

	/**
	 * 线程运行方法
	 */
	@Override
	public void run() {
		// Holding the holder's lock serializes frames from overlapping threads.
		synchronized (mSurfaceHolder) {
			onDraw(); // 绘制
		}
	}
	
	public synchronized void reDraw(final List<Map<String,Object>> dataList) {
		if(isCreated) {
			this.dataList = dataList;
			new Thread(this).start();
		}else {
			// This replaces any earlier pending listener, so only the last list passed in before
			// creation is kept.
			setListener(new DrivingDayOnCreatedInter() {
				
				@Override
				public void loadData() {
					MyGarageDrivingDaySurfaceView.this.dataList = dataList;
				}
			});
		}
	}
	
	

	/**
	 * A no-argument method that draws a single frame. It does nothing while dataList is null.
	 */
	public void onDraw() {
		if (dataList != null) {
			Canvas canvas = mSurfaceHolder.lockCanvas(); // 获得画布对象，开始对画布画图
			// lockCanvas can return null when the surface is not ready; the frame is then skipped.
			if (mSurfaceHolder == null || canvas == null) {
				return;
			}
			// CLEAR mode wipes the previous frame to full transparency.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清屏
			 Paint mPaint = new Paint(); // 创建画笔
			 mPaint.setAntiAlias(true); // 设置抗锯齿
			 for(Map<String, Object> map:dataList) {
		        	String data = (String) map.get("data");
		        	int from = (Integer) map.get("radian");
		        	float percent = (Float) map.get("percent");
		        	int strokeColor = (Integer) map.get("strokeColor");
		        	drawData(canvas, data, from, percent, strokeColor, mPaint);
		        }
			
			mSurfaceHolder.unlockCanvasAndPost(canvas); // 画完将画布解锁并显示
		}
	}
	
    private void drawData(Canvas canvas, String data, int from, float percent, int strokeColor, Paint mPaint) {
    	mPaint.setStyle(Paint.Style.STROKE);  
        mPaint.setStrokeWidth(PixelUtils.dp2px(12F));  
        mPaint.setColor(strokeColor);  
        
        // Example: a height of 800 and a percent of 0.3 give a radius of 240, inside a centred
        // square 480 px wide.
        int radius = (int)(screenHeight * percent);
        RectF rect = new RectF((screenWidth - radius * 2) / 2, (screenHeight - radius * 2) / 2, screenWidth - (screenWidth - radius * 2) / 2, screenHeight - (screenHeight - radius * 2) / 2);
        // 绘制圆弧 
        canvas.drawArc(rect, 270, from, false, mPaint);
        
        float centerX = screenWidth / 2;
    	float centerY = screenHeight / 2;
       
        //画圆点  
        float dotX = (float) (centerX + radius * Math.cos((from - 90) * (Math.PI / 180))); 
        float dotY = (float) (centerY + radius * Math.sin((from - 90) * (Math.PI / 180))); 
        mPaint.setStyle(Paint.Style.FILL); 
        canvas.drawCircle(dotX, dotY, PixelUtils.dp2px(6F), mPaint);
        
        // This start dot is fixed at −90 degrees, the top of the circle where every arc begins.
        float x = (float) (centerX + radius * Math.cos(-Math.PI / 2)); 
        float y = (float) (centerY + radius * Math.sin(-Math.PI / 2)); 
        mPaint.setStyle(Paint.Style.FILL); 
        canvas.drawCircle(x, y, PixelUtils.dp2px(6F), mPaint);
        
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(sp2px(12));
        paint.setColor(Color.WHITE);
       
        Path path = new Path();
        // The text path runs clockwise from the top over the right half. The 8-px vOffset shifts
        // the text to the path's inner side.
        path.addArc(rect, -90, 180);
        canvas.drawTextOnPath(data, path, 0, 8, paint);
    }
    
    /**
     * Example: 12 sp with a scaledDensity of 2 gives 24.5, which truncates to 24 px.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
