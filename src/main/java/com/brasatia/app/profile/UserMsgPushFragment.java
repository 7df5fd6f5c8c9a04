package com.brasatia.app.profile;

/**
 * The notices of the message centre (tag "user_message_official_push"); refresh loads them again
 * from the first, as after a gift notice has been answered.
 */
public class UserMsgPushFragment extends UserMsgPushNotiFragment {

	public void refresh() {
		startIndex = 0;
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}
}
