/*
 * Shows a grid of nine tool tiles and launches the matching screen or action when one is tapped.
 * initView builds the tiles as maps holding an image, a title and a numeric ID. It binds them
 * through a CommonAdapter that sizes each cell from the grid's height, and it routes clicks by
 * each tile's ID. The pickup tile first queries page one of pickup orders, and
 * queryPickupInfoHandler then opens the order info screen if any orders exist, or the car type
 * chooser if there are none. A LoadingDialog covers that query and is dismissed on both success
 * and failure.
 */
package com.brasatia.app.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.adapter.base.CommonAdapter;
import com.brasatia.app.adapter.base.ViewHolder;
import com.brasatia.app.api.PickupsApi;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.ui.ChooseUseCarTypeActivity;
import com.brasatia.app.ui.MyGarageFaqActivity;
import com.brasatia.app.ui.PickupHomeOrderInfoActivity;
import com.brasatia.app.ui.ToolBoxEmergencyRescueActivity;
import com.brasatia.app.ui.ToolBoxMyDealerAactivity;
import com.brasatia.app.ui.ToolBoxQuickCallActivity;
import com.brasatia.app.ui.ToolBoxViolationQryActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.ui.html.ToolBoxCleanCarActivity;
import com.brasatia.app.ui.html.ToolBoxDrivingActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ToolBoxFragment extends BaseMainFragment {

    /**
     * Root view inflated in onCreateView.
     */
    View view;
    /**
     * Map keys shared by the tile data in initView and the lookups in the adapter and the click
     * listener.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String IMG_URL = "imgurl";

    private GridView gridView;
    /**
     * Kept as a field so the click listener can read a tile's ID from its position.
     */
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Set from getActivity() in onActivityCreated. The adapter and several intents use it, so it
     * must be set before initView runs.
     */
    private Context context;

    /**
     * Replaced on each pickup query. The handler dismisses the dialog that was shown last.
     */
    private LoadingDialog loadingDialog;

    private static final String TAG = "ToolBoxFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_main_toolbox, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Must come before initView, which passes context to the adapter and to the click intents.
        context = getActivity();
        initView();
        addListener();

    }

    private void addListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        // List order is the on-screen tile order. IDs run 1, 4, 6, 5, 2, 3, 7, 8, 9, so a tile's ID
        // and position differ. Clicks are routed by ID, so tiles can be reordered without touching
        // the switch.
        List<Map<String, Object>> viewPagerDatas = new ArrayList<Map<String, Object>>();

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put(IMG_URL, R.drawable.tool1);
        map1.put(TITLE, "紧急救援");
        map1.put(ID, 1);
        viewPagerDatas.add(map1);

        Map<String, Object> map11 = new HashMap<String, Object>();
        map11.put(IMG_URL, R.drawable.tool4);
        map11.put(TITLE, "快捷拨号");
        map11.put(ID, 4);
        viewPagerDatas.add(map11);

        Map<String, Object> map12 = new HashMap<String, Object>();
        map12.put(IMG_URL, R.drawable.tool6);
        map12.put(TITLE, "你问我答");
        map12.put(ID, 6);
        viewPagerDatas.add(map12);

        Map<String, Object> map13 = new HashMap<String, Object>();
        map13.put(IMG_URL, R.drawable.tool5);
        map13.put(TITLE, "经销商查询");
        map13.put(ID, 5);
        viewPagerDatas.add(map13);

        Map<String, Object> map14 = new HashMap<String, Object>();
        map14.put(IMG_URL, R.drawable.tool2);
        map14.put(TITLE, "洗爱车");
        map14.put(ID, 2);
        viewPagerDatas.add(map14);

        Map<String, Object> map15 = new HashMap<String, Object>();
        map15.put(IMG_URL, R.drawable.tool20);
        map15.put(TITLE, "违章查询");
        map15.put(ID, 3);
        viewPagerDatas.add(map15);

        Map<String, Object> map16 = new HashMap<String, Object>();
        map16.put(IMG_URL, R.drawable.tool7);
        map16.put(TITLE, "e代驾");
        map16.put(ID, 7);
        viewPagerDatas.add(map16);

        Map<String, Object> map17 = new HashMap<String, Object>();
        map17.put(IMG_URL, R.drawable.tool12);
        map17.put(TITLE, "生活精品");
        map17.put(ID, 8);
        viewPagerDatas.add(map17);

        Map<String, Object> map18 = new HashMap<String, Object>();
        map18.put(IMG_URL, R.drawable.tool9);
        map18.put(TITLE, "接送机");
        map18.put(ID, 9);
        viewPagerDatas.add(map18);

        // Looked up through the activity, not through this fragment's view, so the first view with
        // this id in the activity's view tree is used.
        gridView = (GridView) getActivity().findViewById(R.id.tool_page_gridview);
        gridView.setAdapter(mAdapter = new CommonAdapter<Map<String, Object>>(context, viewPagerDatas, R.layout.activity_toolbox_item_gridview) {

            @Override
            public void convert(ViewHolder helper, Map<String, Object> item) {

                // IDs are stored as boxed Integers, and this cast unboxes them.
                int id = (int) item.get(ID);
                if (id == 11) {
                    TextView logotv = (TextView) helper.getView(R.id.my_garage_gridview_title);
                    logotv.setTextColor(0xff777777);
                    logotv.setVisibility(View.VISIBLE);
                    logotv.setText((String) item.get(TITLE));
                    helper.getView(R.id.my_garage_gridview_img).setVisibility(View.GONE);
                }
                // IMG_URL holds a drawable resource id, so the image is set from resources and
                // nothing is loaded from the network.
                helper.setImageResource(R.id.my_garage_gridview_img, (int) item.get(IMG_URL));
                // IDs 7, 8 and 9 are the last tiles in the list and get the bottom background.
                if (id == 7 || id == 8 || id == 9) {
                    helper.setImageBackGround(R.id.my_garage_gridview_img, R.drawable.gridview_item_bg_bottom);
                }
                helper.setText(R.id.my_garage_gridview_title, (String) item.get(TITLE));

                // 每个格子占网格高度的四分之一
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getHeight() / 4);
                // With a grid 803 px tall, integer division gives cells 200 px high. The height is
                // read each time a cell is bound, so cells follow the grid's size at that moment.
                helper.getConvertView().setLayoutParams(param);

            }
        });

        // Every case that opens a screen also logs a "toolBox" StatService event labelled with the
        // tool's name.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Reads the ID from the tapped map. Position 0 is the first tile, whose ID is 1.
                int clkId = (int) ((Map) mAdapter.getItem(position)).get(ID);
                switch (clkId) {
                    case 1:

                        Intent er = new Intent(context, ToolBoxEmergencyRescueActivity.class);
                        startActivity(er);
                        StatService.onEvent(context, "toolBox", "紧急救援");
                        break;
                    case 2:
                        intent = new Intent(getActivity(), ToolBoxCleanCarActivity.class);
                        startActivity(intent);
                        StatService.onEvent(context, "toolBox", "智爱洗车");
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ToolBoxViolationQryActivity.class);
                        startActivity(intent);
                        StatService.onEvent(context, "toolBox", "违章查询");
                        break;
                    case 4:
                        intent = new Intent(getActivity(), ToolBoxQuickCallActivity.class);
                        startActivity(intent);
                        StatService.onEvent(context, "toolBox", "快捷拨号");
                        break;
                    case 5:
                        intent = new Intent(getActivity(), ToolBoxMyDealerAactivity.class);
                        startActivity(intent);
                        StatService.onEvent(context, "toolBox", "经销商查询");
                        break;
                    case 6:
                        intent = new Intent(getActivity(), MyGarageFaqActivity.class);
                        startActivity(intent);
                        StatService.onEvent(context, "toolBox", "你问我答");
                        break;
                    case 7:
                        intent = new Intent(getActivity(), ToolBoxDrivingActivity.class);
                        startActivity(intent);
                        StatService.onEvent(context, "toolBox", "e代驾");
                        break;
                    case 8:
                        // Tile 8 only shows the shared under-development notice.
                        showUnderDevelop();
                        break;
                    case 9:
                        // Tile 9 opens no screen directly. The query reply decides which screen
                        // opens.
                        requestQueryPickupList();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The dialog is shown and the query sent only when the device has a connection. Otherwise a
     * network error toast appears and no dialog is created.
     */
    protected void requestQueryPickupList() {
        if (TDevice.hasInternet()) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageno", "1");
            map.put("pagesize", "10");
            // Requests catalog 0, page 1, with a null last argument. queryPickupInfoHandler
            // handles the reply.
            PickupsApi.queryPickupListInfo(0, 1, queryPickupInfoHandler, null);

        } else {
            T.showShort(getActivity(), getString(R.string
                    .tip_network_error));
        }
    }

    /**
     * Handles the reply to requestQueryPickupList and picks the next screen from how many orders
     * came back.
     */
    protected JsonHttpResponseHandler queryPickupInfoHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Dismissed first, so the dialog closes whether a screen opens or a message is
                // shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                int status = response.getInt("status");
                String msg = response.getString("msg");
                // Only status 200 reads data. For any other status the toast shows the status
                // followed by msg, so status 500 with msg "busy" shows "500busy".
                if (status == 200) {
                    JSONArray data = response.getJSONArray("data");

                    Intent intent = null;
                    // One or more orders open the order info screen. An empty array opens the car
                    // type chooser.
                    if (data.length() > 0) {
                        intent = new Intent(getActivity(), PickupHomeOrderInfoActivity.class);
                    } else {
                        intent = new Intent(getActivity(), ChooseUseCarTypeActivity.class);
                    }
                    startActivity(intent);
                } else {
                    T.showShort(getActivity(), status + msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Missing keys or a data field that is not an array end up here and are reported
                // as a failed request.
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            // The null check covers a reply that arrives when no dialog has been created.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Shows the same fixed failure message whatever the status or body.
            T.showShort(getActivity(), "请求失败");
        }
    };


    /**
     * Delegates to UserProfileUtil with the host activity.
     */
    public void showUnderDevelop() {
        UserProfileUtil.showUnderDevelop(getActivity());
    }
}
