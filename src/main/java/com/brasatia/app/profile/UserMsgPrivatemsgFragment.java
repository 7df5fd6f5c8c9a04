/*
 * Lists private conversations in the inherited list, loaded in one request with no paging, and
 * handles the adapter's row callbacks. A tap on a row's content builds a Contact and switches to
 * UserContactChatFragment, which reads it from the "contact" argument. A long press asks for
 * confirmation, deletes the conversation on the backend and then removes the row locally.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.app.R;
import com.brasatia.app.adapter.MsgPrivateMsgAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ChatMessage;
import com.brasatia.app.bean.ChatMessageUnreadList;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.utils.T;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.Serializable;

/**
 * The user's private conversations, one row a friend; a row opens the chat, the avatar the
 * friend's card, and a long press offers to delete the conversation.
 */
public class UserMsgPrivatemsgFragment extends UserListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = getSwipeWrapper(R.layout.user_msg_comment);
		View list = super.onCreateView(inflater, container, savedInstanceState);
		((ViewGroup) root.findViewById(R.id.comment_frame)).addView(list);
		initHeader(root, "私信");
		return root;
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new MsgPrivateMsgAdapter(getActivity(), this);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "private_msg_list";
	}

	@Override
	protected ListEntity parseList(String is) throws Exception {
		// The whole list arrives in one reply, so no further page is ever requested.
		hasMore = false;
		return ChatMessageUnreadList.parse(is);
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (ChatMessageUnreadList) seri;
	}

	@Override
	protected void sendRequestData() {
		// No offset is sent, so the first load and a refresh make the same request.
		ActivityApi.fetchUnreadPrivateMsg(mHandler);
	}

	public void onAvatarClicked(ChatMessage c) {
		UserProfileUtil.popFriend(new Dialog(getActivity()), getActivity(), c.getDisp_name(), c.getAvatar(),
				c.getFriend_id(), this);
	}

	public void onContentClicked(ChatMessage c) {
		// Only the friend id, display name and avatar are copied; the chat screen uses the id for
		// its requests and cache key and the name for its title.
		Contact contact = new Contact();
		contact.setFriend_id(c.getFriend_id());
		contact.setDisp_name(c.getDisp_name());
		contact.setAvatar(c.getAvatar());
		Bundle b = new Bundle();
		b.putSerializable("contact", contact);
		((MainActivity) getActivity()).switchFragment(UserContactChatFragment.class, "user_contact_chat", b);
	}

	public void onLongClicked(final ChatMessage c) {
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setTitle("提示");
		dialog.setMessage("删除与" + c.getDisp_name() + "的对话？");
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The dialog closes before the request is sent, so the reply arrives after the
				// dialog is gone.
				d.dismiss();
				ActivityApi.deleteConversation(c.getLetter_id(), c.getFriend_id(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Any successful HTTP reply removes the row; the body is not read.
						mAdapter.removeItem(c);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// On failure the row stays in the list and a network error toast is shown.
						T.showShort(getActivity(), R.string.tip_network_error);
					}
				});
			}
		});
		dialog.show();
	}
}
