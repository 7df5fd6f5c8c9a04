/*
 * Shows a pull-to-refresh list of official push notices and opens a notice's detail fragment when
 * its content is tapped. The base list fragment calls sendRequestData, which asks for number + 1
 * notices starting at startIndex. parseList then trims the extra item, sets hasMore and advances
 * startIndex, so the two methods share that offset. onRefresh sets the offset back to zero before
 * requesting again.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MsgPushNotiAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.OfficialPush;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.ui.ClubActivityCommentActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class UserMsgPushNotiFragment extends UserListFragment implements View.OnClickListener {

	View root;
	int startIndex = 0;
	int number = 10;// 每次拉取数据为10条


	LayoutInflater inflater;
	UserMsgComment currentComment;

	private Dialog dialog;

	private String currentUserId;

	View dialogClose;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The swipe wrapper becomes the root, and the pull-to-refresh list built by the base class
		// is added into its comment_frame container, so the layout must contain that id.
		root = getSwipeWrapper(R.layout.user_msg_comment);

		View ptrList = super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup parent = (ViewGroup) root.findViewById(R.id.comment_frame);
		parent.addView(ptrList);

		super.initHeader(root, "公告");

		StatService.onEvent(context, "Notice", "公告");
		return root;
	}

	@Override
	protected ListEntity parseList(String responseString) throws Exception {
		// One extra row reveals whether another page exists. With number 10 the request asks for
		// 11; if 11 come back, the last is dropped, hasMore becomes true and startIndex grows by
		// 10. If 7 come back, hasMore is false and startIndex grows by 7.
		OfficialPush.Notice list = OfficialPush.Notice.parse(responseString);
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
	protected void sendRequestData() {
		// Asks for one row beyond the page size so parseList can detect a further page without a
		// separate count.
		ActivityApi.fetchOfficialPushNoti(startIndex, number + 1, mHandler);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_msg_comment_reply:
			// Only type "1" opens the comment screen; the reply target's name and user id prefill
			// a Comment, and the Activity carries only the topic id.
			if ("1".equals(currentComment.getType())) {// 评论
				Intent intent = new Intent(getActivity(),
						ClubActivityCommentActivity.class);
				Comment c = new Comment();
				c.setDisp_name(currentComment.getReply_name());
				c.setUser_id(currentComment.getReply_user_id());
				Bundle mBundle = new Bundle();
				Activity info = new Activity();
				mBundle.putSerializable("info", info);
				mBundle.putSerializable("comment", c);

				info.setAct_id(currentComment.getTopic_id());

				intent.putExtras(mBundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.user_msg_comment_read:
			// For type "1" the activity is fetched by id first, and activitHandler opens its
			// detail screen when the reply arrives.
			if ("1".equals(currentComment.getType())) {// 评论
				ActivityApi.fetchActivityById(currentComment.getTopic_id() + "",
						activitHandler);
			}
			break;
		// Cancel hides the button's parent, the menu, with INVISIBLE, so it keeps its space in the
		// layout.
		case R.id.user_msg_comment_cancel:
			((View) v.getParent()).setVisibility(View.INVISIBLE);
			break;
		}
	}

	protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			// The reply can arrive after the fragment has left its activity; returning here avoids
			// building an Intent with no context.
			if (getActivity() == null) {
				return;
			}

			Activity act = Activity.parseActivity(responseString);
			Intent intent = new Intent(getActivity(),
					ClubActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", act.getData());
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
			return;

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the offset before requestData makes the next sendRequestData fetch from the
		// first notice again.
		startIndex = 0;
		mState = STATE_REFRESH;
		requestData(false);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "user_msg_push_dis";}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new MsgPushNotiAdapter(getActivity(),this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onContentClicked(OfficialPush.Notice n){
		// The notice fields go into the arguments under fixed keys: push time as date, subtitle as
		// content and content id as id. The host must be a MainActivity, or the cast throws
		// ClassCastException.
		Bundle b = new Bundle();

		b.putString("title",n.getTitle());
		b.putString("date",n.getPush_time());
		b.putString("content",n.getSubTitle());
		b.putString("type",n.getPush_type());
		b.putString("id",n.getContent_id());

		((MainActivity)getActivity()).switchFragment(UserMsgPushNotiDetailFragment.class,"user_notice_detail",b);
	}
}
