/*
 * Displays lifestyle orders fetched from the server in a list and opens the confirmation screen in
 * read-only form when one is tapped. onCreate binds the ListView to an adapter over an initially
 * empty list and starts the request. The JSON handler later swaps the parsed orders into both
 * dataList and the adapter and asks the list to redraw. Clicks read from dataList, so it must stay
 * the same list the adapter renders.
 */
package com.brasatia.app.lifestyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.LifestyleOrder;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LifestyleOrderActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    LayoutInflater inflater;
    /**
     * Starts empty so the adapter has something to show before the response arrives. Each
     * successful fetch replaces it rather than appending to it.
     */
    List<LifestyleOrder> dataList = new ArrayList<LifestyleOrder>();
    ListView orderList;
    SimpleListAdapter adapter;
    /**
     * On status 200 the whole response string is parsed into a LifestyleOrder whose getList holds
     * the rows. Any other status shows the server's msg text. A missing status or msg key throws
     * JSONException, which is only printed, and the list is left unchanged.
     */
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.getInt("status") == 200){
                    LifestyleOrder orderList = LifestyleOrder.parse(response.toString());
                    dataList = orderList.getList();
                    // setData alone does not redraw; notifyDataSetChanged makes the ListView call
                    // getCount and getView again.
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                }else {
                    T.show(LifestyleOrderActivity.this, response.getString("msg"), 200);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_style_order_activity);

        super.initBaseViews();
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        inflater = LayoutInflater.from(this);
        titleView.setText("订单列表");

        orderList = (ListView) findViewById(R.id.life_style_order_list);
        adapter = new SimpleListAdapter(this, 0, dataList);
        orderList.setAdapter(adapter);
        orderList.setOnItemClickListener(this);
        // The request is asynchronous, so the list stays empty until the handler fills it.
        ActivityApi.fetchLifestyleOrderList(handler);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LifestyleOrder item = dataList.get(i);
        Intent intent = new Intent(this, LifestyleOrderConfirmActivity.class);
        // The order id travels under the dealer_id key and the confirm screen stores it as
        // dealerId. The VIN is sent twice: as car, which the confirm screen reads, and as vin.
        intent.putExtra("dealer_id", item.getOrder_id());
        intent.putExtra("dealer_name", item.getDealer_name());
        intent.putExtra("giftName", item.getProduct_name());
        intent.putExtra("giftCode", item.getProduct_code());
        intent.putExtra("car", item.getVin_code());
        intent.putExtra("img", item.getProduct_img());
        intent.putExtra("vin", item.getVin_code());
        intent.putExtra("order_time", item.getOrder_time());
        startActivity(intent);
    }

    /**
     * getCount and getView both read datas rather than the list passed to the superclass, so
     * setData is what changes the rows shown.
     */
    class SimpleListAdapter extends ArrayAdapter<LifestyleOrder>{
        Context context;
        int resId;
        List<LifestyleOrder> datas;
        @Override
        public int getCount() {
            return datas.size();
        }

        public void setData(List<LifestyleOrder> datas2){
            datas = datas2;
        }

        public List<LifestyleOrder> getList(){
            return datas;
        }

        public SimpleListAdapter(Context context, int resource, List<LifestyleOrder> objects) {
            super(context, resource, objects);
            this.context = context;
            datas = objects;
            resId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.life_style_order_list_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            LifestyleOrder item = (LifestyleOrder) getList().get(position);
            vh.name.setText(item.getProduct_name());
            vh.dealer.setText(item.getDealer_short_name());

            vh.time.setText(item.getOrder_time());
            // car_icon_empty is passed as the fallback drawable for the product image.
            ImageUtils.loadImage(item.getProduct_img(), vh.img, R.drawable.car_icon_empty);
            return convertView;
        }


        class ViewHolder {
            TextView name;
            TextView time;
            TextView dealer;
            ImageView img;
            public ViewHolder(View root){
                name = (TextView) root.findViewById(R.id.life_style_order_product_name);
                time = (TextView) root.findViewById(R.id.life_style_order_time);
                dealer = (TextView) root.findViewById(R.id.life_style_order_dealer);
                img = (ImageView) root.findViewById(R.id.img);
            }
        }
    }
}
