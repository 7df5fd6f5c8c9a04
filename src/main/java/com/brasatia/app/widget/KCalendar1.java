package com.brasatia.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month calendar of the maintenance booking; the same calendar as KCalendar.
 */
public class KCalendar1 extends KCalendar {

	public KCalendar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
