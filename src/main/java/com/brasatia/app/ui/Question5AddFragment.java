/*
 * A form screen for adding or editing a FAQ question with a title and content. Intent extras can
 * prefill both fields. A non-null `id` makes submit call `alterUserFaq`; otherwise it calls
 * `addUserFaq`. Both calls share `handler`, which on success opens `MyGarageFaqActivity` with
 * `add=yes`, and on failure logs the error and shows a toast.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class Question5AddFragment extends SwipeBackActivity implements
		View.OnClickListener {
	EditText qaTitle;
	EditText qaContent;
	LayoutInflater inflater;
	Button b;
	/**
	 * From the `id` extra; non-null means edit an existing question rather than add one.
	 */
	String id;

	/**
	 * Shared by the add and edit calls, so both lead to the same success and failure handling.
	 */
	protected TextHttpResponseHandler handler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			Intent intent =new Intent(Question5AddFragment.this, MyGarageFaqActivity.class);
			// With `CLEAR_TOP`, an existing `MyGarageFaqActivity` in the task has the activities
			// above it finished; this screen is not finished explicitly.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("add","yes");
			startActivity(intent);
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// Failures are logged. The user stays on this screen and sees a short message.
			T.show(Question5AddFragment.this, "提交失败，请重试", 200);
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querstion5_add_fragment);
		super.initBaseViews();
		backBtn.setVisibility(View.VISIBLE);
		// A statistics event is recorded each time this screen is created.
		StatService.onEvent(context, "questionAdd", "添加问题");
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView.setText("添加问题");

		final Button submit = (Button) findViewById(R.id.maintain_ok_btn);
		submit.setText("提交");
		Intent intent = getIntent();
		qaTitle = (EditText) findViewById(R.id.qa_title);
		qaContent = (EditText) findViewById(R.id.qa_content);

		if (intent != null) {
			// The header label depends on the `title` extra, but the choice between add and edit
			// depends only on `id`.
			if (intent.getStringExtra("title") != null) {
				titleView.setText("补充问题");
			}

			qaTitle.setText(intent.getStringExtra("title"));
			qaContent.setText(intent.getStringExtra("content"));
			id = intent.getStringExtra("id");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is checked first, so when both fields are empty only the title prompt
				// appears.
				if (StringUtils.isEmpty(qaTitle.getText().toString())) {
					T.show(Question5AddFragment.this, "请填写问题标题",
							200);
				} else if (StringUtils.isEmpty(qaContent.getText().toString())) {
					T.show(Question5AddFragment.this, "请填写问题内容",
							200);
				} else {
					// Both fields are non-empty here; the text is read again at submit time, so
					// any edits the user made are sent.
					if (id!=null) {
						ActivityApi.alterUserFaq(id, qaTitle
								.getText().toString(), qaContent
								.getText().toString(), handler);
					} else {
						ActivityApi.addUserFaq(qaTitle.getText().toString(),
								qaContent.getText().toString(), handler);
					}

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// This only delegates; the submit button uses its own listener set in `onCreate`.
		super.onClick(v);
	}

}
