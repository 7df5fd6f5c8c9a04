package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Small replacement for the SlideDateTimePicker library (not served by a registry), written from
 * its callers: told of the date and time picked, or of the cancel.
 */
public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
