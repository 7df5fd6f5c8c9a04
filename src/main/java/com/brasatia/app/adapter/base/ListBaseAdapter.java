/*
 * Shows the loaded rows plus, depending on state, one extra footer row. getCount adds that row for
 * the load-more, no-more, no-data and network-error states, but not for the empty-item or
 * less-than-a-page states. getView builds the footer itself with a status text and hands every
 * other position to getRealView, which subclasses override to bind their rows. Callers set state
 * as paging proceeds and change the rows through setData, addData, addItem, removeItem or clear,
 * each of which refreshes the list.
 */
package com.brasatia.app.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged list: the rows of the pages loaded so far, and below them a footer row that
 * tells whether more is loading or all is shown. Subclasses bind rows in getRealView.
 */
public class ListBaseAdapter extends BaseAdapter {

	public static final int STATE_EMPTY_ITEM = 0;
	public static final int STATE_LOAD_MORE = 1;
	public static final int STATE_NO_MORE = 2;
	public static final int STATE_NO_DATA = 3;
	public static final int STATE_LESS_ONE_PAGE = 4;
	public static final int STATE_NETWORK_ERROR = 5;

	/**
	 * Starts in the less-than-a-page state, so a new adapter shows no footer.
	 */
	protected int state = STATE_LESS_ONE_PAGE;

	@SuppressWarnings("rawtypes")
	protected ArrayList _data = new ArrayList();

	private LayoutInflater inflater;

	protected LayoutInflater getLayoutInflater(Context context) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public int getDataSize() {
		return _data.size();
	}

	private boolean hasFooter() {
		return state == STATE_LOAD_MORE || state == STATE_NO_MORE || state == STATE_NO_DATA
				|| state == STATE_NETWORK_ERROR;
	}

	@Override
	public int getCount() {
		// Example: 20 rows in the load-more state give 21, with the footer at position 20; the
		// same rows in the less-than-a-page state give 20.
		return getDataSize() + (hasFooter() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, such as the footer's, give null rather than throwing.
		return position >= 0 && position < _data.size() ? _data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getData() {
		return _data;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setData(ArrayList data) {
		_data = data == null ? new ArrayList() : data;
		notifyDataSetChanged();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addData(List data) {
		if (data != null) {
			_data.addAll(data);
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItem(Object obj) {
		_data.add(obj);
		notifyDataSetChanged();
	}

	public void removeItem(Object obj) {
		_data.remove(obj);
		notifyDataSetChanged();
	}

	public void clear() {
		_data.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (hasFooter() && position == getCount() - 1) {
			TextView footer = new TextView(parent.getContext());
			footer.setGravity(Gravity.CENTER);
			footer.setPadding(0, 24, 0, 24);
			footer.setText(state == STATE_LOAD_MORE ? "加载中..." : state == STATE_NO_MORE ? "已加载全部"
					: state == STATE_NO_DATA ? "暂无数据" : "加载失败");
			return footer;
		}
		// Footers are untagged TextViews. Such a recycled view is dropped, so getRealView never
		// rebinds a footer as a data row.
		if (convertView instanceof TextView && convertView.getTag() == null) {
			convertView = null;
		}
		return getRealView(position, convertView, parent);
	}

	protected View getRealView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
