/*
 * Paged news list for one category. The NewsAssort from the "info" argument picks both the cache
 * key and the request. NewsList parses each page, and BaseListFragment handles the loading,
 * caching and paging around these hooks.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brasatia.app.adapter.MyNewsListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.NewsApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.NewsAssort;
import com.brasatia.app.bean.NewsList;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.UIHelper;

import java.io.Serializable;

/**
 * The news of one category (the "info" argument), paged; a row opens the news item.
 */
public class MyNewsListFragment extends BaseListFragment {

	private NewsAssort newsAssort;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a NewsAssort under "info". getCacheKeyPrefix and sendRequestData
		// both read it, so it has to be set before any load starts.
		newsAssort = (NewsAssort) getArguments().getSerializable("info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getSwipeWrapper(super.onCreateView(inflater, container, savedInstanceState), this);
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new MyNewsListAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Cache entries are kept per category. For example, category 5 page 2 is stored under
		// newslist_5_2.
		return "newslist_" + newsAssort.getCate_id();
	}

	@Override
	protected ListEntity parseList(String is) throws Exception {
		return NewsList.parse(is);
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (NewsList) seri;
	}

	@Override
	protected void sendRequestData() {
		NewsApi.getNewsList(mCurrentPage, newsAssort.getCate_id(), mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 of the list is not a news item, so list position 1 maps to adapter item 0.
		News news = (News) mAdapter.getItem(position - 1);
		if (news != null) {
			UIHelper.showNewsDetail(getActivity(), news);
		}
	}
}
