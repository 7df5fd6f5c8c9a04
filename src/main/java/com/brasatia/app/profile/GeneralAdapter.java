package com.brasatia.app.profile;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of one layout whose views, by id, show the values of each map under the matching keys.
 */
public class GeneralAdapter extends SimpleAdapter {

	public GeneralAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
