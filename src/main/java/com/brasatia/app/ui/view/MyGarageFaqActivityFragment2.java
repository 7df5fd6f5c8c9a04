/*
 * Shows a paged list of popular questions for one question type. sendRequestData asks QaApi for
 * number rows starting at startIndex. The response text comes back through executeParserTask,
 * which parses it into a Qa5 and hands its rows to executeOnLoadDataSuccess. startIndex, type and
 * mState are state shared by the refresh and load-more paths: every refresh path resets startIndex
 * to 0 before requesting, and load-more advances it first.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.adapter.FaqActivityAdapter2;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.QaApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.PageInfo;
import com.brasatia.app.bean.Qa5;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.widget.EmptyLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 车型热门问题mygarageFaqActivity视图控制。
 */
public class MyGarageFaqActivityFragment2 extends BaseListFragment {

	protected static final String TAG = MyGarageFaqActivityFragment2.class
			.getSimpleName();

	private static final String CACHE_KEY_PREFIX = "Question5list";

	int startIndex = 0;
	/**
	 * Page size for each request, and also the count each result is compared with to decide
	 * hasMore.
	 */
	int number = 5;
	int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new FaqActivityAdapter2();
	}

	@Override
	protected String getCacheKeyPrefix() {
		// The suffix is the literal text "type", not the type field, so the key stays
		// "Question5listtype" whichever type is set.
		return CACHE_KEY_PREFIX + "type";
	}

	@Override
	protected ListEntity parseList(String is) throws Exception {
		L.d(is);
		Qa5 bean = Qa5.parse(is);
		return bean;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return ((Qa5) seri);
	}

	@Override
	protected void sendRequestData() {
		QaApi.fetchQuestion5(startIndex, number, type, mHandler);
	}

	@Override
	protected void executeOnLoadDataSuccess(List<?> data, PageInfo pageBean) {
		// A full page of number rows may have more behind it.
		hasMore = data != null && data.size() >= number;
		// Example: with number 5, a 5-row result keeps hasMore true, while a 3-row or null result
		// sets it false.
		super.executeOnLoadDataSuccess(data, pageBean);
		executeOnLoadFinish();
	}

	@Override
	public void onLastItemVisible() {
		// Offset paging: each load-more moves the start by the page size, so with number 5 the
		// requests go 0, 5, 10. Only one load runs at a time, and none after the last page.
		if (mState != STATE_NONE || mAdapter.getState() != ListBaseAdapter.STATE_LOAD_MORE) {
			return;
		}
		startIndex += number;
		// 加载更多
		mState = STATE_LOADMORE;
		mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
		requestData(true);
	}

	/**
	 * Switches the question type and reloads as a refresh from offset 0.
	 */
	public void reQuery(int type, int orders) {
		startIndex = 0;
		mState = STATE_REFRESH;
		this.type = type;

		requestData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Resets both mCurrentPage and startIndex, shows the loading state in mErrorLayout, requests
	 * the first page, then scrolls the list back to the top.
	 */
	public void refreshData() {
		mCurrentPage = 1;
		startIndex = 0;
		mState = STATE_REFRESH;
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true);
		mListView.setSelection(0);
	}

	@Override
	protected void executeParserTask(final String data) {
		// A parse failure prints the stack trace and skips executeOnLoadDataSuccess, but
		// executeOnLoadFinish still runs.
		try {
			executeOnLoadDataSuccess(parseList(data).getList(), null);
		} catch (Exception e) {
			e.printStackTrace();
			executeOnLoadFinish();
		}

	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> view) {
		// Pull-to-refresh resets the offset so the first page is fetched, and calls
		// sendRequestData directly rather than requestData.
		mState = STATE_REFRESH;
		startIndex = 0;
		sendRequestData();
	}
}
