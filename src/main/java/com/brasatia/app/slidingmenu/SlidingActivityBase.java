/*
 * Operations an activity hosting a SlidingMenu offers: toggling or showing the content, primary or
 * secondary menu, and setting the view placed behind the content.
 */
package com.brasatia.app.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	abstract void toggle();

	abstract void showContent();

	abstract void showMenu();

	abstract void showSecondaryMenu();

	abstract void setSlidingActionBarEnabled(boolean mSlidingActionBarEnabled);

	abstract SlidingMenu getSlidingMenu();

	abstract void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams);

	abstract void setBehindContentView(View view);

	abstract void setBehindContentView(int id);

}
