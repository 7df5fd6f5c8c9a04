/*
 * Lists dealers from the all-dealer API filtered by one city, with province and city chosen from
 * two dialogs. When the activity is created, the fragment requests the province/city tree into
 * address and wires the two text views to createDialog. Each choice stores cityId and reloads page
 * one through changeRequest, and sendRequestData sends that cityId with every page request. Every
 * parsed page has its GPS coordinates converted to Baidu coordinates before the base list shows
 * it. A tapped dealer either goes to a registered DealerSelect and is marked selected, or opens
 * the dealer map screen.
 */
package com.brasatia.app.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.AddressAdapter;
import com.brasatia.app.adapter.MyDealerAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.DealerList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.maintain.DealerSelect;
import com.brasatia.app.ui.ToolBoxDealerMapActivity;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONException;

public class MyDealerAllFragment extends BaseListFragment {

    public static final String TAG = MyDealerAllFragment.class.getSimpleName();

    /**
     * The cache key adds another underscore after this prefix, so user id 42 gives
     * "my_dealer_all_list__42".
     */
    private static final String CACHE_KEY_PREFIX = "my_dealer_all_list_";

    private TextView proTextView;// 选择省份
    private TextView cityTextView;// 选择城市

    /**
     * Stays null until dealerCityHandler parses a response with status 200. createDialog refuses
     * to open while it is null.
     */
    private Address address;// 省份城市集合

    /**
     * Index into address.getProvinces() that the city dialog reads. It starts at 0 and changes
     * only when a province is picked.
     */
    private int pPosition = 0;// 上次查看的省份
    private Activity context;
    /**
     * Guards against opening a second dialog. It is cleared when a dialog is dismissed, or when
     * createDialog returns early without showing one.
     */
    private boolean clickFlag = true;
    public String selectedId;

