/*
 * Shows the news category list and opens a category's news in its own fragment when a row is
 * tapped. BaseListFragment drives paging, caching and display, and this class plugs in the
 * adapter, a cache key per user id, parsing and the request. Page one is fetched in two steps: hot
 * news is stored in the adapter first, then the category request is sent with the base handler. A
 * tap maps the row to a category, hides the other fragments and shows a new MyNewsListFragment
 * under tag "tab6", passing that category along.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MyNewsAssortAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.NewsApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.NewsAssort;
import com.brasatia.app.bean.NewsAssortList;
import com.brasatia.app.bean.NewsList;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 新闻大类界面
 * <p/>
 */
public class MyNewsFragment extends BaseListFragment {

    /**
     * Category of the last tapped row. It is set before the detail fragment is built and is passed
     * to that fragment in its argument bundle.
     */
    public NewsAssort currentItem;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        // Besides the categories, this adapter keeps the hot news list set by hotNewsHandler.
        // onItemClick checks that list when it maps positions.
        return new MyNewsAssortAdapter(getActivity());
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Keys the cache by user id, so one user's cached list is not read back for another. For
        // user id 42 the key is "newsassortlist__42", because the prefix already ends in an
        // underscore.
        return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    protected ListEntity parseList(String is) throws Exception {
        // Parses only the category reply. Hot news is parsed on its own in hotNewsHandler.
        return NewsAssortList.parse(is);
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        // Cached entries must be NewsAssortList, the type that parseList returns. Any other type
        // fails this cast with a ClassCastException.
        return ((NewsAssortList) seri);
    }

    @Override
    protected void sendRequestData() {
        // 第一页先取热门新闻，成功后再请求分类列表
        if (mCurrentPage == 1) {
            NewsApi.getHotNewsList(hotNewsHandler);
        } else {
            // Later pages skip hot news and request categories directly with the base handler.
            NewsApi.getNewsAssortList(mCurrentPage, mHandler);
        }

    }

    /**
     * Handles the hot news reply for page one. The category request is sent only from the success
     * path, so a failed or unparsable reply reports a load error and page one gets no categories.
     */
    protected TextHttpResponseHandler hotNewsHandler = new BaseTextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            L.i(responseString);
            try {
                NewsList hotNewsList = NewsList.parse(responseString);
                ((MyNewsAssortAdapter) mAdapter).setHotList(hotNewsList.getData());
                // Sent only after the hot list is stored, and with the same page number, which is
                // 1 on this path.
                NewsApi.getNewsAssortList(mCurrentPage, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
                // Parse or adapter errors go through the same failure path as a network error.
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            L.i(responseString + "," + throwable.getMessage());
            // Passes null to the base error handler, not a response body.
            executeOnLoadDataError(null);
        }

        @Override
        public void onFinish() {
            L.i("      finish     ");
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When hot news is present, the list has one extra row ahead of the categories, so
        // position 1 reads category 0. Without hot news, positions map straight to categories.
        if (((MyNewsAssortAdapter) mAdapter).getHotList() != null && ((MyNewsAssortAdapter) mAdapter).getHotList().size() > 0) {
            currentItem = (NewsAssort) mAdapter.getItem(position - 1);
        } else {
            currentItem = (NewsAssort) mAdapter.getItem(position);
        }
        if (currentItem != null) {

            // This cast requires the host to be a FragmentActivity.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            List<Fragment> list = fragmentManager.getFragments();
            // Hides every fragment except the sliding menu, so only the new list shows in
            // content_frame.
            for (Fragment f : list) {
                if (!(f instanceof LeftSlidingMenuFragment)) {
                    ft.hide(f);
                }
            }

            Fragment fragment = fragmentManager.findFragmentByTag("tab6");
            // Both branches add a new instance, and an existing "tab6" fragment is removed first.
            // setArguments below is therefore only called on a fragment that has not been added
            // yet.
            if (fragment == null) {
                fragment = new MyNewsListFragment();
                ft.add(R.id.content_frame, fragment, "tab6");
            } else {
                ft.remove(fragment);
                fragment = new MyNewsListFragment();
                ft.add(R.id.content_frame, fragment, "tab6");

            }
            refreshHeaderBtn("tab6", currentItem.getCate_name());
            Bundle bundle = new Bundle();
            // Passes the tapped category under the "info" key.
            bundle.putSerializable("info", currentItem);
            fragment.setArguments(bundle);
            ft.show(fragment);
            ft.commit();
        }

    }

    /**
     * Joined with the user id in getCacheKeyPrefix.
     */
    private static final String CACHE_KEY_PREFIX = "newsassortlist_";
    public static final String TAG = MyNewsFragment.class.getSimpleName();
}
