/*
 * Binds maintenance order records into list rows whose layout and actions depend on the type given
 * at construction. Type 1 shows completion and feedback status, and rated orders link to the
 * rating screen. Type 2 shows a cancel button that asks for confirmation and then calls the
 * cancel-order API. Any other type shows a rate button handled by the fragment. Tapping the
 * service number opens the record's detail through the same fragment, which is also asked to
 * refresh after a successful cancel.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MaintainHistory;
import com.brasatia.app.maintain.MaintainHistoryFragment;
import com.brasatia.app.maintain.MaintainServiceRatingActivity;
import com.brasatia.app.profile.PixelUtil;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MaitainHistoryAdapter extends ListBaseAdapter {
	int type;
	MaintainHistoryFragment fragment;
	Context c;

	public MaitainHistoryAdapter(int type, MaintainHistoryFragment f) {
		super();
		this.type = type;
		fragment = f;
		c = f.getActivity();

	}

	class ViewHolder {

		public TextView no;
		public TextView complete;
		public TextView remark;
		public MaintainHistory main;

		/**
		 * For type 1 the remark text moves to service_operation1 inside remark_wrapper, which is
		 * made visible, and service_operation is hidden; other types use service_operation
		 * directly.
		 */
		public ViewHolder(View view, int type) {
			no = (TextView) view.findViewById(R.id.service_no);
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads main at click time, so the detail opened is the record the holder was
					// last bound to, not the one present when the listener was created.
					fragment.switchToDetail(main);

				}
			});
			complete = (TextView) view.findViewById(R.id.service_complete);
			if (type != 1) {
				remark = (TextView) view.findViewById(R.id.service_operation);
			} else {
				view.findViewById(R.id.service_operation).setVisibility(
						View.GONE);
				view.findViewById(R.id.remark_wrapper).setVisibility(
						View.VISIBLE);
				remark = (TextView) view.findViewById(R.id.service_operation1);
			}

		}
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// Inflates and builds a holder only for a new view or one without a tag; otherwise the
		// existing holder is reused, so each bind has to reset any view state it changes.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.maintainance_info_item, null);
			ViewHolder vh = new ViewHolder(convertView, type);
			convertView.setTag(vh);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();

		final MaintainHistory info = (MaintainHistory) _data.get(position);

		vh.main = info;
		
	
		vh.no.setText(info.getMaintenance_no());
		if (type == 1) {

			// is_complete "1" shows the row as complete in purple, and any other value shows it as
			// not complete in white; the field must be non-null for equals to be called on it.
			if (info.getIs_complete().equals("1")) {
				vh.complete.setText("完成");
				vh.complete.setTextColor(parent.getContext().getResources()
						.getColor(R.color.contact_purple));
			} else {
				vh.complete.setText("末完成");
				vh.complete.setTextColor(parent.getContext().getResources()
						.getColor(R.color.white));
			}

			String isFeedBack = info.getIs_feedback();
			// Background, clickability and color are reset first because the row may be recycled
			// from one styled as rated.
			vh.remark.setBackgroundResource(R.color.full_transparent);
			vh.remark.setClickable(false);
			vh.remark.setTextColor(parent.getContext().getResources()
					.getColor(R.color.white));
			String status = "";
			// Feedback "0" means not rated, "1" means rated and linked, and any other value is
			// shown as cancelled.
			if (isFeedBack.equals("0")) {
				status = "未评价";
			} else if (isFeedBack.equals("1")) {
				vh.remark.setClickable(true);
				vh.remark.setTextColor(parent.getContext().getResources()
						.getColor(R.color.contact_purple));
				status = "已评价";
				vh.remark.setBackgroundResource(R.drawable.under_line);

				vh.remark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						// Opens the rating screen for this order id with the check flag set to
						// true, after clearing the fragment's main field.
						b.putSerializable("orderId", info.getMaintenance_id());
						b.putBoolean("check", true);
						((MaintainHistoryFragment) fragment).main = null;
						fragment.switchTo(MaintainServiceRatingActivity.class,
								"maintain_rating", b);
					}
				});

			} else {
				status = "已取消";
			}
			vh.remark.setText(status);
		} else if (type == 2) {
			vh.remark.setText("取消");
			// is_complete "1" shows the order as submitted in white and "2" as reviewed in purple.
			if (info.getIs_complete().equals("1")) {
				vh.complete.setText("已提交");
				vh.complete.setTextColor(parent.getContext().getResources()
						.getColor(R.color.white));
			} else if (info.getIs_complete().equals("2")) {
				vh.complete.setText("已审核");
				vh.complete.setTextColor(parent.getContext().getResources()
						.getColor(R.color.contact_purple));
				vh.remark.setBackgroundResource(R.drawable.btn_blue_press_style);
			}
			vh.remark.setBackgroundResource(R.drawable.btn_purple_style_inverse);
			vh.remark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation dialog has no title and a height of 160 dp converted to
					// pixels; its first button only dismisses it.
					final Dialog dialog = new Dialog(c,
							R.style.dialog_with_margin);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.qa_delete_dialog);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
							(int) PixelUtil.pxFromDp(c, 160));
					dialog.show();
					((TextView) dialog.findViewById(R.id.alert_title))
							.setText("确认不为爱车保养一下吗?");
					Button b = (Button) dialog.findViewById(R.id.qa_delete_btn);
					b.setText("再想想");
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});

					b = (Button) dialog.findViewById(R.id.qa_cancel_btn);
					b.setText("残忍的确认");
					b.setBackgroundResource(R.drawable.btn_purple_style_alert_inverse);
					dialog.findViewById(R.id.qa_cancel_btn).setOnClickListener(
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The dialog is dismissed right after the request is sent,
									// without waiting for the reply. A status of 200 calls the
									// fragment's refresh, any other status shows the server's msg
									// text, and a parsing failure is only printed.
									ActivityApi.cancelMaintainOrder(
											info.getMaintenance_id(),
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														JSONObject response) {

													try {
														if (response
																.getInt("status") == 200) {
															
															fragment
																.refresh();
														}else{
															T.show(fragment.getActivity(),response.getString("msg"), 200);
														}

													} catch (Exception e) {
														e.printStackTrace();
													}

												}

											});

									dialog.dismiss();

								}

							});
				}
			});

		} else {
			// Other types show the row as complete and pass this record to the fragment's
			// remarkOrder when the rate button is tapped.
			vh.complete.setText("完成");
			vh.remark.setText("评价");
			vh.remark.setBackgroundResource(R.drawable.btn_purple_style_inverse);
			vh.remark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.remarkOrder(info);

				}

			});
		}
		return convertView;
	}
}
