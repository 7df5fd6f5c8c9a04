/*
 * Home screen fragment that shows an auto-scrolling banner pager with a dot indicator above a grid
 * of items, inside a pull-to-refresh scroll view. Data flows from requestData either to HomeApi,
 * whose response reaches mmHandler, or to CacheTask, which reads the last saved copy from
 * CacheManager. Both paths pick between the first-load and refresh renderers using mState and
 * whether the grid adapter exists yet. A good network response is also written back to the cache
 * by SaveCacheTask. A failed or unusable response falls back to the cache read.
 */
package com.brasatia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.trinea.android.common.util.ListUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.HomePageGridViewAdapter;
import com.brasatia.app.adapter.HomePagePagerAdapter;
import com.brasatia.app.api.HomeApi;
import com.brasatia.app.bean.HomePageList;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.CacheManager;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.brasatia.app.widget.EmptyLayout;
import com.brasatia.app.widget.MyGridView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class HomePageFragment extends BaseMainFragment {

    private final static String TAG = HomePageFragment.class.getSimpleName();
    /**
     * Base of the one fixed cache key built by getCacheKey; it has no page or user part, so every
     * load shares a single cache slot.
     */
    private final static String NEWS_CACHE_KEY = "homepage_";

    protected EmptyLayout mEmptyLayout;
    private Context context;
    /**
     * Pending cache read, kept so that a new read or onDestroy can cancel it.
     */
    private AsyncTask<String, Void, HomePageList> mCacheTask;

    private AutoScrollViewPager viewPager;
    private CirclePageModIndicator indicator;
    /**
     * Built on the first successful load and only refilled with setData afterwards, so the refresh
     * path can rely on it.
     */
    HomePagePagerAdapter viewpagerAdapter;

    private MyGridView gridView;
    PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Grid adapter; while it is null, every result is rendered through the first-load path, even
     * during a pull refresh.
     */
    private HomePageGridViewAdapter mAdapter;

    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_main_homepage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires this fragment to be hosted by MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showFloatingPane();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initView();
        addListener();
        // Initial load without the refresh flag: shows the loading overlay when online, or goes
        // straight to the cache when offline.
        requestData(false);
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        // Stops a pending cache read so its result is not delivered to a destroyed fragment.
        cancelReadCache();
        super.onDestroy();
    }

    private void initView() {
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.home_page_pull_refresh_scrollview);
        // Only a pull from the top triggers a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mEmptyLayout = (EmptyLayout) getActivity().findViewById(R.id.error_layout);
        viewPager = (AutoScrollViewPager) getActivity().findViewById(R.id.home_page_view_pager);
        viewPager.setOffscreenPageLimit(0);

        indicator = (CirclePageModIndicator) getActivity().findViewById(R.id.home_page_indicator);
        newFloatingHandle = (View) getActivity().findViewById(R.id.new_floating_handle);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        gridView = (MyGridView) getActivity().findViewById(R.id.home_page_gridview);

        // Starts in the first-load state, so the first result goes through
        // executeOnLoadDataSuccess.
        mState = STATE_NONE;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addListener() {

        newFloatingHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i("bbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long rowid) {

                L.i("gridView--->" + position);
            }

        });

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the first-load state before retrying, so the retried result rebuilds
                // the whole screen.
                mState = STATE_NONE;
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(false);
            }
        });
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Auto-scroll stays off during the refresh and is restarted when the new data is
                // rendered.
                viewPager.stopAutoScroll();
                mState = STATE_REFRESH;
                requestData(true);
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the grid pauses the banner on press and resumes it on release;
                // returning true consumes every touch event on the grid.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewPager.stopAutoScroll();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewPager.startAutoScroll();
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll runs only while the fragment is started; onStop pauses it.
        viewPager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.stopAutoScroll();
    }

    protected String getCacheKey() {
        // Always yields "homepage_---".
        return new StringBuilder(NEWS_CACHE_KEY).append("---").toString();
    }

    protected HomePageList parseData(String result) throws Exception {
        return HomePageList.parse(result);
    }
    protected void sendRequestData() {
        HomeApi.getHomePageList(mmHandler);
    }
    protected HomePageList readData(Serializable seri) {
        return (HomePageList) seri;
    }

    /**
     * With a network and refresh set, fetches without showing the loading overlay, because the
     * pull-to-refresh header already shows progress. With a network and refresh unset, shows the
     * loading overlay first. Without a network, reads the cached copy instead.
     */
    protected void requestData(boolean refresh) {
        String key = getCacheKey();

        if (TDevice.hasInternet() && (refresh)) {
            // 当网络连接状况良好的时候，获取新数据，无论是否能够读取默认缓存
            sendRequestData();
        } else if (TDevice.hasInternet() && !(refresh)) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            sendRequestData();
        } else {
            readCacheData(key);
        }
    }

    private void readCacheData(String cacheKey) {
        // Cancels any earlier read first, so at most one cache read is pending.
        cancelReadCache();
        mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
    }

    private void cancelReadCache() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }

    private class CacheTask extends AsyncTask<String, Void, HomePageList> {
        /**
         * Held weakly so the background read does not keep the activity alive; if the activity has
         * been collected, the task yields null.
         */
        private WeakReference<Context> mContext;

        private CacheTask(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        protected HomePageList doInBackground(String... params) {
            Serializable seri = null;
            if (mContext.get() != null) {
                seri = CacheManager.readObject(mContext.get(), params[0]);
                return seri == null ? null : readData(seri);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HomePageList entity) {
            super.onPostExecute(entity);
            if (entity != null) {
                // A null adapter forces the first-load path whatever the state is; a state other
                // than none or refresh renders nothing.
                if (mState == STATE_NONE || mAdapter == null) {
                    executeOnLoadDataSuccess(entity);
                } else if (mState == STATE_REFRESH) {
                    executeRefreshDataSuccess(entity);
                }
            } else {
                // A missing cache entry, or a collected context, shows the network error layout.
                executeOnLoadDataError(null);
            }
            // Runs after both the success and error branches.
            executeOnLoadFinish();
        }
    }

    private class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> mContext;
        private Serializable seri;
        private String key;

        private SaveCacheTask(Context context, Serializable seri, String key) {
            mContext = new WeakReference<>(context);
            this.seri = seri;
            this.key = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; the value is written under the same fixed key that
            // CacheTask reads.
            CacheManager.saveObject(mContext.get(), seri, key);
            return null;
        }
    }

    protected void saveCache(HomePageList entity) {
        new SaveCacheTask(getActivity(), entity, getCacheKey()).execute();
    }

    protected void executeOnLoadDataSuccess(HomePageList entity) {
        L.i("executeOnLoadDataSuccess");
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        // Requires both the banner list and the grid list to be non-empty; otherwise only the
        // network error layout is shown.
        if (entity.getTopList() != null && entity.getTopList().size() != 0 && entity.getHpDispList() != null && entity.getHpDispList().size() != 0) {
            if (entity.getTopList() != null && entity.getTopList().size() != 0) {
                viewPager.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
                indicator.setCount(entity.getTopList().size());
                // Starts the infinite pager near the middle of the int range, on a position that
                // is a multiple of the list size, so it maps to item 0. Example: Integer.MAX_VALUE
                // / 2 is 1073741823. With 4 items, 1073741823 % 4 = 3, so index = 1073741820, and
                // 1073741820 % 4 = 0.
                int index = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % ListUtils.getSize(entity.getTopList());//初始到中点时的第一项位置
                indicator.setCurrentItem(index % indicator.getCount());
                if (viewpagerAdapter == null) {
                    viewpagerAdapter = new HomePagePagerAdapter(getActivity(), entity.getTopList()).setInfiniteLoop(true);
                    viewPager.setAdapter(viewpagerAdapter);
                } else {
                    // Reuses the existing pager adapter and only swaps its data, so the pager
                    // keeps its adapter across reloads.
                    viewpagerAdapter.setData(entity.getTopList());
                }
                viewPager.setCurrentItem(index);
                viewPager.startAutoScroll();
            } else {
                viewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            }
            if (entity.getHpDispList() != null && entity.getHpDispList().size() != 0) {
                gridView.setVisibility(View.VISIBLE);
                // The grid adapter is recreated on every first load, unlike the pager adapter.
                mAdapter = new HomePageGridViewAdapter(context, entity.getHpDispList());
                gridView.setAdapter(mAdapter);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void executeRefreshDataSuccess(HomePageList entity) {
        L.i("executeRefreshDataSuccess");
        // Reached only after a first load has created both adapters, because a null mAdapter sends
        // results to executeOnLoadDataSuccess instead.
        if (entity.getTopList() != null && entity.getTopList().size() != 0 && entity.getHpDispList() != null && entity.getHpDispList().size() != 0) {
            indicator = null;
            indicator = (CirclePageModIndicator) getActivity().findViewById(R.id.home_page_indicator);
            indicator.setCount(entity.getTopList().size());
            int index = viewPager.getCurrentItem();
            // Keeps the current pager position and maps it onto the new dot count. Example:
            // position 1073741821 with 3 items gives dot 1073741821 % 3 = 1.
            indicator.setCurrentItem(index % indicator.getCount());
            viewPager.refreshDrawableState();
            viewpagerAdapter.setData(entity.getTopList());
            viewPager.startAutoScroll();
            // Replaces the grid contents in place instead of creating a new adapter.
            mAdapter.clear();
            mAdapter.addData(entity.getHpDispList());
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    protected void executeOnLoadDataError(String error) {
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        // Installs a retry handler that restarts loading from the first-load state.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = STATE_NONE;
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(false);
            }
        });
    }

    protected void executeOnLoadFinish() {
    }

    protected TextHttpResponseHandler mmHandler = new BaseTextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            L.i(responseString);
            HomePageList entity;
            try {
                entity = parseData(responseString);
                // Accepts only a parsed result whose status is 200; anything else is thrown into
                // the catch block so it takes the failure path.
                if (entity != null && entity.getStatus() == 200) {
                    if (mState == STATE_NONE || mAdapter == null) {
                        executeOnLoadDataSuccess(entity);
                    } else if (mState == STATE_REFRESH) {
                        executeRefreshDataSuccess(entity);
                    }

                    // Caches the result only after it has been rendered, and only for accepted
                    // responses.
                    saveCache(entity);
                } else {
                    throw new RuntimeException("load detail error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error or a rejected status falls back to the cache, the same as a
                // network failure.
                onFailure(statusCode, headers, responseString, e.getCause());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            if (null != throwable) {
                L.i(responseString + "," + throwable.getMessage());
            } else {
                L.i(responseString);
            }
            // Every failure ends in a cache read, whose own result or error decides what is shown.
            readCacheData(getCacheKey());
        }

        @Override
        public void onFinish() {
            L.i("    onFinish   ");
            // Closes the pull-to-refresh header after both success and failure.
            mPullRefreshScrollView.onRefreshComplete();
        }
    };

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Maps the very large pager position onto the dot count. Example: position 1073741825
            // with 4 items gives dot 1.
            indicator.setCurrentItem(position % indicator.getCount());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
