/*
 * Lists pickup orders page by page through BaseListFragment, requested with the "0" argument and
 * cached per user id, and opens an order's details when a row is tapped. It matches
 * PickupHistoryOrder except for that argument, its cache prefix, launching the detail screen for a
 * result, and refreshData, which reloads from page one.
 */
package com.brasatia.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.PickupOrderInfoAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.PickupsApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.PickupOrder;
import com.brasatia.app.bean.PickupOrderList;
import com.brasatia.app.ui.PickupOrderInfoActivity;
import com.brasatia.app.ui.view.base.BaseListFragment;

import java.io.Serializable;

/**
 * 当前接车单fragment
 * <p/>
 */
public class PickupCurrentOeder extends BaseListFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pickup_order_listview;
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new PickupOrderInfoAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        // For user id 7 the cache key is "pickup_cueernt_order_list__7", because the prefix
        // already ends in an underscore.
        return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected ListEntity readList(Serializable seri) {
        // Cached entries must be PickupOrderList, the type that parseList returns.
        return ((PickupOrderList) seri);
    }

    @Override
    protected void sendRequestData() {
        // Catalog and page come from the base class. The last argument is the only way this
        // request differs from the history list.
        PickupsApi.queryPickupListInfo(mCatalog, mCurrentPage, mHandler, "0");
    }

    @Override
    protected ListEntity parseList(String is) throws Exception {

        PickupOrderList listEntity = PickupOrderList.parse(is);
        return listEntity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The adapter index is the row position minus one, so position 1 opens the first order.
        PickupOrder order = (PickupOrder) mAdapter.getItem(position - 1);
        if (order != null) {
            Intent mIntent = new Intent(getActivity(), PickupOrderInfoActivity.class);
            mIntent.putExtra("pickup_id", order.getPickup_id());
            // Started on the host activity with request code 1, so the result goes to the
            // activity's onActivityResult and not to this fragment.
            getActivity().startActivityForResult(mIntent,1);
        }


    }

    private static final String CACHE_KEY_PREFIX = "pickup_cueernt_order_list_";

    /**
     * mCurrentPage must be reset before requestData so the reload starts from the first page. The
     * list is then scrolled back to the top.
     */
    public void refreshData() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
        mListView.setSelection(0);
    }
}
