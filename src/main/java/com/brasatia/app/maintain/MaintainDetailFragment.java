/*
 * Shows a read-only detail page of one maintenance order, a MaintainHistory passed under the
 * "main" argument. onCreateView sets the order number and then calls initSections once per
 * section, in display order. Each section gets a title and a LinkedHashMap of label to value.
 * initSections inflates one section with one row per entry and appends it to the wrapper. The key
 * "single" hides the row's label so only its value shows.
 */
package com.brasatia.app.maintain;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.bean.MaintainHistory;
import com.brasatia.app.profile.UserBaseFragment;
import com.brasatia.app.utils.PixelUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 保养预约订单详情
 *
 */
public class MaintainDetailFragment extends UserBaseFragment {
    /**
     * Must be in the fragment arguments under "main"; every field shown comes from it.
     */
    MaintainHistory main;
    LinearLayout ly;
    LayoutInflater inflater;
    Context c;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTitle(false, true, false, "查看预约订单");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        main = (MaintainHistory) getArguments().getSerializable("main");
        c = getActivity();

        View root = getSwipeWrapper(R.layout.maintain_detail_fragment);
        ly = (LinearLayout) root.findViewById(R.id.maintain_detail_wrapper);

        // initSections reads this field and ly, so both must be set before its first call.
        this.inflater = inflater;

        TextView orderNo = (TextView) root.findViewById(R.id.maintain_detail_no);
        orderNo.setText(main.getMaintenance_no());

        // LinkedHashMap keeps insertion order, so rows appear as put: name, sex, contact.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("姓名", main.getUser_name());
        map.put("性别", main.getUser_sex());
        map.put("联系方式", main.getUser_phone());
        initSections("基本信息", map);

        Map<String, String> map1 = new LinkedHashMap<String, String>();
        map1.put("车型", main.getVecl_model());
        map1.put("VIN", main.getVin_code());
        map1.put("行驶里程", main.getDriving_km());
        initSections("车辆信息", map1);

        Map<String, String> map2 = new LinkedHashMap<String, String>();
        // One map holds a key once, so a section can hold only one "single" row; a second put
        // would overwrite the first.
        map2.put("single", main.getMaintenance_items());
        initSections("服务类别", map2);

        Map<String, String> map3 = new LinkedHashMap<String, String>();
        map3.put("single", main.getMaintenance_time());
        initSections("预约时间", map3);

        Map<String, String> map4 = new LinkedHashMap<String, String>();
        map4.put("single", main.getDealer_name());
        initSections("经销商", map4);

        Map<String, String> map5 = new LinkedHashMap<String, String>();
        map5.put("姓名", main.getCrm_sa());
        map5.put("联系方式", main.getSa_notice());
        initSections("服务顾问", map5);

        Map<String, String> map6 = new LinkedHashMap<String, String>();
        map6.put("single", main.getOther_desc());
        initSections("备注", map6);

        return root;
    }

    /**
     * Sections are appended to ly in call order, each followed by a 10dp gap below.
     */
    private void initSections(String title, Map<String, String> map) {
        // Inflated without a parent, so the section has no layout params until ly.addView supplies
        // LinearLayout ones.
        View v = inflater.inflate(R.layout.maintain_detail_item, null);
        TextView titleTv = (TextView) v.findViewById(R.id.maintain_detail_title);
        titleTv.setText(title);
        // The lookup runs within the section's own view, so it finds the section's inner container
        // rather than the page wrapper that ly holds.
        LinearLayout subLinear = (LinearLayout) v.findViewById(R.id.maintain_detail_wrapper);
        for (Map.Entry<String, String> ent : map.entrySet()) {
            View item = inflater.inflate(R.layout.maintain_detail_item_item, null);
            TextView name = (TextView) item.findViewById(R.id.maintain_item_name);
            name.setText(ent.getKey());

            // "single" 表示该栏只有内容，不显示名称
            if (ent.getKey().equals("single")) {
                name.setVisibility(View.GONE);
            }
            TextView content = (TextView) item.findViewById(R.id.maintain_item_content);
            content.setText(ent.getValue());
            subLinear.addView(item);
            System.out.println("sk===" + ent.getKey() + "_" + ent.getValue());
        }
        // The bottom margin is set after addView because only then do the
        // LinearLayout.LayoutParams that the cast expects exist.
        ly.addView(v);
        ((LinearLayout.LayoutParams) v.getLayoutParams()).bottomMargin = PixelUtils.dp2px(10.0F);
    }

}
