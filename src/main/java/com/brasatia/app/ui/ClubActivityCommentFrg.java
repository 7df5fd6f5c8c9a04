/*
 * Builds a vertical LinearLayout in code holding five sample comment rows. Each row comes from the
 * clubac_comment_item layout and shows an avatar loaded through ImageUtils, a fixed name, the
 * current date text and fixed comment text. A divider follows each row.
 */
package com.brasatia.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.utils.ImageUtils;

import java.util.Date;

public class ClubActivityCommentFrg  extends Fragment {
	LayoutInflater inflater;
	View root;
	String imgUrl = "http://pic22.nipic.com/20120714/3982914_163813058382_2.jpg";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		root = new LinearLayout(inflater.getContext());
		((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
		
		// All five rows share the same avatar URL and text. Each row gets the Date string from the
		// moment it is built.
		for (int i = 0; i < 5; i ++) {
			addCommentItem(imgUrl,"salutonmondo",new Date().toString(),"评论内容",38);
		}
		
		
		root.getLayoutParams();
		
		return root;
	}
	/**
	 * Both the row and the divider are appended to root, so root must be a LinearLayout and must
	 * be created before the first call. thumbCount is accepted but not shown in the row.
	 */
	private void addCommentItem(String imgUrl, String userName, String date, String content, int thumbCount){
		// Inflated with no parent, so the item layout's own root layout params are not applied;
		// addView then gives it default LinearLayout params.
		View v = inflater.inflate(R.layout.clubac_comment_item, null);
		ImageView userImg = (ImageView) v.findViewById(R.id.clubac_comment_user_avatar);
		ImageUtils.loadImage(imgUrl, userImg,R.drawable.default_loading);
		TextView userNameView = (TextView) v.findViewById(R.id.clubac_comment_user_name);
		userNameView.setText(userName);
		TextView commDateView = (TextView) v.findViewById(R.id.clubac_comment_comm_date);
		commDateView.setText(date);
		TextView commContentView = (TextView) v.findViewById(R.id.clubac_comment_comm_content);
		commContentView.setText(content);
		
		LinearLayout layout = (LinearLayout) root;
		layout.addView(v);
		
		//generate division
		inflater.inflate(R.layout.horizontal_devider,(LinearLayout) root);

	}
}
