/*
 * Base fragment that logs every lifecycle callback under the concrete subclass name and reports
 * resume and pause to Baidu mobile statistics through StatService. It also defines the
 * list-loading state constants and mState, which subclasses set to track refresh, load-more and
 * history loading. Each override only logs, or also reports, and then calls the framework method.
 */
package com.brasatia.app.ui.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.brasatia.app.utils.L;

public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";
	/**
	 * Values for mState; subclasses compare against these to tell whether a request is in flight
	 * and how a result should be merged.
	 */
	protected final static int STATE_NONE = 0;
	protected final static int STATE_REFRESH = 1;
	protected final static int STATE_LOADMORE = 2;
	protected final static int STATE_LOADHIS = 3;

	/**
	 * Starts at STATE_NONE, which subclasses treat as idle, so a first load-more can begin.
	 */
	protected int mState = STATE_NONE;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// getClass().getSimpleName() makes each subclass log its own name under the shared
		// "BaseFragment" tag.
		L.d(TAG, getClass().getSimpleName()+" onActivityCreated() invoked!!");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		L.d(TAG, getClass().getSimpleName()+" onAttach() invoked!!");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.d(TAG, getClass().getSimpleName()+" onCreate() invoked!!");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		L.d(TAG, getClass().getSimpleName()+" onCreateView() invoked!!");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		L.d(TAG, getClass().getSimpleName()+" onStart() invoked!!");
		super.onStart();
	}

	@Override
	public void onResume() {
		L.d(TAG, getClass().getSimpleName()+" onResume() invoked!!");
		// onResume and onPause are reported as a pair, so the statistics can measure how long this
		// fragment was visible.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		L.d(TAG, getClass().getSimpleName()+" onPause() invoked!!");
		StatService.onPause(this);

		super.onPause();
	}

	@Override
	public void onStop() {
		L.d(TAG, getClass().getSimpleName()+" onStop() invoked!!");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		L.d(TAG, getClass().getSimpleName()+" onDestroy() invoked!!");

		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		L.d(TAG, getClass().getSimpleName()+" onDestroyView() invoked!!");
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		L.d(TAG, getClass().getSimpleName()+" onDetach() invoked!!");
		super.onDetach();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d(TAG, getClass().getSimpleName()+" onActivityResult() invoked!!");
		super.onActivityResult(requestCode, resultCode, data);
	}

}
