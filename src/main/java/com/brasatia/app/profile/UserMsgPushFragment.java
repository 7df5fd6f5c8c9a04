/*
 * Adds a header above the inherited notice list and fills it with pushed activities and news from
 * a separate request. Each header row is built by MsgPushDisAdapter but placed in a plain
 * LinearLayout. A tap fetches the item by id and hands the reply to activitHandler or newsHandler,
 * and refresh reloads the notices from the first.
 */
package com.brasatia.app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brasatia.app.adapter.MsgPushDisAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.OfficialPush;
import com.brasatia.app.ui.NewsDetailActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * The official pushes of the message centre (tag "user_message_official_push"): the pushed
 * activities and news above the notices; refresh loads the notices again from the first, as after
 * a gift notice has been answered.
 */
public class UserMsgPushFragment extends UserMsgPushNotiFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		final LinearLayout articles = new LinearLayout(getActivity());
		articles.setOrientation(LinearLayout.VERTICAL);
		// The header is added before the request, so its rows appear when the reply lands; if the
		// request fails, the header stays empty.
		mListView.addHeaderView(articles);
		ActivityApi.fetchSystemPush(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				MsgPushDisAdapter adapter = new MsgPushDisAdapter(getActivity());
				adapter.setData(new ArrayList<OfficialPush.Info>(OfficialPush.Info.parse(responseString).getList()));
				for (int i = 0; i < adapter.getDataSize(); i++) {
					final OfficialPush.Info info = (OfficialPush.Info) adapter.getItem(i);
					// The adapter only builds the views. The rows go into a LinearLayout rather
					// than a ListView, so every push shows at once and each row needs its own
					// click listener.
					View row = adapter.getView(i, null, articles);
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Push type "1" is fetched as an activity; every other type is fetched
							// as news.
							if ("1".equals(info.getPush_type())) {
								ActivityApi.fetchActivityById(info.getContent_id(), activitHandler);
							} else {
								ActivityApi.fetchNewsById(info.getContent_id(), newsHandler);
							}
						}
					});
					articles.addView(row);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
		return v;
	}

	private final TextHttpResponseHandler newsHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			intent.putExtra("info", News.parseObject(responseString).getData());
			getActivity().startActivity(intent);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}
	};

	public void refresh() {
		// startIndex, the page and the state are reset together, so the inherited request starts
		// again from the first notice.
		startIndex = 0;
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}
}
