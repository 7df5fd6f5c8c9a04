/*
 * Shows the gift screen: a looping, auto-scrolling banner of news items above a grid of gifts,
 * both filled from one list request. The handler builds GiftVPAdapter for the banner, wires
 * MyOnPageChangeListener to the dot indicator and fills a GiftGridAdatper for the grid. A grid
 * click opens VipGiftDetailFragment with that gift's code. A banner click requests the news item
 * by id, and newsHandler opens NewsDetailActivity with the result. The banner loops by reporting a
 * huge page count and folding each position back onto the real list with a modulus. The indicator
 * uses the same modulus.
 */
package com.brasatia.app.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.VipGift;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.viewpagerindicator.CirclePageModIndicator;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class VipGiftList extends UserBaseFragment {

  private CirclePageModIndicator indicator;
  private AutoScrollViewPager viewPager;
  GridView giftGrid;
  List<VipGift.ScrollNews> list;

  GiftVPAdapter viewpagerAdapter;

  @SuppressLint("NewApi")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View v = getSwipeWrapper(R.layout.vip_gift_list_fragment);

    viewPager = (AutoScrollViewPager) v
        .findViewById(R.id.garage_page_view_pager);
    // ViewPager raises any limit below 1 to its default of 1, so neighbouring pages are still
    // kept.
    viewPager.setOffscreenPageLimit(0);
    indicator = (CirclePageModIndicator) v
        .findViewById(R.id.garage_page_indicator);
    giftGrid = (GridView) v.findViewById(R.id.gift_grid);
    giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        Bundle bundle = new Bundle();
        // The grid adapter's getItem returns the VipGift at that position, so the cast holds for
        // this grid.
        bundle.putString("code", ((VipGift) parent.getAdapter().getItem(
            position)).getCode());
        switchTo(VipGiftDetailFragment.class, "vip_gift_detail", bundle);
      }
    });
    // A single response carries both the banner news and the grid gifts.
    ActivityApi.fetchGiftList(handler);
    StatService.onEvent(context, "GiftShow", "里程礼品展示");// 计数统计

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    super.setTitle(false, true, false, "里程礼品展示");
  }

  @Override
  public void onDestroyView() {
    // Stops the scrolling started in the handler before the view is torn down.
    viewPager.stopAutoScroll();
    super.onDestroyView();
  }

  /**
   * 获取礼品列表及轮播新闻
   */
  protected TextHttpResponseHandler handler = new TextHttpResponseHandler() {
    @Override
    public void onSuccess(int statusCode, Header[] headers,
        String responseString) {

      L.i(responseString);
      VipGift res = VipGift.parseVipGift(responseString);
      VipGift content = res.getData();

      // The grid is filled only inside this branch. An empty news list leaves the gifts unshown
      // even when the gift list has items. For a non-200 status with an empty news list, the
      // second branch wins and the "no data" message appears instead of the response.
      if (res.getStatus() == 200 && content.getNewsList().size() != 0) {

        List<VipGift.ScrollNews> list = content.getNewsList();
        // This local shadows the field of the same name, so the field is not set here.
        viewpagerAdapter = new GiftVPAdapter(getActivity(), list)
            .setInfiniteLoop(true);
        // The indicator gets the real item count, which onPageSelected uses as its modulus.
        indicator.setCount(list.size());
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.startAutoScroll();
        // The grid adapter receives its data before setAdapter, because getCount reads the list as
        // soon as the grid asks for it.
        viewpagerAdapter.notifyDataSetChanged();

        GiftGridAdatper adapter = new GiftGridAdatper(getActivity());
        adapter.setDatas(content.getGiftList());
        giftGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

      } else if (content.getNewsList().size() == 0) {

        T.show(getActivity(), "暂无数据", 200);
      } else {
        T.show(getActivity(), responseString, 200);
      }

    };

    @Override
    public void onFailure(int statusCode, Header[] headers,
        String responseString, Throwable throwable) {
      L.i("responseString:" + responseString);
      if (throwable != null) {
        L.i("throwable:" + throwable.getMessage());
      }
    }
  };

  /**
   * Receives the single news item requested when a banner page is clicked.
   */
  protected TextHttpResponseHandler newsHandler = new TextHttpResponseHandler() {
    @Override
    public void onSuccess(int statusCode, Header[] headers,
        String responseString) {
      L.i(responseString);

      // The response may arrive after the fragment has left its activity. In that case there is
      // nothing to start the activity from, so it returns.
      if (getActivity() == null) {
        return;
      }
      News result = News.parseObject(responseString);
      Intent intent = new Intent(getActivity().getApplicationContext(),
          NewsDetailActivity.class);
      Bundle mBundle = new Bundle();
      // NewsDetailActivity reads the parsed news object from the "info" extra.
      mBundle.putSerializable("info", result.getData());
      intent.putExtras(mBundle);
      getActivity().startActivity(intent);
    };

    @Override
    public void onFailure(int statusCode, Header[] headers,
        String responseString, Throwable throwable) {
      L.i("responseString:" + responseString);
      if (throwable != null) {
        L.i("throwable:" + throwable.getMessage());
      }
    }
  };

  // viewpager start
  public class MyOnPageChangeListener implements
      android.support.v4.view.ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      // Maps the virtual page to a dot: with 3 news items, page 7 selects dot 1.
      indicator.setCurrentItem(position % indicator.getCount());
      L.i("viewPager:" + position);
      L.i("indicator:" + position % indicator.getCount());
    }
  }

  /**
   * In loop mode the pager is told there are Integer.MAX_VALUE pages, and getPosition folds each
   * page back onto toplist.
   */
  public class GiftVPAdapter extends RecyclingPagerAdapter {

    private List<VipGift.ScrollNews> toplist;
    private Context context;
    private int size;
    private boolean isInfiniteLoop;
    LayoutInflater inflater;

    public GiftVPAdapter(Context context, List<VipGift.ScrollNews> toplist) {
      this.context = context;
      this.toplist = toplist;
      // getPosition divides by this size, so loop mode needs a non-empty list. The handler builds
      // the adapter only after checking that.
      this.size = ListUtils.getSize(toplist);
      isInfiniteLoop = true;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      // Infinite loop
      return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(toplist);
    }

    /**
     * Empties the previous list object in place, then adopts the new list and recounts size before
     * redrawing.
     */
    public void setData(List<VipGift.ScrollNews> list) {
      if (toplist != null && toplist != null) {
        toplist.clear();
      }
      this.size = ListUtils.getSize(list);
      toplist = list;
      notifyDataSetChanged();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
      // Example: with 4 items, virtual page 10 shows item 10 % 4 = 2.
      return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(
            R.layout.activity_main_homepage_item_viewpager, null);
        holder.imageView = (ImageView) convertView
            .findViewById(R.id.home_page_viewpager_img);
        holder.titleView = (TextView) convertView
            .findViewById(R.id.home_page_viewpager_title);
        // 不会用到
        holder.contentView = (TextView) convertView
            .findViewById(R.id.home_page_viewpager_content);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Applied on every bind, including recycled views, so each banner image gets the height from
      // AppContext.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          (int) AppContext.getInstance().getHomePageAutoImageHeight());
      holder.imageView.setLayoutParams(lp);

      // Captured for the click listener below. The listener is replaced on every bind, so a
      // recycled page requests its current item, not the one it showed before.
      final VipGift.ScrollNews item = toplist.get(getPosition(position));
      ImageUtils.loadImage(item.getAct_cover_pic(), holder.imageView,
          R.drawable.defalut_img_cache);

      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The numeric content id is turned into a string by concatenation, and the reply goes to
          // newsHandler.
          ActivityApi.fetchNewsById("" + item.getContent_id(), newsHandler);
        }
      });
      return convertView;
    }

    private class ViewHolder {
      ImageView imageView;
      TextView titleView;
      TextView contentView;
    }

    public boolean isInfiniteLoop() {
      return isInfiniteLoop;
    }

    public GiftVPAdapter setInfiniteLoop(boolean isInfiniteLoop) {
      this.isInfiniteLoop = isInfiniteLoop;
      return this;
    }

  }

  /**
   * Backs the gift grid. setDatas must run before the grid asks for getCount, or list is still
   * null.
   */
  public class GiftGridAdatper extends BaseAdapter {
    LayoutInflater inflater;
    private Context mContext;
    private List<VipGift> list;

    public void setDatas(List<VipGift> list) {
      this.list = list;
    }

    public GiftGridAdatper(Context c) {
      inflater = LayoutInflater.from(c);
      mContext = c;
    }

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every item reports id 0; the click listener uses position instead.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View v;
      VipGift vip = list.get(position);
      // A new row's child views are looked up once and kept in its holder tag. A recycled row
      // reuses them.
      if (convertView == null) {
        v = inflater.inflate(R.layout.gift_list_item, null);
        holder = new ViewHolder(list.get(position), v);
        v.setTag(holder);
      } else {
        v = convertView;
        holder = (ViewHolder) convertView.getTag();
      }

      holder.vipName.setText(vip.getName());
      holder.giftName.setText(vip.getGift_name());
      ImageUtils.loadImage(vip.getGift_img(), holder.giftImg,
          R.drawable.defalut_img_cache);
      setBorders(position, v);
      return v;
    }

    /**
     * Picks each cell's background from its position, assuming two columns. With 5 gifts,
     * positions 0 and 1 get the top background, 3 and 4 the bottom one, and 2 the middle. With 3
     * gifts, position 2 counts as bottom. With 2 or fewer, only the top background is used.
     */
    private void setBorders(int position, View v) {
      if (position == 0 || position == 1) {
        v.setBackgroundResource(R.drawable.gridview_item_bg_top);
      } else if (list.size() > 2) {
        if (position == list.size() - 1 || position == list.size() - 2) {
          v.setBackgroundResource(R.drawable.gridview_item_bg_bottom);
        } else {
          v.setBackgroundResource(R.drawable.gridview_item_bg_middle);
        }
      }
    }

    public class ViewHolder {
      TextView vipName, giftName;
      ImageView giftImg;
      View left, top, right, bottom;

      public ViewHolder(VipGift cust, View root) {
        vipName = (TextView) root.findViewById(R.id.vip_name);
        giftName = (TextView) root.findViewById(R.id.gift_name);
        giftImg = (ImageView) root.findViewById(R.id.gift_img);
        left = root.findViewById(R.id.left);
        top = root.findViewById(R.id.top);
        right = root.findViewById(R.id.right);
        bottom = root.findViewById(R.id.bottom);

      }
    }
  }

}
