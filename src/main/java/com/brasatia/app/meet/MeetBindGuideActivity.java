/*
 * Shows a three-page image guide for binding a beacon, with a page indicator and two actions. Bind
 * opens MeetActivity, and apply opens BeaconApplyActivity with the url extra this activity
 * received. The page listener keeps the indicator in step with the pager. It sets
 * viewPager.enabled false on the first page and true on the others, and onCreate starts it at
 * false because the pager opens on page 0.
 */
package com.brasatia.app.meet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.bean.VipGift;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.html.BeaconApplyActivity;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class MeetBindGuideActivity extends SwipeBackActivity implements View.OnClickListener {

    LayoutInflater inflater;
    private AutoScrollViewPager viewPager;
    private CirclePageModIndicator indicator;
    String applyUrl;
    View bind;
    View apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = inflater;
        setContentView(R.layout.meet_binde_guide_fragment);

        super.initBaseViews();
        titleView.setText("车标绑定");
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);


        viewPager = (AutoScrollViewPager) findViewById(R.id.garage_page_view_pager);
        // ViewPager treats a limit below 1 as 1, so the neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new MeetGuideAdapter(this));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        indicator = (CirclePageModIndicator) findViewById(R.id.garage_page_indicator);
        // Matches the adapter's fixed count of 3, which the page listener also reads back as its
        // modulus.
        indicator.setCount(3);
        indicator.gap = 4;
        indicator.setCentered(true);

        // Null when the caller sets no url extra; forwarded unchanged when apply is clicked.
        applyUrl = getIntent().getStringExtra("url");

        bind = findViewById(R.id.meet_beacon_bind);
        bind.setOnClickListener(this);
        apply = findViewById(R.id.meet_beacon_apply);
        apply.setOnClickListener(this);

        viewPager.enabled = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meet_beacon_bind) {
            Intent i = new Intent(this, MeetActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.meet_beacon_apply) {
            Intent i = new Intent(this, BeaconApplyActivity.class);
            i.putExtra("url", applyUrl);
            startActivity(i);
        } else if (v.getId() == R.id.main_header_back_btn) {
            onBackPressed();
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // With 3 pages and no looping, position already lies in 0 to 2, so the modulo leaves
            // it unchanged; a position of 4 would map to 1.
            indicator.setCurrentItem(position % indicator.getCount());
            System.out.println("sk====" + position % indicator.getCount());

            if (position % indicator.getCount() == 0) {
                viewPager.enabled = false;
            } else {
                viewPager.enabled = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

    }

    /**
     * Supplies three fixed guide pages; getCount stays 3 whatever the loop flag holds.
     */
    public class MeetGuideAdapter extends RecyclingPagerAdapter {

        private Context context;
        private int size;
        private boolean isInfiniteLoop;
        LayoutInflater inflater;

        public MeetGuideAdapter(Context context) {
            this.context = context;
            this.isInfiniteLoop = false;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 3;
        }

        public void setData(List<VipGift.ScrollNews> toplist) {

        }

        /**
         * get really position
         *
         * @param position
         * @return
         */
        private int getPosition(int position) {
            return isInfiniteLoop ? position % size : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A fresh view is inflated on every call and convertView is not reused. Positions map
            // to images out of name order: 1 shows meet_binde_guide3 and 2 shows
            // meet_binde_guide2. Any other position leaves the image as the layout defines it.
            View view = inflater.inflate(R.layout.meet_binde_guide_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.meet_bind_guide_img);
            switch (position) {
                case 0:
                    img.setImageResource(R.drawable.meet_bind_guide1);
                    break;
                case 1:
                    img.setImageResource(R.drawable.meet_binde_guide3);
                    break;
                case 2:
                    img.setImageResource(R.drawable.meet_binde_guide2);
                    break;
            }
            return view;
        }

        /**
         * @return the isInfiniteLoop
         */
        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * @param isInfiniteLoop the isInfiniteLoop to set
         */
        public MeetGuideAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            // Returns the adapter itself so calls can be chained; the page count does not change.
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }
    }

}
