/*
 * Lets the user rate a maintenance order on three bars plus a remark and submit it, or, with the
 * "check" argument, shows an earlier rating read-only. onCreateView reads the orderId and check
 * arguments and wires the views. It then submits or fetches through an HttpHandler, whose type
 * decides how the response is handled. After a successful submit, a dialog returns the user to the
 * history screen and refreshes it.
 */
package com.brasatia.app.maintain;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.profile.UserBaseFragment;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MaintainServiceRatingActivity extends UserBaseFragment {
	RatingBar technology_score;
	RatingBar service_score;
	RatingBar efficiency_score;
	EditText remark;
	String orderId;
	/**
	 * Set in onCreateView, which runs before onViewCreated, so the title choice there already sees
	 * it.
	 */
	boolean check = false;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!check) {
			super.setTitle(false, true, false, "服务评价");
		}else{
			super.setTitle(false, true, false, "查看评价");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState); 
		View root = super.getSwipeWrapper(R.layout.maintainance_service_rating_fragment); 
		Button submit = (Button) root.findViewById(R.id.maintain_ok_btn);
		orderId = getArguments().getString("orderId");
		technology_score = (RatingBar) root.findViewById(R.id.rating_skill);
		service_score = (RatingBar) root.findViewById(R.id.rating_atitude);
		efficiency_score = (RatingBar) root.findViewById(R.id.rati_efficiency);
		remark = (EditText) root.findViewById(R.id.matain_rating_remark);
		StatService.onEvent(context, "maintain_service_rating", "服务评价");
		submit.setText("提交");
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ratings are truncated to int, e.g. 3.5 stars is sent as 3.
				ActivityApi.remarkMaintainOrder(orderId, (int)technology_score.getRating(), (int)service_score.getRating(), (int)efficiency_score.getRating(), remark.getText().toString(), new HttpHandler(1));
			}
		});
		
		check = getArguments().getBoolean("check", false);
		// Read-only mode disables every input, hides submit, and loads the saved rating to fill
		// the bars and remark.
		if (check) {
			technology_score.setEnabled(false);
			service_score.setEnabled(false);
			efficiency_score.setEnabled(false);
			remark.setEnabled(false);
			remark.setHint("");
			remark.setBackgroundResource(R.color.full_transparent);
			ActivityApi.fetchMaintainFeedback(orderId, new HttpHandler(2));
			submit.setVisibility(View.GONE);
		}
		
		return root;
	}
	
	/**
	 * One handler class serves both calls; type 1 handles the submit response and type 2 fills the
	 * views from the fetched feedback.
	 */
	class HttpHandler extends JsonHttpResponseHandler {
		int type = 1;//1，提交评价；2，获取评价
		
		public HttpHandler(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if (type == 1) {
					if (response.getInt("status") == 200) {
						promptSuccess();
					}else {
						// When status is not 200, the server's "msg" text is shown to the user.
						com.brasatia.app.utils.T.show(context, response.getString("msg"), 200);
					}
				}else {
					if (response.getInt("status") == 200) {
						JSONObject obj = response.getJSONObject("data");
						technology_score.setRating(obj.getInt("technology_score"));
						service_score.setRating(obj.getInt("service_score"));
						efficiency_score.setRating(obj.getInt("efficiency_score"));
						remark.setText(obj.getString("feedback_advice"));
					}else {
						com.brasatia.app.utils.T.show(context, response.getString("msg"), 200);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			L.i("responseString:"+responseString);
			com.brasatia.app.utils.T.showShort(context, R.string.tip_network_error);
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled, so its button is the only way on: it closes the
	 * dialog, goes back, refreshes the history fragment if it is found by tag, and reloads the
	 * host's count.
	 */
	private void promptSuccess() {
		final Dialog reporDialog = new Dialog(getActivity(), R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		reporDialog.setContentView(R.layout.under_development);
		((ImageView) reporDialog.findViewById(R.id.img)).setImageResource(R.drawable.maintain_rating_dialog);
		reporDialog.show();
		reporDialog.setCancelable(false);
		
		reporDialog.findViewById(R.id.comment_report_submit).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				reporDialog.dismiss();
				getActivity().onBackPressed();
				MaintainHistoryFragment frag = (MaintainHistoryFragment) getActivity().getSupportFragmentManager().findFragmentByTag("maintain_history_fragment");
				if (frag != null) {
					frag.refresh();
				}
				// The host activity must be a MaintainActivity, or this cast throws.
				MaintainActivity main = (MaintainActivity)getActivity();
				main.loadCount();
			}
		});
	}
	
}
