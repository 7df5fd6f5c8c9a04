/*
 * Lists the activities of one category, received as the "info" argument, in a pull list with
 * spaced dividers, wrapped by getSwipeWrapper. Each request sends the page, the category id, and
 * the orders and conds values chosen in a pop menu. The category id, orders, conds and user id
 * also form the cache key. Changing a menu choice returns to page 1 and requests again. Clicking a
 * row opens that activity's detail screen through UIHelper.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.ClubActivityListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.ActivityAssort;
import com.brasatia.app.bean.ActivityList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.profile.PixelUtil;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.UIHelper;
import com.brasatia.app.widget.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class ClubActivityListFragment extends BaseListFragment {

	private PopMenuForClub popMenuForClub;
	private int orders = 1;
	private int conds = 2;
	/**
	 * Stays null if the arguments lack "info". getCacheKeyPrefix and sendRequestData dereference
	 * it, so callers must supply the category, as ClubActivityFragment_bak does.
	 */
	private ActivityAssort activityAssort;
	private final static String CACHE_KEY_PREFIX = "activity_list_";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; the fragment expects to be created with a Bundle.
		if(getArguments().containsKey("info"))
		{
			activityAssort = (ActivityAssort) getArguments().getSerializable("info");
		}
		
		// Hides the floating wrapper of the main activity while this list is created.
		main.fragmentActivity.floatingWrapper.setVisibility(View.INVISIBLE);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		PullToRefreshListView mlistview = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listview);
		mlistview.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.user_collection_virtualdivider));
		// Divider height is 10 dp converted to pixels for the current screen density.
		mlistview.getRefreshableView().setDividerHeight((int) PixelUtil.pxFromDp(getActivity(),10));
		// The swipe wrapper, not the base view, becomes this fragment's root view.
		View dd = getSwipeWrapper(v,this);
		return dd;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The menu is built before the listener is set, so the button never opens an uninitialised
		// menu.
		initPopMenu();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void setListener() {
		System.err.println("sk=== set listener!!!!");
		//右上角进行排序等
		activityListMoreBtn = getActivity().findViewById(R.id.main_header_more_btn_list);
		activityListMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is anchored under the inherited activityMoreBtn and offset by that
				// button's height.
				popMenuForClub.showAsDropDown(activityMoreBtn, 0, getActivity(),activityMoreBtn.getHeight());
			}
		});        
	}

	
	/**
	 * Same six-row layout as the category screen: headers at rows 0 and 3, sort ids 1–2 at rows
	 * 1–2, filter ids 3–4 at rows 4–5. Rows 1 and 5 start checked to match orders 1 and conds 2.
	 */
	private void initPopMenu() {
		// 更多菜单
		popMenuForClub = new PopMenuForClub(getActivity());
		popMenuForClub.addItem("排序方式", 0);
		popMenuForClub.addItem("按发布时间排序", 1);
		popMenuForClub.addItem("按更新时间排序", 2);
		
		popMenuForClub.addItem("活动显示", 0);
		popMenuForClub.addItem("正在进行的活动", 3);
		popMenuForClub.addItem("全部活动", 4);
		
		popMenuForClub.getmItemList().get(1).chk = true;
		popMenuForClub.getmItemList().get(5).chk = true;
		popMenuForClub
				.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
					@Override
					public void selected(View view, PopMenuBase.Item item,
							int position) {
						
						ArrayList<PopMenuBase.Item> itemList  = popMenuForClub.getmItemList();
						
						int id = item.id;
						// Only an unchecked item triggers a change; re-tapping the current choice
						// is ignored.
						if(!item.chk)
						{
							// For example, tapping id 2 sets orders to 2 and unchecks row 1;
							// tapping id 1 restores orders 1 and unchecks row 2.
							if (id == 1 || id == 2) {
								item.chk = !item.chk;
								if(item.chk)
								{
									if(id==1)
									{
										orders  = 1;
										itemList.get(2).chk = false;
									}
									else
									{
										orders = 2;
										itemList.get(1).chk = false;
									}
								}
							}
							if (id == 3 || id == 4) {
								item.chk = !item.chk;
								if(item.chk)
								{
									if(id==3)
									{
										conds = 1;
										itemList.get(5).chk = false;
									}
									else
									{
										conds = 2;
										itemList.get(4).chk = false;
									}
								}
							}
							
							L.i("orders="+orders+",conds="+conds);
							
							//会将当前页面退回到首页
					        mCurrentPage = 1;
							// Sets the state to 1 and shows loading, then calls sendRequestData
							// directly, so page 1 is fetched with the new orders and conds.
							mState  = 1;
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
							sendRequestData();
							
							popMenuForClub.notifyDataSetChanged();
							
						}
						
					}
				});
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new ClubActivityListAdapter(getActivity());
	}

	@Override
	protected String getCacheKeyPrefix() {	
		// For category id 5, orders 1, conds 2 and user id 7, this yields
		// "activity_list___5_1_2_7", separating the cache per category, sort, filter and user.
		return CACHE_KEY_PREFIX + "_"+activityAssort.getAct_cate_id()+"_"+orders+"_"+conds+"_"+AppContext.getInstance().getUser_2().getUser_id();
	}

	@Override
	protected ListEntity parseList(String content) throws Exception {
		ActivityList list = ActivityList.parse(content);
		return list;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (ActivityList)seri;
	}
	
	@Override
	protected void sendRequestData() {
		// Every page, page 1 included, uses the same call; there is no separate first-page request
		// here.
		ActivityApi.getActivityList(mCurrentPage,activityAssort.getAct_cate_id(), orders,conds, mHandler);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The click position is shifted by one, so position 1 maps to adapter item 0.
		Activity act = (Activity) mAdapter.getItem(position-1);
		if (act != null) {
			UIHelper.showActivityDetail(getActivity(),act);
		}
	}

	
	
}
