/*
 * Binds Qa5 items into the faq_item_listview row layout. It fills the creation time, the share,
 * collect and comment counters, and the question text. Views are reused through a ViewHolder kept
 * in each view's tag.
 */
package com.brasatia.app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Qa5;

public class FaqActivityAdapter2 extends ListBaseAdapter {

    /**
     * @param convertView 传进来用于复用布局
     */
    @SuppressLint("InflateParams")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {

        final ViewHolder vh;
        // A recycled view that lacks a holder tag is inflated anew rather than cast, the same
        // reuse rule as the other FAQ adapter.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(
                    R.layout.faq_item_listview, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Qa5 item = (Qa5) _data.get(position);
        // Each text this adapter uses is rewritten on every bind, so a recycled row does not keep
        // those values from its previous item.
        vh.txt1.setText(item.getCreate_time());
        vh.txt2.setText("转发(" + item.getShare_number() + ")");
        vh.txt3.setText("收藏(" + item.getCollect_number() + ")");
        vh.txt4.setText("回复(" + item.getComment_number() + ")");
        vh.faq_pro.setText(item.getQuestion_content());
        return convertView;
    }

    static class ViewHolder {
        public TextView txt1, txt2, txt3, txt4;
        public TextView faq_pro;
        public TextView faq_answer;

        public ViewHolder(View view) {
            super();
            txt1 = (TextView) view.findViewById(R.id.txt1);
            txt2 = (TextView) view.findViewById(R.id.txt2);
            txt3 = (TextView) view.findViewById(R.id.txt3);
            txt4 = (TextView) view.findViewById(R.id.txt4);
            // faq_pro is cast to TextView, which also accepts an EditText because EditText extends
            // TextView.
            faq_pro = (TextView) view.findViewById(R.id.faq_pro);
            faq_answer = (TextView) view.findViewById(R.id.faq_answer);
        }

    }

}
