/*
 * Lets the user write a verification message and send a friend request to the user whose id comes
 * in the "userid" argument. The header's right-hand text view becomes the send button, which posts
 * the edit text's content through ActivityApi.addFriendRequest; a second button clears the text.
 * updateHandler reports the outcome and, when the body's status is 200, leaves the screen through
 * onBackPressed.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 好友验证请求
 * 
 */
public class UserContactVerification extends UserBaseFragment {
	/**
	 * Read from the arguments in onCreateView; the fragment must be created with arguments, or
	 * getArguments() returns null and that read throws.
	 */
	String userid;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		super.setTitle(false, true, false, "朋友验证");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is assigned before StatService.onEvent uses it on the next line.
		context = getActivity();
		StatService.onEvent(context, "UserVerfication", "朋友难证");
		View root = getSwipeWrapper(R.layout.user_contact_verification);
		userid = getArguments().getString("userid");

		TextView send = (TextView) root.findViewById(R.id.main_header_right);
		send.setVisibility(View.VISIBLE);
		send.setText("发送");

		final EditText et = (EditText) root.findViewById(R.id.veri_content);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read at tap time, so whatever is in the field then is sent,
				// including an empty string.
				ActivityApi.addFriendRequest(userid, et.getText().toString(),
						updateHandler);
			}
		});

		root.findViewById(R.id.contact_veri_rewrite).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et.getText().clear();
					}
				});

		return root;
	}

	/**
	 * Transport failures and malformed bodies both end in onFailure, which always shows a failure
	 * message and logs errorResponse only when it is not null.
	 */
	private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == HttpStatus.SC_OK) {
					T.showShort(getActivity(), "提交成功");
					getActivity().onBackPressed();

				} else {
					T.showShort(getActivity(), msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, response);
			}
		};

		// Overridden with an empty body, so completing the request triggers nothing extra.
		@Override
		public void onFinish() {

		};

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			if (errorResponse != null) {
				L.e(errorResponse.toString());
			}
			T.showShort(getActivity(), "提交失败!");
		};
	};

}
