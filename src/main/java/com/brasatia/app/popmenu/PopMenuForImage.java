/*
 * Gives PopMenuBase an image-only menu. It inflates the list layout, finds its ListView, and
 * builds a CommonAdapter whose rows each show a single image picked by the item's chk flag.
 */
package com.brasatia.app.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.CommonAdapter;
import com.brasatia.app.adapter.base.ViewHolder;

import java.util.ArrayList;

public class PopMenuForImage extends PopMenuBase {

	public PopMenuForImage(Context context) {
		super(context);
	}

	@Override
	protected ListView findListView(View view) {
		return (ListView) view.findViewById(R.id.menu_listview);
	}

	@Override
	protected View onCreateView(Context context) {
		// With a null parent, any layout params on the layout's root view are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_listview_img, null);
		return view;
	}

	@Override
	protected CommonAdapter<Item> onCreateAdapter(Context context, ArrayList<Item> mItemList) {
		CommonAdapter<Item> mAdapter = new CommonAdapter<Item>(context, mItemList,
				R.layout.popmenu_listview_item_img) {

			@Override
			public void convert(ViewHolder helper, Item item) {
				ImageView img = helper.getView(R.id.popmenu_img);
				// Both branches set the image, so a recycled row never keeps the previous item's
				// picture. Checked items show chkImgId and all others show noChkImgId.
				if (item.chk) {
					img.setImageResource(item.chkImgId);
				} else {
					img.setImageResource(item.noChkImgId);
				}
			}
		};
		return mAdapter;
	}

}
