/*
 * Generic list adapter in which a subclass supplies only convert. getView gets a ViewHolder for
 * the recycled or newly inflated row of mItemLayoutId and passes it to convert with the item at
 * that position. The add, remove and clear methods change mDatas and then call
 * notifyDataSetChanged so the list redraws. The state field is only stored and returned here.
 */
package com.brasatia.app.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of items shown in one row layout; convert binds an item to its row.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int mItemLayoutId;
	protected int state;

	/**
	 * With this constructor mContext, mDatas and mItemLayoutId stay unset until a subclass fills
	 * them; getView needs the context and layout.
	 */
	public CommonAdapter() {
	}

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	public abstract void convert(ViewHolder helper, T item);

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. Unlike addData, the methods clear, addItem and removeItem
		// still need an existing list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		if (mDatas == null) {
			mDatas = new ArrayList<T>();
		}
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	public void addItem(T obj) {
		mDatas.add(obj);
		notifyDataSetChanged();
	}

	public void addItem(int pos, T obj) {
		mDatas.add(pos, obj);
		notifyDataSetChanged();
	}

	public void removeItem(T obj) {
		mDatas.remove(obj);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position,
				position == getCount() - 1);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
