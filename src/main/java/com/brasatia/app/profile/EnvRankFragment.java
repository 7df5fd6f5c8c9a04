/*
 * Shows a ranking list inside a pull-to-refresh list and pages through it with an offset. Each
 * request asks for one more row than the page size. parseList drops that extra row, uses its
 * presence to set hasMore, and moves startIndex forward by the rows it kept. A pull-to-refresh
 * resets the offset and page before requesting again. Two response handlers turn a fetched
 * activity or news record into a detail screen, passing the parsed data under the "info" extra.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.EnvRankAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.EnvRank;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class EnvRankFragment extends UserListFragment {

	View root ;
	PullToRefreshListView ptrList ;
	LayoutInflater inflater ;
	public String car ;
	private String currentUserId ;
	private Dialog dialog ;
	private Dialog reporDialog ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root comes from getSwipeWrapper. The list view from the superclass is nested into
		// its comment_frame container, so the layout needs that id.
		root = getSwipeWrapper(R.layout.env_rank_fragment);
		View ptrListWrapper = super.onCreateView(inflater, container, savedInstanceState) ;
		ptrList = (PullToRefreshListView) ptrListWrapper.findViewById(R.id.pull_refresh_listview);
		ViewGroup parent =  (ViewGroup)root.findViewById(R.id.comment_frame) ;
		parent.addView(ptrListWrapper);
		super.initHeader(root, "环保达人排行榜");
		// Records an analytics event each time the view is created.
		StatService.onEvent(context,
				"EnvDrive",
				"环境驾驶排名");
		return root;
	}

	/**
	 * Example with number = 20, where 21 rows are requested: if 21 arrive, hasMore is true, the
	 * last row is removed and 20 are kept. If 15 arrive, hasMore is false and all 15 are kept.
	 */
	@Override
	protected ListEntity parseList(String response) throws Exception {
		EnvRank list = EnvRank.parse(response);

		// one extra item is requested to detect whether more pages exist
		if (list.getList().size() > number) {
			hasMore = true;
			list.getList().remove(list.getList().size()-1);
		}else{
			hasMore = false;
		}

		// Moving the offset by the rows kept makes the next sendRequestData continue right after
		// them, for example 0 becomes 20. An empty response leaves the offset unchanged.
		startIndex += list.getList().size() ;
		return list;
		
	
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The offset must be back at 0 before requestData(true), or the refresh would fetch a
		// later page instead of the first.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		startIndex = 0 ;
		requestData(true);
	}
	
	/**
	 * startIndex is the offset of the next page. number is the page size, and each request asks
	 * for number + 1 rows.
	 */
	int startIndex = 0 ;
	int number = 20 ;
	
	@Override
	protected void sendRequestData() {
		ActivityApi.fetchEnvRank(startIndex, number + 1, 0, mHandler);

	}
	
	@Override
	protected String getCacheKeyPrefix() {
		return "env_rank_fragment_";
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new EnvRankAdapter(this);
	}
	

	UserMsgComment currentComment ;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	

	
	View reply ; 
	View report ;
	View cancel ;
	View read ;
	View dialogClose ;
	View delete ;
	View bottomMenuView ;
	
	/**
	 * On success, this parses the activity and starts ClubActivityDetailActivity with its data.
	 * getActivity() is dereferenced, so the fragment must still be attached when the response
	 * arrives. Failures are only logged.
	 */
	protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString) ;
			Activity act = Activity.parseActivity(responseString);
			Intent intent = new Intent(getActivity() , ClubActivityDetailActivity.class) ;
			Bundle mBundle = new Bundle();  										 
	        mBundle.putSerializable("info",act.getData());  			
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null)
				L.i("throwable:" + throwable.getMessage());
		}
	};
	
	/**
	 * Works like activitHandler, but parses a News object and opens NewsDetailActivity.
	 */
	protected TextHttpResponseHandler newsHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString) ;
			News news = News.parseObject(responseString);
			Intent intent = new Intent(getActivity() , NewsDetailActivity.class) ;
			Bundle mBundle = new Bundle();  										 
	        mBundle.putSerializable("info",news.getData());  			
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null)
				L.i("throwable:" + throwable.getMessage());
		}
	};


}
