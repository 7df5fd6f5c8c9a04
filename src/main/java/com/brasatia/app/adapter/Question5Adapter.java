/*
 * Binds one row per question of the user on top of ListBaseAdapter, which supplies the paging
 * footer. Each row shows the question text, its creation time and one line of collect, comment and
 * share counts.
 */
package com.brasatia.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Qa5;

/**
 * The user's own questions: the question, when it was asked, and its collect, comment and share
 * counts.
 */
public class Question5Adapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.question5_list_item, parent, false);
		}
		Qa5 q = (Qa5) _data.get(position);
		((TextView) convertView.findViewById(R.id.question5_content)).setText(q.getQuestion_content());
		((TextView) convertView.findViewById(R.id.question5_time)).setText(q.getCreate_time());
		((TextView) convertView.findViewById(R.id.question5_counts)).setText("收藏 " + q.getCollect_number()
				+ "  评论 " + q.getComment_number() + "  分享 " + q.getShare_number());
		// A non-null tag is what ListBaseAdapter.getView checks before it drops a recycled
		// TextView as a footer; the tag also carries the question with the row.
		convertView.setTag(q);
		return convertView;
	}
}
