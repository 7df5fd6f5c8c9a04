/*
 * Switches between two dealer lists, collected and all, kept in one content frame. It shows the
 * collected list first, and the all list is added only when its radio button is first chosen.
 * After that, switching hides one fragment and shows the other, so each keeps its state. A
 * non-null "maintain_time" extra also reveals a button that opens MainTainTimeActivity. A
 * successful activity result refreshes the collected list.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.brasatia.app.R;
import com.brasatia.app.maintain.MainTainTimeActivity;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.view.MyDealerAllFragment;
import com.brasatia.app.ui.view.MyDealerCollectionFragment;

public class ToolBoxMyDealerAactivity extends SwipeBackActivity {

    private RadioGroup radioBtn;
    private View chooseView;

    /**
     * Used only for the first add in initView; switchContent opens its own transaction each time.
     */
    private FragmentTransaction transaction;
    private MyDealerCollectionFragment collectionFragment = null;
    private MyDealerAllFragment allFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox_my_dealer);
        super.initBaseViews();
        initView();
        addListener();

        /*
        传入maintain_time时，显示确认提示按钮
         */
        String arg = getIntent().getStringExtra("maintain_time");
        // Any value, even an empty string, shows the confirm button; only a missing extra keeps it
        // hidden.
        if (arg != null) {
            findViewById(R.id.maintain_okbtn_wrapper).setVisibility(View.VISIBLE);

            findViewById(R.id.maintain_ok_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ToolBoxMyDealerAactivity.this, MainTainTimeActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void initView() {

        backBtn.setVisibility(View.VISIBLE);
        titleView.setText(R.string.my_dealer);

        radioBtn = (RadioGroup) findViewById(R.id.my_dealer_radio_btn);
        chooseView = findViewById(R.id.my_dealer_choose_city_layout);

        // Both fragments are created here, but only the collection one is attached now. The all
        // fragment waits for the first switchContent call.
        collectionFragment = new MyDealerCollectionFragment();
        allFragment = new MyDealerAllFragment();

        transaction = getSupportFragmentManager().beginTransaction();
        // The "cf" tag lets the collection fragment be found by tag in the fragment manager.
        transaction.add(R.id.my_dealer_content_frame, collectionFragment, "cf");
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
                        // The city chooser is shown only for the all-dealers list.
                        chooseView.setVisibility(View.GONE);
                        if (collectionFragment == null) {
                            collectionFragment = new MyDealerCollectionFragment();
                        }
                        switchContent(allFragment, collectionFragment);
                        break;
                    case R.id.my_dealer_all:
                        chooseView.setVisibility(View.VISIBLE);
                        if (allFragment == null) {
                            allFragment = new MyDealerAllFragment();
                        }
                        switchContent(collectionFragment, allFragment);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The from fragment is hidden rather than removed, so its views and loaded data survive the
     * switch. The to fragment is added on its first use and only shown on later calls. For
     * example, choosing "all" the first time adds allFragment, and choosing it again later just
     * shows it.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(from)
                    .add(R.id.my_dealer_content_frame, to)
                    .commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The collection fragment is attached in initView, so this normally holds. Only the
        // collected list is refreshed, whichever fragment is visible.
        if (resultCode == RESULT_OK && collectionFragment.isAdded()) {
            collectionFragment.refreshData();
        }
    }
}
