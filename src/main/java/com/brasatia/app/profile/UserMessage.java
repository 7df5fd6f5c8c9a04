/*
 * Builds the profile menu screen. onCreateView logs an analytics event, inflates the profile
 * layout and loads the current user's avatar, then appends one row per menu entry, each with an
 * optional count badge. Every row is tagged with its string resource id and sends clicks to
 * onClick. onClick passes the header setting and back buttons to the base class, and opens the
 * miles rank page for the miles link. For rows it reads the tag, and only the friends row opens a
 * page, the contact fragment, through MainActivity. The inflater field has to be stored before any
 * row is created.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.utils.ImageUtils;

public class UserMessage extends UserBaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by createAddItem; it is null until onCreateView runs.
     */
    LayoutInflater inflater;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTitle(false, true, true, "我");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatService.onEvent(context, "ContactMessage", "我");
        // This assignment must come before the createAddItem calls below, which inflate rows
        // through this field.
        this.inflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.activity_profile, null);
        ImageView userImg = (ImageView) v.findViewById(R.id.user_image);
        ImageUtils.loadImage(AppContext.getInstance().getUser_2().getAvatar(), userImg, R.drawable.default_avatar1);
        LinearLayout root = (LinearLayout) v.findViewById(R.id.profile_item_root);
        //TODO:title和消息数
        createAddItem(R.string.user_profile_friends, root, 0);
        // The counts are fixed numbers. A count of 0 leaves the badge hidden, and 3 shows the text
        // "3".
        createAddItem(R.string.user_profile_msg, root, 3);
        createAddItem(R.string.user_profile_meet, root, 24);
        createAddItem(R.string.user_profile_near, root, 99);
        createAddItem(R.string.user_profile_collect, root, 0);
        createAddItem(R.string.user_profile_engaed, root, 0);
        // The miles link is looked up inside the item container, so it must be a descendant of
        // profile_item_root.
        root.findViewById(R.id.user_miles_link).setOnClickListener(this);
        return v;
    }

    //动态创建个人简介,记录等功能节点项
    public void createAddItem(int stringRs, ViewGroup parent, int count) {
        final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.user_profile_item, null);
        TextView tvName = (TextView) item.findViewById(R.id.user_profile_item_name);
        tvName.setText(getResources().getString(stringRs));
        // The row is added before its params are read. Inflating with a null parent leaves it
        // without layout params, and addView gives it LinearLayout params that the next lines then
        // change.
        parent.addView(item);
        //布局参数
        LinearLayout.LayoutParams lm = (LinearLayout.LayoutParams) item.getLayoutParams();
        lm.gravity = Gravity.LEFT | Gravity.CENTER;
        lm.bottomMargin = 20;

        //消息数
        if (count != 0) {
            TextView tv = (TextView) item.findViewById(R.id.user_profile_item_msgcount);
            // The count is turned into text by concatenation, so 24 shows as "24".
            tv.setText(count + "");
            tv.setVisibility(View.VISIBLE);
        }
        // The tag holds the string resource id, and onClick reads it back to choose a destination.
        item.setTag(stringRs);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int rid = v.getId();
        // Only the setting and back buttons go to the base class handler. The checks that follow
        // run regardless of this one.
        if (rid == R.id.user_profile_setting || rid == R.id.user_profile_header_backbtn) {
            super.onClick(v);
        }
        //里程
        if (rid == R.id.user_miles_link) {
            ((MainActivity) getActivity()).switchFragment(UserMilesRankFragment.class, "user_miles", null);
        }
        // Rows from createAddItem carry an Integer tag. The cast unboxes it, so a tag of any other
        // type would throw ClassCastException.
        if (v.getTag() != null)
            switch ((int) v.getTag()) {
                //好友CRM
                case R.string.user_profile_friends:
                    ((MainActivity) getActivity()).switchFragment(UserContactFragment.class, "user_contact", null);
                    // Other row tags match no case, so clicking them does nothing.
                    break;
            }
    }
}
