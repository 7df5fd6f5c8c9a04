/*
 * Shows a filterable contact list inside a swipe wrapper. onCreateView inflates the layout and
 * wires the filter field. refreshContent starts a friend-list fetch, and the shared handler passes
 * a successful response to parseAndRefresh, which builds the adapter and the filter.
 * refreshContent must only be called after onCreateView, because parseAndRefresh uses subListView
 * and filterTextView, which are set there. The layout id given to refreshContent waits in itemRes
 * until the response arrives.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.bean.ContactList;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class UserContactSubList extends UserBaseFragment {
	LayoutInflater inflater;
	TextView subListName;
	ImageView titleIcon;
	View root;
	ListView subListView;
	protected EditText filterTextView;
	/**
	 * Contacts from the most recently parsed response; each parseAndRefresh replaces it, and the
	 * same list is given to both the adapter and the filter.
	 */
	List<Contact> names;

	/**
	 * Item resource id stored by refreshContent and handed to the adapter when the reply is
	 * parsed.
	 */
	int itemRes;

	UserContactFilterAdapter adapter;

	Context c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		root = getSwipeWrapper(R.layout.user_contact_blacklist_fragment);

		filterTextView = (EditText) root
				.findViewById(R.id.user_contact_filtertext);
		subListView = (ListView) root
				.findViewById(R.id.user_contact_black_list);
		titleIcon = (ImageView) root.findViewById(R.id.user_contact_title_icon);
		subListName = (TextView) root
				.findViewById(R.id.user_contact_sublist_name);
		final View searchImg = root.findViewById(R.id.user_contact_search_img);
		final View searchText = root
				.findViewById(R.id.user_contact_search_text);

		// While the filter field has focus, the search icon and hint text are hidden; when focus
		// leaves, they are shown again.
		filterTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchImg.setVisibility(View.GONE);
					searchText.setVisibility(View.GONE);
				} else {
					searchImg.setVisibility(View.VISIBLE);
					searchText.setVisibility(View.VISIBLE);
				}
			}
		});

		return root;
	}

	/**
	 * type selects which friend list is requested; res is only kept here and used when the
	 * asynchronous reply is handled.
	 */
	protected void refreshContent(int type, int res) {
		ActivityApi.fetchFriendList(type, handler);
		itemRes = res;
	}

	/**
	 * Only a body whose status field equals 200 is parsed; any other status shows the server's msg
	 * text. A missing status or msg key makes getInt or getString throw, and the exception is
	 * routed to onFailure with the same status code and headers.
	 */
	private JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");

				if (status == HttpStatus.SC_OK) {
					parseAndRefresh(response.toString(), itemRes);
				} else {
					T.showShort(getActivity(), msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		};

	};

	/**
	 * Builds a new adapter and filter on every call instead of updating the old ones, so each
	 * refresh replaces what the list shows. res is the raw JSON text and id is the item resource;
	 * the unchecked cast assumes getList holds Contact items.
	 */
	@SuppressWarnings("unchecked")
	public void parseAndRefresh(String res, int id) {
		ContactList list = ContactList.parse(res);
		names = (List<Contact>) list.getList();

		adapter = new UserContactFilterAdapter(getActivity(), names, subListView, id);
		subListView.setAdapter(adapter);
		new UserContactFilterable(names, filterTextView, adapter);
	}
}
