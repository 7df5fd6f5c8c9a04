package com.brasatia.app.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a page that can be dragged away from its edge to go back: dragged more than a third of
 * the way, a fragment page (type 1) pops the back stack and an activity page finishes. The
 * listener follows the drag.
 */
public class SwipeBackLayout extends FrameLayout {

	public enum DragEdge {
		LEFT, TOP, RIGHT, BOTTOM
	}

	public interface SwipeBackListener {
		void onViewPositionChanged(float fractionAnchor, float fractionScreen);
	}

	/** 1 for a fragment page, 0 for an activity page. */
	public int type;
	public boolean swipEnabled = true;

	private final Fragment fragment;
	private DragEdge dragEdge = DragEdge.LEFT;
	private SwipeBackListener listener;
	private float downX;
	private boolean dragging;

	public SwipeBackLayout(Context context) {
		this(context, null, 0);
	}

	public SwipeBackLayout(Context context, Fragment fragment, int type) {
		super(context);
		this.fragment = fragment;
		this.type = type;
	}

	/** The page takes all the room its parent offers, as a page does, whatever its layout params ask. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(fill(widthMeasureSpec), fill(heightMeasureSpec));
	}

	private static int fill(int spec) {
		return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? spec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), MeasureSpec.EXACTLY);
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
	}

	public void setOnSwipeBackListener(SwipeBackListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipEnabled || dragEdge != DragEdge.LEFT) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && downX < getWidth() / 8f && ev.getX() - downX > 20) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipEnabled || dragEdge != DragEdge.LEFT) {
			return false;
		}
		float dx = Math.max(0, ev.getX() + getTranslationX() - downX);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return downX < getWidth() / 8f;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(dx);
			notifyPosition(dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (getWidth() > 0 && dx > getWidth() / 3f) {
				goBack();
			} else {
				setTranslationX(0);
				notifyPosition(0);
			}
			return true;
		}
		return false;
	}

	private void notifyPosition(float dx) {
		if (listener != null && getWidth() > 0) {
			listener.onViewPositionChanged(dx / getWidth(), dx / getWidth());
		}
	}

	/** What a drag past the threshold does. */
	public void goBack() {
		Context context = getContext();
		if (type == 1 && context instanceof FragmentActivity) {
			((FragmentActivity) context).getSupportFragmentManager().popBackStack();
		} else if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
