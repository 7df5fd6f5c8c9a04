/*
 * Lets the user search other users by name and open a chosen user's details. A search runs only on
 * the keyboard's search action. The JSON handler replaces the shared data list, which the adapter
 * and the row-click listener both read. The search icon and hint hide when the field gains focus
 * or gets text, and show again when it loses focus or becomes empty.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserContactAddFriendFragment extends UserBaseFragment{

	LayoutInflater inflater;
	private EditText filterTextView;
	
	ListView list;
	SearchRsAdapter adapter;
	
	/**
	 * Each entry is {display name, avatar, user id} in that order; the adapter and the click
	 * listener read indices 0, 1 and 2.
	 */
	List<String[]> data = new ArrayList<String[]>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view returned by the parent is discarded; v from getSwipeWrapper is the one
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		StatService.onEvent(context, "UserContactAddFriend", "添加朋友");
		final View v = getSwipeWrapper(R.layout.user_contact_add_friend);
		final View searchImg = v.findViewById(R.id.user_contact_search_img);
		final View searchText = v.findViewById(R.id.user_contact_search_text);
		filterTextView = (EditText) v.findViewById(R.id.user_contact_filtertext);
		filterTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==true) {
					searchImg.setVisibility(View.GONE);
					searchText.setVisibility(View.GONE);
				} else {
					searchImg.setVisibility(View.VISIBLE);
					searchText.setVisibility(View.VISIBLE);
				}
			}
		});
		filterTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// The search action returns false, which leaves the editor's default handling in
				// place. Any other action is consumed with true, and focus is requested back onto
				// the field.
				boolean rs = true;
				if(actionId==EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					rs = false;
				} else {
					v.requestFocus();
				}
				return rs;
			}
		});
		filterTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit, so clearing the field shows the hint again even
				// while it still has focus.
				if(s.toString().length()>0) {
					searchImg.setVisibility(View.GONE);
					searchText.setVisibility(View.GONE);
				} else {
					searchImg.setVisibility(View.VISIBLE);
					searchText.setVisibility(View.VISIBLE);
				}
			}
		});
		
		list = (ListView) v.findViewById(R.id.search_result_list);
		adapter = new SearchRsAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
				// position indexes data directly because this plain ListView has no header rows.
				String[] item = (String[]) data.get(position);
				// 显示用户的详细信息
				UserProfileUtil.popFriend(null, context, item[0], item[1],item[2],UserContactAddFriendFragment.this);
			}
		});
		
		return v;
	}
	
	private void performSearch() {
		// The field text is sent exactly as typed, including an empty string.
		ActivityApi.searchFriendByName(filterTextView.getText().toString(), mHandler);
	}
	
	protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        	try {
				// The status checked here is a field in the JSON body, separate from the HTTP
				// code; any value other than 200 shows the body's "msg" instead.
				if(response.getInt("status")==200) {
					JSONArray arr = response.getJSONArray("data");
					// 新的搜索结果替换上一次的结果
					data.clear();
					for(int i=0; i<arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						// getString throws when a key is missing. Control then jumps to the catch,
						// leaving the rows already added in data without calling
						// notifyDataSetChanged.
						String[] item = new String[]{
								obj.getString("disp_name"),
								obj.getString("avatar"),
								obj.getString("user_id")
						};
						data.add(item);
					}
					
					adapter.notifyDataSetChanged();
					
				} else {
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        @Override 
        public void onFailure(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable) {
            // A failed request is only logged, and the previous results stay on screen.
            L.i("responseString:" + responseString);
            if(throwable != null)
            	L.i("throwable:" + throwable.getMessage());
        }
    };

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false, true, false, "添加朋友");
	}
    
	
	/**
	 * Row source backed directly by the data list; getItemId always returns 0.
	 */
	class SearchRsAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only a new row is inflated, without a parent.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.user_contact_add_friend_item, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.user_contact_img);
			String[] item = (String[]) getItem(position);
			ImageUtils.loadImage(item[1], img, R.drawable.default_avatar1);
			TextView name = (TextView) convertView.findViewById(R.id.user_contact_blname);
			name.setText(item[0]);
			// The user id is kept as the name view's tag.
			name.setTag(item[2]);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
}
