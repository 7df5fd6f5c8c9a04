/*
 * Shows a list screen titled for booking maintenance. It places the list view from
 * UserListFragment inside the comment_frame container of a swipe-wrapped layout. getListAdapter
 * supplies no adapter.
 */
package com.brasatia.app.maintain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.profile.UserListFragment;

public class VendorSelectFragment extends UserListFragment{
	View root;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = super.getSwipeWrapper(R.layout.user_msg_comment);
		// The wrapper is built first so the list view returned by the superclass can be added into
		// its frame.
		View list= super.onCreateView(inflater, container, savedInstanceState); 
		ViewGroup group = (ViewGroup) root.findViewById(com.brasatia.app.R.id.comment_frame);
		group.addView(list);
		initHeader(root, "预约保养");
		return root;
	}
	
	@Override
	protected ListBaseAdapter getListAdapter() {
		return null;
	}

}
