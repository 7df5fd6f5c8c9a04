/*
 * Lists the user's collected dealers from the dealer collection API, with no city filter. Each
 * parsed page gets Baidu coordinates from the dealers' GPS values before the base list shows or
 * caches it. A tapped dealer either goes to a registered DealerSelect and is highlighted, or opens
 * the dealer map screen.
 */
package com.brasatia.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.brasatia.app.AppContext;
import com.brasatia.app.adapter.MyDealerAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.DealerList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.maintain.DealerSelect;
import com.brasatia.app.ui.ToolBoxDealerMapActivity;
import com.brasatia.app.ui.view.base.BaseListFragment;

import java.io.Serializable;

public class MyDealerCollectionFragment extends BaseListFragment {

    public static final String TAG = MyDealerCollectionFragment.class.getSimpleName();

    private static final String CACHE_KEY_PREFIX = "my_dealer_collection_list_";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new MyDealerAdapter(this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The prefix already ends in an underscore, so user id 42 gives
        // "my_dealer_collection_list__42".
        return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    /**
     * A dealer with an empty GPS latitude or longitude is left unconverted. A non-numeric
     * value makes parseDouble throw, and the whole parse fails.
     */
    @Override
    protected ListEntity parseList(String response) throws Exception {
        DealerList list = DealerList.parse(response);
        int len = list.getData().size();
        for (int i = 0; i < len; i++) {
            Dealer d = list.getData().get(i);
            if (TextUtils.isEmpty(d.getGps_lat()) || TextUtils.isEmpty(d.getGps_lng())) {
                continue;
            }
            LatLng sourceLatLng = new LatLng(Double.parseDouble(d.getGps_lat()),
                    Double.parseDouble(d.getGps_lng()));
            // A new converter is made for each dealer, set to read GPS input, and its output is
            // stored as strings on the dealer.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            LatLng desLatLng = converter.convert();
            d.setBaidu_lat(desLatLng.latitude + "");
            d.setBaidu_lng(desLatLng.longitude + "");
        }
        return list;
    }

    @Override
    protected ListEntity readList(Serializable serializable) {
        return (DealerList) serializable;
    }

    @Override
    protected void sendRequestData() {
        // Only the page number and catalog are sent. Unlike the all-dealer list, there is no city
        // argument.
        DealerApi.getMyDealerCollectionList(mCatalog, mCurrentPage, mHandler);
    }

    /**
     * In select mode, the row is highlighted by dealer id and redrawn before the listener is told.
     * Otherwise, the map screen opens with request code 1.
     */
    public void onItemClick(Dealer dealer) {
        if (dealer != null) {
            if (dealerSelect != null) {
                ((MyDealerAdapter) mAdapter).setSelectedDealer(dealer.getDealer_id());
                mAdapter.notifyDataSetChanged();
                dealerSelect.selectDealer(null, dealer);
            } else {
                Intent mIntent = new Intent(getActivity(), ToolBoxDealerMapActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("dealer", dealer);
                mIntent.putExtras(mBundle);
                getActivity().startActivityForResult(mIntent, 1);
            }
        }
    }

    /**
     * Passes the dealer under key "dealer" and starts the map screen with request code 2.
     */
    public void openDetail(Dealer d) {
        Intent mIntent = new Intent(getActivity(), ToolBoxDealerMapActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("dealer", d);
        mIntent.putExtras(mBundle);
        getActivity().startActivityForResult(mIntent, 2);
    }

    /**
     * Clears the highlighted id without redrawing, so visible rows update on the next redraw.
     */
    public void clearSelected() {
        if (mAdapter != null) {
            ((MyDealerAdapter) mAdapter).setSelectedDealer("");
        }
    }

    /**
     * Reloads from page 1 and scrolls back to the top.
     */
    public void refreshData() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
        mListView.setSelection(0);
    }

    /**
     * Set through registerListener. When null, taps open the map screen instead.
     */
    DealerSelect dealerSelect;

    public void registerListener(DealerSelect del) {
        this.dealerSelect = del;
    }
}
