/*
 * Paged list that draws adapter rows as children of a LinearLayout inside a pull-to-refresh scroll
 * view. Pulling down reloads page 1 through the subclass's sendRequestData, and pulling up hands
 * control to the subclass's onLastItemVisible. The shared mHandler parses each reply, saves it
 * under the prefix-and-page key and passes it to executeOnLoadDataSuccess. Every adapter change
 * then redraws all rows. On a network failure, page 1 falls back to its cached copy.
 */
package com.brasatia.app.ui.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.utils.CacheManager;
import com.brasatia.app.widget.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import android.database.DataSetObserver;

import org.apache.http.Header;

import java.io.Serializable;

/**
 * A paged list drawn as rows of a linear layout inside a pull-to-refresh scroll view: pulling down
 * reloads, pulling up asks for the next page. Each page's reply is cached by key.
 */
public abstract class BaseListForViolationFragment extends BaseMainFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	protected PullToRefreshScrollView mPullRefreshView;
	protected LinearLayout mListView;
	protected ListBaseAdapter mAdapter;
	protected EmptyLayout mErrorLayout;
	protected int mCurrentPage = 1;

	protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// A reply that arrives after the fragment has left its activity is dropped, since
			// getActivity is needed for the cache.
			if (!isAdded()) {
				return;
			}
			try {
				ListEntity list = parseList(responseString);
				// The list is saved before it is shown, keyed by the current page. If the list is
				// not Serializable, the cast throws and the catch shows the network error.
				CacheManager.saveObject(getActivity(), (Serializable) list, getCacheKey());
				executeOnLoadDataSuccess(list);
			} catch (Exception e) {
				e.printStackTrace();
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Runs after both success and a parse failure, so the pull indicator always stops.
			executeOnLoadFinish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (isAdded()) {
				// Only page 1 tries the cache. readCacheData shows the cached page and finishes
				// the load itself, so executeOnLoadFinish then runs a second time, setting the
				// same state again.
				if (!(mCurrentPage == 1 && readCacheData())) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
				executeOnLoadFinish();
			}
		}
	};

	protected abstract ListBaseAdapter getListAdapter();

	protected abstract String getCacheKeyPrefix();

	protected abstract ListEntity parseList(String json) throws Exception;

	protected abstract ListEntity readList(Serializable seri);

	protected abstract void sendRequestData();

	protected abstract void executeOnLoadDataSuccess(ListEntity listEntity);

	/** Asks for the next page. */
	public abstract void onLastItemVisible();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_pull_refresh_linear, container, false);
		mPullRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		// BOTH allows pulls at either end, which is what lets pull-up reach onPullUpToRefresh.
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
		mListView = (LinearLayout) view.findViewById(R.id.pull_refresh_linear);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true, false);
			}
		});
		mAdapter = getListAdapter();
		// Every dataset change notified by the adapter rebuilds all rows, so a subclass only needs
		// to update the adapter.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				drawRows();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load always goes to the network, because fromCache is false.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true, false);
	}

	private void drawRows() {
		// Rows are rebuilt from scratch with no recycled view, so each redraw calls getView once
		// per item.
		mListView.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View row = mAdapter.getView(i, null, mListView);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// There is no AdapterView here, so parent is null and id equals position.
					// Position 0 is the first adapter item.
					onItemClick(null, v, position, position);
				}
			});
			mListView.addView(row);
		}
	}

	protected String getCacheKey() {
		// For example, prefix "violation" at page 3 gives the key violation_3.
		return getCacheKeyPrefix() + "_" + mCurrentPage;
	}

	/**
	 * Loads the current page: from the cache when asked and it holds the page, else from the
	 * network.
	 */
	protected void requestData(boolean refresh, boolean fromCache) {
		// Only when fromCache is set and a cached page exists is the cached copy shown instead of
		// sending a request.
		if (fromCache && readCacheData()) {
			return;
		}
		sendRequestData();
	}

	private boolean readCacheData() {
		Serializable seri = CacheManager.readObject(getActivity(), getCacheKey());
		if (seri == null) {
			return false;
		}
		executeOnLoadDataSuccess(readList(seri));
		executeOnLoadFinish();
		return true;
	}

	protected void executeOnLoadFinish() {
		mState = STATE_NONE;
		mPullRefreshView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		onLastItemVisible();
		// If the subclass started no load, mState is still none and the pull-up indicator is
		// stopped at once. Otherwise the finish of that load stops it.
		if (mState == STATE_NONE) {
			mPullRefreshView.onRefreshComplete();
		}
	}
}
