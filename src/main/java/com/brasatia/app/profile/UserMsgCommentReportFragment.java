/*
 * A report form for one comment. The comment id comes from the fragment's "id" argument. Submit
 * sends that id with the text typed in report_content, while cancel and the header back button
 * both go back. The response handler treats a body containing "200" as success: it shows a toast,
 * hides the soft keyboard through MainActivity and goes back. Any other body is shown as it is,
 * and a failure shows a failure toast.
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
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class UserMsgCommentReportFragment extends BaseMainFragment {
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = getSwipeWrapper(R.layout.user_comment_report);
		// Both the field and the id are final because the submit listener captures them.
		final EditText et = (EditText)  root.findViewById(R.id.report_content);
		// getArguments() must be non-null and carry "id", as set by
		// UserMsgCommentFragment.report().
		final String id = getArguments().getString("id");
		root.findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		root.findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time, and an empty text is still sent.
				ActivityApi.userCommentReport(id, et.getText().toString(),reportHandler);
			}
		});		
		
		StatService.onEvent(context, "Report", "举报");
		((TextView)root.findViewById(R.id.user_profile_title)).setText("举报");
		root.findViewById(R.id.user_profile_header_backbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
				
			}
		});
		return root;
	}
	protected TextHttpResponseHandler reportHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
        	L.i(s);
        	// The response can arrive after the fragment has left its activity. getActivity() is
        	// then null, so the handler returns before touching any UI.
        	if (getActivity() == null) {
        		return;
        	}
        	// As in the comment list, success is any body containing "200", and the cast below
        	// requires the host to be MainActivity.
        	if (s.indexOf("200") != -1) {
        		T.show(getActivity(), "举报成功!", 200);
        		((MainActivity)getActivity()).hideSoftKeyboard();
        		getActivity().onBackPressed();
			} else {
				// On a non-matching body the form stays open and the raw response is shown.
				T.show(getActivity(), s, 200);
			}    		
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            L.i("responseString:" + s);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
            // The same detachment guard applies on failure, so the toast is shown only while
            // attached.
            if (getActivity() != null) {
                T.show(getActivity(), "举报失败!", 200);
            }
        }
    };
}
