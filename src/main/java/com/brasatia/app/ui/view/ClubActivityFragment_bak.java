/*
 * Shows activity categories from ActivityApi in a pull list, with a hot-activity list held in the
 * adapter. For the first page, sendRequestData fetches hot activities, and hotAcitivtyHandler then
 * requests the category page through mHandler. Later pages go straight to the category request.
 * The orders and conds fields are set from the pop menu and feed both the requests and the cache
 * key. Clicking a category hides the other content fragments and opens a ClubActivityListFragment
 * with that category as its "info" argument.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.ClubActivityAssortAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ActivityAssort;
import com.brasatia.app.bean.ActivityAssortList;
import com.brasatia.app.bean.CollectionList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ClubActivityFragment_bak extends BaseListFragment{

	public static final String TAG = ClubActivityFragment_bak.class.getSimpleName();
	private PopMenuForClub popMenuForClub;
	/**
	 * Defaults match the menu rows pre-checked in initPopMenu: row 1 (id 1) gives orders 1, and
	 * row 5 (id 4) gives conds 2.
	 */
	private int orders = 1;
	private int conds = 2;
	private final static String CACHE_KEY_PREFIX = "activity_asorrt_list_";
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initPopMenu needs getActivity(), so it runs once the host activity exists.
		super.onActivityCreated(savedInstanceState);
		initPopMenu();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; setOnClickListener keeps one listener, so each call replaces the
		// previous one.
		addListener();
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
	
		return new ClubActivityAssortAdapter(getActivity());
	}

	@Override
	protected String getCacheKeyPrefix() {
		
		// Prefix ends in "_" and another "_" is added, so orders 2, conds 1 and user id 7 give
		// "activity_asorrt_list__2_1_7". Each sort/filter pair per user gets its own cache entry.
		return CACHE_KEY_PREFIX +"_"+ orders+"_"+conds+"_"+AppContext.getInstance().getUser_2().getUser_id();
	}

	@Override
	protected ListEntity parseList(String content) throws Exception {
		ActivityAssortList list = ActivityAssortList.parse(content);
		return list;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (ActivityAssortList)seri;
	}
	
	/**
	 * Last clicked category, set in onItemClick and passed on as the "info" argument.
	 */
	public ActivityAssort currentItem;
	
	@Override
	protected void sendRequestData() {
		// Page 1 goes through hotAcitivtyHandler, which loads the hot list and then requests
		// category page 1 itself. Pages 2 and up request categories directly.
		if(mCurrentPage == 1)
		ActivityApi.getHotActivityList(hotAcitivtyHandler);
		else
		ActivityApi.getActivityAssortList(mCurrentPage,"", orders,conds, mHandler);
	}	 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// When the adapter holds a non-empty hot list, the click position is reduced by one before
		// lookup. Otherwise it is used as is.
		if(((ClubActivityAssortAdapter)mAdapter).getHotList() != null && ((ClubActivityAssortAdapter)mAdapter).getHotList().size()>0)
		currentItem = (ActivityAssort) mAdapter.getItem(position-1);
		else
		currentItem = (ActivityAssort) mAdapter.getItem(position);
		
		if(currentItem != null)
		{
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			final List<Fragment> fragmentList = fm.getFragments();

			// Hides every fragment except LeftSlidingMenuFragment so that only the new list shows
			// in content_frame.
			for (Fragment f : fragmentList) {
				if (!(f instanceof LeftSlidingMenuFragment)) {
					ft.hide(f);
				}
			}

			Fragment detailTabFrag = fm.findFragmentByTag("tab5");
			Fragment activityListFragment = null;
			if (detailTabFrag == null) {
				activityListFragment = new ClubActivityListFragment();
				ft.add(R.id.content_frame, activityListFragment, "tab5");
			} else {
				//各页面保持独立的
				activityListFragment = new ClubActivityListFragment();
				ft.add(R.id.content_frame, activityListFragment, "tab5");
			}

			// Arguments are set before commit. ClubActivityListFragment.onCreate reads the "info"
			// key, and its requests and cache key rely on it.
			Bundle data = new Bundle();
			data.putSerializable("info", currentItem);
			activityListFragment.setArguments(data);

			ft.show(activityListFragment);
			ft.commit();
			// Updates the header for tab5 with the chosen category's name.
			refreshHeaderBtn("tab5",currentItem.getAct_cate_name());
		}

	}
	
	
	/**
	 * Handler for the hot-activity request. It stores the parsed list in the adapter, then chains
	 * the category request, so the category list loads only after the hot list parses. A parse
	 * exception is passed to onFailure.
	 */
	protected TextHttpResponseHandler hotAcitivtyHandler =  new BaseTextHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);
			try {
				CollectionList result = CollectionList.parse(responseString);
				((ClubActivityAssortAdapter)mAdapter).setHotList((List) result.getList());
				ActivityApi.getActivityAssortList(mCurrentPage, "",orders,conds, mHandler);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i(responseString+","+throwable.getMessage());
			// Reports the load error to the base list with a null argument, so a failed hot list
			// also stops the category load.
			executeOnLoadDataError(null);

		}

		@Override
		public void onFinish() {
			L.i("      finish     ");
		}
		
	};
	

	
	/**
	 * Builds the menu in six rows. Rows 0 and 3 are headers with id 0. Rows 1–2 (ids 1, 2) choose
	 * orders, and rows 4–5 (ids 3, 4) choose conds. The code indexes rows by position, so the
	 * addItem order must stay as is.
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
						// Tapping a checked item does nothing. Any unchecked item, headers
						// included, reaches the reload below.
						if(!item.chk)
						{
							// Sort rows act as a radio pair. For example, tapping id 2 sets orders
							// to 2 and unchecks row 1.
							if (id == 1 || id == 2) {
								item.chk = !item.chk;
								// item.chk was false before the toggle, so this branch runs
								// whenever the toggle does.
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
							// Same radio pairing for the display filter: id 3 gives conds 1 and
							// unchecks row 5, and id 4 gives conds 2 and unchecks row 4.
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
							
					        // Resets paging to the first page and shows the loading state before
					        // reloading with the new orders and conds.
					        mCurrentPage = 1;
							mState = STATE_REFRESH;
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
							requestData(true);
							
							// Redraws the menu so the check marks match the changed chk flags.
							popMenuForClub.notifyDataSetChanged();
							
						}
						
					}
				});
	}
	
	private void addListener()
	{
		//右上角进行排序等
		activityMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the menu under the inherited activityMoreBtn, using the button's height as
				// the vertical offset.
				popMenuForClub.showAsDropDown(activityMoreBtn, 0, getActivity(),activityMoreBtn.getHeight());
			}
		});


	}
	
	
}
