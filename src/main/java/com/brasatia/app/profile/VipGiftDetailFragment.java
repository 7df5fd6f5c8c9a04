/*
 * Shows one gift's details for the "code" argument, which VipGiftList puts in the bundle it passes
 * to switchTo. onCreateView sends the detail request and looks up the views. The handler fills the
 * text views, stores imageList and calls initSmallImages to fill three thumbnails and the main
 * image. Thumbnail clicks put the thumbnail's tagged URL in the main image. The arrow buttons move
 * selectedIndex around imageList with wrap-around and redraw through initSmallImages, so imageList
 * and selectedIndex are state shared by the handler and the click code.
 */
package com.brasatia.app.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.VipGiftDetail;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class VipGiftDetailFragment extends UserBaseFragment {
  TextView des, giftName, vipGrade;
  ImageView img1, img2, img3, mainImg, btnLeft, btnRight;
  List<String> imageList;
  int selectedIndex = 0;

  @SuppressLint("NewApi")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View v = getSwipeWrapper(R.layout.order_detail_fragment);
    // Fails if the fragment was created without arguments; the value is sent unchanged as the
    // request key.
    String code = getArguments().getString("code");
    // The handler writes to the views assigned below, so it relies on the response being delivered
    // after this method has finished assigning them.
    ActivityApi.fetchGiftDetail(code, handler);

    mainImg = (ImageView) v.findViewById(R.id.gift_main_img);

    img1 = (ImageView) v.findViewById(R.id.img1);
    img1.setOnClickListener(this);
    img2 = (ImageView) v.findViewById(R.id.img2);
    img2.setOnClickListener(this);
    img3 = (ImageView) v.findViewById(R.id.img3);
    img3.setOnClickListener(this);

    des = (TextView) v.findViewById(R.id.gift_description);
    giftName = (TextView) v.findViewById(R.id.gift_name);
    vipGrade = (TextView) v.findViewById(R.id.vip_grade);

    btnLeft = (ImageView) v.findViewById(R.id.switch_left);
    btnRight = (ImageView) v.findViewById(R.id.switch_right);

    btnLeft.setOnClickListener(this);
    btnRight.setOnClickListener(this);

    StatService.onEvent(context, "GiftShow", "里程礼品展示");// 计数统计

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    super.setTitle(false, true, false, "里程礼品展示");
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    // A thumbnail click changes only the main image and leaves selectedIndex alone, so a later
    // arrow press moves from the old index, not from the clicked image.
    if (id == img1.getId() || id == img2.getId() || id == img3.getId()) {
      // The tag holds the image URL that initSmallImages stored with setTag.
      ImageUtils.loadImage(v.getTag().toString(), mainImg,
          R.drawable.car_icon_empty);
    } else if (imageList == null || imageList.isEmpty()) {
      // The arrows have nothing to step through until the detail response has arrived.
      return;
    } else if (id == btnLeft.getId()) {
      // Stepping left from index 0 wraps to the last image.
      if (selectedIndex == 0) {
        selectedIndex = imageList.size() - 1;
      } else {
        selectedIndex = selectedIndex - 1;
      }
      initSmallImages();
    } else if (id == btnRight.getId()) {
      // Wrap to the start: with 5 images, stepping right from index 4 returns to 0.
      if (selectedIndex == imageList.size() - 1) {
        selectedIndex = 0;
      } else {
        selectedIndex = selectedIndex + 1;
      }
      initSmallImages();
    }
  }

  private void initSmallImages() {
    // Each thumbnail that has an image from selectedIndex on changes. With 5 images, index 2
    // shows images 2, 3 and 4. At index 3 the first two show images 3 and 4, and the third stays
    // as it was.
    if (imageList.size() > selectedIndex) {
      if (imageList.size() > selectedIndex) {
        ImageUtils.loadImage(imageList.get(selectedIndex + 0), img1,
            R.drawable.product_empty);
        img1.setTag(imageList.get(selectedIndex + 0));
        img1.setOnClickListener(this);
      }
      if (imageList.size() > selectedIndex + 1) {
        ImageUtils.loadImage(imageList.get(selectedIndex + 1), img2,
            R.drawable.product_empty);
        img2.setTag(imageList.get(selectedIndex + 1));
        img2.setOnClickListener(this);

      }
      if (imageList.size() > selectedIndex + 2) {
        ImageUtils.loadImage(imageList.get(selectedIndex + 2), img3,
            R.drawable.product_empty);
        img3.setTag(imageList.get(selectedIndex + 2));
        img3.setOnClickListener(this);

      }
    }
    // The main image always follows selectedIndex, so each arrow press changes it even when some
    // thumbnails keep their old images.
    if (imageList.size() > selectedIndex) {
      ImageUtils.loadImage(imageList.get(selectedIndex), mainImg,
          R.drawable.product_empty);
    }
  }

  int currentIndex = 0;

  /**
   * Handles the detail request sent in onCreateView. Text views and images are filled only when
   * the parsed status is 200.
   */
  protected TextHttpResponseHandler handler = new TextHttpResponseHandler() {
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
      L.i(responseString);
      VipGiftDetail result = VipGiftDetail.parse(responseString);
      // Read before the status check, so the parser must supply a data object even for a failing
      // status.
      VipGiftDetail gift = result.getData();
      if (result.getStatus() == 200) {
        des.setText(gift.getGift_desc());
        giftName.setText("礼品名称:" + gift.getGift_name());
        vipGrade.setText(gift.getName());
        // Replaces the list the arrows step through; until this runs, the arrow branch in onClick
        // returns early.
        imageList = gift.getImg_list();
        initSmallImages();
      } else {
        // The raw response text is shown to the user in place of a parsed message.
        T.show(getActivity(), responseString, 200);
      }
    };

    // Only logs. The views stay as the layout left them, and imageList stays null, so the arrows
    // do nothing.
    @Override
    public void onFailure(int statusCode, Header[] headers,
        String responseString, Throwable throwable) {
      L.i("responseString:" + responseString);
      if (throwable != null) {
        L.i("throwable:" + throwable.getMessage());
      }
    }
  };
}
