/*
 * Draws the 27 entries of ASSORT evenly down its height and maps a finger's vertical position to
 * one of them. Down and move events report a letter only when it changes, then redraw with that
 * letter highlighted. Any other action clears the highlight and reports that the touch ended.
 */
package com.brasatia.app.contactsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * The letter bar beside the contacts: touching a letter tells the listener, lifting the finger
 * tells it the touch ended.
 */
public class AssortView extends Button {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String s);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener listener;
	private int selected = -1;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each entry gets an equal band; for example, a view 540 pixels tall gives 20 pixels per
		// band and 14-pixel text.
		float step = getHeight() / (float) ASSORT.length;
		paint.setTextSize(step * 0.7f);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
			canvas.drawText(ASSORT[i], getWidth() / 2f, step * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales y to a band; for example, y 110 in a 540-pixel view gives 110/540*27 = 5.5,
		// truncated to 5, the letter E. A zero height yields index 0 instead of dividing by zero.
		int index = getHeight() == 0 ? 0 : (int) (event.getY() / getHeight() * ASSORT.length);
		// Clamps to 0..26, since a drag can leave the view and give a negative or too-large y.
		index = Math.max(0, Math.min(ASSORT.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selected) {
				selected = index;
				if (listener != null) {
					listener.onTouchAssortListener(ASSORT[index]);
				}
				invalidate();
			}
			return true;
		default:
			// Up, cancel and any other action land here; resetting selected to -1 removes the
			// highlight, so the next down reports its letter again.
			selected = -1;
			if (listener != null) {
				listener.onTouchAssortUP();
			}
			invalidate();
			return true;
		}
	}
}
