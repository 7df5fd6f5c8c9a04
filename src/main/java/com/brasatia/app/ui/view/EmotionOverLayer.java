package com.brasatia.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The emotion picker laid over the bottom of the screen where the keyboard would be: load puts the
 * layout there at the size set by setParams, show and hide switch it.
 */
public class EmotionOverLayer extends FrameLayout {

	private final int layoutRes;
	private int width = ViewGroup.LayoutParams.MATCH_PARENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public EmotionOverLayer(Context context, int layoutRes, int flags) {
		super(context);
		this.layoutRes = layoutRes;
	}

	public void setParams(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void load() {
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
		ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
		content.addView(this, new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM));
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
