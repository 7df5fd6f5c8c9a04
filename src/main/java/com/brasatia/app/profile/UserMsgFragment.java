/*
 * Builds the message centre screen inside the swipe wrapper. Taps on the back button and on the
 * five rows all go to onClick. One request fills the three unread badges; refreshCount can be
 * called again later, and it writes the badges only while root is set and the reply status is 200.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.UserMsgCount;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The message centre: rows for comments, likes, notices, private messages and message settings,
 * with the unread counts of the first ones.
 */
public class UserMsgFragment extends BaseMainFragment implements View.OnClickListener {

	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.user_msg_center, null);
		root = getSwipeWrapper(v, this);
		TextView title = (TextView) v.findViewById(R.id.user_profile_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.user_profile_msg);
		View back = v.findViewById(R.id.user_profile_header_backbtn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Each row shares this fragment as its click listener, and onClick tells the rows apart by
		// view id.
		for (int id : new int[] { R.id.user_msg_comment_row, R.id.user_msg_thumb_row, R.id.user_msg_notice_row,
				R.id.user_msg_private_row, R.id.user_msg_setting_row }) {
			v.findViewById(id).setOnClickListener(this);
		}
		refreshCount();
		return root;
	}

	/** Reads the unread counts again; a count of "0" hides its badge. */
	public void refreshCount() {
		ActivityApi.fetchUnreadMsgCount(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserMsgCount count = UserMsgCount.parse(responseString);
				// Only the comment, notice and private counts are written; the thumb row gets no
				// badge here.
				if (count.getStatus() == 200 && root != null) {
					badge(R.id.user_msg_comment_count, count.getData().getComment_unread());
					badge(R.id.user_msg_notice_count, count.getData().getPush_unread());
					badge(R.id.user_msg_private_count, count.getData().getLetter_unread());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	private void badge(int id, String count) {
		TextView tv = (TextView) root.findViewById(id);
		tv.setText(count);
		// INVISIBLE keeps the badge's space in the row: null or "0" hides the badge, and any other
		// text is shown as given.
		tv.setVisibility(count == null || "0".equals(count) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.user_profile_header_backbtn) {
			getActivity().onBackPressed();
		} else if (id == R.id.user_msg_comment_row) {
			// Each row opens its own fragment class under a fixed tag through switchTo.
			switchTo(UserMsgCommentFragment.class, "user_message_comment", null);
		} else if (id == R.id.user_msg_thumb_row) {
			switchTo(UserMsgThumbFragment.class, "user_message_thumb", null);
		} else if (id == R.id.user_msg_notice_row) {
			switchTo(UserMsgPushFragment.class, "user_message_official_push", null);
		} else if (id == R.id.user_msg_private_row) {
			switchTo(UserMsgPrivatemsgFragment.class, "user_message_private", null);
		} else if (id == R.id.user_msg_setting_row) {
			switchTo(UserMsgSettingFragment.class, "user_message_setting", null);
		}
	}
}
