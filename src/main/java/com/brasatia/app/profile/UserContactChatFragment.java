/*
 * Shows one friend's message thread in the inherited list, placed inside a chat layout with a send
 * box. Pages are fetched by offset: sendRequestData asks for number messages starting at
 * startIndex, and parseList advances that offset and decides whether more pages exist. send posts
 * the box text and then reloads the thread from the start.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brasatia.app.R;
import com.brasatia.app.adapter.UserChatAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ChatMessageList;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat with one friend (the "contact" argument): the letters both ways, oldest first, and a box
 * to send a new one; a "content" argument is put in the box.
 */
public class UserContactChatFragment extends UserListFragment {

	private Contact contact;
	private EditText input;
	/**
	 * Offset of the next page to fetch; parseList adds each page's size to it and a refresh resets
	 * it to 0.
	 */
	private int startIndex = 0;
	private final int number = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The contact is read once here, and later methods use its friend id for requests and the
		// cache key, so the argument must be present.
		contact = (Contact) getArguments().getSerializable("contact");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = getSwipeWrapper(R.layout.user_contact_chat);
		// The inherited list view is placed inside this layout's comment_frame rather than
		// returned directly.
		View list = super.onCreateView(inflater, container, savedInstanceState);
		((ViewGroup) root.findViewById(R.id.comment_frame)).addView(list);
		initHeader(root, StringUtils.nvl(contact.getDisp_name(), "私信"));
		input = (EditText) root.findViewById(R.id.user_contact_chat_input);
		input.setText(getArguments().getString("content"));
		root.findViewById(R.id.user_contact_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		return root;
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new UserChatAdapter(getActivity(), this, contact.getFriend_id(), contact.getAvatar());
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "chat_" + contact.getFriend_id();
	}

	@Override
	protected ListEntity parseList(String is) throws Exception {
		ChatMessageList list = ChatMessageList.parse(is);
		// A full page means more may follow: 20 rows gives hasMore true and startIndex 20, while 7
		// rows ends the paging.
		hasMore = list.getList() != null && list.getList().size() >= number;
		startIndex += list.getList() == null ? 0 : list.getList().size();
		return list;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (ChatMessageList) seri;
	}

	@Override
	protected void sendRequestData() {
		// A refresh starts again from offset 0, so the thread is read anew instead of continuing
		// after the rows already loaded.
		if (mState == STATE_REFRESH) {
			startIndex = 0;
		}
		ActivityApi.fetchUserMessage(null, startIndex, number, contact.getFriend_id(), mHandler);
	}

	private void send() {
		String text = input.getText().toString();
		if (StringUtils.isEmpty(text)) {
			T.showShort(getActivity(), R.string.empty_content);
			return;
		}
		ActivityApi.sendUserMsg(contact.getFriend_id(), text, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Success is judged by the status field in the body, not by the HTTP code. On
				// success the box is cleared and the list reloads as a refresh, which also resets
				// startIndex.
				if (response.optInt("status") == 200) {
					input.setText("");
					mCurrentPage = 1;
					mState = STATE_REFRESH;
					requestData(true);
				} else {
					T.showShort(getActivity(), response.optString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				T.showShort(getActivity(), R.string.tip_network_error);
			}
		}, null);
	}

	public void onAvatarClicked(Comment c) {
		UserProfileUtil.popFriend(new Dialog(getActivity()), getActivity(), c.getDisp_name(), c.getAvatar(),
				c.getUser_id(), this);
	}
}
