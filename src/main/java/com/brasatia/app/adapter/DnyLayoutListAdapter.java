/*
 * Shows PopMenuBase items in a popup menu list. Items with id 0 use a title layout; all others use
 * an entry layout with a check image. Data lives in mDatas, which the add methods create if it is
 * null, and each mutator calls notifyDataSetChanged afterwards. getView builds each row through
 * getViewHolder, which picks the layout and flags the last row, then binds it in convert1. The
 * state field only stores the load-state codes callers pass in; getState returns it.
 */
package com.brasatia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.CommonAdapter;
import com.brasatia.app.adapter.base.ViewHolder;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuBase.Item;
import com.brasatia.app.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DnyLayoutListAdapter extends CommonAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<Item> mDatas;
	public static final int STATE_EMPTY_ITEM = 0;
	public static final int STATE_LOAD_MORE = 1;
	public static final int STATE_NO_MORE = 2;
	public static final int STATE_NO_DATA = 3;
	public static final int STATE_LESS_ONE_PAGE = 4;
	public static final int STATE_NETWORK_ERROR = 5;
	/**
	 * Default load state until a caller changes it.
	 */
	protected int state = STATE_LESS_ONE_PAGE;

	public DnyLayoutListAdapter(Context context, List<Item> dates) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = dates;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts mDatas directly, so the constructor's list has to be non-null for the list to be
		// shown.
		return mDatas.size();
	}

	@Override
	public void addData(List data) {
		if (mDatas == null) {
			mDatas = new ArrayList<PopMenuBase.Item>();
		}
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void addItem(Object obj) {
		if (mDatas == null) {
			mDatas = new ArrayList<PopMenuBase.Item>();
		}
		mDatas.add((Item) obj);
		notifyDataSetChanged();
	}

	@Override
	public void addItem(int pos, Object obj) {
		if (mDatas == null) {
			mDatas = new ArrayList<PopMenuBase.Item>();
		}
		// pos must lie between 0 and the current size, or List.add throws
		// IndexOutOfBoundsException.
		mDatas.add(pos, (Item) obj);
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, Object item) {

	}

	@Override
	public void removeItem(Object obj) {
		mDatas.remove(obj);
		notifyDataSetChanged();
	}

	@Override
	public Item getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = getItem(position);
		ViewHolder viewHolder = getViewHolder(position, convertView, parent,
				item);
		// Rows are bound here through convert1, not through convert.
		convert1(viewHolder, item);
		return viewHolder.getConvertView();
	}

	boolean isLast;

	public void convert1(ViewHolder helper, Item item) {
		helper.setText(R.id.popmenu_tv, item.text);
		L.d("id:" + item.id + "--:" + item.text);
		// Title rows (id 0) get text only. Entry rows always set the check image, either cleared
		// or showing the check mark.
		if (item.id != 0) {
			if (!item.chk) {
				((ImageView) helper.getView(R.id.popmenu_img))
						.setImageDrawable(null);
			} else {
				((ImageView) helper.getView(R.id.popmenu_img))
						.setImageResource(R.drawable.menu_checked);
			}
		}
	}

	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent, Item item) {
		System.out.println("sk=== position:" + position + "  count"
				+ getCount());
		// Only the final row sets isLast, which goes to ViewHolder.get with the layout.
		if (position == getCount() - 1) {
			isLast = true;
		} else {
			isLast = false;
		}
		int mItemLayoutId = R.layout.popmenu_listview_item;
		// id 0 selects the title layout; every other id uses the entry layout.
		if (item.id == 0) {
			mItemLayoutId = R.layout.popmenu_listview_title;
		}

		// Rows use two different layouts, so a fresh view is always inflated
		return ViewHolder.get(mContext, null, parent, mItemLayoutId,
				position, isLast);
	}
}
