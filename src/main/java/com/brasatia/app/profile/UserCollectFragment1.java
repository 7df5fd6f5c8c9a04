/*
 * Shows the signed-in user's collected items in a pull-to-refresh list fetched 30 at a time, and
 * opens the matching detail screen when an entry is tapped. onCreateView places the parent's list
 * view inside this fragment's own wrapper layout and builds a drop-down sort and filter menu. The
 * menu's choices set orders and conds, which form part of the cache key, then reset paging and
 * reload. A tap fetches the full record by collect type, and one of four response handlers parses
 * it and starts the detail activity with the data in an "info" or "dealer" extra.
 */
package com.brasatia.app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.CareActivityAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.CollectionList;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.FaqDetWebviewActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.ui.ToolBoxDealerMapActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class UserCollectFragment1 extends UserListFragment {

	protected static final String TAG = UserCollectFragment1.class
			.getSimpleName();
	/**
	 * Combined in getCacheKeyPrefix with a further "_", so every key starts "usercollect__".
	 */
	private static final String CACHE_KEY_PREFIX = "usercollect_";

	private PopMenuForClub popMenuForClub;// 排序选择菜单

	/**
	 * Sort choice: 1 for menu id 1 and 2 for menu id 2; the starting value of 1 matches the option
	 * checked at index 1 in initPopMenu.
	 */
	private int orders = 1;
	/**
	 * Filter choice: 1 for menu id 3 and 2 for menu id 4; the starting value of 2 matches the
	 * option checked at index 5.
	 */
	private int conds = 2;

	LayoutInflater inflater;
	View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent builds the pull-to-refresh list; it is then placed inside the frame of the
		// wrapper layout, so root rather than v is returned.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		StatService.onEvent(context, "Collect", "我的收藏");
		this.inflater = inflater;
		root = getSwipeWrapper(R.layout.user_collect_fragment);
		PullToRefreshListView list = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listview);
		list.getRefreshableView().setDivider(
				getActivity().getResources().getDrawable(
						R.drawable.user_collection_virtualdivider));
		// Leaves a 10 dp gap between entries, drawn with the collection divider drawable.
		list.getRefreshableView().setDividerHeight(
				(int) PixelUtil.pxFromDp(getActivity(), 10));
		FrameLayout fl = (FrameLayout) root
				.findViewById(R.id.care_activity_content_frame);
		// The parent's list becomes the content of the frame in user_collect_fragment, below the
		// header set up next.
		fl.addView(v);
		super.initHeader(root, "我的收藏");
		initPopMenu();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; setOnClickListener keeps only one listener, so repeated calls
		// replace the earlier one instead of stacking.
		addListener();
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new CareActivityAdapter(getActivity());
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Each combination of sort, filter and user caches separately. For example, orders=1,
		// conds=2 and user id 7 give "usercollect__1_2_7".
		return CACHE_KEY_PREFIX + "_" + orders + "_" + conds + "_"
				+ AppContext.getInstance().getUser_2().getUser_id();
	}

	@Override
	protected ListEntity parseList(String json) throws Exception {
		CollectionList list = CollectionList.parse(json);
		return list;
	}

	@Override
	protected ListEntity readList(Serializable serializable) {
		// The cast expects the cached object to be the CollectionList that parseList produced.
		return ((CollectionList) serializable);
	}

	@Override
	protected void sendRequestData() {
		// Pages of 30 entries: page 1 starts at offset 0, page 2 at 30.
		ActivityApi.fetchUserCollection((mCurrentPage - 1) * 30, 30, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The offset of one skips the header row that the pull-to-refresh list places before the
		// adapter's items.
		Activity act = (Activity) mAdapter.getItem(position - 1);
		if (act != null) {
			// Picks the fetch call from the collect_type string "1" to "5"; any other value, or a
			// null item, does nothing.
			if ("1".equals(act.getCollect_type())) {
				// 活动类型
				ActivityApi.fetchActivityById(act.getId() + "", activitHandler);
			} else if ("2".equals(act.getCollect_type())) {
				// 新闻类型
				ActivityApi.fetchNewsById(act.getId() + "", newsHandler);
			} else if ("5".equals(act.getCollect_type())) {
				// Types 5 and 3 use different fetch calls but share qaHandler, so both open the
				// same FAQ web view.
				ActivityApi.fetchQuestion5ById(act.getId() + "", qaHandler);
			} else if ("3".equals(act.getCollect_type())) {
				// 问题
				ActivityApi.fetchQuestion3ById(act.getId() + "", qaHandler);
			} else if ("4".equals(act.getCollect_type())) {
				// 经销商
				ActivityApi.fetchDealerById(act.getId() + "", dealerHandler);
			}
		}
	}

	/**
	 * Items are indexed 0 to 5 in the order added: two headings with id 0, each followed by a pair
	 * of options that exclude each other.
	 */
	private void initPopMenu() {
		popMenuForClub = new PopMenuForClub(getActivity());
		popMenuForClub.addItem("排序方式", 0);
		popMenuForClub.addItem("按发布时间排序", 1);
		popMenuForClub.addItem("按更新时间排序", 2);
		popMenuForClub.addItem("活动显示", 0);
		popMenuForClub.addItem("正在进行的活动", 3);
		popMenuForClub.addItem("全部活动", 4);
		// Checks the defaults at indices 1 and 5 so the menu matches orders=1 and conds=2.
		popMenuForClub.getmItemList().get(1).chk = true;
		popMenuForClub.getmItemList().get(5).chk = true;

		popMenuForClub
				.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
					@Override
					public void selected(View view, PopMenuBase.Item item, int position) {
						ArrayList<PopMenuBase.Item> list = popMenuForClub.getmItemList();
						int id = item.id;
						// Tapping an option that is already checked does nothing, so the user can
						// only switch to the other option of a pair. A heading, which has id 0 and
						// is unchecked, skips both branches but still triggers the reload below.
						if (!item.chk) {
							if (id == 1 || id == 2) {
								// chk is false here, so the toggle always sets it and the inner
								// branch always runs.
								item.chk = !item.chk;
								if (item.chk) {
									if (id == 1) {
										orders = 1;
										// Index 2 is the id-2 option. For example, tapping id 2
										// instead sets orders=2 and clears index 1.
										list.get(2).chk = false;// 更新时间不不能被选中
									} else {
										orders = 2;
										list.get(1).chk = false;// 发布时间不能被选中
									}
								}
							}
							if (id == 3 || id == 4) {
								item.chk = !item.chk;
								if (item.chk) {
									if (id == 3) {
										conds = 1;
										list.get(5).chk = false;// 全部活动不能被选中
									} else {
										conds = 2;
										list.get(4).chk = false;// 正在进行的活动不能被选中
									}
								}
							}
							L.i("orders=" + orders + ",conds=" + conds);
							// Paging goes back to page 1 in refresh state before
							// requestData(true), so the list reloads from the start under the new
							// cache key.
							mCurrentPage = 1;
							mState = STATE_REFRESH;
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
							requestData(true);
							// Redraws the menu so the changed check marks show.
							popMenuForClub.notifyDataSetChanged();
						}
					}
				});

	}

	private void addListener() {
		activityMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the menu below activityMoreBtn, using the button's height as the vertical
				// offset.
				popMenuForClub.showAsDropDown(activityMoreBtn, 0,
						getActivity(), activityMoreBtn.getHeight());
			}
		});
	}

	/**
	 * Handles the collected-activity fetch: it parses the reply and opens
	 * ClubActivityDetailActivity with the parsed data under "info".
	 */
	protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			L.i(response);
			Activity act = Activity.parseActivity(response);
			Intent intent = new Intent(getActivity().getApplicationContext(),
					ClubActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", act.getData());
			intent.putExtras(mBundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// On failure the handler only logs, so no screen opens and the list is unchanged.
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	};

	/**
	 * Handles the news fetch: it parses the reply into News and opens NewsDetailActivity with its
	 * data under "info".
	 */
	protected TextHttpResponseHandler newsHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			L.i(response);
			News news = News.parseObject(response);
			Intent intent = new Intent(getActivity().getApplicationContext(),
					NewsDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", news.getData());
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	};

	/**
	 * Shared by collect types 3 and 5; it parses the reply into QaListInfo and opens
	 * FaqDetWebviewActivity.
	 */
	protected TextHttpResponseHandler qaHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			QaListInfo qa = QaListInfo.parseQa(response);
			Intent intent = new Intent(getActivity(),FaqDetWebviewActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", qa.getData());
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	};

	/**
	 * Handles the dealer fetch: it adds map coordinates to the dealer record before opening
	 * ToolBoxDealerMapActivity.
	 */
	protected TextHttpResponseHandler dealerHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Dealer dealer = Dealer.parseDealer(response);
			Intent intent = new Intent(getActivity(),
					ToolBoxDealerMapActivity.class);// 经销商地图展示
			Bundle mBundle = new Bundle();
			// 将坐标位置转换
			Dealer d = dealer.getData();
			// Latitude and longitude arrive as strings; Double.parseDouble throws on a null or
			// non-numeric value, which ends the handler before any screen opens.
			LatLng sourceLatLng = new LatLng(Double.parseDouble(d.getGps_lat()),
					Double.parseDouble(d.getGps_lng()));
			// Converts the raw GPS position with the Baidu map SDK converter into the coordinate
			// type the map expects.
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(sourceLatLng);
			LatLng desLatLng = converter.convert();
			// The converted values are stored as strings on the same dealer object, next to the
			// original GPS fields.
			d.setBaidu_lat(desLatLng.latitude + "");
			d.setBaidu_lng(desLatLng.longitude + "");

			// dealer.getData() returns the same object as d, so the extra carries the converted
			// coordinates.
			mBundle.putSerializable("dealer", dealer.getData());
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	};

	/**
	 * 从第一页重新加载数据并滚动到顶部
	 */
	public void refreshData() {
		// Unlike the menu path, this does not switch the error layout to its loading state before
		// reloading.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
		mListView.setSelection(0);
	}

}
