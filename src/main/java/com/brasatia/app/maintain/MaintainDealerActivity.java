/*
 * Lets the user pick a dealer for a maintenance order from either an all-dealers list or a
 * collected-dealers list, shown as fragments switched by a RadioGroup. Both fragments report picks
 * through DealerSelect.selectDealer into selectedDealer. The order arrives under the "order"
 * extra, or a new one is created. The confirm button writes the dealer's id and name into it and
 * forwards it. With type 0, as in a new booking, it goes to MainTainTimeActivity; with a nonzero
 * type, as sent by MaintainConfirmActivity, it goes back to confirmation.
 */
package com.brasatia.app.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.ServiceOrder;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.view.MyDealerAllFragment;
import com.brasatia.app.ui.view.MyDealerCollectionFragment;
import com.brasatia.app.utils.T;

/**
 * 维修保养预约
 *
 */
public class MaintainDealerActivity extends SwipeBackActivity implements DealerSelect {

    /** 选择经销商按钮 */
    private RadioGroup radioBtn;
    /** 城市选择控件 */
    private View chooseView;
    /** 收藏经销商界面 */
    private MyDealerCollectionFragment collectionFragment = null;
    /** 经销商选择界面 */
    private MyDealerAllFragment allFragment = null;
    /** fragment事务 */
    private FragmentTransaction transaction;

    /**
     * Written only by selectDealer; it stays null until a fragment reports a pick, and the confirm
     * button refuses to continue while it is null.
     */
    Dealer selectedDealer;

    /**
     * Never null after onCreate: it falls back to a new ServiceOrder when the intent has no extras
     * or no "order" entry.
     */
    ServiceOrder order;

    /**
     * 0 (the default) means the booking flow; any other value means editing an existing order from
     * the confirmation screen.
     */
    int type;

    boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_dealer_fragment);

        StatService.onEvent(context, "maintain_dealer", "经销商选择");
        // initBaseViews must run before initView and addListener, which use the backBtn and
        // titleView it sets up.
        super.initBaseViews();

        initView();
        addListener();

        // Replaces the title set inside initView.
        titleView.setText("经销商选择");

        isModify = getIntent().getBooleanExtra("isModify", false);

        Button submitBtn = (Button) findViewById(R.id.maintain_ok_btn);
        submitBtn.setVisibility(View.VISIBLE);

        // type 字段此时尚未赋值，直接读取 Intent
        if (getIntent().getIntExtra("type", 0) != 0) {
            submitBtn.setText("修改");
        }

        findViewById(R.id.maintain_ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // type is read at click time, after onCreate has assigned it from the intent.
                if (type == 0) {
                    intent = new Intent(MaintainDealerActivity.this, MainTainTimeActivity.class);
                } else {
                    intent = new Intent(MaintainDealerActivity.this, MaintainConfirmActivity.class);
                }

                if (selectedDealer == null) {
                    T.show(MaintainDealerActivity.this, "请选择经销商", 200);
                } else {
                    Bundle b = new Bundle();

                    // Only the dealer id and name change; every other order field passes through
                    // untouched to the next screen.
                    order.setDealer_id(selectedDealer.getDealer_id());
                    order.setDealerName(selectedDealer.getDealer_name());
                    b.putSerializable("order", order);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        if (getIntent().getExtras() != null) {
            order = (ServiceOrder) getIntent().getExtras().getSerializable("order");
        } else {
            order = new ServiceOrder();
        }

        // getSerializable yields null when extras exist but hold no "order" entry, hence this
        // second check.
        if (order == null) {
            order = new ServiceOrder();
        }

        type = (int) getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        titleView.setText("预约保养");
        radioBtn = (RadioGroup) findViewById(R.id.my_dealer_radio_btn);
        chooseView = (View) findViewById(R.id.my_dealer_choose_city_layout);
        collectionFragment = new MyDealerCollectionFragment();
        // Both fragments register this activity as their DealerSelect listener so either list
        // updates selectedDealer.
        collectionFragment.registerListener(this);
        allFragment = new MyDealerAllFragment();
        allFragment.registerListener(this);

        transaction = getSupportFragmentManager().beginTransaction();
        // Only the all-dealers fragment is attached at start, under tag "af"; the collection
        // fragment is created here but attached by switchContent on the first switch to its tab.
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
                    case R.id.my_dealer_collection:
                        chooseView.setVisibility(View.GONE);

                        if (collectionFragment == null) {
                            collectionFragment = new MyDealerCollectionFragment();
                        }
                        collectionFragment.registerListener(MaintainDealerActivity.this);
                        switchContent(allFragment, collectionFragment);

                        if (allFragment != null) {
                            // Clears the pick in the list being hidden so that only the visible
                            // list shows a selection.
                            allFragment.clearSelected();
                        }

                        break;
                    case R.id.my_dealer_all:
                        chooseView.setVisibility(View.VISIBLE);
                        if (allFragment == null) {
                            allFragment = new MyDealerAllFragment();
                        }
                        allFragment.registerListener(MaintainDealerActivity.this);
                        switchContent(collectionFragment, allFragment);

                        if (collectionFragment != null) {
                            collectionFragment.clearSelected();
                        }

                        break;
                }
            }
        });
    }

    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first switch to a fragment adds it; later switches only show it, so each fragment
        // keeps its view and state while hidden.
        if (!to.isAdded()) { // 先判断是否被add过
            transaction.hide(from).add(R.id.my_dealer_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Any RESULT_OK result reloads the collected dealers, but only once that fragment has
            // been attached by a tab switch.
            if (collectionFragment.isAdded()) {
                collectionFragment.refreshData();
            }
        }
    }

    @Override
    public void selectDealer(View v, Dealer d) {
        selectedDealer = d;
    }
}
