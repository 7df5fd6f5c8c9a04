/*
 * Lists meet history page by page on top of UserListFragment, with MeetListAdapter for the rows.
 * Each request asks for number records starting from startDate. Pull-to-refresh goes back to page
 * 1 with the current date. parseList drops the extra record that signals another page. Row
 * callbacks open MeetDetailActivity at one day's position, or the friend popup for one user.
 */
package com.brasatia.app.meet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MeetListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.MeetList;
import com.brasatia.app.profile.UserListFragment;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.utils.DateUtil;

public class MeetListFragment extends UserListFragment{
	View root;
	
	@Override
	protected ListBaseAdapter getListAdapter() {
		return new MeetListAdapter(this);
	}

	@Override
	public void initHeader(View v, String title) {
		super.initHeader(v, title);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The parent's pull-to-refresh list is placed inside list_wrapper of the swipe layout.
		View ptrlist = super.onCreateView(inflater, container,savedInstanceState);
		root = getSwipeWrapper(R.layout.meet_list_fragment);
		((ViewGroup)root.findViewById(R.id.list_wrapper)).addView(ptrlist);
		super.initHeader(root, "遇见详情");
		StatService.onEvent(context, "meetlist", "遇见详情");
		return root;
	}
	@Override
	protected String getCacheKeyPrefix() {
		return "meet_history_cache";
	}
	/**
	 * number is the page size sent with each request; parseList treats a reply of more than number
	 * records as a sign of further pages.
	 */
	int startIndex=0;int number  =7;
	@Override
	protected ListEntity parseList(String content) throws Exception {
		MeetList list = MeetList.parse(content);
		// one extra item beyond the page size signals that more data exists
		if(list.getList().size()>number){
			// With number 7, an 8-record reply sets hasMore and drops the eighth record, so 7 are
			// shown; a 5-record reply clears hasMore.
			hasMore=true;
			list.getList().remove(list.getList().size()-1);
		}else{
			hasMore=false;
		}
		// Counts the records kept so far. Example: after one full page it is 7.
		startIndex+=list.getList().size();
		return list;
	}
	String startDate;
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		// sendRequestData sends this date, so a refresh always starts from the current date.
		startDate = DateUtil.getStandardDateString();
		requestData(true);
		mListView.setSelection(0);
	}

	@Override
	protected void sendRequestData() {
		ActivityApi.fetchMeetHistory(startDate,number,mHandler);
	}

	public void ondateClicked(String date, String lat, String lng) {
		Intent intent = new Intent(getActivity(),MeetDetailActivity.class);
		// The keys match those read in MeetDetailActivity.onCreate; Double.parseDouble throws if
		// lat or lng is not numeric.
		intent.putExtra("hisLat",Double.parseDouble(lat));
		intent.putExtra("hisLng", Double.parseDouble(lng));
		intent.putExtra("hisDate", date);
		getActivity().startActivity(intent);
	}
	public void onItemClicked(MeetList.MeetItems item) {
		main=null;
		UserProfileUtil.popFriend(null,getActivity(),item.getDisp_name(),item.getAvatar(), 
				item.getMeet_user_id(),MeetListFragment.this);
	}
}
