/*
 * Lists activities fetched through ActivityApi.getCareActivityList and lets a pop-up menu switch
 * the sort order and display filter. BaseListFragment calls sendRequestData, parseList and
 * readList and caches under getCacheKeyPrefix, and all of these read the shared orders and conds
 * fields. The menu is built in onActivityCreated and opened from a button wired in onResume.
 * refreshData lets other code reload from the first page.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.adapter.CareActivityAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.CollectionList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.UIHelper;
import com.brasatia.app.widget.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class CareActivityFragment extends BaseListFragment {

    protected static final String TAG = CareActivityFragment.class.getSimpleName();
    private PopMenuForClub popMenuForClub;
    /**
     * Sort value for the request and the cache key, 1 or 2; the initial 1 matches the check placed
     * on index 1, which has id 1.
     */
    private int orders = 1;
    /**
     * Filter value, 1 or 2; the initial 2 matches the check on index 5, which has id 4.
     */
    private int conds = 2;

    private static final String CACHE_KEY_PREFIX = "careactivitylist_";
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPopMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and replaces the button's listener. The handler needs
        // popMenuForClub, which onActivityCreated built earlier.
        addListener();
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new CareActivityAdapter(getActivity());
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Keys combine both filters and the user id; for example, orders 2 and conds 1 give
        // careactivitylist__2_1_ plus the id. Switching filters or users therefore never reads
        // another combination's cache.
        return CACHE_KEY_PREFIX + "_" + orders + "_" + conds + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    protected ListEntity parseList(String content) throws Exception {
        CollectionList collectionList = CollectionList.parse(content);
        return collectionList;
    }

    @Override
    protected ListEntity readList(Serializable serializable) {
        // Only the CollectionList type built by parseList can be cast back here.
        return (CollectionList) serializable;
    }

    @Override
    protected void sendRequestData() {
        ActivityApi.getCareActivityList(mCurrentPage,orders,conds, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps the list position to the adapter index, so position 3 opens item 2;
        // a null item opens nothing.
        Activity act = (Activity)mAdapter.getItem(position - 1);
        if(act != null)
        {
            UIHelper.showActivityDetail(getActivity(),act);
        }
    }

    private void initPopMenu() {
        popMenuForClub = new PopMenuForClub(this.getActivity());
        // The resulting indices are: 0 and 3 hold id 0 entries, 1 and 2 hold ids 1 and 2, and 4
        // and 5 hold ids 3 and 4. The listener's get calls depend on this order.
        popMenuForClub.addItem("排序方式", 0);
        popMenuForClub.addItem("按发布时间排序", 1);
        popMenuForClub.addItem("按更新时间排序", 2);
        popMenuForClub.addItem("活动显示", 0);
        popMenuForClub.addItem("正在进行的活动", 3);
        popMenuForClub.addItem("全部活动", 4);
        popMenuForClub.getmItemList().get(1).chk = true;
        popMenuForClub.getmItemList().get(5).chk = true;
        popMenuForClub
                .setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
                    @Override
                    public void selected(View view, PopMenuBase.Item item,
                                         final int position) {
                        ArrayList<PopMenuBase.Item> itemList = popMenuForClub
                                .getmItemList();
                        int id = item.id;

                        // Tapping a checked entry returns at once, so a checked item can't be
                        // toggled off and each group keeps one check.
                        if (item.chk)
                            return;

                        // Checking id 1 or 2 sets orders to that id and unchecks the other item at
                        // the partner index.
                        if (id == 1 || id == 2) {
                            item.chk = !item.chk;
                            if (item.chk) {
                                if (id == 1) {
                                    orders = 1;
                                    itemList.get(2).chk = false;

                                } else {
                                    orders = 2;
                                    itemList.get(1).chk = false;
                                }
                            }
                        }
                        // Checking id 3 gives conds 1 and clears index 5; checking id 4 gives
                        // conds 2 and clears index 4.
                        if (id == 3 || id == 4) {
                            item.chk = !item.chk;
                            if (item.chk) {
                                if (id == 3) {
                                    conds = 1;
                                    itemList.get(5).chk = false;
                                } else {
                                    conds = 2;
                                    itemList.get(4).chk = false;
                                }
                            }
                        }
                        L.i("orders=" + orders + ",conds=" + conds);
                        // A reload follows every unchecked pick, including id 0 entries: page 1,
                        // refresh state, the loading layout, then a request with the current
                        // filters.
                        mCurrentPage = 1;
                        mState = STATE_REFRESH;
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        requestData(true);

                        popMenuForClub.notifyDataSetChanged();
                    }
                });
    }

    private void addListener() {
        activityMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenuForClub.showAsDropDown(activityMoreBtn, 0,getActivity(),
                        activityMoreBtn.getHeight());
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData(){
        // Does the same reset as the menu path but leaves the error layout alone, then scrolls the
        // list to its first row.
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
        mListView.setSelection(0);
    }
}
