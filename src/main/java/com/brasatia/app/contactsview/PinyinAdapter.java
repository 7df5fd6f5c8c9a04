/*
 * Feeds an expandable list with contacts grouped by first letter. The constructor appends three
 * placeholder entries to the given list, then sort loads every entry into the AssortPinyinList's
 * HashList and orders the group keys and the members of each letter group. Group headers render as
 * empty views, so only child rows show; rows whose friend id is -1, -2 or -3 get fixed layouts or
 * icons instead of avatars.
 */
package com.brasatia.app.contactsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Contact> strList;
	private AssortPinyinList  assort = new AssortPinyinList();
	private UserInfoComparator cnSort = new UserInfoComparator();
	private LanguageComparator_CN cnSort2 = new LanguageComparator_CN();
	/**
	 * Shown as a badge on the -1 row unless it equals "0"; a null count is treated as non-zero.
	 */
	String friendRequestCount;
	public PinyinAdapter(Context c, List<Contact> list,String count) {
		this.friendRequestCount = count;
		this.context = c;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept, not copied, so the placeholders added below also appear in
		// it.
		this.strList = list;
		// A null list is replaced by an empty one so the placeholders can still be added.
		if(list==null){
			list = new ArrayList<Contact>();
			this.strList = list;
		}
		Contact newFriend = new Contact("-1", "新的朋友", "", "n", "-1");
		Contact blacklist = new Contact("-2", "黑名单", "", "n", "-2");
		// This third entry reuses the blacklist's name text; getChildView draws it with a title
		// layout instead of a name.
		Contact myFriend = new Contact("-3", "黑名单", "", "n", "-3");
		list.add(newFriend);		
		list.add(blacklist);		
		list.add(myFriend);
	
		// Must run after the placeholders are added so they are grouped too.
		sort();
	}
	
	private void sort(){
		
		for (Contact user : strList) {
			assort.getHashList().add(user);
		}
		assort.getHashList().sortKeyComparator(cnSort2);
		int length = assort.getHashList().size();
		// The "#" group is skipped so its entries keep the order they were filled in.
		for (int i = 0; i < length; i++) {
			if(!"#".equals(assort.getHashList().getKeyIndex(i)))
				Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
		
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int checkedChildPosition) {
		return checkedChildPosition;
	}

	@Override
	public View getChildView(int groupPosition, int checkedChildPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Contact user = (Contact) assort.getHashList().getValueIndex(groupPosition, checkedChildPosition);
		View view = null;
		// A -3 row only shows a title layout; no name, icon or tag is set on it.
		if(user.getFriend_id().equals("-3")){			
			view = LayoutInflater.from(context).inflate(R.layout.user_contact_friend_title, null);
		}else{
			// A new view is inflated on every call; convertView is not reused.
			view = inflater.inflate(R.layout.user_contact_item, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.user_contact_img);
			TextView textView = (TextView) view.findViewById(R.id.name);
			// The badge is visible only on the -1 row with a count other than "0"; every other row
			// gets INVISIBLE, which keeps its space in the layout.
			if("-1".equals(user.getFriend_id())&&!"0".equals(friendRequestCount)){
				TextView t = (TextView) view.findViewById(R.id.friend_request_count);
				t.setVisibility(View.VISIBLE);
				t.setText(friendRequestCount);
			}else{
				TextView t = (TextView) view.findViewById(R.id.friend_request_count);
				t.setText(friendRequestCount);
				t.setVisibility(View.INVISIBLE);
			}
			
			// Placeholder rows use fixed drawables; real contacts load their avatar through
			// ImageUtils with a default image.
			if("-1".equals(user.getFriend_id())){
				imgView.setImageResource(R.drawable.contact_user_friend);
			}else if("-2".equals(user.getFriend_id())){
				imgView.setImageResource(R.drawable.contact_blacklist);
			}else if (imgView != null) {	
				ImageUtils.loadImage(user.getAvatar(), imgView,
							R.drawable.default_avatar1);
			}
			
			if (textView != null) {
				textView.setText(user.getDisp_name());
				// Tags the row with its Contact; the divider under the -2 row is hidden.
				view.setTag(user);
				if(user.getFriend_id().equals("-2"))
					view.findViewById(R.id.horizontal_divider).setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// group headers are hidden: an empty view is returned
		convertView = new View(context);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	public AssortPinyinList getAssort() {
		return assort;
	}
}
