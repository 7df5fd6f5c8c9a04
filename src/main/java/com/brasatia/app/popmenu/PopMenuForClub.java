/*
 * Fills PopMenuBase's three hooks, which the base constructor calls in turn: inflate
 * popmenu_listview, find its menu_listview, and build a DnyLayoutListAdapter over the shared item
 * list. The menu is ready once super returns.
 */
package com.brasatia.app.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.DnyLayoutListAdapter;
import com.brasatia.app.adapter.base.CommonAdapter;

import java.util.ArrayList;

/**
 * Popup menu of text rows in groups: section titles and choices with a check mark.
 */
public class PopMenuForClub extends PopMenuBase {

	public PopMenuForClub(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(Context context) {
		// Inflated with no parent, since the view becomes the PopupWindow's content.
		return LayoutInflater.from(context).inflate(R.layout.popmenu_listview, null);
	}

	@Override
	protected ListView findListView(View view) {
		return (ListView) view.findViewById(R.id.menu_listview);
	}

	@Override
	protected CommonAdapter<Item> onCreateAdapter(Context context, ArrayList<Item> mItemList) {
		return new DnyLayoutListAdapter(context, mItemList);
	}
}
