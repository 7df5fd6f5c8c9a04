/*
 * Binds a flat product list into rows of two, so each adapter row shows the items at indexes 2n
 * and 2n+1, each column sized to half the screen width. The constructor reads that width from the
 * default display. getDataSize reports the row count, rounding up so an odd last item gets a row
 * of its own. Taps on either image go to the owning fragment, which can read the product id stored
 * in the image view's tag.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Comment;
import com.brasatia.app.bean.LifestyleList;
import com.brasatia.app.lifestyle.LiftstyleMainFragment;
import com.brasatia.app.utils.ImageUtils;

public class LifestyleListAdapter extends ListBaseAdapter implements View.OnClickListener {
	
	/**
	 * Screen width in pixels, captured once at construction; each of the two columns gets half of
	 * it, so a width of 1080 makes each column 540.
	 */
	int width ;
	int height;
	int smallestScreenWidthDp;
	int screenWidthDp;

	LiftstyleMainFragment fragment;

	public LifestyleListAdapter(LiftstyleMainFragment f) {
		super();
		fragment = f;
	    Display display = f.getActivity().getWindowManager().getDefaultDisplay();
	        Point size = new Point();
	
	        display.getSize(size);
	
	        width = size.x;
	    height = size.y;
		
	}
	
	/**
	 * Looks up the left and right name and image views of a row and makes the adapter the click
	 * listener for the whole row.
	 */
	class ViewHolder {

		public TextView name;
		public TextView name1;
		public ImageView userImg;
		public ImageView userImg1;
		public Comment c;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.item_name);
			name1 = (TextView) view.findViewById(R.id.item_name1);
            userImg = (ImageView) view.findViewById(R.id.item_img);
			userImg1 =  (ImageView) view.findViewById(R.id.item_img1);
			view.setOnClickListener(LifestyleListAdapter.this);

		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		System.out.println("sk===== position" + position + " count;"
				+ this.getCount());
		// A new row is inflated on every call, so the passed-in view is never reused and the
		// holder is built and then read straight back from the tag.
		convertView = getLayoutInflater(parent.getContext()).inflate(
				R.layout.life_style_list_item, null);

		ViewHolder holder = new ViewHolder(convertView);
		convertView.setTag(holder);

		ViewHolder vh = (ViewHolder) convertView.getTag();

		// each row shows two items side by side
		LifestyleList item = (LifestyleList) _data.get(position * 2);
		LifestyleList item1 = null;
		
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.left);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();

		lp.width = width / 2;
		
		LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.right);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) rl.getLayoutParams();

		 lp1.width = width / 2;
		
		
		// The right slot is filled only when index position*2+1 exists: with 5 items, row 2 would
		// need a size of at least 6, so it shows item 4 alone and the right views keep their
		// layout defaults.
		if (_data.size() >= position * 2 + 2) {
			item1 = (LifestyleList) _data.get(position * 2 + 1);
		}

		ImageUtils.loadImage(item.getProduct_img(),vh.userImg, R.drawable.car_icon_empty);
		vh.userImg.setTag(item.getProduct_id());
		vh.userImg.setOnClickListener(fragment);
 		vh.name.setText(item.getProduct_name());

		if (item1 != null) {
			ImageUtils
					.loadImage(item1.getProduct_img(),vh.userImg1, R.drawable.car_icon_empty);
			vh.name1.setText(item1.getProduct_name());
			vh.userImg1.setTag(item1.getProduct_id());
			vh.userImg1.setOnClickListener(fragment);
	
		}
		
		if(position==this.getCount()-2){
			 convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int i = v.getId();

		final View body = (View) v.getParent();

	}

	@Override
	public int getDataSize() {

		
		int count;
		// Rows needed for the items, rounded up: 6 items give 3 rows, 7 give 4.
		if (_data.size() % 2 == 0) {
			count= _data.size() / 2;
		} else {
			count= _data.size() / 2 + 1;
		}
		    System.out.println("sk=== count "+count);
		
		return count;
	}

}
