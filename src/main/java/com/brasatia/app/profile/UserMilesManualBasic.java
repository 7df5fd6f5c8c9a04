/*
 * Base class for the miles manual pages. onViewCreated sets the header title. onCreateView
 * inflates the shared manual layout and keeps the inflater, the title TextView and the item
 * container in fields. Subclasses call super.onCreateView first, then set the title and add rows
 * into the container.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.R;

import java.util.Map;

public class UserMilesManualBasic extends UserBaseFragment implements View.OnClickListener {

    TextView title;
    LinearLayout root;
    LayoutInflater inflater;
    Map<Integer, Integer> messageCount;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTitle(false, true, false, "里程详情");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored so subclasses can inflate rows later, when their responses arrive.
        this.inflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        View v = this.getSwipeWrapper(R.layout.user_miles_manual_basic);
        title = (TextView) v.findViewById(R.id.user_miles_manual_title);
        // Container that subclasses append their rows to.
        root = (LinearLayout) v.findViewById(R.id.item_wrapper);
        return v;

    }
}
