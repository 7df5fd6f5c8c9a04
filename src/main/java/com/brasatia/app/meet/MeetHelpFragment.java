/*
 * Shows the static user-guide layout inside the swipe wrapper and logs a StatService event when
 * its view is created. The title is set once the view exists.
 */
package com.brasatia.app.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.profile.UserBaseFragment;

public class MeetHelpFragment extends UserBaseFragment implements View.OnClickListener{

	View root;
	LayoutInflater inflater;
	@Override
	public void onViewCreated(View view,  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false, true, false, "用户指南");
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		root = getSwipeWrapper(R.layout.meet_help_fragment);
		StatService.onEvent(context, "MyMessage", "用户指南");
		return root;
	}
}
