package com.brasatia.app.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brasatia.app.adapter.base.CommonAdapter;

import java.util.ArrayList;

/**
 * A drop-down menu of items under a header button. Subclasses give the menu's view, its list and
 * the adapter that draws the items; a tap on an item goes to the listener.
 */
public abstract class PopMenuBase {

	/**
	 * One menu row: a text row (an id of 0 makes it a section title) or an image row with a
	 * checked and an unchecked picture.
	 */
	public static class Item {
		public String text;
		public int id;
		public boolean chk;
		public int chkImgId;
		public int noChkImgId;

		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}

		public Item(int id, int chkImgId, int noChkImgId, boolean chk) {
			this.id = id;
			this.chkImgId = chkImgId;
			this.noChkImgId = noChkImgId;
			this.chk = chk;
		}
	}

	public interface OnItemSelectedListener {
		void selected(View view, Item item, int position);
	}

	protected final Context context;
	protected final ArrayList<Item> mItemList = new ArrayList<Item>();
	protected final PopupWindow popupWindow;
	private final CommonAdapter<Item> adapter;
	private OnItemSelectedListener listener;

	public PopMenuBase(Context context) {
		this.context = context;
		View view = onCreateView(context);
		ListView listView = findListView(view);
		adapter = onCreateAdapter(context, mItemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.selected(view, mItemList.get(position), position);
				}
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	protected abstract View onCreateView(Context context);

	protected abstract ListView findListView(View view);

	protected abstract CommonAdapter<Item> onCreateAdapter(Context context, ArrayList<Item> mItemList);

	public ArrayList<Item> getmItemList() {
		return mItemList;
	}

	public void addItem(String text, int id) {
		mItemList.add(new Item(text, id));
	}

	public void addItem(int id, int chkImgId, int noChkImgId, boolean chk) {
		mItemList.add(new Item(id, chkImgId, noChkImgId, chk));
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		adapter.notifyDataSetChanged();
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * Shows the menu below the anchor, xoff to the side; the context and the anchor's height are
	 * taken as the screen asks, the window lies just below the anchor either way.
	 */
	public void showAsDropDown(View anchor, int xoff, Context context, int anchorHeight) {
		adapter.notifyDataSetChanged();
		popupWindow.showAsDropDown(anchor, xoff, 0);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
