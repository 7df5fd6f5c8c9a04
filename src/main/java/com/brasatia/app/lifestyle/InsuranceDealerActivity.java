/*
 * Lets the user pick a dealer from either an all-dealers list or a saved-dealers list, then
 * forwards it to car selection. Both fragments register this activity as their DealerSelect
 * listener and report taps through selectDealer, which stores the dealer. The radio group swaps
 * fragments by hiding one and adding or showing the other. The OK button passes the dealer, the
 * gift extras and type to InsuranceCarSelectActivity, and shows a toast instead while no dealer
 * has been reported.
 */
package com.brasatia.app.lifestyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.maintain.DealerSelect;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.view.MyDealerAllFragment;
import com.brasatia.app.ui.view.MyDealerCollectionFragment;
import com.brasatia.app.utils.T;

public class InsuranceDealerActivity extends SwipeBackActivity implements DealerSelect {

    private RadioGroup radioBtn;
    private View chooseView;
    private MyDealerCollectionFragment collectionFragment = null;
    private MyDealerAllFragment allFragment = null;
    /**
     * Used only for the first commit in initView; switchContent opens its own transaction each
     * time.
     */
    private FragmentTransaction transaction;
    Dealer selectedDealer;

    String giftId;
    String giftName;
    String giftDes;
    String giftCode;
    String img;

    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_dealer_fragment);
        StatService.onEvent(context, "maintain_dealer", "经销商选择");
        super.initBaseViews();
        // The title that initView sets is overwritten by the one set just below.
        initView();
        addListener();
        titleView.setText("经销商选择");
        giftId = getIntent().getStringExtra("giftId");
        giftName = getIntent().getStringExtra("giftName");
        giftDes = getIntent().getStringExtra("giftDes");
        giftCode = getIntent().getStringExtra("giftCode");
        img = getIntent().getStringExtra("img");

        // -1 when the extra is absent; it is passed unchanged to the next screen.
        type = getIntent().getIntExtra("type", -1);
        findViewById(R.id.maintain_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedDealer == null) {
                    T.show(InsuranceDealerActivity.this, "请选择经销商", 500);
                } else {
                    Intent i = new Intent(InsuranceDealerActivity.this, InsuranceCarSelectActivity.class);
                    i.putExtra("dealer_id", selectedDealer.getDealer_id());
                    i.putExtra("dealer_name", selectedDealer.getDealer_name());

                    i.putExtra("giftId", giftId);
                    i.putExtra("giftName", giftName);
                    i.putExtra("giftDes", giftDes);
                    i.putExtra("giftCode", giftCode);
                    i.putExtra("img", img);
                    i.putExtra("type", type);
                    startActivity(i);
                }

            }
        });

    }

    private void initView() {

        backBtn.setVisibility(View.VISIBLE);
        titleView.setText("预约保养");

        radioBtn = (RadioGroup) this.findViewById(R.id.my_dealer_radio_btn);
        chooseView = findViewById(R.id.my_dealer_choose_city_layout);
        // The collection fragment is built and registered now but not added; the first switch to
        // it adds it to the frame.
        collectionFragment = new MyDealerCollectionFragment();
        collectionFragment.registerListener(this);
        allFragment = new MyDealerAllFragment();
        allFragment.registerListener(this);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.my_dealer_content_frame, allFragment, "af");

        chooseView.setVisibility(View.VISIBLE);
        transaction.commit();

    }

    private void addListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        radioBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                switch (checkedId) {
                    // Switching tabs clears the highlighted row in the list being hidden, but
                    // selectedDealer keeps the last dealer either list reported.
                    case R.id.my_dealer_collection:
                        chooseView.setVisibility(View.GONE);
                        if (collectionFragment == null) {
                            collectionFragment = new MyDealerCollectionFragment();
                        }
                        collectionFragment.registerListener(InsuranceDealerActivity.this);
                        switchContent(allFragment, collectionFragment);
                        if (allFragment != null)
                            allFragment.clearSelected();
                        break;
                    case R.id.my_dealer_all:
                        chooseView.setVisibility(View.VISIBLE);
                        if (allFragment == null) {
                            allFragment = new MyDealerAllFragment();
                        }
                        allFragment.registerListener(InsuranceDealerActivity.this);
                        switchContent(collectionFragment, allFragment);
                        if (collectionFragment != null)
                            collectionFragment.clearSelected();
                        break;
                    default:

                        break;
                }
            }
        });

    }

    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The target is added on its first display and only shown afterwards, so each fragment
        // keeps its state; the outgoing one is hidden, not removed.
        if (!to.isAdded()) { // 先判断是否被add过
            transaction.hide(from).add(R.id.my_dealer_content_frame, to) // 隐藏当前的fragment，add下一个到Activity中
                    .commit();
        } else {
            transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // collectionFragment is set in initView, so the isAdded check only skips refreshing before
        // the saved list has been shown.
        if (resultCode == Activity.RESULT_OK && collectionFragment.isAdded())
            collectionFragment.refreshData();
    }

    @Override
    public void selectDealer(View v, Dealer d) {
        selectedDealer = d;
    }
}
