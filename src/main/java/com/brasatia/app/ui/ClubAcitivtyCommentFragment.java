/*
 * Shows a paged list of comments on an activity, news item or question, and lets the user post a
 * comment or reply. The info argument sets the item id and type, the base list view is wrapped in
 * this fragment's layout, and an optional comment argument is replied to once the edit box exists.
 * A colored "回复name:" prefix in the box marks a reply, tracked by prefixLen and replyCommentId.
 * sendMsg strips the prefix and posts. A successful post clears reply state and reloads from the
 * start.
 */
package com.brasatia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.CommentListAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.bean.CommentList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.bean.User;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.ui.view.base.BaseListFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubAcitivtyCommentFragment extends BaseListFragment implements
		View.OnClickListener {

	protected static final String TAG = ClubAcitivtyCommentFragment.class
			.getSimpleName();
	
	/**
	 * Created in onCreateView on the UI thread. showNoneIndictor posts its visibility changes
	 * through it.
	 */
	Handler h;

	private Dialog dialog;
	/**
	 * Comment passed in the "comment" argument. When it is set, onActivityCreated starts a reply
	 * to it.
	 */
	Comment c;

	View root;
	View dialogClose;
	View sendView;
	View send;

	EditText commentEt;
	LayoutInflater inflater;

	/**
	 * Kind sent with every request: "1" for Activity, "2" for News and "3" for QaListInfo. It
	 * stays null for any other info type.
	 */
	String type;

	String id;

	private static final String CACHE_KEY_PREFIX = "comment_list_";
	/**
	 * orders and conds are used only in the cache key. With the values 1 and 2 they appear there
	 * as "_1_2_".
	 */
	private int orders = 1;
	private int conds = 2;

	// following flags are used to control replay
	private int prefixLen = 0;// length of the reply prefix, 0 when not replying
	String replyCommentId = "0";// id of the comment being replied to

	/**
	 * Offset of the next page. Each parsed page advances it by the number of items kept, and a
	 * refresh resets it to 0.
	 */
	int startIndex = 0;
	int number = 20;// how many items share one request
	public Serializable info;

	private PopMenuForClub popMenuForClub;
	private String currentUserId;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StatService.onEvent(context, "ArticleRemark", "评论");
		commentEt = (EditText) root.findViewById(R.id.comment_et);
		commentEt.requestFocus();
		commentEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter sends the comment. Returning false lets every key event still reach the
				// EditText.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					sendMsg();
				} else if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DEL) {
					// Delete with the cursor inside or just after the prefix removes the whole
					// prefix and leaves reply mode. For example, a 3-character display name gives
					// prefixLen 6, so a delete at cursor 6 or less cuts all 6 characters.
					int position = commentEt.getSelectionStart();
					if (position <= prefixLen) {
						commentEt.getText().delete(0, prefixLen);
						replyCommentId = "0";
						prefixLen = 0;
					}
				}
				return false;
			}
		});

		commentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit so the send button turns gray whenever the text is empty or
				// only whitespace.
				updateSendBg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// replyTo edits commentEt, which is found only just above, so the reply from the argument
		// is started here rather than in onCreateView.
		if (c != null) {
			replyTo(c);
		}
	}

	private void sendMsg() {
		String content = commentEt.getText().toString();
		System.out.println("sk===" + content);
		if (!"0".equals(replyCommentId)) {// replying: strip the prefix
			content = (String) content.subSequence(prefixLen, content.length());
		}

		// Whitespace-only content, including a reply with nothing after the prefix, gets a toast
		// and is not posted.
		if (content.trim().equals("")) {
			T.show(getActivity(), "评论内容不能为空!", 200);
		} else {
			togleSoftInput(false);
			// The result arrives in updateHandler, which resets reply state and reloads the list
			// on status 200.
			ActivityApi.postUserComment(content, id, type, replyCommentId,
					updateHandler);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments must be non-null here. The class of info decides id and type.
		info = getArguments().getSerializable("info");
		if (info instanceof Activity) {
			id = ((Activity) info).getAct_id();
			type = 1 + "";
		} else if (info instanceof News) {
			id = ((News) info).getNews_id();
			type = 2 + "";
		} else if (info instanceof QaListInfo) {
			type = 3 + "";
			id = ((QaListInfo) info).getQa_id();
		}
		// The base class builds the list view first. It is placed inside comment_frame of this
		// fragment's own layout, and root is returned rather than v.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		root = inflater.inflate(R.layout.activity_comment_fragment, null);
		FrameLayout fl = (FrameLayout) root.findViewById(R.id.comment_frame);
		fl.addView(v);
		Serializable serialComment = getArguments()
				.getSerializable("comment");
		if (serialComment != null) {
			c = (Comment) serialComment;
		}
		h = new Handler();
		sendView = root.findViewById(R.id.comment_send_txt);
		sendView.setOnClickListener(this);

		return root;
	}

	private void updateSendBg() {
		if (commentEt.getText().toString().trim().equals("")) {
			sendView
					.setBackgroundResource(R.drawable.message_send_bg_gray);
		} else {
			sendView
					.setBackgroundResource(R.drawable.message_send_bg);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		addListener();
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new CommentListAdapter(getActivity(), this);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Example: type "1", item id "7" and user id "42" give "comment_list__1_2_1_7_42". There is
		// a double underscore because the prefix already ends in "_".
		return CACHE_KEY_PREFIX + "_" + orders + "_" + conds + "_" + type + "_" + id + "_"
				+ ((AppContext) AppContext.getInstance()).getUser_2().getUser_id();
	}

	@Override
	protected ListEntity parseList(String json) throws Exception {
		CommentList list = CommentList.parse(json);
		// An empty page shows the comment_none label and a non-empty page hides it.
		if (list.getList().size() == 0) {
			showNoneIndictor(View.VISIBLE);
		} else {
			showNoneIndictor(View.GONE);
		}

		// With number 20, a reply of 21 items sets hasMore and keeps 20. A reply of 20 or fewer
		// ends paging.
		if (list.getList().size() > number) {
			hasMore = true;
			// one extra item was requested to detect more pages, drop it
			list.getList().remove(list.getList().size() - 1);
		} else {
			hasMore = false;
		}
		// Only kept items are counted, so successive requests start at 0, then 20, then 40.
		startIndex += list.getList().size();
		return list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging is reset to page 1 and offset 0 before the request, so the reload asks again from
		// the first comment.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		startIndex = 0;
		requestData(true);

	}

	public void showNoneIndictor(final int visible) {
		// Goes through h so the TextView always changes on the handler's thread, whichever thread
		// parseList runs on.
		h.post(new Runnable() {
			@Override
			public void run() {
				TextView tv = (TextView) root.findViewById(R.id.comment_none);
				tv.setVisibility(visible);
			}
		});
	}

	/**
	 * Handles the response to a posted comment. Status 200 toasts success, empties the box, leaves
	 * reply mode and reloads. Any other status toasts the server's msg.
	 */
	private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == 200) {
					T.showShort(getActivity(), "提交成功");
					commentEt.setText("");
					replyCommentId = "0";
					prefixLen = 0;
					refreshData();
				} else {
					T.showShort(getActivity(), msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A JSON error while reading a successful response goes to onFailure and shows the
				// same failure toast.
				onFailure(statusCode, headers, e, response);
			}
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject response) {
			if (response != null) {
				L.e(response.toString());
			}
			T.showShort(getActivity(), "提交失败!");

		}
	};

	@Override
	protected ListEntity readList(Serializable seri) {
		// Cached data must be a CommentList; any other type throws ClassCastException.
		return ((CommentList) seri);
	}

	@Override
	protected void sendRequestData() {
		// Requesting number + 1 items lets parseList tell whether another page exists.
		ActivityApi.getUserComment(id, type, startIndex, number + 1,
				mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Remembers the tapped author so that the add-friend button handled in onClick sends the
	 * request for that user.
	 */
	public void onAvatarClicked(Comment c) {
		currentUserId = c.getUser_id();
		UserProfileUtil.popFriend(dialog, context, c.getDisp_name(),
				c.getAvatar(), c.getUser_id(), this);
	}

	public void onContentClicked(Comment c) {
		replyTo(c);
	}

	public void replyTo(Comment c) {
		// A reply proceeds when reply mode is off or a different comment was tapped. Tapping the
		// comment already being replied to changes nothing.
		if ("0".equals(replyCommentId)
				|| !c.getComment_id().equals(replyCommentId)) {

			User loginUser = ((AppContext) AppContext.getInstance()).getLoginInfo();
			// A reply to a comment written by the logged-in user is refused with a toast.
			if (c.getUser_id().equals(loginUser.getUser_id())) {
				T.show(getActivity(), "不能对自己进行评论", 200);
			} else {
				// When switching targets, the old prefix is removed before the new one is inserted
				// at position 0, so at most one prefix is present.
				if (prefixLen != 0) {
					// If the text is shorter than the recorded prefix, the method returns and the
					// reply target is left unchanged.
					if (commentEt.getText().length() < prefixLen) {
						System.err.println("sk== cotent:"
								+ commentEt.getText());
						return;
					}
					commentEt.getText().delete(0, prefixLen);// erase the last
					// prefix
					prefixLen = 0;
				}
				String prefix = "回复"
						+ c.getDisp_name() + ":";
				// prefixLen counts "回复", the display name and the colon. This is the span that
				// sendMsg and the delete key cut off later.
				prefixLen = prefix.length();// update prefix length
				SpannableString user = new SpannableString(prefix);

				// set prefix's color
				int color = getResources()
						.getColor(R.color.contact_text_purple);
				ForegroundColorSpan fcs = new ForegroundColorSpan(color);
				user.setSpan(fcs, 0, prefix.length(), 0);
				commentEt.getText().insert(0, user);// show user
				replyCommentId = c.getComment_id();
			}

		}
	}

	/**
	 * Called from onResume, so the listener on the inherited activityMoreBtn is set again each
	 * time the fragment resumes.
	 */
	private void addListener() {

		activityMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenuForClub
						.showAsDropDown(activityMoreBtn, 0,
								getActivity(), activityMoreBtn.getHeight());
			}
		});
	}

	/**
	 * Same reset as onRefresh, plus a scroll to the top of the list. It is called after a
	 * successful post.
	 */
	public void refreshData() {
		startIndex = 0;
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
		mListView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		// This local id shadows the item id field inside this method.
		int id = v.getId();
		if (id == R.id.clubac_add_friend_btn) {
			// Uses the author stored by the last onAvatarClicked.
			UserProfileUtil.requestFriend(currentUserId, context, this, dialog);
		} else if (id == R.id.comment_send_txt) {
			sendMsg();
		}
	}

	/**
	 * true shows the keyboard for commentEt; false hides it through the edit box's window token.
	 * sendMsg hides it before posting.
	 */
	public void togleSoftInput(boolean flag) {
		InputMethodManager manager = ((InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (flag) {
			manager.showSoftInput(commentEt, 0);// show soft input
		} else {
			manager.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);// hide
			// soft
			// input
		}
	}

}
