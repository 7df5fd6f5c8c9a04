package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small replacement for the salvage library (not served by a registry), written from its callers:
 * a PagerAdapter whose pages come from getView, like a list adapter's rows, with the views of
 * pages that leave the screen handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final SparseArray<List<View>> scrap = new SparseArray<List<View>>();
	private final Map<View, Integer> viewTypes = new HashMap<View, Integer>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int type = getItemViewType(position);
		List<View> views = scrap.get(type);
		View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
		View view = getView(position, convertView, container);
		viewTypes.put(view, type);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		Integer type = viewTypes.get(view);
		int t = type == null ? 0 : type;
		List<View> views = scrap.get(t);
		if (views == null) {
			views = new ArrayList<View>();
			scrap.put(t, views);
		}
		views.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
