/*
 * Lists activities fetched through ActivityApi.getAttendActivityList, with a pop-up menu that
 * picks a sort order and a display filter. BaseListFragment drives loading through
 * sendRequestData, parseList and readList, and caches the results under getCacheKeyPrefix. The
 * menu listener, the request and the cache key all share the orders and conds fields. initPopMenu
 * runs in onActivityCreated, before onResume wires the button that opens the menu.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.adapter.AttendActivityAdapter;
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

public class AttendActivityFragment extends BaseListFragment {

    protected static final String TAG = AttendActivityFragment.class.getSimpleName();
    private PopMenuForClub popMenuForClub;
    /**
     * Sort value sent to the server, 1 or 2; it starts at 1 to match the item pre-checked at index
     * 1.
     */
    private int orders = 1;
    /**
     * Filter value sent to the server, 1 or 2; it starts at 2 to match the item pre-checked at
     * index 5, which has id 4.
     */
    private int conds = 2;

    private static final String CACHE_KEY_PREFIX = "attend_activity_list_";
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPopMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        addListener();
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new AttendActivityAdapter(getActivity());
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Each filter pair and user gets its own cache. With orders 1 and conds 2 the key is
        // attend_activity_list__1_2_ plus the user id; the doubled underscore comes from the
        // prefix's own trailing one. This needs a current user in AppContext.
        return CACHE_KEY_PREFIX + "_" + orders + "_" + conds + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    protected ListEntity parseList(String content) throws Exception {
        CollectionList collectionList = CollectionList.parse(content);
        return collectionList;
    }

    @Override
    protected ListEntity readList(Serializable serializable) {
        // Cached data must be the CollectionList that parseList produces, or the cast throws.
        return (CollectionList) serializable;
    }

    @Override
    protected void sendRequestData() {
        ActivityApi.getAttendActivityList(mCurrentPage,orders,conds, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indices, so position 1 reads item 0.
        Activity act = (Activity)mAdapter.getItem(position - 1);
        if(act != null)
        {
            UIHelper.showActivityDetail(getActivity(),act);
        }
    }

    private void initPopMenu() {
        popMenuForClub = new PopMenuForClub(this.getActivity());
        // Items take indices 0 to 5 in this order, with the id 0 entries at 0 and 3. The listener
        // unchecks the other item in a group by these fixed indices.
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

                        // Choosing the item that is already checked changes nothing and skips the
                        // reload.
                        if (item.chk)
                            return;

                        // Sort group: id 1 sets orders 1 and unchecks index 2, and id 2 sets
                        // orders 2 and unchecks index 1.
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
                        // Filter group: id 3 sets conds 1 and unchecks index 5, and id 4 sets
                        // conds 2 and unchecks index 4.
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
                        // Any unchecked pick reloads from page 1 in refresh state with the loading
                        // layout shown. This includes an id 0 entry, which matches neither group.
                        mCurrentPage = 1;
                        mState = STATE_REFRESH;
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        requestData(true);

                        // Redraws the menu so the new check marks appear.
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
}