    /**
     * Sent with every list request. It stays 0 until a city is chosen, and it is reset to 0 when
     * the chosen province has no cities.
     */
    public int cityId = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Both views are looked up in the hosting activity's layout, not in this fragment's view,
        // so that layout must contain them.
        proTextView = (TextView) context.findViewById(R.id.my_dealer_pro);
        cityTextView = (TextView) context.findViewById(R.id.my_dealer_city);
        // The request is asynchronous, so a tap that comes before it finishes reaches createDialog
        // with address still null.
        getCity();
        proTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the dialog opens, so a fast second tap is ignored
                // until the dialog goes away.
                if (clickFlag) {
                    clickFlag = false;
                    createDialog(1, context);
                }
            }
        });
        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFlag) {
                    clickFlag = false;
                    createDialog(2, context);
                }
            }
        });
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new MyDealerAdapter(this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
    }

    @Override
    protected ListEntity parseList(String response) throws Exception {
        DealerList list = DealerList.parse(response);
        int len = list.getData().size();
        for (int i = 0; i < len; i++) {
            Dealer d = list.getData().get(i);
            // Only dealers whose GPS latitude and longitude both pass the StringUtils emptiness
            // check get Baidu coordinates. Others keep theirs unset, and a non-numeric value makes
            // parseDouble throw and fails the whole page.
            if (!StringUtils.isEmpty(d.getGps_lat()) && !StringUtils.isEmpty(d.getGps_lng())) {
                LatLng sourceLatLng = new LatLng(Double.parseDouble(d.getGps_lat()),
                        Double.parseDouble(d.getGps_lng()));
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                // The converter shifts raw GPS (WGS-84) coordinates into the coordinate system the
                // Baidu map draws in. The results are stored as strings on the dealer.
                LatLng desLatLng = converter.convert();
                d.setBaidu_lat(desLatLng.latitude + "");
                d.setBaidu_lng(desLatLng.longitude + "");
                L.d("lat:" + d.getBaidu_lat());
                L.d("lng:" + d.getBaidu_lng());
            }
        }
        return list;
    }

    @Override
    protected ListEntity readList(Serializable serializable) {
        return (DealerList) serializable;
    }

    @Override
    public void sendRequestData() {
        // The page number and state come from the base list. changeRequest and refreshData reset
        // the page to 1 before this runs.
        DealerApi.getMyDealerAllList(mCatalog, mCurrentPage, mHandler, cityId);
    }

    /**
     * In select mode, the adapter highlights the dealer by id and redraws before the listener is
     * told. Without a listener, the map screen opens with the dealer under key "dealer" and
     * request code 2.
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
                getActivity().startActivityForResult(mIntent, 2);
            }
        }
    }

    /**
     * Opens the map screen the same way the no-listener branch of onItemClick does, with request
     * code 2.
     */
    public void openDetail(Dealer d) {
        Intent mIntent = new Intent(getActivity(), ToolBoxDealerMapActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("dealer", d);
        mIntent.putExtras(mBundle);
        getActivity().startActivityForResult(mIntent, 2);
    }

    /**
     * Resets the highlighted id without calling notifyDataSetChanged, so rows already drawn keep
     * their look until the list redraws.
     */
    public void clearSelected() {
        if (mAdapter != null) {
            ((MyDealerAdapter) mAdapter).setSelectedDealer("");
        }
    }

    /**
     * Starts a fresh load from page 1 and shows the loading layout. Both dialogs call this after
     * changing cityId.
     */
    public void changeRequest() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        requestData(true);
    }

    /**
     * 创建dialog
     *
     */
    public void createDialog(final int type, Context c) {
        // With no province/city data, the method shows a toast and re-enables taps instead of
        // opening a dialog.
        if (address == null) {
            T.showLong(c, "没有省市数据");
            clickFlag = true;
        } else {
            // 如果点击城市的时候省份还没选择的话
            if (type == 2) {
                // The province view's tag becomes true only when a province is picked, so the city
                // dialog stays blocked until then.
                boolean tag = proTextView.getTag() == null ? false : (boolean) proTextView.getTag();
                if (!tag) {
                    clickFlag = true;
                    T.showLong(c, "请选择省份");
                    return;
                }
            }
            final ListView lv = new ListView(c);
            final Dialog dialog = new Dialog(c, R.style.MyDialog);
            AddressAdapter adapter = null;
            if (type == 1) {
                adapter = new AddressAdapter(context, address.getProvinces(), 1);
            } else {
                // The city dialog lists the cities of the province at pPosition, which is the one
                // last picked.
                adapter = new AddressAdapter(context, address.getProvinces().get(pPosition).getCities(), 2);
            }
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 省份&城市
                    if (type == 1) {
                        // Picking a province also selects its first city and reloads. For example,
                        // a province whose cities are [A, B] sets cityId to A's id.
                        pPosition = position;
                        proTextView.setText(address.getProvinces().get(position).getName());
                        proTextView.setTag(true);
                        // 如果此省份下无城市，要处理
                        if (address.getProvinces().get(position).getCities().size() > 0) {
                            cityTextView.setText(address.getProvinces().get(position).getCities().get(0).getName());
                            cityId = address.getProvinces().get(position).getCities().get(0).getId();
                        } else {
                            cityTextView.setText("");
                            cityId = 0;
                        }
                        changeRequest();
                    } else if (type == 2) {
                        // The city is looked up under the same pPosition the dialog was built
                        // from.
                        cityTextView.setText(address.getProvinces().get(pPosition).getCities().get(position).getName());
                        cityId = address.getProvinces().get(pPosition).getCities().get(position).getId();
                        changeRequest();
                    }
                    dialog.dismiss();
                }
            });
            // This runs whether the dialog closes after a pick or is cancelled, so taps are always
            // re-enabled.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clickFlag = true;
                }
            });
            dialog.setContentView(lv);
            dialog.show();
        }

    }

    /**
     * 获取省份城市
     */
    private void getCity() {
        // Without internet, only a toast is shown, and address stays null until the fragment is
        // recreated.
        if (TDevice.hasInternet()) {
            DealerApi.getDealerCity(dealerCityHandler);
        } else {
            T.showLong(context, getString(R.string.tip_network_error));
        }
    }

    private TextHttpResponseHandler dealerCityHandler = new BaseTextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseStr) {
            // Only an HTTP 200 body is parsed. Other statuses and failures just show the
            // fetch-failed toast.
            if (statusCode == 200) {
                try {
                    address = Address.parserCityAddress(responseStr);
                    // A parsed payload whose own status is not 200 is discarded, so createDialog
                    // treats it as missing data.
                    if (address.getStatus() != 200) {
                        T.showLong(context, "城市数据获取失败");
                        address = null;
                    }
                } catch (JSONException e) {
                    // On a parse error address keeps its previous value, which is null on the
                    // first load.
                    T.showLong(context, "城市数据解析错误");
                }
            } else {
                T.showLong(context, "城市数据获取失败");
            }
        }

        @Override
        public void onFailure(int status, Header[] header, String responseStr, Throwable error) {
            T.showLong(context, "城市数据获取失败");
        }
    };

    /**
     * Unlike changeRequest, this leaves the error layout as it is and scrolls the list back to the
     * top.
     */
    public void refreshData() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
        mListView.setSelection(0);
    }

    /**
     * When set, dealer taps are reported here instead of opening the map screen.
     */
    DealerSelect dealerSelect;

    public void registerListener(DealerSelect del) {
        this.dealerSelect = del;
    }

}
