package com.brasatia.app.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The maintenance hours that can still be booked today or tomorrow. Slots are 9 to 12 in the
 * morning and 1 to 4 in the afternoon (13:00 to 16:00); a booking must lie at least six working
 * hours ahead, the working day ending at 16:00 and starting again at 9:00.
 */
public class Test {

	private static final int NOTICE_HOURS = 6;
	private static final int OPEN = 9;
	private static final int CLOSE = 16;

	private final List<Integer> morningHours;
	private final List<Integer> afternoonHours;
	private final Calendar now;
	private final boolean today;

	/** Today's afternoon hours that can be booked (1 to 4). */
	public List<Integer> list1 = new ArrayList<Integer>();
	/** Tomorrow's hours that can be booked: morning hours less 12 (-3 to 0), afternoon 1 to 4. */
	public List<Integer> list2 = new ArrayList<Integer>();

	public Test(List<Integer> morningHours, List<Integer> afternoonHours, Calendar now, boolean today) {
		this.morningHours = morningHours;
		this.afternoonHours = afternoonHours;
		this.now = now;
		this.today = today;
		if (morningHours.isEmpty()) {
			for (int h = 9; h <= 12; h++) {
				morningHours.add(h);
			}
		}
		if (afternoonHours.isEmpty()) {
			for (int h = 1; h <= 4; h++) {
				afternoonHours.add(h);
			}
		}
	}

	public void todaySelected1() {
		double hourNow = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
		list1.clear();
		list2.clear();
		if (today) {
			for (int h : afternoonHours) {
				if (h + 12 >= Math.max(hourNow, OPEN) + NOTICE_HOURS) {
					list1.add(h);
				}
			}
		} else {
			double leftToday = Math.max(0, CLOSE - Math.max(hourNow, OPEN));
			double earliest = OPEN + Math.max(0, NOTICE_HOURS - leftToday);
			for (int h : morningHours) {
				if (h >= earliest) {
					list2.add(h - 12);
				}
			}
			for (int h : afternoonHours) {
				if (h + 12 >= earliest) {
					list2.add(h);
				}
			}
		}
	}
}
