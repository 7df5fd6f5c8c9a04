/*
 * Shows a paged list of lifestyle items under a swipe wrapper, with a wheel for picking a car
 * model that filters the list. On creation it embeds the parent fragment's pull-to-refresh list in
 * its own layout and asks the server for car models. The answer fills the wheel, and each wheel
 * change stores carModel, which later list requests send. Paging keeps startIndex in step with the
 * rows already parsed and asks for one row more than a page to learn whether another page exists.
 * Header buttons and item images start other activities, and focus on the car or life tab shows or
 * hides the selector.
 */
package com.brasatia.app.lifestyle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.LifestyleListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.LifestyleList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.profile.UserListFragment;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiftstyleMainFragment extends UserListFragment implements View.OnClickListener ,View.OnFocusChangeListener{

    View root;
    TextView orderList;
    ViewGroup carWrapper;
    View carSelectorWrapper;
    PullToRefreshListView ptrList;
    int startIndex = 0;
    int number = 12;
    List<String> vheicleList;
    LayoutInflater inflater;
    View carItem;
    View lifeItem;
    String carModel;
    UserMsgComment currentComment;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The swipe wrapper becomes the root, and the parent's view, which holds the
        // pull-to-refresh list, is put into pull_list_wrapper inside it.
        root=getSwipeWrapper(R.layout.life_style_main);
        View ptrListWrapper= super.onCreateView(inflater,container,savedInstanceState);
        ptrList= (PullToRefreshListView) ptrListWrapper.findViewById(R.id.pull_refresh_listview);
        ptrList.getRefreshableView().setDividerHeight(0);
        ViewGroup parent= (ViewGroup) root.findViewById(R.id.pull_list_wrapper);
        parent.addView(ptrListWrapper);
        h=new Handler();
        initView();
        initCarSelector();
        // Kept for fillCarSelector, which runs later, when the car-model response arrives.
        this.inflater=inflater;
        View v= root.findViewById(R.id.life_style_item_list);
        // Keeps this view from saving and restoring its own state with the fragment's instance
        // state.
        v.setSaveEnabled(false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header buttons belong to the host activity's layout, so they are looked up there;
        // the activity must contain both ids.
        backBtn = getActivity().findViewById(R.id.main_header_back_btn);
        garageEditBtn = getActivity().findViewById(R.id.main_header_edit_btn);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        garageEditBtn.setVisibility(View.VISIBLE);
        ((TextView)garageEditBtn).setText("订单列表");
        garageEditBtn.setOnClickListener(this);
    }

    Handler h;
    private void initView()
    {
        carWrapper= (ViewGroup) root.findViewById(R.id.car_wrapper);
        carItem=root.findViewById(R.id.car_items);
        carItem.setOnFocusChangeListener(this);
        lifeItem=root.findViewById(R.id.life_items);
        lifeItem.setOnFocusChangeListener(this);
        carSelectorWrapper= root.findViewById(R.id.car_selector_wrapper);
    }
    private void initCarSelector()
    {
        // Type 1 makes LifeItemsHandler read the response as a list of car models.
        ActivityApi.fetchCarList(new LifeItemsHandler(1));
    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

       }
    class LifeItemsHandler extends JsonHttpResponseHandler
    {
        int type;
        public LifeItemsHandler(int type) {
            this.type=type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {

            // Checks the status field in the JSON body, not the HTTP status code.
            if (response.getInt("status") == 200) {
                if (type==1)
                {
                    List<String> list=new ArrayList<String>();
                    JSONArray array=response.getJSONArray("data");
                    for (int i=0;i<array.length();i++)
                    {
                        // Each element of data must be an object with vecl_models, or a
                        // JSONException goes to the catch below and the wheel is not filled.
                        String model=((JSONObject) array.get(i)).getString("vecl_models");
                        list.add(model);
                    }
                    fillCarSelector(list);

                }
            } else {
                T.show(context, response.getString("msg"),
                        200);
            }
            }catch (Exception ex)
            {
                // Parse errors are printed and dropped, so the selector stays empty.
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
        }
    }
    private void fillCarSelector(List<String> carList)
    {
        String[] datas=new String[carList.size()];
        carList.toArray(datas);
        ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<>(getActivity(), datas);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        // Inflating with a root attaches the picker and returns carWrapper, so the lookup below
        // searches the whole wrapper.
        View wheelLayout= inflater.inflate(R.layout.life_style_picker,carWrapper);
        AbstractWheel selector= (AbstractWheel) wheelLayout.findViewById(R.id.car_selector);
        selector.setViewAdapter(ampmAdapter);
        selector.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue,
                                  int newValue) {
                TextView tv = (TextView) selector.getItemView(
                        selector.getCurrentItem()).findViewById(R.id.text);
                // Reads the text of the current item's view; until the wheel first moves, carModel
                // stays null and requests send that.
                carModel = tv.getText().toString();

            }
        });

    }

    @Override
    protected ListEntity parseList(String data) throws Exception {
        LifestyleList list=LifestyleList.parseList(data);
        // one extra item is requested; if it arrived there is another page
        if (list.getList().size()>number)
        {
            hasMore=true;
            list.getList().remove(list.getList().size()-1);
        }
        else
            hasMore=false;

        // Advances by the rows kept, so with 12 kept the next request starts at offset 12.
        startIndex+=list.getList().size();
        return list;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage=1;
        mState=STATE_REFRESH;
        // A refresh restarts paging from offset 0 before the request is sent.
        startIndex=0;
        requestData(true);
    }

    @Override
    protected void sendRequestData() {
        // Asks for number+1 rows from startIndex, filtered by the chosen carModel.
        ActivityApi.fetchLifeStyleItems(startIndex,number+1,0,carModel,mHandler);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Prefix under which the parent keeps cached pages of this list.
        return "life_style_list";
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new LifestyleListAdapter(this);
    }

    public void onAvatarClicked(UserMsgComment item, View view) {
    }



    @Override
    public void onClick(View v) {
        System.out.println("sk===== id"+v.getId());
        switch (v.getId())
        {
            case R.id.main_header_back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.main_header_edit_btn:
                Intent orderIntent = new Intent(context,LifestyleOrderActivity.class);
                context.startActivity(orderIntent);
                break;
            // Both image ids open the product screen; the clicked view's tag must hold the product
            // id.
            case R.id.item_img:
            case R.id.item_img1:
                Intent productIntent = new Intent(getActivity(),LifestyleProductActivity.class);
                productIntent.putExtra("id",v.getTag().toString());
                getActivity().startActivity(productIntent);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts, so the selector keeps its state until the other tab takes
        // focus.
        if (v.getId()==carItem.getId() && hasFocus)
        {
            carSelectorWrapper.setVisibility(View.VISIBLE);
        }
        else if (v.getId()==lifeItem.getId() && hasFocus)
        {
            carSelectorWrapper.setVisibility(View.GONE);
        }
    }
}
