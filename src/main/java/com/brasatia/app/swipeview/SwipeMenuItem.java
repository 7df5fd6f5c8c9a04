/*
 * Holds one swipe-menu button's settings, which SwipeMenuView reads when it builds the button.
 * Nothing here checks values, and each field stays zero or null until its setter runs.
 */
package com.brasatia.app.swipeview;

import android.content.Context;

/**
 * One button of a row's swipe menu: its id, title, icon, background and width.
 */
public class SwipeMenuItem {

	private final Context context;
	private int id;
	private String title;
	private int titleColor;
	private int titleSize;
	/**
	 * Both are resource ids, and SwipeMenuView leaves out the icon or the background when its id
	 * is 0.
	 */
	private int icon;
	private int background;
	/**
	 * Width in pixels for the button's layout params; 0 or less makes the button wrap its content.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
