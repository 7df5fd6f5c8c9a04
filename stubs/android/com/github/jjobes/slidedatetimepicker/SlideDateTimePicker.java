/*
 * Shows one plain dialog with a date picker stacked above a 24-hour time picker in a scroll view,
 * whereas the library pages between date and time on sliding tabs; OK hands the listener the
 * picked day and time with seconds set to zero.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Small replacement for the SlideDateTimePicker library (not served by a registry), written from
 * its callers: a dialog with a date picker and a time picker, limited to the given range; OK tells
 * the listener the date and time picked.
 */
public class SlideDateTimePicker {

	public static final String TAG = "SlideDateTimePicker";

	private final FragmentManager fragmentManager;
	private final SlideDateTimeListener listener;
	private final Date initialDate;
	private final Date minDate;
	private final Date maxDate;

	private SlideDateTimePicker(Builder b) {
		fragmentManager = b.fragmentManager;
		listener = b.listener;
		initialDate = b.initialDate == null ? new Date() : b.initialDate;
		minDate = b.minDate;
		maxDate = b.maxDate;
	}

	public void show() {
		PickerDialogFragment f = new PickerDialogFragment();
		f.picker = this;
		f.show(fragmentManager, TAG);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate;
		private Date minDate;
		private Date maxDate;

		public Builder(FragmentManager fm) {
			fragmentManager = fm;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			initialDate = date;
			return this;
		}

		public Builder setMinDate(Date date) {
			minDate = date;
			return this;
		}

		public Builder setMaxDate(Date date) {
			maxDate = date;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	/**
	 * The dialog itself.
	 */
	public static class PickerDialogFragment extends DialogFragment {

		SlideDateTimePicker picker;
		public DatePicker datePicker;
		public TimePicker timePicker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar c = Calendar.getInstance();
			c.setTime(picker.initialDate);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			datePicker = new DatePicker(getActivity());
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
			if (picker.minDate != null) {
				datePicker.setMinDate(picker.minDate.getTime());
			}
			if (picker.maxDate != null) {
				datePicker.setMaxDate(picker.maxDate.getTime());
			}
			timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(true);
			timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(c.get(Calendar.MINUTE));
			layout.addView(datePicker);
			layout.addView(timePicker);
			// The two pickers are taller than a small screen: they scroll above the buttons.
			android.widget.ScrollView scroll = new android.widget.ScrollView(getActivity());
			scroll.addView(layout);
			return new android.app.AlertDialog.Builder(getActivity()).setView(scroll)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar picked = Calendar.getInstance();
							picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getHour(), timePicker.getMinute(), 0);
							if (picker.listener != null) {
								picker.listener.onDateTimeSet(picked.getTime());
							}
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (picker.listener != null) {
								picker.listener.onDateTimeCancel();
							}
						}
					}).create();
		}
	}
}
