/*
 * Paged list of the current user's followed news items, built on BaseListFragment. It supplies the
 * adapter, the request for the current page, the parsing, and the cache casting hooks, and it
 * opens the news detail screen when a row is tapped. The cache prefix carries the user id, so each
 * user's list is cached separately.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.adapter.MyCareNewsListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.NewsApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.NewsList;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.UIHelper;

import java.io.Serializable;

public class MyCareNewsActivityFragment extends BaseListFragment {

    protected static final String TAG = MyCareNewsActivityFragment.class.getSimpleName();

    private static final String CACHE_KEY_PREFIX = "my_care_news_activity_list_";

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new MyCareNewsListAdapter(getActivity());
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Needs a logged-in user from AppContext; the result is the prefix, an extra underscore,
        // and then the user id.
        return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        return (NewsList) seri;
    }

    @Override
    protected void sendRequestData() {
        NewsApi.getMyCareNewsList(mCurrentPage, mHandler);
    }

    @Override
    protected ListEntity parseList(String is) throws Exception {
        NewsList list = NewsList.parse(is);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts one because list positions count one row before the first adapter item.
        // Example: tapping position 1 opens item 0.
        News news = (News) mAdapter.getItem(position - 1);
        if (news != null) {
            UIHelper.showNewsDetail(getActivity(), news);
        }
    }

    public void refreshData() {
        // Restarts at page 1 in the refresh state, then scrolls the list back to its top row.
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
        mListView.setSelection(0);
    }
}
