/*
 * Lists replies to the user's comments in a pull-to-refresh list, using the same number+1 offset
 * paging as the ranking list. Tapping a comment's content toggles a bottom menu, remembers that
 * comment and updates its read flag. Each menu button acts on the remembered comment. Reply opens
 * the comment editor with a topic stub chosen by type, read fetches the full topic and opens its
 * detail screen, report switches to the report fragment, delete removes the comment, and cancel
 * hides the menu. hide() lets a caller collapse the menu and reports whether it was open.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MsgCommentAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.ui.ClubActivityCommentActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.FaqDetWebviewActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 我的评论
 * <br>
 */
public class UserMsgCommentFragment extends UserListFragment implements View.OnClickListener {

	/**
	 * Offset of the next page. parseList advances it, and onRefresh resets it to 0.
	 */
	int startIndex = 0;
	int number = 20;
	View root;
	private String currentUserId;
	private Dialog dialog;
	View bottomMenuView;
	View reply, read, cancel, report,dialogClose;
	/**
	 * Set only when onContentClicked opens the menu. Every menu action reads it, so the menu must
	 * have been opened before any button is used.
	 */
	UserMsgComment currentComment;
	LayoutInflater inflater;
	/**
	 * Kept so that delHandler can start a pull-to-refresh after a successful delete.
	 */
	PullToRefreshListView ptrList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root is stored because onContentClicked looks up the bottom menu in it later.
		root = getSwipeWrapper(R.layout.user_msg_comment);

		View p = super.onCreateView(inflater, container, savedInstanceState);
		// The list is found inside the parent's view before that view is moved into comment_frame.
		ptrList = (PullToRefreshListView) p.findViewById(R.id.pull_refresh_listview);

		ViewGroup parent = (ViewGroup) root.findViewById(R.id.comment_frame);
		parent.addView(p);
		super.initHeader(root, "评论");
		StatService.onEvent(context, "UserComment", "我的评论");
		

		// The menu buttons live in this fragment's own layout, not in the list rows.
		reply = root.findViewById(R.id.user_msg_comment_reply);
		reply.setOnClickListener(this);
		read = root.findViewById(R.id.user_msg_comment_read);
		read.setOnClickListener(this);
		report = root.findViewById(R.id.user_msg_comment_report);
		report.setOnClickListener(this);
		cancel = root.findViewById(R.id.user_msg_comment_cancel);
		cancel.setOnClickListener(this);
		// delete is a field declared further down, next to the handlers.
		delete = root.findViewById(R.id.user_msg_comment_delete);
		delete.setOnClickListener(this);
		
