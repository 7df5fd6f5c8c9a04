/*
 * Lays out a month as a row of seven weekday names over a fixed 6×7 grid of day cells, each row a
 * horizontal LinearLayout whose cells share its width by equal weight. showCalendar fills the grid
 * for one month, stores each cell's date string in a parallel array, and colours each cell by
 * whether it falls in that month and is marked. A tap reads that array when it happens, so it
 * reports the date drawn at that moment. changeCalendar, lastMonth and nextMonth move between
 * months and tell the date-changed listener, while addMarks records dates and redraws without
 * telling it.
 */
package com.brasatia.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar: a row of weekday names and six rows of days, with the end of the month before
 * and the start of the month after. A tap on a day gives its row, column and date as
 * "yyyy-M-d"; marked dates are drawn highlighted.
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Cells and dates are indexed [row][column] in step; column 0 is Sunday, matching the first
	 * WEEK entry.
	 */
	private final TextView[][] cells = new TextView[6][7];
	private final String[][] dates = new String[6][7];
	/**
	 * Keyed by the unpadded y-M-d string that format builds; drawing checks only whether a key is
	 * present, and marks stay when the month changes.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private int calendarYear;
	private int calendarMonth;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout head = new LinearLayout(context);
		for (String w : WEEK) {
			head.addView(cell(context, w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(head);
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				// Copies of the loop indices, so the listener can look up dates[fr][fc] when
				// tapped rather than a date fixed when the cell was built.
				final int fr = r, fc = c;
				TextView tv = cell(context, "");
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onCalendarClick(fr, fc, dates[fr][fc]);
						}
					}
				});
				cells[r][c] = tv;
				row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(row);
		}
		Calendar now = Calendar.getInstance();
		// Calendar months run 0 to 11, so 1 is added to give the 1-to-12 month that showCalendar
		// expects.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	private static TextView cell(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		tv.setText(text);
		return tv;
	}

	/** The shown year. */
	public int getCalendarYear() {
		return calendarYear;
	}

	/** The shown month, 1 to 12. */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		clickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		dateChangedListener = l;
	}

	/** Shows a month (1 to 12). */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar c = Calendar.getInstance();
		// clear() drops the current time and other fields, so only the year, month and day set
		// next count.
		c.clear();
		c.set(year, month - 1, 1);
		// Steps back to the Sunday that opens the first row: DAY_OF_WEEK runs from 1 (Sunday) to
		// 7, so a month whose 1st is a Wednesday (4) goes back 3 days, and one starting on a
		// Sunday does not move.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - 1));
		for (int r = 0; r < 6; r++) {
			for (int col = 0; col < 7; col++) {
				String date = format(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				dates[r][col] = date;
				TextView tv = cells[r][col];
				tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				// Days of the neighbouring months are drawn grey and never highlighted, even when
				// marked.
				boolean inMonth = c.get(Calendar.MONTH) + 1 == month;
				tv.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
				Integer mark = marks.get(date);
				tv.setBackgroundColor(mark != null && inMonth ? Color.rgb(0xff, 0xd8, 0x8a) : Color.TRANSPARENT);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/** Shows a month and tells the date-changed listener. */
	public void changeCalendar(int year, int month) {
		showCalendar(year, month);
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		// January wraps to December of the year before; nextMonth wraps December to January of the
		// next year in the same way.
		if (calendarMonth == 1) {
			changeCalendar(calendarYear - 1, 12);
		} else {
			changeCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			changeCalendar(calendarYear + 1, 1);
		} else {
			changeCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * Marks dates ("yyyy-MM-dd" or "yyyy-M-d") with an id and redraws the month.
	 */
	public void addMarks(List<String> dateList, int id) {
		for (String d : dateList) {
			// Splitting on a dash or a space keeps the first three parts, so any trailing time is
			// ignored; parseInt drops leading zeros, so a month of "05" and one of "5" give the
			// same key. An entry with fewer than three parts is skipped, and a part that is not a
			// number throws NumberFormatException.
			String[] p = d.trim().split("[- ]");
			if (p.length >= 3) {
				// A date marked again keeps only the newer id.
				marks.put(format(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])), id);
			}
		}
		// Redraws through showCalendar, so the date-changed listener is not called.
		showCalendar(calendarYear, calendarMonth);
	}

	private static String format(int y, int m, int d) {
		return y + "-" + m + "-" + d;
	}
}
