/*
 * Backs a ListView of contacts whose rows carry a swipe menu. A touch listener installed at
 * construction sorts each gesture into a scroll or a horizontal drag and hands drags to the row's
 * SwipeMenuLayout. Rows are built from the layout resource given to the constructor, and the
 * new-friend layout also shows a validation message and an accept button. Menu clicks and accept
 * taps send requests through ActivityApi, and their success handlers remove the row or mark the
 * contact accepted, then refresh. The shown list, arrayListNames, starts as dataList and can be
 * replaced by setData.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.swipeview.SwipeMenu;
import com.brasatia.app.swipeview.SwipeMenuItem;
import com.brasatia.app.swipeview.SwipeMenuLayout;
import com.brasatia.app.swipeview.SwipeMenuView;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public  class UserContactFilterAdapter extends BaseAdapter  implements SwipeMenuView.OnSwipeItemClickListener,View.OnClickListener{
	
	Context context ;
	List<Contact> dataList;
	int itemResource;
	/**
	 * The list actually bound to rows; it is null until getCount first runs or setData is called.
	 */
	List<Contact> arrayListNames;
	ListView listView;
	/**
	 * Index in arrayListNames of the contact whose remove or delete request is outstanding; it is
	 * set from the menu tag on click, again by forContact on success, and set to -1 after the
	 * removal.
	 */
	int removingPosition;
	/**
	 * The button and contact of the latest accept request, both read by updateHandler on success.
	 */
	ImageButton acceptingBtn;
	private Contact acceptingContact;
	/**
	 * Contacts accepted so far, read by getView so rebound rows keep the accepted look; membership
	 * uses Contact's equals and hashCode.
	 */
	private Set<Contact> acceptedContacts = new HashSet<Contact>();
	int type ;
	/**
	 * The last argument is stored as itemResource, the row layout, which also chooses the menu
	 * kind in getView and the request in onItemClick; the ListView must be non-null because the
	 * touch listener is installed here.
	 */
	public UserContactFilterAdapter(Context c, List<Contact> list,ListView list2,int type) {
		context = c;
		dataList = list;
		listView = list2;
		itemResource = type;
		setListener();
	}
	public void setListener(){
		// Takes over the list's touch handling so that horizontal drags open or close a row's
		// swipe menu. onTouch returns false, so the ListView still receives these events;
		// those taken by a swipe reach it as cancels.
		listView.setOnTouchListener(new View.OnTouchListener() {

			// Pixel thresholds on distance from the DOWN point: a vertical move over 5 makes the
			// gesture a scroll, otherwise a horizontal move over 3 makes it a swipe.
			private int MAX_Y = 5;
			private int MAX_X = 3;
			private float mDownX;
			private float mDownY;
			private static final int TOUCH_STATE_NONE = 0;
			private static final int TOUCH_STATE_X = 1;
			private static final int TOUCH_STATE_Y = 2;

			// NONE until the gesture is classified; X sends the rest of it to the row, Y leaves it
			// to the list.
			private int mTouchState;
			// Kept across gestures so a touch on the row that is already open can be handled as a
			// swipe on that row.
			private int mTouchPosition;
			private SwipeMenuLayout mTouchView;

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Only a DOWN can start tracking; later events are looked at only while a row
				// layout is held.
				if (ev.getAction() == MotionEvent.ACTION_DOWN || mTouchView != null) {
					
					MotionEventCompat.getActionMasked(ev);
					switch (ev.getAction()) {

					case MotionEvent.ACTION_DOWN:

						int oldPos = mTouchPosition;
						mDownX = ev.getX();
						mDownY = ev.getY();
						mTouchState = TOUCH_STATE_NONE;
						mTouchPosition = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
						// A touch on the row whose menu is open goes straight to that row as a
						// horizontal gesture, so it can be dragged or closed.
						if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen()) {
							mTouchState = TOUCH_STATE_X;
							mTouchView.onSwipe(ev);
							break;
						}
						// pointToPosition gives an adapter position, and subtracting the first
						// visible position turns it into a child index; a touch outside any row
						// gives -1, so the index is out of range and getChildAt returns null.
						int position = mTouchPosition - listView.getFirstVisiblePosition();
						View view = listView.getChildAt(position);
						// A touch on another row while a menu is open only closes that menu and
						// starts no new swipe.
						if (mTouchView != null && mTouchView.isOpen()) {
							mTouchView.smoothCloseMenu();
							mTouchView = null;
							break;
						}
						if (view instanceof SwipeMenuLayout) {
							mTouchView = (SwipeMenuLayout) view;
						}
						if (mTouchView != null) {
							mTouchView.onSwipe(ev);
						}
						break;

					case MotionEvent.ACTION_MOVE:

						float dy = Math.abs((ev.getY() - mDownY));
						float dx = Math.abs((ev.getX() - mDownX));
						// Once horizontal, each move goes to the row, the selector highlight is
						// cleared and the event is rewritten as CANCEL, so the ListView neither
						// scrolls nor clicks.
						if (mTouchState == TOUCH_STATE_X) {
							if (mTouchView != null) {
								mTouchView.onSwipe(ev);
							}

							listView.getSelector().setState(new int[] { 0 });
							ev.setAction(MotionEvent.ACTION_CANCEL);
							
							
						} else if (mTouchState == TOUCH_STATE_NONE) {
							// Vertical is checked first: a move with dx 4 and dy 2 becomes X,
							// while dx 4 and dy 6 becomes Y.
							if (Math.abs(dy) > MAX_Y) {
								mTouchState = TOUCH_STATE_Y;
							} else if (dx > MAX_X) {
								mTouchState = TOUCH_STATE_X;
							}
						}
						break;
					case MotionEvent.ACTION_UP:

						// The row finishes its swipe on release; if it ended closed, tracking is
						// dropped so the next DOWN starts afresh, and an open row stays held for
						// the tap-to-close path above.
						if (mTouchState == TOUCH_STATE_X) {
							if (mTouchView != null) {
								mTouchView.onSwipe(ev);
								if (!mTouchView.isOpen()) {
									mTouchPosition = -1;
									mTouchView = null;
								}
							}
							ev.setAction(MotionEvent.ACTION_CANCEL);
						}
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
	}
	
	@Override
	public int getCount() {
		// On first use the shown list is dataList itself, so removals from it also change the
		// caller's list until setData replaces it.
		if (null == arrayListNames)
			arrayListNames = dataList;
		return arrayListNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// New rows wrap the inflated item layout and a fresh SwipeMenuView in a SwipeMenuLayout;
		// recycled rows only get their menu tag moved to the new position, which onItemClick
		// reads. Name, avatar and accept state are bound on every call.
		SwipeMenuLayout layout ;
		if(convertView ==null){
			SwipeMenu menu = new SwipeMenu(context);
			// set item view type for different layout
			menu.setViewType(getItemViewType(position));
			int type;
			// The menu kind follows the row layout: new-friend rows get kind 2, every other layout
			// kind 1.
			if (itemResource == R.layout.user_contact_newfriend_item) {
				type = 2;
			} else {
				type = 1;
			}
			
			createMenu(menu, position,type);// 1: restore and delete items, 2: a single delete item
			SwipeMenuView menuView = new SwipeMenuView(menu);
			menuView.setTag(position);
			menuView.setOnSwipeItemClickListener(this);
			// Inflated without a parent, so the layout params of the item's root are not applied.
			convertView = LayoutInflater.from(context).inflate(itemResource,
					null);
			layout = new SwipeMenuLayout(convertView, menuView, null, null);
			
		}else{
			layout = (SwipeMenuLayout)convertView;
			layout.getMenuView().setTag(position);
		}
		
		TextView tv = (TextView)layout.findViewById(R.id.user_contact_blname);
		tv.setText(arrayListNames.get(position).getDisp_name());
		ImageView img = (ImageView)layout.findViewById(R.id.user_contact_img);
		ImageUtils.loadImage(arrayListNames.get(position).getAvatar(), img, R.drawable.default_avatar1);
		if(itemResource == R.layout.user_contact_newfriend_item){
			ImageButton acceptBtn =(ImageButton)layout.findViewById(R.id.user_contact_acceptnewfriend);
			TextView validateMsg = (TextView)layout.findViewById(R.id.user_veri_msg);
			validateMsg.setText(arrayListNames.get(position).getValidate_msg());
	
			// The tag is reset on each bind, so a recycled button acts for the contact it now
			// shows.
			acceptBtn.setOnClickListener(this);
			acceptBtn.setTag(arrayListNames.get(position));
			// Accepted state comes from acceptedContacts rather than from the view, so a rebound
			// row hides the button and shows the accepted marker again.
			boolean accepted = acceptedContacts.contains(arrayListNames.get(position));
			acceptBtn.setEnabled(!accepted);
			acceptBtn.setVisibility(accepted ? View.GONE : View.VISIBLE);
			layout.findViewById(R.id.user_contact_accepted).setVisibility(accepted ? View.VISIBLE : View.GONE);
		}
		return layout;
	}
	
	/**
	 * Kind 1 adds two 20 dp icon items, restore then delete, which onItemClick handles as indexes
	 * 0 and 1; any other kind adds one titled item with id 100.
	 */
	public void createMenu(SwipeMenu menu,int position ,int type){
		if(type == 1){
			 SwipeMenuItem shareItem = new SwipeMenuItem(
                      context);
	                shareItem.setBackground(android.R.color.white);
	                shareItem.setWidth((int) PixelUtil.pxFromDp(context,
	                        20));
	                shareItem.setIcon(R.drawable.user_contact_restore);
	                shareItem.setTitleSize(18);
	                shareItem.setTitleColor(Color.RED);
	                menu.addMenuItem(shareItem);
	                shareItem = new SwipeMenuItem(
	    					context);
	    			shareItem.setBackground(android.R.color.white);
	    			shareItem.setWidth((int) PixelUtil.pxFromDp(context,
	    					20));
	    			shareItem.setIcon(R.drawable.user_contact_delete);
	    			shareItem.setTitleSize(18);
	    			shareItem.setTitleColor(Color.RED);
	    			menu.addMenuItem(shareItem);
                    
		}else{
			SwipeMenuItem shareItem = new SwipeMenuItem(
					context);
			shareItem.setBackground(android.R.color.white);
			shareItem.setWidth((int) PixelUtil.pxFromDp(context,
					20));
			shareItem.setTitle("删除");
			shareItem.setTitleSize(18);
			shareItem.setTitleColor(Color.WHITE);
			// This second setBackground replaces the white one set above.
			shareItem.setBackground(R.color.red);
			shareItem.setId(100);
			menu.addMenuItem(shareItem);
		}
		
	}
	
	
	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		if(itemResource != R.layout.user_contact_newfriend_item){
			if(index ==0){
				// removingPosition is a single field. Each reply first sets it to the current
				// position of its own contact, then removes that position.
				removingPosition = (Integer) (view.getTag());
				
				ActivityApi.pullFriendToBl(arrayListNames.get(removingPosition).getFriend_id(), "cancel", forContact(arrayListNames.get(removingPosition), removeHandler));

			}else if(index ==1){
				removingPosition = (Integer) (view.getTag());
				ActivityApi.deleteFriend(arrayListNames.get(removingPosition).getFriend_id(), forContact(arrayListNames.get(removingPosition), friendHandler));
			}
		}else{
			removingPosition = (Integer) (view.getTag());
			ActivityApi.deleteFriend(arrayListNames.get(removingPosition).getFriend_id(), forContact(arrayListNames.get(removingPosition), friendHandler));
		}
	}
	
	/**
	 * On success, removingPosition is recomputed from the target contact's current index before
	 * the base handler removes it, so a list changed by a filter or an earlier removal since the
	 * click still loses the right contact. Only onSuccess is wrapped.
	 */
	private JsonHttpResponseHandler forContact(final Contact target, final JsonHttpResponseHandler base){
		return new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				removingPosition = arrayListNames.indexOf(target);
				base.onSuccess(statusCode, headers, response);
			}
		};
	}
	
	/**
	 * Handles cancel replies: status 200 removes the contact, any other status shows the reply's
	 * msg, and a missing key or failed removal is passed to onFailure.
	 */
	private JsonHttpResponseHandler removeHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if(status == 200) {
					T.show(context, "移除成功", 200);
					// The row is removed from the shown list and dataList before the refresh.
					// Setting removingPosition to -1 marks that no removal is pending.
					Contact removed = arrayListNames.remove(removingPosition);
					if (arrayListNames != dataList) dataList.remove(removed);
					removingPosition = -1 ;
					notifyDataSetChanged();
				}else {
					T.showShort(context, msg);
				}
			}catch(Exception e){
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		};
		
	};
	/**
	 * Same flow as removeHandler, used for delete replies from both row layouts.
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
					T.showShort(context, "操作成功");
					Contact removed = arrayListNames.remove(removingPosition);
					// When a filter has replaced the shown list, the contact is also taken out of
					// dataList so it stays gone once the filter is cleared; when both are the same
					// list, one removal is enough.
					if (arrayListNames != dataList) dataList.remove(removed);
					removingPosition = -1;
					notifyDataSetChanged();
				}else {
					T.showShort(context, msg);
				}
			}catch(Exception e){
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		};
		
	};
	
	
	/**
	 * Swaps the shown list by reference; the caller must then call notifyDataSetChanged, as the
	 * filter does.
	 */
	public void setData(List<Contact> list){
		arrayListNames = list;
	}
	@Override
	public void onClick(View v) {
		acceptingBtn = (ImageButton)v;
		Contact c = (Contact)v.getTag();
		acceptingContact = c;
		ActivityApi.acceptFriendRequest(c.getFriend_id()+"", true, updateHandler);
	}
	private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if(status == 200) {
					T.showShort(context, R.string.contact_accept_success);
					acceptingBtn.setEnabled(false);
					// The accepted marker is found through the button's parent and shown at once,
					// and the contact is recorded so later binds of its row keep that state.
					View p = (View) acceptingBtn.getParent();
					View accepted = p.findViewById(R.id.user_contact_accepted);
					accepted.setVisibility(View.VISIBLE);
					acceptingBtn.setVisibility(View.GONE);
					acceptedContacts.add(acceptingContact);
					notifyDataSetChanged();
				}else {
					T.showShort(context, msg);
				}
			}catch(Exception e){
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		};
		
	};
}