		return root;
	}

	@Override
	protected ListEntity parseList(String response) throws Exception {
		// With number 20, 21 rows are requested. A full 21 sets hasMore and drops the last one,
		// and fewer than 21 clears hasMore.
		UserMsgComment list = UserMsgComment.parseList(response);
		if (list.getList().size() > number) {
			hasMore = true;
			list.getList().remove(list.getList().size()-1);
		} else {
			hasMore = false;
		}
		// The offset grows by the rows actually kept, for example 20 when the probe row was
		// dropped.
		startIndex = startIndex + list.getList().size();
		return list;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the page counter, state and offset before requestData(true), so the list reloads
		// from the first row.
		mCurrentPage = 1;
        mState = STATE_REFRESH;
        startIndex = 0;
        requestData(true);
	}
	
	@Override
	protected void sendRequestData() {
		// number+1 requests one probe row beyond the page for hasMore detection.
		ActivityApi.fetchMsgComment(startIndex, number+1, 0, mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends a friend request for currentUserId through UserProfileUtil, using this fragment's
		// dialog.
		case R.id.clubac_add_friend_btn:
			//加好友
			UserProfileUtil.requestFriend(currentUserId, context, this, dialog);
			break;
		case R.id.user_msg_comment_reply:
			//回复
			// 评论数据 
			Comment c = new Comment();
			c.setDisp_name(currentComment.getReply_name());
			c.setUser_id(currentComment.getReply_user_id());
			c.setComment_id(currentComment.getReply_comment_id());
			Intent intent = new Intent(getActivity(), ClubActivityCommentActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("comment", c);
			// 活动、资讯或问题实体
			if ("1".equals(currentComment.getType())) {
				Activity info = new Activity();
				info.setAct_id(currentComment.getTopic_id());
				mBundle.putSerializable("info", info);
			} else if ("2".equals(currentComment.getType())) {
				News info = new News();
				info.setNews_id(currentComment.getTopic_id());
				mBundle.putSerializable("info", info);
			} else if ("3".equals(currentComment.getType())) {
				QaListInfo info = new QaListInfo();
				info.setQa_id(currentComment.getTopic_id());
				mBundle.putSerializable("info", info);
			}
			intent.putExtras(mBundle);
			// The editor is started through the host activity with the comment and the optional
			// topic stub.
			getActivity().startActivity(intent);
			break;
		case R.id.user_msg_comment_read:
			//阅读原文
			//活动
			if ("1".equals(currentComment.getType())) {
				ActivityApi.fetchActivityById(currentComment.getTopic_id()+"", activitHandler);
				
				//资讯
			} else if ("2".equals(currentComment.getType())) {
				ActivityApi.fetchNewsById(currentComment.getTopic_id()+"", newsHandler);
				
				//问题
			} else if ("3".equals(currentComment.getType())) {
				ActivityApi.fetchQuestion3ById(currentComment.getTopic_id()+"",qaHandler);
			}
			
			break;
		case R.id.user_msg_comment_report:
			//举报
			report();
			break;
		// The menu is hidden at once; delHandler reloads the list when the delete succeeds.
		case R.id.user_msg_comment_delete:
			//删除			
			ActivityApi.deleteRemark(currentComment.getReply_comment_id()+ "", delHandler);
			((View)v.getParent()).setVisibility(View.INVISIBLE);
			break;
		case R.id.user_msg_comment_cancel:
			//取消
			((View)v.getParent()).setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	protected TextHttpResponseHandler delHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String s) {
            // Success is detected by "200" appearing anywhere in the body, not by a parsed status
            // field. Any other body is shown to the user as it is.
            if (s.indexOf("200") != -1) {
            	//刷新列表
            	// setRefreshing(true) starts pull-to-refresh, which reloads from offset 0 through onRefresh.
            	ptrList.setRefreshing(true);
            } else {
            	T.show(getActivity(), s, 200);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
            // A network failure also shows a toast, unlike the topic handlers, which only log.
            T.showShort(getActivity(), R.string.tip_network_error);
        }
    };
    protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String s) {
        	L.i(s);
        	
        	// The parsed activity's data is passed as "info" to the activity detail screen, which
        	// is opened from the host activity.
        	Activity act = Activity.parseActivity(s);
    		Intent intent = new Intent(getActivity(), ClubActivityDetailActivity.class);
    		Bundle mBundle = new Bundle();
    		mBundle.putSerializable("info",
    				act.getData());
    		intent.putExtras(mBundle);
    		getActivity().startActivity(intent);
        	
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
        }
    };
    protected TextHttpResponseHandler newsHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String s) {
        	L.i(s);
        	
        	// Same flow as activitHandler, but the news data goes to the news detail screen.
        	News news = News.parseObject(s);
    		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
    		Bundle mBundle = new Bundle();
    		mBundle.putSerializable("info",
    				news.getData());
    		intent.putExtras(mBundle);
    		getActivity().startActivity(intent);
        	
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
        }
    };
    protected TextHttpResponseHandler qaHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String s) {
        	// Same flow again: the question data goes to the web-view detail screen.
        	QaListInfo qa = QaListInfo.parseQa(s);
    		Intent intent = new Intent(getActivity(), FaqDetWebviewActivity.class);
    		Bundle mBundle = new Bundle();
    		mBundle.putSerializable("info",
    				qa.getData());
    		intent.putExtras(mBundle);
    		getActivity().startActivity(intent);
        	
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
        }
    };
    protected TextHttpResponseHandler updateRead = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
        	L.i(s);
        	// i is the HTTP status code here, and a non-200 success shows the raw body.
        	if (i != 200) {
        		T.show(getActivity(), s, 200);
        	}
        	
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            // Failures are only logged. The comment's read flag update is not retried.
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
        }
    };
    View delete;
	private Dialog reporDialog;
	@Override
	protected String getCacheKeyPrefix() {
		return "user_msg_comment_";
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		// The adapter receives this fragment along with the activity.
		return new MsgCommentAdapter(getActivity(), this);
	}

	/**
	 * Row taps are ignored by this override.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}



	/**
	 * 用户头像点击事件
	 */
	public void onAvatarClicked(UserMsgComment c, View v) {
		// Shows the friend popup for the author of the reply, using the reply_ name, avatar and
		// user id.
		UserProfileUtil
				.popFriend(dialog, context, c.getReply_name(),
						c.getReply_avatar(), c.getReply_user_id(),
						 this);
	}
	public void onContentClicked(UserMsgComment c) {		
		// The menu view is looked up again on each call and kept in bottomMenuView for hide().
		bottomMenuView = root.findViewById(R.id.user_msg_comment_menu);
		// Any state other than VISIBLE (INVISIBLE or GONE) opens the menu. Only opening sets
		// currentComment, so tapping another comment while the menu is open just closes it and
		// keeps the earlier comment.
		if (bottomMenuView.getVisibility() != View.VISIBLE) {
			//上移
			Animation a = AnimationUtils.loadAnimation(getActivity(),R.anim.push_top_in);
			bottomMenuView.startAnimation(a);
			bottomMenuView.setVisibility(View.VISIBLE);
			currentComment = c;
			// The read flag update is sent on every opening, and updateRead only logs or shows
			// errors.
			ActivityApi.updateCommentReadFlag(c.getReply_comment_id(), updateRead);
			
		} else {
			Animation a = AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_out);
			bottomMenuView.startAnimation(a);
			bottomMenuView.setVisibility(View.INVISIBLE);
		}
	}
	

	/**
	 * 举报
	 */
	private void report() {
		// The reply comment id goes under "id", the key UserMsgCommentReportFragment reads from
		// its arguments.
		Bundle b = new Bundle();
		b.putString("id", currentComment.getReply_comment_id());
		switchTo(UserMsgCommentReportFragment.class,"user_msg_comment_report",b);
	}
	/**
	 * Hides the menu with GONE and no animation. It returns true only if the menu was visible, and
	 * false when it was never opened and bottomMenuView is still null.
	 */
	public boolean hide() {
		boolean z = false;
		if (bottomMenuView != null && View.VISIBLE == bottomMenuView.getVisibility()) {
			bottomMenuView.setVisibility(View.GONE);
			z = true;
		}
		return z;
	}
}
