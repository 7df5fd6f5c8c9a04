/*
 * Filters contacts by display name as text is typed into an EditText and hands the result to
 * either a UserContactFragment or a UserContactFilterAdapter. Each instance attaches its own
 * TextWatcher, which calls filter on every change. performFiltering keeps, in source order, each
 * contact whose name contains the typed text, and publishResults gives the new list to the owner.
 */
package com.brasatia.app.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;

import com.brasatia.app.bean.Contact;

import java.util.ArrayList;
import java.util.List;

public class UserContactFilterable extends Filter {

	Object adapter ;
    private List<Contact> srcList;
	private EditText et;
	public UserContactFilterable(List<Contact> names,EditText et,Object adapter){
		 srcList  = new  ArrayList<Contact>(names);
		this.et = et ;
		this.adapter = adapter ;
		// srcList ends up as the caller's own list, not the copy made above, so later changes to
		// it appear in the next filtering.
		srcList = names ;
		// The field's tag holds the watcher of the filter made before this one, which stops.
		if (et.getTag() instanceof TextWatcher) {
			et.removeTextChangedListener((TextWatcher) et.getTag());
		}
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				filter(cs);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// Storing the watcher in the field's tag lets the next filter built on this field find and
		// remove it.
		et.setTag(watcher);
		et.addTextChangedListener(watcher);
		
	}

 @Override  
    protected void publishResults(CharSequence constraint, FilterResults results) {
	// The owner is told apart by type: a fragment rebuilds its grouped list through reset, and any
	// other BaseAdapter is cast to UserContactFilterAdapter and given the list to show.
	if(adapter instanceof UserContactFragment){
		((UserContactFragment)adapter).reset((ArrayList<Contact>)results.values);
	}else if(adapter instanceof BaseAdapter){
		((UserContactFilterAdapter)adapter).setData((ArrayList<Contact>)results.values);;
		((UserContactFilterAdapter)adapter).notifyDataSetChanged();
	}
}

    @Override  
    protected FilterResults performFiltering(CharSequence constraint) {  
        // NOTE: this function is *always* called from a background thread, and  
        // not the UI thread.  
        FilterResults results = new FilterResults();  
        ArrayList<Contact> FilteredArrayNames = new ArrayList<Contact>();  
  
        // Matching is case-sensitive: typing "an" keeps a name containing "an" but not one
        // containing only "An".
        constraint = constraint.toString();      
        for (Contact user : srcList) {  
	            if (user.getDisp_name().indexOf(constraint.toString()) != -1) {  
	                FilteredArrayNames.add(user);  
	        } 
        }  
  
        results.count = FilteredArrayNames.size();  
        results.values = FilteredArrayNames;  
  
        return results;  
    }  
}
