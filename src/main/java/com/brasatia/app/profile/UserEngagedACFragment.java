/*
 * Lists the activities the current user took part in, using BaseListFragment's paging, caching and
 * refresh flow. The base calls sendRequestData for each page, parses replies with parseList and
 * restores cached data through readList. The cache key combines a fixed prefix, the orders and
 * conds values and the logged-in user's id, so each user and each setting gets its own cache.
 * Tapping a row opens that activity's details.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.adapter.EngagedActivityAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.ActivityList;
import com.brasatia.app.bean.CollectionList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.UIHelper;

import java.io.Serializable;

public class UserEngagedACFragment extends BaseListFragment implements View.OnClickListener{
	private static final String CACHE_KEY_PREFIX = "attend_activity_list_";
	/**
	 * orders and conds are sent unchanged with every page request and are also part of the cache
	 * key.
	 */
	private int orders = 1;
	private int conds = 2;

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new EngagedActivityAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StatService.onEvent(context, "userEngagedAcFragment", "参与的活动");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Example: with orders 1, conds 2 and user id 7, the key is "attend_activity_list__1_2_7".
		// The double underscore comes from the prefix's trailing underscore plus the added one.
		return CACHE_KEY_PREFIX + "_" + orders + "_" + conds + "_"
				+ AppContext.getInstance().getUser_2().getUser_id();
	}

	@Override
	protected ListEntity parseList(String json) throws Exception {
		CollectionList list = CollectionList.parse(json);
		return list;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (CollectionList) seri;
	}

	@Override
	protected void sendRequestData() {
		// mCurrentPage is advanced by the base class; orders and conds stay fixed.
		ActivityApi.getAttendActivityList(mCurrentPage, orders, conds, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's first row has no adapter item, so position 1 maps to item 0; a null item
		// opens nothing.
		Activity act = (Activity)mAdapter.getItem(position - 1);
		if (act != null) {
			UIHelper.showActivityDetail(getActivity(), act);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
