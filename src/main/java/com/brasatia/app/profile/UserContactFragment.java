/*
 * Shows the user's friends in an expandable list grouped by PinyinAdapter, with a letter index, a
 * name filter field and a dialog for a tapped friend. Each onResume fetches the friend list. On a
 * 200 reply the count and friend list are parsed, reset rebuilds the list, and a new
 * UserContactFilterable is bound to the filter field. Filtering calls reset again with the
 * matching subset, so the adapter is recreated each time. Rows with friend id -2 or -1 open the
 * black list or new-friend screen instead of the dialog.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.bean.ContactList;
import com.brasatia.app.contactsview.AssortView;
import com.brasatia.app.contactsview.PinyinAdapter;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
* @Description: 我的好友
* @FileName: UserContactFragment.java 
*/
public class UserContactFragment extends UserBaseFragment implements VirtualTouchView.OnTouchedListener{

	Contact friend;
    Button popSendMsg;
    Button popBl ;
	TextView popSex;
	TextView popName;
	Button popCancel;
	LayoutInflater inflater;
    
    Dialog dialog ;
	private AssortView assortView;
	private ExpandableListView eListView;
	/**
	 * Full list from the last successful fetch; filters are built over it, while reset may show a
	 * subset.
	 */
	private List<Contact> names;
	private PinyinAdapter adapter;
	EditText et;
	Context c;
    /**
     * Starts from the "count" argument and is replaced by each parsed reply before it is passed to
     * PinyinAdapter.
     */
    String friendRequestNumber ;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		c =  getActivity();
		StatService.onEvent(context, "Contact", "我的好友");
		View root = getSwipeWrapper(R.layout.user_contact_fragment);
		eListView = (ExpandableListView) root.findViewById(R.id.user_contact_expandablelist);
		assortView = (AssortView) root.findViewById(R.id.user_contact_assortview);
		dialog = new Dialog(getActivity());
		// The fragment must be created with arguments; a missing "count" leaves this null.
		friendRequestNumber = getArguments().getString("count");
		eListView.setOnChildClickListener(new ContactItemClickListener());
		// Touching a letter selects its group and shows the letter in a centered 120 dp popup,
		// which is created on the first letter of a touch and reused for later ones; lifting
		// dismisses it.
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			
			PopupWindow popupWindow;
			View layoutView = LayoutInflater.from(c).inflate(R.layout.user_contact_letter, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);
			
			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null){
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
			
			@Override
			public void onTouchAssortListener(String str) {
				// The index is -1 before the first fetch has set adapter or when no group has this
				// letter, and the list then stays where it is.
				int index = adapter == null ? -1 : adapter.getAssort().getHashList().indexOfKey(str);
				if(index!=-1){
			    	eListView.setSelectedGroup(index);
				}
				if (popupWindow != null) {
					text.setText(str);
				}else{
					popupWindow = new PopupWindow(layoutView, 
								(int)PixelUtil.pxFromDp(getActivity(), 120), 
								(int)PixelUtil.pxFromDp(getActivity(),120), 
								false);
					popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}
		});
		//form contact filter
		  View filterBg  = root.findViewById(R.id.filter_bg);
		 et = (EditText)root.findViewById(R.id.filter_et);
		// The hint background is hidden while the field has focus and shown again when focus
		// leaves.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						filterBg.setVisibility(View.GONE);
					}else{
						filterBg.setVisibility(View.VISIBLE);
					}
				}
			});
			VirtualTouchView vtv = (VirtualTouchView) root.findViewById(R.id.virtual_touch);
			// Touches on this overlay reach OnTouched, which hides the keyboard and takes focus
			// from the filter field.
			vtv.register(this);
			// Keeps the window from resizing when the keyboard opens.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Refetches on every resume, so coming back from the black list or new-friend screens
	    // shows current data.
	    fetchFriend();
	}
	
	class ContactItemClickListener implements ExpandableListView.OnChildClickListener{

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {
            if(v.getTag()!=null){
                Contact user= (Contact) v.getTag();
                // Friend ids -2 and -1 lead to the black list and new-friend screens; any other id
                // opens the friend dialog with this fragment as callback.
                if("-2".equals(user.getFriend_id())){
                    switchTo(UserContactBlackListFragment.class, "user_contact_black_list");
                }else if("-1".equals(user.getFriend_id())){
                    switchTo(UserContactNewFriendFragment.class, "user_contact_new_friend");
                }else{
                    friend = user;
                    UserProfileUtil.popFriend(dialog, context, friend.getDisp_name(),friend.getAvatar(),friend.getFriend_id(),UserContactFragment.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    					@Override
    					public void onDismiss(DialogInterface dialogInterface) {
    					}
    				});
                }
            }
            return false;
        }
	}

    public void parseAndRefresh(String str){
        // The count from the reply replaces friendRequestNumber before reset, so the new adapter
        // receives it.
        ContactList.Wrapper wrapper = ContactList.parse(str).getData();
        friendRequestNumber = wrapper.getCount();
        List<Contact> list = wrapper.getFriendList();
        names = list ;
        reset(names);
    }

    public void reset(List<Contact> list){
        // The adapter gets a copy, so its changes never reach names. Because the adapter is new,
        // the click listener is set again and every group is expanded.
        List<Contact> tmpList  = new ArrayList<Contact>(list);
		adapter = new PinyinAdapter(getActivity(), tmpList ,friendRequestNumber);
		eListView.setAdapter(adapter);
		eListView.setOnChildClickListener(new ContactItemClickListener());
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			eListView.expandGroup(i);
		}
		adapter.notifyDataSetChanged();
    }
    
	public void fetchFriend(){
		ActivityApi.fetchFriendList(1, handler);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false,true,false,"我的好友");
	}
	
	private JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            try {
                L.i(response.toString());
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if(status == 200) {
                    parseAndRefresh(response.toString());
                }else {
                    com.brasatia.app.utils.T.showShort(getActivity(), msg);
                }
                // After each response a filter over the current names is attached to et. Each one
                // replaces the text watcher of the one before.
                UserContactFilterable uff = names == null ? null : new UserContactFilterable(names, et,UserContactFragment.this);
            }catch(Exception e){
                e.printStackTrace();
                this.onFailure(statusCode, headers, e, response);
            }
        }
        
    };
	@Override
	public void OnTouched() {
	    ((MainActivity)getActivity()).hideSoftKeyboard();
		et.setFocusableInTouchMode(false);
		et.setFocusable(false);
		et.setFocusableInTouchMode(true);
		et.setFocusable(true);
	}
	
	/**
	 * A 200 reply closes the friend dialog; any other status shows the reply's msg and leaves the
	 * dialog open.
	 */
	private JsonHttpResponseHandler friendHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if(status == 200) {
					com.brasatia.app.utils.T.showShort(getActivity(), "操作成功");
					dialog.dismiss();
				}else {
					com.brasatia.app.utils.T.showShort(getActivity(), msg);
				}
			}catch(Exception e){
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		};
		
	};
	
}
