/*
 * Hosts a question-and-answer list fragment and filters it by an optional vecl_models extra, a
 * question type, a sort order and a search keyword. The radio groups, the sort pop menu and the
 * search field each update these fields and call reQuery, which passes them to the fragment. When
 * vecl_models is null, the second footbar is shown and the header button opens
 * Question5AddFragment for a result. A RESULT_OK return rebuilds the menu and refreshes the
 * fragment. The type, order, keyword and vecl_models survive recreation through the saved-state
 * bundle.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForClub;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.view.MyGarageFaqActivityFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.widget.SearchEditText;

import java.util.ArrayList;

public class MyGarageFaqActivity extends SwipeBackActivity {
	private static final String TAG = "MyGarageFaqActivity";
	/**
	 * Type codes passed to the fragment unchanged. ALL is the default, and QaTypeChange picks a
	 * code from the index of the checked radio button.
	 */
	private static final int VECL_QA_TYPE_MY = 1;
	private static final int VECL_QA_TYPE_MINE = 2;
	private static final int VECL_QA_TYPE_ALL = 3;
	private MyGarageFaqActivityFragment fragment;
	private String vecl_models;
	private View az;
	private RadioGroup faq_rgs;
	private RadioGroup faq_rgs2;
	private View faq_v1;
	private int vecl_qa_type = VECL_QA_TYPE_ALL;
	/**
	 * 0 means no sort has been chosen yet. Menu selections set it to an item id from 1 to 4.
	 */
	private int order = 0;
	private PopMenuForClub popMenuForClub;
	private SearchEditText faq_search;
	private String keyval;
	Intent intent;
	View rg1,rg2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_garage_faq);
		super.initBaseViews();

		intent=getIntent();
		rg1=findViewById(R.id.main_footbar_layout);
		rg2=findViewById(R.id.main_footbar_layout1);
		if (intent != null){
	    		vecl_models = intent.getStringExtra("vecl_models");
		}else if (savedInstanceState != null) {
			vecl_models = savedInstanceState.getString("vecl_models");
	
		}
		
		// Restored values replace the defaults. getInt gives 0 for a missing key.
		if(savedInstanceState != null){
			vecl_qa_type = savedInstanceState.getInt("vecl_qa_type");
			order = savedInstanceState.getInt("order");
			if(savedInstanceState.containsKey("keyval")){
				keyval = savedInstanceState.getString("keyval");
			}
		}

		if(vecl_models == null){
			rg2.setVisibility(View.VISIBLE);
			rg1.setVisibility(View.GONE);
			
			todayBtn.setVisibility(View.VISIBLE);
			((TextView)todayBtn).setText("提问");
			todayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyGarageFaqActivity.this, Question5AddFragment.class);
					// Request code 1 is the one onActivityResult checks before refreshing.
					startActivityForResult(intent, 1);
				}
			});
		}
		initView();
		
		initPopMenu();

		addListener();
	}

	
	@Override
	public void onSaveInstanceState(Bundle paramBundle) {
		paramBundle.putString("vecl_models", vecl_models);
		paramBundle.putInt("vecl_qa_type", vecl_qa_type);
		paramBundle.putInt("order", order);
		if(keyval != null){
			paramBundle.putString("keyval", keyval);
		}
		super.onSaveInstanceState(paramBundle);
	}

	/**
	 * Builds a new menu on each call, replacing the earlier one. The two collection-count sort
	 * items are added only when the type is not VECL_QA_TYPE_MINE. It is rerun after a type change
	 * or a returned result so that the items follow the current type.
	 */
	private void initPopMenu() {
		popMenuForClub = new PopMenuForClub(this);

		popMenuForClub.addItem("最新问题在前", 1);
		popMenuForClub.addItem("最新问题在后", 2);
		
		if(vecl_qa_type != VECL_QA_TYPE_MINE){
			popMenuForClub.addItem("收藏最多在前", 3);
			popMenuForClub.addItem("收藏最多在后", 4);
		}

		popMenuForClub
				.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
					@Override
					public void selected(View view, PopMenuBase.Item item,
							int position) {
						ArrayList<PopMenuBase.Item> list = popMenuForClub
								.getmItemList();
						// All items are unchecked first, so the toggle below always leaves the
						// selected item checked. If no listed item has the selected item's id,
						// order is unchanged and no query is made.
						for (PopMenuBase.Item tmp : list) {
							tmp.chk = false;
						}
						for (PopMenuBase.Item tmp : list) {
							if (tmp.id == item.id) {
								item.chk = !item.chk ? true : false;
								order = item.id;
								popMenuForClub.notifyDataSetChanged();
								reQuery();
								break;
							}
						}
					}
				});
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);

		if (StringUtils.isEmpty(vecl_models)) {
			titleView.setText("你问我答");
			StatService.onEvent(context, "faq", "你问我答");
		}else{
			
			titleView.setText("车型热门问题");
			StatService.onEvent(context, "faq", "车型热门问题");
		}
		
		az = findViewById(R.id.az);
		faq_v1 = findViewById(R.id.faq_v1);
		faq_rgs = (RadioGroup) findViewById(R.id.faq_rgs);
		faq_rgs2 = (RadioGroup) findViewById(R.id.faq_rgs1);
		faq_search = (SearchEditText) findViewById(R.id.faq_search);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragementTransaction = mFragmentManager
				.beginTransaction();
		fragment = new MyGarageFaqActivityFragment();

		// Opening with a "delete" or "add" extra forces the MINE type before the arguments bundle
		// is built, so the fragment starts with that filter.
		if(intent.getIntExtra("delete", -1) != -1 || intent.getStringExtra("add") != null){
			vecl_qa_type = VECL_QA_TYPE_MINE;
			fragment.vecl_qa_type = vecl_qa_type;
		}
		
		
		mFragementTransaction.replace(R.id.faq_activity_content_frame, fragment);
		Bundle b = new Bundle();
		b.putString("vecl_models", vecl_models);
		b.putString("keyval", keyval);
		b.putInt("vecl_qa_type", vecl_qa_type);
		b.putInt("order", order);
		L.d("1 keyval:" + keyval +"," + vecl_models);
		fragment.setArguments(b);
		mFragementTransaction.show(fragment);
		mFragementTransaction.commit();
		
		// addListener has not run yet, so checking faq_my here does not fire QaTypeChange. The
		// fragment is refreshed directly instead.
		if(intent != null && (intent.getIntExtra("delete", -1) != -1 || intent.getStringExtra("add") != null)){
			faq_rgs2.check(R.id.faq_my);
			fragment.refresh1();
		}

	}


	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		az.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenuForClub.showAsDropDown(az);
			}
		});
		
		// One listener serves both radio groups, since it decides the type from the child index
		// within whichever group fired.
		QaTypeChange qaChanged = new QaTypeChange();
		faq_rgs.setOnCheckedChangeListener(qaChanged);
		faq_rgs2.setOnCheckedChangeListener(qaChanged);


		faq_search.setOnQueryLinstener(new SearchEditText.QueryLinstener() {
			
			@Override
			public void onQuery(String searchStr) {
				L.d("search:" + searchStr);
				keyval = searchStr;
				reQuery();
			}
			
		});
	}


	public void reQuery(){
		fragment.reQuery(keyval, vecl_qa_type, order);
	}
	
	/**
	 * Maps the index of the checked child to a type. Index 0 gives ALL, and index 2 gives MY.
	 * Index 1 gives MY in a two-child group but MINE in a larger one, so in a three-child group
	 * the second button selects MINE. After the mapping it rebuilds the menu, because the sort
	 * items depend on the type, then requeries.
	 */
	class QaTypeChange implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup rg, int checkedId) {
			for(int i = 0; i < rg.getChildCount(); i++){
				View v = rg.getChildAt(i);
				if(v.getId() == checkedId){
					//修改当前选中值
					if(i == 0){
						vecl_qa_type = VECL_QA_TYPE_ALL;
					}else if(i == 1){
						//所有人，没有我的
						if(rg.getChildCount() == 2){
							vecl_qa_type = VECL_QA_TYPE_MY;
						}else{
							vecl_qa_type = VECL_QA_TYPE_MINE;
						}
						
						
					}else if(i== 2){
						vecl_qa_type = VECL_QA_TYPE_MY;
					}
					initPopMenu();
					reQuery();
					break;
				}
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				initPopMenu();
				fragment.refreshData();
			}
		}
	}
}
