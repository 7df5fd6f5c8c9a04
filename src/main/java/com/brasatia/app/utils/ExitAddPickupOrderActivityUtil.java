package com.brasatia.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the pickup booking flow, closed together when the booking is done.
 */
public class ExitAddPickupOrderActivityUtil {

	private static final ExitAddPickupOrderActivityUtil instance = new ExitAddPickupOrderActivityUtil();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitAddPickupOrderActivityUtil getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity a : activities) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
