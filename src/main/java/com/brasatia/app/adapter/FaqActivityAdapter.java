/*
 * Binds QaListInfo rows into the faq_item_listview layout for MyGarageFaqActivityFragment, in one
 * of two forms picked by type. Type 1 shows the title and answer, with a coloured pinned tag when
 * top_time is "1", and shows three counters when carRelated is false. Any other type shows the
 * title and content behind a coloured status tag, with the counters hidden. Each row's click goes
 * back to the fragment with its item and the type. setType and setCarRelated are read at bind
 * time, so they change only rows bound after the call.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.ui.view.MyGarageFaqActivityFragment;

public class FaqActivityAdapter extends ListBaseAdapter {
	/**
	 * Only the value 1 selects the question form in getRealView; every other value selects the
	 * reply form.
	 */
	int type = 1;// 0-回复 1-问题列表
	boolean carRelated = false;;// 车主相关的帖子,显示不同的字眼

	MyGarageFaqActivityFragment fragment;

	public FaqActivityAdapter(MyGarageFaqActivityFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCarRelated(boolean carRelated) {
		this.carRelated = carRelated;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {

		final ViewHolder vh;
		// A recycled view that carries no holder tag is treated like a missing one and inflated
		// fresh, so the cast below only ever sees a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.faq_item_listview, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final QaListInfo item = (QaListInfo) _data.get(position);
		vh.txt1.setText(item.getLast_upd_time());
		vh.txt2.setText("转发(" + item.getShare_cnts() + ")");
		vh.txt3.setText("收藏(" + item.getCollect_cnts() + ")");
		// The share label set two lines up is overwritten with a different label when the post is
		// not car-related. For example, carRelated false with a share count of 5 ends with the
		// second label followed by (5).
		if (!carRelated) {
			vh.txt2.setText("分享(" + item.getShare_cnts() + ")");
		}

		if (type == 1) {
			vh.faq_pro.setText(item.getTitle());
			vh.faq_answer.setText(item.getAnswer());
			if ("1".equals(item.getTop_time())) {
				// 设置置顶
				SpannableString user = new SpannableString("【置顶】");
				int color = parent.getContext().getResources()
						.getColor(R.color.contact_text_purple);
				ForegroundColorSpan fcs = new ForegroundColorSpan(color);
				user.setSpan(fcs, 0, "【置顶】".length(), 0);
				// setText above has already replaced the whole text, so inserting at index 0 adds
				// the coloured tag once per bind and does not stack tags on a recycled row.
				vh.faq_pro.getText().insert(0, user);
			}

			if (!carRelated) {
				vh.txt2.setVisibility(View.VISIBLE);
				vh.txt3.setVisibility(View.VISIBLE);
				vh.txt4.setVisibility(View.VISIBLE);
				vh.txt4.setText("评论(" + item.getComment_number() + ")");
			}

		} else {

			vh.faq_pro.setText(item.getTitle());
			vh.faq_answer.setText(item.getContent());
			// 4 is View.INVISIBLE, so the three counters are hidden but still take up their space
			// in the row.
			vh.txt2.setVisibility(4);
			vh.txt3.setVisibility(4);
			vh.txt4.setVisibility(4);
			// An If_rep of "0" picks the first status label; any other value picks the second.
			String prefix = item.getIf_rep().equals("0") ? "已答复" : "已提交";
			SpannableString user = new SpannableString("【" + prefix + "】");
			int color = parent.getContext().getResources()
					.getColor(R.color.contact_text_purple);
			ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			user.setSpan(fcs, 0, ("【" + prefix + "】").length(), 0);
			vh.faq_pro.getText().insert(0, user);
		}
		// The listener is replaced on every bind so that a recycled row reports the item it now
		// shows, together with the type current at bind time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.contentClicked(item, type);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView txt1, txt2, txt3, txt4;
		public EditText faq_pro;
		public TextView faq_answer;

		public ViewHolder(View view) {
			super();
			txt1 = (TextView) view.findViewById(R.id.txt1);
			txt2 = (TextView) view.findViewById(R.id.txt2);
			txt3 = (TextView) view.findViewById(R.id.txt3);
			txt4 = (TextView) view.findViewById(R.id.txt4);
			faq_pro = (EditText) view.findViewById(R.id.faq_pro);
			faq_answer = (TextView) view.findViewById(R.id.faq_answer);
		}

	}

}
