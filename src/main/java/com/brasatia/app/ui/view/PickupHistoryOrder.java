/*
 * Lists pickup orders requested with the "1" argument, paging and caching them per user id through
 * BaseListFragment, and opens PickupOrderInfoActivity for a tapped order. It shares its layout and
 * adapter with PickupCurrentOeder.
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
 * 历史接车单fragment
 * <p/>
 */
public class PickupHistoryOrder extends BaseListFragment {

    @Override
    protected String getCacheKeyPrefix() {
        // Keys the cache by user id. User id 7 gives "pickup_history_order_list__7", because the
        // prefix already ends in an underscore.
        return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new PickupOrderInfoAdapter();
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        // Cached entries must be PickupOrderList, the type that parseList returns, or this cast
        // fails.
        return ((PickupOrderList) seri);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pickup_order_listview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void sendRequestData() {
        // Same request as the current order list, but with "1" as the last argument.
        PickupsApi.queryPickupListInfo(mCatalog, mCurrentPage, mHandler, "1");
    }

    @Override
    protected ListEntity parseList(String is) throws Exception {

        PickupOrderList listEntity = PickupOrderList.parse(is);
        return listEntity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The row position is reduced by one before it indexes the adapter, so position 1 opens
        // the first order.
        PickupOrder order = (PickupOrder) mAdapter.getItem(position - 1);
        if (order != null) {
            Intent mIntent = new Intent(getActivity(), PickupOrderInfoActivity.class);
            mIntent.putExtra("pickup_id", order.getPickup_id());
            // A plain start with no result expected, unlike the current order list.
            startActivity(mIntent);
        }

    }

    /**
     * Joined with the user id in getCacheKeyPrefix.
     */
    private static final String CACHE_KEY_PREFIX = "pickup_history_order_list_";
}
