/*
 * Holds a list preview whose data, keys and view ids are supplied from outside, and sets the title
 * from headTitle once the view exists.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brasatia.app.R;

import java.util.ArrayList;
import java.util.Map;

public class UserPreviewFragment extends UserBaseFragment{

	Context context;
	
	ArrayList<Map<String, String>> data;
	
	GeneralAdapter gap;
	
	String[] resKey;
	int[] ids;
	
	ListView list;
	
	LayoutInflater inflater;
	View root;
	
	String headTitle = "";
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false,true,true,headTitle);
	}
	
	public void initList(){
		// context, data, resKey, ids and list must all be set before this call; each row uses
		// user_collect_list_item.
		gap = new GeneralAdapter(context, data, R.layout.user_collect_list_item, resKey, ids);
		list.setAdapter(gap);
	}

}
