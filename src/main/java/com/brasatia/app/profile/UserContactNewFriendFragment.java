/*
 * Shows pending friend requests on the sub-list screen inherited from UserContactSubList, using
 * the new-friend row layout, a new-friend title and icon, and a header button that leads to the
 * add-friend screen.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.bean.Contact;

import java.util.List;

public class UserContactNewFriendFragment extends UserContactSubList{
	
	List<Contact>  names ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		StatService.onEvent(context, "NewFriend", "新的朋友");
		subListName.setText("新的朋友");
		// Loads list kind 0 with the layout for which UserContactFilterAdapter gives each row an
		// accept button and a single delete item.
		refreshContent(0,R.layout.user_contact_newfriend_item);
		titleIcon.setImageResource(R.drawable.user_contact_nf_title);
		TextView addBtn =  (TextView)root.findViewById(R.id.main_header_right);
		addBtn.setText("添加朋友");
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter text is emptied first, so the field starts blank when it is shown
				// again.
				UserContactNewFriendFragment.this.filterTextView.setText("");
				switchTo(UserContactAddFriendFragment.class, "add_new_friend");
			}
		});
		return root ;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false, true, false, "新的朋友");
	}
	
}
