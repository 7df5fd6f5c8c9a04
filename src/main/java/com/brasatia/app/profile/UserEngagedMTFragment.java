/*
 * Lists the maintenance records the user took part in, with offset-based paging on top of
 * UserListFragment. sendRequestData asks for number + 1 rows starting at startIndex. parseList
 * uses the extra row only to tell whether more rows exist, and it advances startIndex. onRefresh
 * resets the offset to zero before reloading. Tapping a row opens MaintainDetailFragment with that
 * record, and avatar taps open a friend popup.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.adapter.EngagedMaintainAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.MaintainHistory;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.maintain.MaintainDetailFragment;

public class UserEngagedMTFragment extends UserListFragment {

	LayoutInflater inflater;
	View root;
	View bottomMenuView;

	/**
	 * Offset of the next page; grows by the rows kept from each parsed page and is reset to 0 by
	 * onRefresh.
	 */
	int startIndex = 0;
	/**
	 * Page size; sendRequestData asks for one row more than this.
	 */
	int number = 20;

	View cancel;
	View delete;
	View reply;
	View report;
	// 举报对话框
	private Dialog reporDialog;
	private String currentUserId;
	View read;

	View dialogClose;

	UserMsgComment currentComment;
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StatService
				.onEvent(context, "engaged_maintain", "我参与的维保");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected ListEntity parseList(String json) throws Exception {
		MaintainHistory list = MaintainHistory.parse(json);
		// Example: with number 20, a reply of 21 rows sets hasMore, drops the 21st row and moves
		// startIndex up by 20. A reply of 15 rows clears hasMore and adds 15. The dropped row
		// comes back as the first row of the next page.
		if (list.getList().size() > number) {
			hasMore = true;
			list.getList().remove(list.getList().size() - 1);
		} else {
			hasMore = false;
		}

		startIndex += list.getList().size();
		return list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		// Needed because sendRequestData pages by startIndex, not by mCurrentPage.
		startIndex = 0;
		requestData(true);
	}

	@Override
	protected void sendRequestData() {
		ActivityApi.fetchMaintainHisAll(startIndex, number + 1, mHandler);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "user_msg_comment_";
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new EngagedMaintainAdapter(getActivity(), this);
	}

	public void onAvatarClicked(UserMsgComment comment, View v) {
		// The popup shows the replying user's name, avatar and id taken from the comment.
		UserProfileUtil.popFriend(dialog, context, comment.getReply_name(),
				comment.getReply_avatar(), comment.getReply_user_id(), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from parent.getAdapter(), so position is matched against the adapter the
		// list itself uses.
		switchToDetail((MaintainHistory) parent.getAdapter().getItem(position));
	}

	public void switchToDetail(MaintainHistory main) {
		Bundle bundle = new Bundle();
		// The whole record goes to the detail screen as a Serializable under the "main" key.
		bundle.putSerializable("main", main);
		this.main = null;
		switchTo(MaintainDetailFragment.class, "maintain_history_detail",
				bundle);
	}
}
