/*
 * Shows one of three maintenance order lists in a pull-to-refresh list, chosen by the int "type"
 * argument: 1 for booking history, 2 for orders in progress, and any other value for orders
 * awaiting rating. The inherited list machinery calls sendRequestData to fetch a page and
 * parseList to decode it, with startIndex and hasMore carrying paging state between those calls.
 * Rows call back into switchToDetail, cancelOrder and remarkOrder. A successful cancel runs
 * refresh, which reloads from the first record and sets manualFresh so that executeOnLoadFinish
 * shows the refresh spinner again.
 */
package com.brasatia.app.maintain;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MaitainHistoryAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.MaintainHistory;
import com.brasatia.app.profile.UserListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MaintainHistoryFragment
 * @Description: 保养历史
 */
public class MaintainHistoryFragment extends UserListFragment {
	/**
	 * Offset of the next record to request. parseList advances it, and onRefresh and refresh reset
	 * it to 0.
	 */
	int startIndex = 0;
	/**
	 * Page size; each request asks for one more row than this.
	 */
	int number = 20;
	/**
	 * Handles the cancel-order response. Status 200 shows a toast and reloads through refresh, any
	 * other status shows the server's msg, and JSON errors are only printed.
	 */
	private JsonHttpResponseHandler mmHandler = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.getInt("status") == 200) {
					T.show(context, "成功", 200);
					refresh();
				} else {
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
		};
	};
	PullToRefreshListView ptrList;
	/**
	 * Set by refresh and cleared in executeOnLoadFinish once the next load finishes.
	 */
	boolean manualFresh = false;
	int type;// 1：预约历史；2：进行中的订单；其他：待评价

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set here. A missing "type" key gives 0, which selects the
		// awaiting-rating list.
		type = getArguments().getInt("type");
		// The parent's view holds the pull-to-refresh list, and it is inserted into the wrapper
		// layout below.
		View ptr = super.onCreateView(inflater, container, savedInstanceState);
		View root = getSwipeWrapper(R.layout.maintainance_service_info_fragment);
		ViewGroup vp = (ViewGroup) root.findViewById(R.id.maintain_list_wrapper);
		vp.addView(ptr);
		StatService.onEvent(context, "maintain_history", "预约历史");
		ptrList = (PullToRefreshListView) ptr
				.findViewById(R.id.pull_refresh_listview);
		TextView tv = (TextView) root.findViewById(R.id.maintain_his_title3);
		if (type == 1) {
			super.initHeader(root, "预约历史");
		} else if (type == 2) {
			super.initHeader(root, "进行中的订单");
			// Only the in-progress list relabels the third column heading.
			tv.setText("取消订单");
		} else {
			super.initHeader(root, "待评价");
		}

		return root;
	}

	@Override
	protected ListEntity parseList(String content) throws Exception {
		MaintainHistory list = MaintainHistory.parse(content);
		// The request asked for number + 1 rows, so getting more than number rows means another
		// page exists, and the extra row is dropped. With number 20, 21 rows give hasMore true, 20
		// shown rows and startIndex advanced by 20. 15 rows give hasMore false and startIndex
		// advanced by 15.
		if (list.getList().size() > number) {
			hasMore = true;
			list.getList().remove(list.getList().size() - 1);
		} else {
			hasMore = false;
		}
		startIndex += list.getList().size();
		return list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		startIndex = 0;// 刷新就从0条记录开始拉取
		requestData(true);
	}

	/**
	 * Picks the endpoint by type. All three take the current offset and the page size plus one,
	 * and deliver to the inherited mHandler, which feeds parseList.
	 */
	@Override
	protected void sendRequestData() {
		// 多请求一条，用来判断是否还有更多
		if (type == 1)
			ActivityApi.fetchMaintainHistory1(startIndex, number + 1, mHandler);
		else if (type == 2)
			ActivityApi.fetchMaintainHistory2(startIndex, number + 1, mHandler);
		else
			ActivityApi.fetchMaintainHistory3(startIndex, number + 1, mHandler);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "maintain_history";
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		// The adapter gets type and this fragment, so its rows can call the cancel, rate and
		// detail methods below.
		return new MaitainHistoryAdapter(type, this);
	}

	public void switchToDetail(MaintainHistory main) {
		Bundle b = new Bundle();
		b.putSerializable("main", main);
		super.main = null;
		switchTo(MaintainDetailFragment.class, "maintain_history_detail", b);
	}

	/**
	 * The result goes to mmHandler rather than the list handler, so it never reaches parseList.
	 */
	public void cancelOrder(MaintainHistory main) {
		// 取消订单
		ActivityApi.cancelMaintainOrder(main.getMaintenance_id(), mmHandler);
	}

	public void remarkOrder(MaintainHistory main) {
		// 评价
		Bundle b = new Bundle();
		b.putSerializable("orderId", main.getMaintenance_id());
		super.main = null;
		switchTo(MaintainServiceRatingActivity.class, "maintain_rating", b);
	}

	@Override
	protected void executeOnLoadFinish() {
		if(manualFresh){
			// After a cancel-triggered reload, the spinner is shown again 500 ms later through a
			// Handler created on the calling thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ptrList.setRefreshing(true);
				}
			}, 500);
			manualFresh = false;
		}
		super.executeOnLoadFinish();
	}

	/**
	 * Called after a successful cancel. It re-requests from record 0 and asks the
	 * host to reload its counts. The cast requires the fragment to be hosted by MaintainActivity.
	 */
	public void refresh() {
		// Makes executeOnLoadFinish show the refresh indicator once this reload finishes.
		manualFresh = true;
		mCurrentPage = 1;
		startIndex = 0;
		sendRequestData();
		MaintainActivity main = (MaintainActivity)getActivity();
		main.loadCount();
	}
}
