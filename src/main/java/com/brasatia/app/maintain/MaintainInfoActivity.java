/*
 * Shows a list of maintenance order rows, each an array of order number, status and operation
 * text, with the operation column styled according to the int "type" intent extra. onCreate fills
 * the data list with three fixed rows, binds the anonymous adapter to it and starts a maintenance
 * history request. That request's handler reads the status field but does not change the list.
 * When type is not 3, the operation text becomes a button that opens
 * MaintainServiceRatingActivity.
 */
package com.brasatia.app.maintain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 预约保养---保养信息
 * 
 */
public class MaintainInfoActivity extends SwipeBackActivity{
	LayoutInflater inflater;
	ListView list;
	int type;
	/**
	 * Each entry is {order number, status, operation}, and getView reads indices 0, 1 and 2.
	 */
	List<String[]> data = new ArrayList<String[]>();
	private JsonHttpResponseHandler carHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				response.getInt("status");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" +responseString);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(context, "matain_order_detail", "查看预约订单");
		setContentView(R.layout.maintainance_service_info_fragment);
		super.initBaseViews();
		inflater = LayoutInflater.from(this);
		// Defaults to 0 when the extra is absent, which takes the button branch in getView.
		this.type = getIntent().getIntExtra("type", 0);
		
		String[] s1 = { "保养单20150310", "完成", "评价" };
		String[] s2 = { "保养单20150310", "完成", "评价" };
		String[] s3 = { "保养单20150310", "完成", "评价" };
		data.add(s1);
		data.add(s2);
		data.add(s3);
		list = (ListView) findViewById(R.id.maintain_info_list);
		// adapter is created by a field initializer, so it already exists when onCreate runs.
		// inflater is set above, before any getView call.
		list.setAdapter(adapter);
		ActivityApi.fetchMaintainHistory(type, carHandler);
	}
	ListAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// New rows are inflated once and their three TextViews are cached in a ViewHolder tag.
			// Recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.maintainance_info_item,
						null);
				vh = new ViewHolder();
				vh.completeTv = (TextView) convertView
						.findViewById(R.id.service_complete);
				vh.noTv = (TextView) convertView.findViewById(R.id.service_no);
				vh.operTv = (TextView) convertView
						.findViewById(R.id.service_operation);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String[] item = (String[]) getItem(position);
			vh.completeTv.setText(item[1]);
			vh.noTv.setText(item[0]);
			vh.operTv.setText(item[2]);
			// Type 3 rows stay plain text and only turn purple for a cancelled operation or a
			// completed status. Other types get a clickable button that starts the rating screen
			// with no extras.
			if(type!=3){
				vh.operTv.setBackgroundResource(R.drawable.maintain_info_btn);
				vh.operTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MaintainInfoActivity.this,MaintainServiceRatingActivity.class);
						startActivity(intent);
					}
				});
			}
			else{
				if("已取消".equals(vh.operTv.getText().toString())){
					vh.operTv.setTextColor(MaintainInfoActivity.this.getResources().getColor(R.color.contact_text_purple));
				}
				if("完成".equals(vh.completeTv.getText().toString())){
					vh.completeTv.setTextColor(MaintainInfoActivity.this.getResources().getColor(R.color.contact_text_purple));
				}
					
			}

			return convertView;
		}
		class ViewHolder {
			TextView completeTv;
			TextView noTv;
			TextView operTv;
		}

	};
}
