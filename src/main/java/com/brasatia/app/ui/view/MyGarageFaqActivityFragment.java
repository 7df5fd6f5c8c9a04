/*
 * Shows a paged list of questions and answers, filtered by vehicle models, keyword, question type
 * and sort order taken from the fragment arguments. Those values pick the adapter's type and
 * car-related flag, the cache key, and whether listCall or listCallPost fetches a page. Each
 * loaded page is appended, or replaces the list on refresh, and the adapter and empty layout then
 * show load-more, no-more, no-data or no-search-result. reQuery changes the filters in place and
 * reloads page one. refresh and refresh1 drive the pull-to-refresh spinner through a delayed call.
 */
package com.brasatia.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.FaqActivityAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.QaApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.PageInfo;
import com.brasatia.app.bean.Qa;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.ui.FaqDetWebviewActivity;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.widget.EmptyLayout;

import java.io.Serializable;
import java.util.List;

public class MyGarageFaqActivityFragment extends BaseListFragment {

	protected static final String TAG = MyGarageFaqActivityFragment.class
			.getSimpleName();

	/**
	 * A null value means no model filter. It selects listCall instead of listCallPost and turns
	 * the car-related flag off.
	 */
	private String vecl_models;
	private String keyval;
	public int vecl_qa_type;
	public int orders;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must return a bundle here, since every field is read from it without a
		// null check.
		Bundle args = getArguments();
		vecl_models = args.getString("vecl_models");
		keyval = args.getString("keyval");
		vecl_qa_type = args.getInt("vecl_qa_type");
		// The sort order is stored under the key "order", not "orders".
		orders = args.getInt("order");
		L.d("2 keyval:" + keyval + "," + vecl_models);
	}

	/**
	 * This is found in the view built by the base class, so that layout must hold
	 * R.id.pull_refresh_listview.
	 */
	public PullToRefreshListView ptrList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		ptrList = (PullToRefreshListView) root
				.findViewById(R.id.pull_refresh_listview);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	FaqActivityAdapter adapter;

	@Override
	protected ListBaseAdapter getListAdapter() {
		// Type 2 maps to adapter type 2, and every other value maps to 1. The car-related flag
		// follows whether vecl_models is non-null.
		adapter = new FaqActivityAdapter(this);
		if (vecl_qa_type == 2) {
			adapter.setType(2);
		} else {
			adapter.setType(1);
		}
		if (vecl_models != null) {
			adapter.setCarRelated(true);
		} else {
			adapter.setCarRelated(false);
		}
		return adapter;
	}

	@Override
	protected String getCacheKeyPrefix() {

		// Every filter and the user id go into the key, so each filter combination caches its
		// pages separately.
		return "faq1activitylist_" + StringUtils.nvl(vecl_models) + "_"
				+ vecl_qa_type + "_" + orders + "_" + StringUtils.nvl(keyval)
				+ "_" + AppContext.getInstance().getUser_2().getUser_id();
	}

	@Override
	protected ListEntity parseList(String is) throws Exception {
		L.d(is);
		Qa qa = QaApi.listParse(is);
		return qa;
	}

	@Override
	protected ListEntity readList(Serializable serializable) {
		return (Qa) serializable;
	}

	@Override
	protected void sendRequestData() {
		// Without models the request goes through listCall, and with them through listCallPost.
		// Both get the same arguments.
		if (vecl_models == null) {
			QaApi.listCall(mCurrentPage, vecl_models, keyval, vecl_qa_type,
					orders, mHandler);
		} else {
			QaApi.listCallPost(mCurrentPage, vecl_models, keyval, vecl_qa_type,
					orders, mHandler);
		}
	}

	/**
	 * 方法描述： 加载数据成功
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void executeOnLoadDataSuccess(List<?> data, PageInfo pageInfo) {
		System.err.println("sk==== " + data.size());
		// A refresh clears the old rows first, while a load-more appends to them.
		if (mState == STATE_REFRESH) {
			mAdapter.clear();
		}
		mAdapter.addData(data);

		// 切换错误提示模式
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		// An empty refresh shows the no-data layout when there is no keyword, and the
		// no-search-result layout when one was searched.
		if (pageInfo.getTotal() == 0 && mState == STATE_REFRESH) {
			if (StringUtils.isEmpty(keyval)) {
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
				mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
				mErrorLayout.setErrorType(EmptyLayout.NO_SEARCH_RESULT);
			}
		} else {
			// On the last page no more loads are offered. For example, with 3 pages, page 3 sets
			// no-more and page 2 sets load-more.
			if (mCurrentPage == pageInfo.getPages()) {
				if (mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				}
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// The next page is requested only when idle and the adapter state is 1, and the page
		// number is raised before the request.
		if (mState == STATE_NONE && (mAdapter.getState() == 1)) {
			++mCurrentPage;
			mState = STATE_LOADMORE;
			requestData(true);
		}
	}

	/**
	 * The current vecl_models is kept, so the car-related flag is recomputed from it, not from the
	 * arguments.
	 */
	public void reQuery(String keyval, int vecl_qa_type, int orders) {
		this.keyval = keyval;
		this.vecl_qa_type = vecl_qa_type;
		if (vecl_qa_type == 2) {
			((FaqActivityAdapter) mAdapter).setType(2);
		} else {
			((FaqActivityAdapter) mAdapter).setType(1);
		}
		if (vecl_models != null) {
			((FaqActivityAdapter) mAdapter).setCarRelated(true);
		} else {
			((FaqActivityAdapter) mAdapter).setCarRelated(false);
		}
		this.orders = orders;
		// Restarts at page 1 in refresh state, so executeOnLoadDataSuccess replaces the rows.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true);
		mListView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is one less than the list position.
		QaListInfo info = (QaListInfo) mAdapter.getItem(position - 1);
		if (info != null && !StringUtils.isEmpty(info.getH5_url())) {
		}
	}

	public void contentClicked(QaListInfo info, int type) {
		// Nothing opens unless the item has an H5 URL.
		if (info != null && !StringUtils.isEmpty(info.getH5_url())) {
			Intent intent = new Intent(context, FaqDetWebviewActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", info);
			if (type == 2) {
				// myQa is true only for type 2, and questionType carries the same type.
				info.myQa = true;
			} else {
				info.myQa = false;
			}
			mBundle.putInt("questionType", type);
			// Car-related here uses an emptiness check, while the adapter only checks vecl_models
			// for null.
			mBundle.putBoolean("carRelated",
					(StringUtils.isEmpty(vecl_models) ? false : true));
			intent.putExtras(mBundle);
			// The detail screen is started from the activity with request code 100.
			getActivity().startActivityForResult(intent, 100);
		}
	}

	public void refreshData() {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true);
		mListView.setSelection(0);
	}

	/**
	 * Set only by refresh and cleared once the next load finishes.
	 */
	boolean manualFresh = false;

	@Override
	protected void executeOnLoadFinish() {
		// After a refresh call, the spinner is switched on 500 ms later through a Handler on the
		// current thread.
		if (manualFresh) {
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
	 * Sends a request with the current page and state, without resetting them to page 1.
	 */
	public void refresh() {
		manualFresh = true;
		sendRequestData();
	}

	/**
	 * Only shows the pull-to-refresh spinner after 500 ms, and sends no request itself.
	 */
	public void refresh1() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrList.setRefreshing(true);
			}
		}, 500);
	}

}
