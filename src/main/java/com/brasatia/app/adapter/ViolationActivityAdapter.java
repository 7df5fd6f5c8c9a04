/*
 * Binds traffic-violation query results to list rows, reusing recycled rows through a ViewHolder
 * kept in each view's tag. A row shows points, fee, time, place and description. It also shows a
 * divider, which is hidden only on the final row while the list state is 2.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.ViolationQryListInfo;

public class ViolationActivityAdapter extends ListBaseAdapter {

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a holder tag. Otherwise a new row is
		// inflated and tagged, so later calls can skip the findViewById lookups.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = this.getLayoutInflater(parent.getContext()).inflate(
					R.layout.violation_item_listview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Each _data entry must be a ViolationQryListInfo, or this cast throws.
		ViolationQryListInfo item = (ViolationQryListInfo) this._data.get(position);

		holder.txt2.setText(item.getWz_point());
		holder.txt4.setText(item.getWz_fee());
		holder.txt5.setText(item.getWz_time());
		holder.volation_addr.setText(item.getWz_place());
		holder.volation_desc.setText(item.getWz_desc());

		// 最后一项且没有更多数据时隐藏分隔线
		if(position == _data.size() -1 && getState() == 2){
			holder.volation_line.setVisibility(View.GONE);
		}else{
			holder.volation_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the six child views of one inflated row so each lookup happens once per row.
	 */
	static class ViewHolder {
		public TextView txt2;
		public TextView txt4;
		public TextView txt5;
		public TextView volation_addr;
		public TextView volation_desc;
		public View volation_line;

		public ViewHolder(View view) {
			txt2 = (TextView) view.findViewById(R.id.txt2);
			txt4 = (TextView) view.findViewById(R.id.txt4);
			txt5 = (TextView) view.findViewById(R.id.txt5);
			volation_addr = (TextView) view.findViewById(R.id.volation_addr);
			volation_desc = (TextView) view.findViewById(R.id.volation_desc);
			volation_line = view.findViewById(R.id.volation_line);
		}
	}
}
