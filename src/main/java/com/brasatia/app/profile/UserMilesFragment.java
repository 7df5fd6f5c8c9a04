/*
 * Shows the user's miles page: a VIP progress image clipped by a ClipDrawable, a level name, and
 * one ListView that shows one of two record sets depending on which of two tab views has focus.
 * onCreateView wires the views, adapters and listeners and gives the miles-detail tab focus.
 * onFocusChange then sets the matching adapter and fires the matching ActivityApi request, and
 * that request's handler refills the adapter's backing list and notifies it. onViewCreated fills
 * in the VIP level, either from a serialized UserCenterCount argument or from a server request.
 * Three sections open manual pages, and the gift link opens the gift list.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.UserCenterCount;
import com.brasatia.app.bean.UserDepRecord;
import com.brasatia.app.bean.UserMilesHis;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserMilesFragment extends UserBaseFragment implements View.OnFocusChangeListener {

    /**
     * Heading above the list; it is rewritten each time a tab gains focus.
     */
    TextView recordTitle;
    /**
     * Created in onViewCreated on the main thread. showEmptyRecord posts through it, so it must
     * exist before any exchange response arrives.
     */
    Handler h;
    /**
     * The first two are tabs whose focus decides the list content; the third opens the gift list.
     */
    View depRecord, milesDetail, giftShow;
    /**
     * Shared by both adapters; onFocusChange swaps which adapter it shows.
     */
    ListView list;
    ViewGroup how, task, usage;
    LayoutInflater inflater;
    Context context;
    //一种辅助listner
    View.OnClickListener listener;
    ImageView vip;
    /**
     * The VIP image's drawable. Its level, from 0 to 10000, sets how much of the image is visible.
     */
    ClipDrawable clip;
    TextView vipName;
    ArrayAdapter milesDetailAdapter;
    SimpleListAdapter recordAdpater;
    TextView emptyRecord;
    /**
     * Backing list of milesDetailAdapter. hisHandler clears and refills it in place, so the
     * adapter keeps seeing the same list object.
     */
    List<String> recordList;
    UserCenterCount uc;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTitle(false, true, false, "里程详情");
        StatService.onEvent(context, "MilesDetail", "里程详情");

        h = new Handler();
        // With arguments, the level comes from the serialized "uc" entry and no request is made.
        // If that entry is missing, uc is null and the view stays unchanged.
        if (getArguments() != null) {
            uc = (UserCenterCount) getArguments().getSerializable("uc");
            updateVipLevel(uc);
        } else {
            this.updateCount();
        }

    }

    //带入参数
    private void updateVipLevel(UserCenterCount uc) {

        // A null count leaves the bar and the level name as they were.
        if (uc != null) {
            // Scales the fraction to ClipDrawable's 0–10000 range, cutting off the decimals: a
            // percent of 0.35 gives level 3500, which shows 35% of the image.
            clip.setLevel((int) (uc.getPercent() * 1.0 * 10000));
            vipName.setText(uc.getVipLevel());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The hosting activity. Adapters, toasts and the analytics call in onViewCreated use it,
        // so it has to be set here first.
        context = getActivity();
        View root = this.getSwipeWrapper(R.layout.user_miles_fragment);
        list = (ListView) root.findViewById(R.id.user_miles_detail_list);
        depRecord = root.findViewById(R.id.user_miles_deprecord);
        // Both tabs share this fragment as their focus listener; onFocusChange tells them apart by
        // view id.
        depRecord.setOnFocusChangeListener(this);
        milesDetail = root.findViewById(R.id.user_miles_detail);
        milesDetail.setOnFocusChangeListener(this);
        recordTitle = (TextView) root.findViewById(R.id.user_miles_recordtitle);

        //跳转到3个介绍页
        ManualListener listener = new ManualListener();
        how = (ViewGroup) root.findViewById(R.id.user_miles_how);
        how.setOnClickListener(listener);
        task = (ViewGroup) root.findViewById(R.id.user_miles_earn);
        task.setOnClickListener(listener);
        usage = (ViewGroup) root.findViewById(R.id.user_miles_use);
        usage.setOnClickListener(listener);

        vip = (ImageView) root.findViewById(R.id.profile_vip);
        // The image in the layout must use a ClipDrawable, or this cast throws.
        clip = (ClipDrawable) vip.getDrawable();
        // The resource argument 0 is stored but never used for inflation; getView inflates its own
        // row layout.
        recordAdpater = new SimpleListAdapter(context, 0, new ArrayList<UserDepRecord>());
        recordList = new ArrayList<String>();
        // Each string in recordList becomes one user_miles_record_item row, placed into
        // user_miles_record_content.
        milesDetailAdapter = new ArrayAdapter(context, R.layout.user_miles_record_item, R.id.user_miles_record_content, recordList);
        emptyRecord = (TextView) root.findViewById(R.id.empty_record_text);
        // Gives the miles-detail tab the first focus. Through onFocusChange, gaining focus selects
        // its adapter and requests its records.
        milesDetail.requestFocus();
        vipName = (TextView) root.findViewById(R.id.profile_vip_name);
        giftShow = root.findViewById(R.id.gift_show);
        giftShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(VipGiftList.class, "vip_gift_list");
            }
        });
        return root;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void showEmptyRecord() {

        // The view changes are posted to the main-thread handler because this is called from a
        // network callback.
        h.post(new Runnable() {

            @Override
            public void run() {

                list.setVisibility(View.GONE);
                emptyRecord.setVisibility(View.VISIBLE);
            }
        });
    }

    //获取礼品兑换信息
    protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            L.i(responseString);

            // An empty order list swaps the list for the empty-record text; otherwise the rows are
            // replaced.
            List<UserDepRecord> list = UserDepRecord.parse(responseString).getData().getOrderList();

            if (list.size() == 0) {

                showEmptyRecord();
            } else {
                // getList returns the same list object the adapter was built over, so clearing it,
                // adding the new rows and notifying redraws the list.
                recordAdpater.getList().clear();
                recordAdpater.getList().addAll(list);
                recordAdpater.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            // Failures are only logged, and the list keeps whatever it showed before.
            L.i("responseString:" + responseString);
            if (throwable != null)
                L.i("throwable:" + throwable.getMessage());
        }
    };
    //加载里程信息
    protected TextHttpResponseHandler hisHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            L.i(responseString);

            // Only HTTP status 200 parses the body. Any other success status shows the raw
            // response text.
            if (statusCode == 200) {
                List<UserMilesHis> hisList = UserMilesHis.parse(responseString).getData().getRecordList();
                recordList.clear();
                for (UserMilesHis s : hisList) {
                    // Each row's text comes from UserMilesHis.toString().
                    recordList.add(s.toString());
                }
                milesDetailAdapter.notifyDataSetChanged();
            } else {
                T.show(getActivity(), responseString, 200);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            L.i("responseString:" + responseString);
            if (throwable != null)
                L.i("throwable:" + throwable.getMessage());
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Every focus event, even focus loss, first makes the list visible again and hides the
        // empty text. A later tab switch therefore undoes showEmptyRecord.
        list.setVisibility(View.VISIBLE);
        emptyRecord.setVisibility(View.GONE);

        // Only the view that gains focus acts, and each gain sends a fresh request. Focus-loss
        // events stop after the reset above.
        if (v.getId() == this.depRecord.getId() && hasFocus) {

            recordTitle.setText("里程兑换信息");
            list.setAdapter(recordAdpater);

            ActivityApi.fetchDepRecord(activitHandler);

        } else if (v.getId() == this.milesDetail.getId() && hasFocus) {

            recordTitle.setText("我获取里程的记录");
            list.setAdapter(milesDetailAdapter);
            //获取里程记录
            ActivityApi.fetchMilesRecord(hisHandler);
        }

    }

    /**
     * Reads the status from the JSON body, not from the HTTP code. On 200 it parses the whole body
     * into a UserCenterCount and redraws the VIP bar; otherwise it shows the body's msg.
     */
    private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try { // 捕获解析Json可能会出现的异常

                L.i(response.toString());
                int status = response.getInt("status");
                String msg = response.getString("msg");

                if (status == 200) {
                    UserCenterCount uc = UserCenterCount.parse(response.toString()).getData();
                    updateVipLevel(uc);
                } else {
                    T.showShort(context, msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // JSON and parse errors go to the failure path along with the exception and the
                // original response.
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            L.i("responseString:" + responseString);
        }
    };

    //包装跳转
    class ManualListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Each section's view id opens its manual page through switchTo; clicks on any other
            // id are ignored.
            switch (v.getId()) {

                case R.id.user_miles_how:
                    switchTo(UserMilesManualHow.class, "user_miles_manual_how");
                    break;
                case R.id.user_miles_earn:
                    switchTo(UserMilesManualTask.class, "user_miles_manual_task");
                    break;
                case R.id.user_miles_use:
                    switchTo(UserMilesManualUse.class, "user_miles_manual_use");
                    break;
            }
        }
    }

    //更新Count
    public void updateCount() {
        // The answer arrives in updateHandler, which updates the VIP bar and the level name.
        ActivityApi.fetchPCMsgCount(updateHandler);
    }

    /**
     * Adapter for gift exchange records. It keeps a reference to the list given to ArrayAdapter,
     * and getList exposes that same list so callers can edit it in place and then notify.
     */
    class SimpleListAdapter extends ArrayAdapter<UserDepRecord> {

        List<UserDepRecord> datas;
        Context context;
        int resId;

        @Override
        public int getCount() {

            // The count comes straight from the shared list, so it reflects any edit made through
            // getList.
            return datas.size();
        }

        public List<UserDepRecord> getList() {

            return datas;
        }

        public SimpleListAdapter(Context context, int resource, List<UserDepRecord> objects) {
            super(context, resource, objects);
            this.context = context;
            datas = objects;
            resId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused. A new row is inflated only when none is given, and with a
            // null parent.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.user_miles_giftrecord_item, null);
            }

            TextView giftName = (TextView) convertView.findViewById(R.id.user_gift_name);
            // The name and tracking number get fixed label prefixes; the send time is shown as it
            // arrives.
            giftName.setText("礼品名称:" + datas.get(position).getGift_name());
            //礼品图片
            ImageView usrImg = (ImageView) convertView.findViewById(R.id.user_gift_img);
            ImageUtils.loadImage(datas.get(position).getGift_img(), usrImg, R.drawable.default_avatar1);
            //快递号
            TextView giftDelivery = (TextView) convertView.findViewById(R.id.user_gift_delivery);
            giftDelivery.setText("快递单号:" + datas.get(position).getWl_number());
            //发送日期
            TextView giftDeliveryTime = (TextView) convertView.findViewById(R.id.user_gift_deltime);
            giftDeliveryTime.setText(datas.get(position).getSend_time());
            return convertView;
        }
    }
}
