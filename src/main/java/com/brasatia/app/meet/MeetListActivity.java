/*
 * Hosts MeetListFragment as the whole content, put in android.R.id.content under the tag
 * "meetList".
 */
package com.brasatia.app.meet;

import android.os.Bundle;

import com.brasatia.app.swipeback.SwipeBackActivity;

public class MeetListActivity  extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MeetListFragment meetList = new MeetListFragment();
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, meetList, "meetList").commit();
	}
	
}
