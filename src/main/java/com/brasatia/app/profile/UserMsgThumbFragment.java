/*
 * Lists the user's likes with the same paging scheme as the notices list: sendRequestData requests
 * number + 1 items from startIndex, and parseList drops the extra one, sets hasMore and advances
 * startIndex. Tapping a row reads the item bound to the row's ViewHolder and, by its type, fetches
 * either the activity or the news entry. activitHandler or newsHandler then parses the reply and
 * starts the matching detail screen. onRefresh returns paging to the start.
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
import com.brasatia.app.R;
import com.brasatia.app.adapter.MsgThumbAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.bean.UserMsgThumb;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class UserMsgThumbFragment extends UserListFragment {

	View root;
	int startIndex = 0;
	int number = 20;// 每次拉取数据为20条

	LayoutInflater inflater;
	UserMsgComment currentComment;

	private Dialog dialog;

	private String currentUserId;

	View dialogClose;

	ListBaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = getSwipeWrapper(R.layout.user_msg_comment);
		View ptrList = super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup parent = (ViewGroup) root.findViewById(R.id.comment_frame);
		parent.addView(ptrList);

		super.initHeader(root, "我的点赞");
		StatService.onEvent(context, "Like", "我的点赞");

		return root;
	}

	@Override
	protected ListEntity parseList(String responseString) throws Exception {
		// With number 20 the request asks for 21; a full 21 sets hasMore, removes the last row and
		// advances startIndex by 20, while 12 rows leave hasMore false and advance it by 12.
		UserMsgThumb list = UserMsgThumb.parse(responseString);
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
	protected void sendRequestData() {
		ActivityApi.fetchThumb(startIndex, number + 1, mHandler);
	}

	protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);

			// The parsed payload's data object, not the wrapper, is handed to
			// ClubActivityDetailActivity under the info key.
			Activity act = Activity.parseActivity(responseString);
			Intent intent = new Intent(getActivity(),
					ClubActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", act.getData());
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
			return;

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
	
	protected TextHttpResponseHandler newsHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			// News detail receives the parsed news data under the same info key used for
			// activities.
			News news = News.parseObject(responseString);
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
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

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both the page counter and the offset go back to the start so the refreshed list begins
		// with the first like, and the list then scrolls to its top row.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		startIndex = 0;
		requestData(true);
		mListView.setSelection(0);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "user_msg_thumb_";
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		adapter = new MsgThumbAdapter(getActivity());
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter having stored its ViewHolder as the row's tag; vh.c is the like
		// item for that row. Type "1" goes to activities and "2" to news; any other type does
		// nothing.
		MsgThumbAdapter.ViewHolder vh = (MsgThumbAdapter.ViewHolder) view
				.getTag();
		
		if ("1".equals(vh.c.getType())) {// 活动
			ActivityApi.fetchActivityById(vh.c.getTopic_id(), activitHandler);
		} else if ("2".equals(vh.c.getType())) {// 新闻
			ActivityApi.fetchNewsById(vh.c.getTopic_id() + "", newsHandler);
		}
		
	}
}
