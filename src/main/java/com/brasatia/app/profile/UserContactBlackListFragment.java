/*
 * Shows the user's blacklist by filling in the parent sub-list's fields: it sets a new empty names
 * list, the adapter, the "黑名单" label, the title icon and the blacklist row layout.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;

import java.util.ArrayList;

public class UserContactBlackListFragment extends UserContactSubList {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		StatService.onEvent(context, "ContactBlackList", "黑名单");
		// names is reset before the adapter is attached and refreshContent runs.
		names = new ArrayList<>();
		subListView.setAdapter(adapter);
		subListName.setText("黑名单");
		// The arguments 2 and the blacklist row layout are handed to the parent's refreshContent.
		refreshContent(2, R.layout.user_contact_blacklist_item);
		
		titleIcon.setImageResource(R.drawable.user_contact_bl_title);
		
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false, true, false, "黑名单");
	}
}
