/*
 * In onCreate a new SlidingMenu becomes the window's content, and later calls are routed into it:
 * setContentView sets the menu's content layer, and setBehindContentView sets the menu behind it.
 * The remaining SlidingActivityBase methods pass straight to the SlidingMenu, and
 * setSlidingActionBarEnabled does nothing.
 */
package com.brasatia.app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.app.slidingmenu.SlidingActivityBase;
import com.brasatia.app.slidingmenu.SlidingMenu;

/**
 * A fragment screen whose content lies over a sliding menu: setContentView sets the content, and
 * setBehindContentView the menu behind it.
 */
public class BaseSlidingFragmentActivity extends BaseFragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// Calls super directly because this class's own setContentView would put the menu inside
		// itself. Subclasses must call setContentView only after this onCreate has run, since
		// slidingMenu is null until then.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with slidingMenu as parent and attachToRoot false keeps the layout root's
		// params without adding it yet.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(LayoutInflater.from(this).inflate(id, slidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams) {
		v.setLayoutParams(layoutParams);
		slidingMenu.setMenu(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean mSlidingActionBarEnabled) {
	}
}
