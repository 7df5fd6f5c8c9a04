/*
 * Adds common header views on top of the fragment base activity. Subclasses call initBaseViews
 * after setContentView to bind the title and header buttons from their layout. It also stores the
 * allowDestroy and allowFullScreen flags, plus a view, through setters for callers to read.
 */
package com.brasatia.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasatia.app.R;

public class BaseHeaderActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Redeclares context and hides the parent's field of the same name. Both are set to this in
	 * onCreate, so either gives the same activity.
	 */
	protected Context context;

	/** header */
	protected TextView titleView;
	protected View backBtn;
	protected View closeBtn;
	protected View slidingmenuBtn;
	protected View addBtn;
	protected View finishBtn;
	protected View shareBtn;
	protected View moreBtn;
	protected View warningBtn;
	protected View editBtn;
	protected View saveBtn;
	protected View askBtn;
	protected View collectView;

	// 设置按钮
	protected View settingBtn;
	protected View todayBtn;
	protected View newAptVtn;
	protected View responseBtn;
	protected View questionAdd;
	protected View starBtn;

	// 是否允许全屏
	private boolean allowFullScreen = true;
	protected View view;
	protected boolean allowDestroy = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	protected void initBaseViews() {
		/** header */
		titleView = (TextView) findViewById(R.id.main_header_title);
		backBtn = findViewById(R.id.main_header_back_btn);
		closeBtn = findViewById(R.id.main_header_close_btn);
		slidingmenuBtn = findViewById(R.id.main_header_profile);
		addBtn = findViewById(R.id.main_header_add_btn);
		shareBtn = findViewById(R.id.main_header_share_btn);
		moreBtn = findViewById(R.id.main_header_more_btn);
		starBtn = findViewById(R.id.main_header_star_btn);
		warningBtn = findViewById(R.id.main_header_warning_btn);
		editBtn = findViewById(R.id.main_header_edit_btn);
		saveBtn = findViewById(R.id.main_header_save_btn);
		finishBtn = findViewById(R.id.main_header_finish_btn);
		askBtn = findViewById(R.id.main_header_ask_btn);
		settingBtn = findViewById(R.id.main_header_setting_btn);
		todayBtn = findViewById(R.id.main_header_today_btn);
		newAptVtn = findViewById(R.id.main_header_new_apt_btn);
		responseBtn = findViewById(R.id.main_header_more_btn_list);
		questionAdd = findViewById(R.id.question_add);
		collectView = findViewById(R.id.main_header_collect);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * Stores the view together with the flag; this class keeps both for callers but does not read
	 * them itself.
	 */
	public void setAllowDestroy(boolean allowDestroy, View view) {
		this.allowDestroy = allowDestroy;
		this.view = view;
	}

	public void setAllowDestroy(boolean allowDestroy) {
		this.allowDestroy = allowDestroy;
	}

	public boolean isAllowFullScreen() {
		return allowFullScreen;
	}

	/**
	 * 设置是否进行全屏模式显示
	 */
	public void setAllowFullScreen(boolean allowFullScreen) {
		this.allowFullScreen = allowFullScreen;
	}

}
