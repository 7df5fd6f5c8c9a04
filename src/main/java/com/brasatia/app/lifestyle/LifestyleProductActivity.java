/*
 * Shows a single lifestyle product fetched by the id extra, with a main image, up to three
 * thumbnails, and left/right buttons that move a start index through the image list. The detail
 * handler fills the text views and keeps the code and description for the submit intent. It also
 * appends the image URLs and draws the thumbnails. Tapping a thumbnail shows that image in the
 * main view. Submit forwards the product's id, name text, description, code and first image to
 * InsuranceDealerActivity.
 */
package com.brasatia.app.lifestyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.ImageUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LifestyleProductActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Filled once from img_list by the detail handler. It stays empty if the request fails or
     * returns another status.
     */
    List<String> imageList = new ArrayList<String>();
    /**
     * Index of the first image shown in the thumbnail row and the main view. The arrow buttons
     * keep it between 0 and 2 whatever the image count.
     */
    int selectedIndex = 0;
    ImageView mainImg;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView btnLeft;
    ImageView btnRight;
    TextView code;
    TextView color;
    TextView model;
    TextView material;
    TextView detail;
    TextView price;
    TextView name;
    View submitBtn;

    /**
     * Kept apart from the views because the views hold the text with a label prefix, while the
     * intent needs the raw values.
     */
    String detailString;
    String codeString;
    String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_style_list_item_detail);
        productId = getIntent().getStringExtra("id");
        // The handler is created on the main thread and its result is delivered later, so
        // initViews below has bound the views before the handler writes to them.
        ActivityApi.fetchLifeStyleItemDetail(productId, new HttpHandler());
        initViews();
    }

    private void initViews(){
        super.initBaseViews();
        titleView.setText("精品详情");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        code = (TextView) findViewById(R.id.product_code);
        color = (TextView) findViewById(R.id.product_color);
        model = (TextView) findViewById(R.id.product_model);
        material = (TextView) findViewById(R.id.product_material);
        detail = (TextView) findViewById(R.id.product_detail);
        mainImg = (ImageView) findViewById(R.id.gift_main_img);
        price = (TextView) findViewById(R.id.product_price);
        name = (TextView) findViewById(R.id.product_name);
        submitBtn = findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        btnLeft = (ImageView) findViewById(R.id.switch_left);
        btnRight = (ImageView) findViewById(R.id.switch_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
    }

    /**
     * Thumbnails are refreshed for each slot that has an image from selectedIndex onward. For
     * example, with 4 images and index 2, the first two slots show images 2 and 3 and the third
     * slot keeps its previous image.
     */
    private void initSmallImages(){
        // Each slot i shows imageList[selectedIndex + i] only if that index exists; slots past the
        // end keep whatever they last showed. If selectedIndex lies beyond the list, as with 2
        // images and index 2, nothing is redrawn at all, the main image included.
        if (imageList.size() > selectedIndex) {
            if (imageList.size() > selectedIndex) {
                ImageUtils.loadImage(imageList.get(selectedIndex + 0), img1, R.drawable.product_empty);
                img1.setTag(imageList.get(selectedIndex + 0));
                // The listener is attached only once a slot has received an image, so a slot that
                // never got one does not react to taps.
                img1.setOnClickListener(this);
            }
            if (imageList.size() > (selectedIndex + 1)) {
                ImageUtils.loadImage(imageList.get(selectedIndex + 1), img2, R.drawable.product_empty);
                img2.setTag(imageList.get(selectedIndex + 1));
                img2.setOnClickListener(this);
            }
            if (imageList.size() > (selectedIndex + 2)) {
                ImageUtils.loadImage(imageList.get(selectedIndex + 2), img3, R.drawable.product_empty);
                img3.setTag(imageList.get(selectedIndex + 2));
                img3.setOnClickListener(this);
            }
        }
        if (imageList.size() > selectedIndex){
            // The main image follows the start index, so moving with the arrows also changes the
            // large picture.
            ImageUtils.loadImage(imageList.get(selectedIndex), mainImg, R.drawable.product_empty);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == img1.getId() || id == img2.getId() || id == img3.getId()){
            // The URL stored in the thumbnail's tag is loaded into the main image.
            ImageUtils.loadImage(view.getTag().toString(), mainImg, R.drawable.car_icon_empty);
        }else if (id == btnLeft.getId()){
            // Left wraps from 0 to 2, giving the sequence 0, 2, 1, 0. Right wraps the other way,
            // from 2 to 0.
            if (selectedIndex == 0)selectedIndex = 2;
            else selectedIndex--;
            initSmallImages();
        } else if (id == btnRight.getId()) {
            if (selectedIndex == 2) selectedIndex = 0;
            else selectedIndex += 1;
            initSmallImages();
        }else if (id == submitBtn.getId()){
            Intent i = new Intent(this, InsuranceDealerActivity.class);
            i.putExtra("giftId", productId);
            // name holds its text with the label prefix set by the handler, so giftName carries
            // that prefix too.
            i.putExtra("giftName", name.getText().toString());
            i.putExtra("giftDes", detailString);
            i.putExtra("giftCode", codeString);
            // no images yet before the detail has loaded or when the product has none
            i.putExtra("img", imageList.isEmpty() ? null : imageList.get(0));
            startActivity(i);
        }
    }

    class HttpHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
               // Any other status is ignored without feedback. A missing key makes getString
               // throw, which skips the remaining fields and the image loading, while fields
               // already set keep their values.
               if (response.getInt("status") == 200){
                   JSONObject data = response.getJSONObject("data");
                   code.setText("产品编号:" + data.getString("product_code"));
                   codeString = data.getString("product_code");
                   color.setText("产品颜色:"+data.getString("color"));
                   model.setText("产品规格:"+ data.getString("specifications"));
                   name.setText("礼品名称:"+data.getString("product_name"));
                   price.setText("价格￥"+data.getString("price"));
                   material.setText("产品材质:"+data.getString("material"));
                   detailString = data.getString("product_desc");
                   detail.setText("产品详情:"+data.getString("product_desc"));
                   JSONArray imgs = data.getJSONArray("img_list");
                   // URLs are appended rather than replacing earlier entries; the detail is
                   // fetched only once, in onCreate.
                   for (int i = 0; i < imgs.length(); i++){
                       imageList.add(imgs.getString(i));
                   }
                   initSmallImages();
               }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // A failure only delegates to the superclass, so the views keep their layout defaults.
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }
}
