/*
 * Abstract list fragment that adds a header setup step: initHeader shows the given text as the
 * title and turns a header button into a back control that forwards to the hosting activity's back
 * handling.
 */
package com.brasatia.app.profile;

import android.view.View;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.ui.view.base.BaseListFragment;

public abstract class UserListFragment extends BaseListFragment {

    private void initView() {
    }

    /**
     * The view passed in must contain both user_profile_title and user_profile_header_backbtn,
     * because each lookup result is used without a null check.
     */
    public void initHeader(View v, String hi) {


        v.findViewById(R.id.main_header_back_btn);
        TextView title = (TextView) v.findViewById(R.id.user_profile_title);

        title.setVisibility(View.VISIBLE);
        title.setText(hi);

        View settingView = v.findViewById(R.id.user_profile_header_backbtn);
        settingView.setVisibility(View.VISIBLE);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
