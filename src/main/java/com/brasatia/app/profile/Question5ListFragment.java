/*
 * Lists items inside a pull-to-refresh list nested in the user_msg_comment layout. Each request
 * fetches fetchCount items starting at startIndex. parseList returns the parsed Qa5 list as is,
 * with no trimming or hasMore handling. Every pull moves the offset forward and requests again
 * without a full refresh. Tapping a row reads its push type and content id from the row's view
 * tag, fetches the matching activity or news record, and the handlers open its detail screen.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MsgPushDisAdapter;
import com.brasatia.app.adapter.Question5Adapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.Qa5;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class Question5ListFragment extends UserListFragment{

	View root ;
	LayoutInflater inflater ;
	private String currentUserId ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root is inflated with no parent. The superclass's list view is then added into its
		// comment_frame container.
		root = inflater.inflate(R.layout.user_msg_comment, null);
		View ptrList = super.onCreateView(inflater, container, savedInstanceState) ;

		ViewGroup parent =  (ViewGroup)root.findViewById(R.id.comment_frame) ;
		parent.addView(ptrList);
		super.initHeader(root, "我的问题");
		return root;
	}
	
	
	
	@Override
	protected ListEntity parseList(String response) throws Exception {
		Qa5 list = Qa5.parse(response);
		return list;
		
	
	}
	
	
	
	@Override
	protected void sendRequestData() {
		// startIndex and fetchCount are fields, so each call uses whatever offset the last pull
		// left.
		ActivityApi.fetchOfficialPushDis(startIndex, fetchCount, mHandler);
	}
	int startIndex = 0 ;
	int fetchCount = 2 ;


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull advances the offset before requesting. With fetchCount = 2, the first pull
		// moves startIndex from 0 to 2 and asks for items 2–3, and the next asks for 4–5.
		mState = 3;
		startIndex += fetchCount ;
		requestData(false);
	}
	
	@Override
	protected String getCacheKeyPrefix() {
		return "question5_list";
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new Question5Adapter();
	}
	

	UserMsgComment currentComment ;

	
	private Dialog dialog ;
	View dialogClose ;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
			// The row's tag must be a MsgPushDisAdapter.ViewHolder, or the cast throws. Push type
			// "1" fetches an activity and "2" fetches news with the id turned into a String; any
			// other type does nothing.
			MsgPushDisAdapter.ViewHolder vh = (MsgPushDisAdapter.ViewHolder) view.getTag();
			if("1".equals(vh.c.getPush_type())){
				ActivityApi.fetchActivityById(vh.c.getContent_id(), activitHandler);
			}else if("2".equals(vh.c.getPush_type())){
				ActivityApi.fetchNewsById("" + vh.c.getContent_id(), newsHandler);
			}
			
	}
	
	/**
	 * On success, this parses the activity and starts ClubActivityDetailActivity with its data
	 * under "info". The fragment must still be attached, because getActivity() is dereferenced.
	 * Failures are only logged.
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
	 * Works like activitHandler, but for news records, opening NewsDetailActivity.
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
