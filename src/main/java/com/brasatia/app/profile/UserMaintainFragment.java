/*
 * Profile fragment whose only addition to its base class is setting the header title once the view
 * exists.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.View;

public class UserMaintainFragment extends UserBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTitle(false, true, true, "我");
    }

}
