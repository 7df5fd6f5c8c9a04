package com.brasatia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands over a list or page while it loads, when loading failed (tap to try again) or when there
 * is nothing to show. The error type picks the state.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	/** No data, with the text given by setNoDataContent. */
	public static final int NODATA_CONTENT = 5;
	/** Looking for nearby beacons. */
	public static final int SEARCHING = 6;
	/** Sending what was entered. */
	public static final int SUBMITTING = 7;
	/** Nothing found for the search word. */
	public static final int NO_SEARCH_RESULT = 11;

	private final ProgressBar progress;
	private final TextView text;
	private int errorType = NETWORK_LOADING;
	private String errorMessage;
	private String noDataContent;
	private View.OnClickListener listener;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		progress = new ProgressBar(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		addView(progress);
		addView(text);
		setOnClickListener(this);
		// The loading state is set without showing the layout: it keeps the visibility it was
		// given (android:visibility) until the code sets a state.
		int visibility = getVisibility();
		setErrorType(NETWORK_LOADING);
		setVisibility(visibility);
	}

	public void setErrorMessage(String msg) {
		errorMessage = msg;
		if (errorType == NETWORK_ERROR) {
			text.setText(msg);
		}
	}

	public void setNoDataContent(String content) {
		noDataContent = content;
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setErrorType(int type) {
		errorType = type;
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		boolean busy = type == NETWORK_LOADING || type == SEARCHING || type == SUBMITTING;
		progress.setVisibility(busy ? View.VISIBLE : View.GONE);
		switch (type) {
		case NETWORK_ERROR:
			text.setText(errorMessage != null ? errorMessage : "网络出错了，点击重新加载");
			break;
		case NETWORK_LOADING:
			text.setText("加载中...");
			break;
		case SEARCHING:
			text.setText("正在搜索...");
			break;
		case SUBMITTING:
			text.setText("正在提交...");
			break;
		case NODATA_CONTENT:
			text.setText(noDataContent != null ? noDataContent : "暂无数据");
			break;
		case NO_SEARCH_RESULT:
			text.setText("没有找到相关的结果");
			break;
		default:
			text.setText("暂无数据");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (errorType != NETWORK_LOADING && listener != null) {
			listener.onClick(v);
		}
	}
}
