/*
 * Base for paged ListView screens. Subclasses supply the adapter and, when they load, the request,
 * the parser and optionally the cache key prefix. requestData sends the subclass's request, and
 * its reply reaches mHandler. executeParserTask then parses the reply, caches it under prefix_page
 * and passes it to executeOnLoadDataSuccess, which fills the adapter and decides whether more
 * pages exist. mState, held in BaseMainFragment, keeps the loads apart: load-more starts only from
 * STATE_NONE, a refresh is refused only during load-more, and executeOnLoadFinish returns to
 * STATE_NONE.
 */
package com.brasatia.app.ui.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.PageInfo;
import com.brasatia.app.utils.CacheManager;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.Serializable;
import java.util.List;

/**
 * A paged list with pull-to-refresh. Subclasses give the adapter, the request and the parser;
 * the first page loads when the fragment starts, the next when the last row shows, and each
 * page's reply is cached by key for when the network fails.
 */
public abstract class BaseListFragment extends BaseMainFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	protected PullToRefreshListView mPullRefreshListView;
	protected ListView mListView;
	protected ListBaseAdapter mAdapter;
	protected EmptyLayout mErrorLayout;
	protected int mCurrentPage = 1;
	protected int mCatalog = 1;
	/** Set by parsers of offset-paged lists; null means the page size decides. */
	protected Boolean hasMore;

	protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (isAdded()) {
				executeParserTask(responseString);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (isAdded()) {
				executeOnLoadDataError(responseString);
				executeOnLoadFinish();
			}
		}
	};

	/**
	 * A subclass may swap the layout, but it must still contain the pull_refresh_listview and
	 * error_layout ids that onCreateView looks up.
	 */
	protected int getLayoutRes() {
		return R.layout.fragment_pull_refresh_listview;
	}

	protected abstract ListBaseAdapter getListAdapter();

	/**
	 * The default prefix is the class's simple name, so all instances of one subclass share cache
	 * entries.
	 */
	protected String getCacheKeyPrefix() {
		return getClass().getSimpleName();
	}

	/**
	 * The default returns null. In executeParserTask, list.getList() then throws, and the load
	 * ends as an error, so a subclass that sends requests needs its own parser.
	 */
	protected ListEntity parseList(String is) throws Exception {
		return null;
	}

	protected ListEntity readList(Serializable seri) {
		return (ListEntity) seri;
	}

	protected void sendRequestData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(getLayoutRes(), container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		// The library calls the refresh listener only for a user's pull; a list that the code
		// sets refreshing reloads here, unless a load is on its way: its end ends the refresh.
		mPullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				if (state == PullToRefreshBase.State.MANUAL_REFRESHING && mState == STATE_NONE) {
					onRefresh(refreshView);
				}
			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
		mAdapter = getListAdapter();
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when the adapter is empty and nothing is loading, so rows that are already
		// held are kept.
		if (mAdapter != null && mAdapter.getDataSize() == 0 && mState == STATE_NONE) {
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			requestData(true);
		}
	}

	protected String getCacheKey() {
		// For example, a class named NewsFrag at page 2 gives NewsFrag_2, which CacheManager
		// stores as the file list_NewsFrag_2.
		return getCacheKeyPrefix() + "_" + mCurrentPage;
	}

	/**
	 * Loads the current page: from the network on a refresh, else from the cache when it holds
	 * the page.
	 */
	protected void requestData(boolean refresh) {
		// Every caller in this class passes true, so this cache branch runs only for a subclass
		// that passes false. After a network failure, the cache is read through
		// executeOnLoadDataError instead.
		if (!refresh && readCacheData()) {
			return;
		}
		// Reset before each request, so a hasMore set by the previous page's parser does not
		// decide the new page.
		hasMore = null;
		sendRequestData();
	}

	private boolean readCacheData() {
		Serializable seri = CacheManager.readObject(getActivity(), getCacheKey());
		if (seri == null) {
			return false;
		}
		ListEntity list = readList(seri);
		// Cached pages go through the same success path as fresh ones, so mState decides whether
		// the adapter is cleared first.
		executeOnLoadDataSuccess(list.getList(), list.getPage_info());
		executeOnLoadFinish();
		return true;
	}

	protected void executeParserTask(String data) {
		try {
			ListEntity list = parseList(data);
			// Only Serializable results are cached; other results are still shown.
			if (list instanceof Serializable) {
				CacheManager.saveObject(getActivity(), (Serializable) list, getCacheKey());
			}
			executeOnLoadDataSuccess(list.getList(), list.getPage_info());
		} catch (Exception e) {
			e.printStackTrace();
			executeOnLoadDataError(null);
		}
		executeOnLoadFinish();
	}

	protected void executeOnLoadDataSuccess(List<?> data, PageInfo pageInfo) {
		// A refresh replaces the rows, and load-more appends to them.
		if (mState == STATE_REFRESH) {
			mAdapter.clear();
		}
		if (data != null) {
			mAdapter.addData(data);
		}
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (mAdapter.getDataSize() == 0) {
			mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
			// With no rows at all, the error layout shows its no-data state and no more pages are
			// requested.
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
			return;
		}
		int size = data == null ? 0 : data.size();
		// The parser's hasMore wins first, then the page count from pageInfo, then a full page.
		// For example, page 2 of 5 means more pages. Without page info and with a page size of 20,
		// 20 items means more pages and 15 does not.
		boolean more = hasMore != null ? hasMore
				: pageInfo != null ? mCurrentPage < pageInfo.getPages() : size >= TDevice.getPageSize();
		mAdapter.setState(more ? ListBaseAdapter.STATE_LOAD_MORE : ListBaseAdapter.STATE_NO_MORE);
	}

	/**
	 * A failed first page shows the cached page when there is one, else the network error.
	 */
	protected void executeOnLoadDataError(String error) {
		// The cache fallback calls executeOnLoadFinish itself, and mHandler's onFailure calls it
		// once more afterwards.
		if (mCurrentPage == 1 && readCacheData()) {
			return;
		}
		// When rows are already showing, for example after a failed later page or a failed refresh
		// over old rows, the rows stay and the adapter is put into its network-error state.
		if (mCurrentPage == 1 && mAdapter.getDataSize() == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
		}
	}

	protected void executeOnLoadFinish() {
		mState = STATE_NONE;
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a page is being appended is ignored; the finish of that append stops the
		// pull indicator.
		if (mState == STATE_LOADMORE) {
			return;
		}
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

	@Override
	public void onLastItemVisible() {
		// Load-more starts only when idle and when the adapter's last state said more pages exist,
		// so repeated last-item events during a load do not skip pages.
		if (mState == STATE_NONE && mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
