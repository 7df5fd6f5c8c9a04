/*
 * Stacks two full-size frames, the menu behind and the content above, and opens the menu by
 * shifting the content right with translationX. place is the single point that moves the content;
 * it also derives the menu's shift and fade from how far open it is. showMenu, showContent and
 * touch drags all go through place, and menuShowing records the settled state.
 */
package com.brasatia.app.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu that lies behind the content and is shown by sliding the content aside: by showMenu, or
 * by dragging the content from its left margin. A tap on the slid content, or showContent, slides
 * it back.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Changes how the menu or content is drawn as the menu opens (0 closed, 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float fadeDegree;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;
	private boolean menuShowing;
	private float downX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				if (aboveTransformer != null) {
					canvas.save();
					aboveTransformer.transformCanvas(canvas, percentOpen());
					super.dispatchDraw(canvas);
					canvas.restore();
				} else {
					super.dispatchDraw(canvas);
				}
			}
		};
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public View getContent() {
		return above;
	}

	public void setMode(int mode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getResources().getDimension(resId));
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behindTransformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		aboveTransformer = t;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		place(openOffset());
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		place(0);
		behind.setVisibility(View.INVISIBLE);
	}

	public void showSecondaryMenu() {
		showMenu(true);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * The open position leaves behindOffset pixels of content visible: on a 1080-wide view with an
	 * offset of 200 the content moves 880. The result is clamped at 0 if the offset exceeds the
	 * width.
	 */
	private int openOffset() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float percentOpen() {
		int open = openOffset();
		// Before layout the width is 0, which makes the open position 0, so the result then
		// follows menuShowing alone; otherwise content at 440 of 880 gives 0.5.
		return open == 0 ? (menuShowing ? 1 : 0) : Math.min(1, above.getTranslationX() / open);
	}

	private void place(float x) {
		above.setTranslationX(x);
		float p = percentOpen();
		// The menu starts shifted left by the scale times the open width and slides to 0 as p
		// reaches 1; with a scale of 0.25, a width of 880 and p of 0, it sits at -220.
		behind.setTranslationX(-(1 - p) * openOffset() * behindScrollScale);
		// With fading on, alpha runs from 1 - fadeDegree when closed up to 1 when open.
		behind.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - p) : 1);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (behindTransformer != null && behind.getVisibility() == View.VISIBLE) {
			canvas.save();
			behindTransformer.transformCanvas(canvas, percentOpen());
			// With a menu transformer set, the menu is drawn inside a saved canvas and the content
			// is drawn after the restore, so the transform affects only the menu.
			drawChild(canvas, behind, getDrawingTime());
			canvas.restore();
			drawChild(canvas, above, getDrawingTime());
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
			if (menuShowing) {
				// With the menu open, a touch on the visible content is taken so that ACTION_UP
				// can close the menu; touches on the exposed menu strip pass through.
				return ev.getX() >= above.getTranslationX();
			}
			return canStartDrag(ev.getX());
		}
		return dragging;
	}

	private boolean canStartDrag(float x) {
		if (touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		// In margin mode a drag can start only in the leftmost tenth, for example x under 108 on a
		// 1080-wide view.
		return touchModeAbove == TOUCHMODE_FULLSCREEN || x < getWidth() / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return menuShowing || canStartDrag(ev.getX());
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			float start = menuShowing ? openOffset() : 0;
			behind.setVisibility(View.VISIBLE);
			// The content follows the finger from its settled position and is clamped between the
			// closed and open positions.
			place(Math.max(0, Math.min(openOffset(), start + ev.getX() - downX)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no move on open content closes it. After a drag, the content settles open
			// past the halfway mark and closed otherwise, so 500 of 880 opens.
			if (!dragging && menuShowing) {
				showContent();
			} else if (above.getTranslationX() > openOffset() / 2f) {
				showMenu();
			} else {
				showContent();
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
