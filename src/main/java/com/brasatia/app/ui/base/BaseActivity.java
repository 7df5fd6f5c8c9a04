/*
 * Base activity that registers each instance with AppManager on creation and removes it on
 * destroy. It logs lifecycle calls and reports resume and pause to Baidu StatService. _isVisible
 * is set in onResume and cleared in onPause, and it gates the loading-dialog helpers. One loading
 * dialog and one hint dialog are cached per activity and reused across calls, with only their
 * message updated on reuse.
 */
package com.brasatia.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppManager;
import com.brasatia.app.R;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.ui.dialog.TextDialog;
import com.brasatia.app.utils.L;

public class BaseActivity extends Activity{
	
	/**
	 * Set to this in onCreate, so it is null if read before super.onCreate has run in a subclass.
	 */
	protected Context context;
	
	private static final String TAG = "BaseActivity";
	
	// 加载进度对话框
	private LoadingDialog _loadingDialog;

	// 提示弹出对话框
	private TextDialog _hintDialog;


	/**
	 * True only between onResume and onPause; the loading-dialog helpers use it to avoid touching
	 * windows of a backgrounded activity.
	 */
	private boolean _isVisible;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.d(TAG, getClass().getSimpleName() + " onCreate() invoked!!");
		super.onCreate(savedInstanceState);
		context = this;
		// Paired with finishActivity in onDestroy, so AppManager holds this activity only for its
		// lifetime.
		AppManager.getAppManager().addActivity(this);
		initView();
		addListener();
	}
	
	private void initView(){
		
	}
	
	private void addListener(){
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		L.d(TAG, getClass().getSimpleName() + " onStart() invoked!!");
	}
	
	@Override
	protected void onRestart() {
		L.d(TAG, getClass().getSimpleName() + " onRestart() invoked!!");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		L.d(TAG, getClass().getSimpleName() + " onResume() invoked!!");
		_isVisible = true;
		StatService.onResume(context);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		L.d(TAG, getClass().getSimpleName() + " onPause() invoked!!");
		_isVisible = false;
		StatService.onPause(context);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		L.d(TAG, getClass().getSimpleName() + " onStop() invoked!!");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		L.d(TAG, getClass().getSimpleName() + " onDestroy() invoked!!");
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	
	/********************************************************************************
	 ********************************************************************************
	 ****************************Operations for dialog at here***********************
	 ********************************************************************************
	 ********************************************************************************
	 */
	
	
	/**
	 * 显示默认的加载对话框
	 * @return LoadingDialog对象，可用于进一步修改
	 */
	public LoadingDialog showLoadingDialog() {
		return showLoadingDialog(R.string.loading);
	}
	
	/**
	 * 显示加载进度对话框
	 * @param resid 提示文子资源id
	 * @return LoadingDialog对象，可用于进一步修改
	 */
	public LoadingDialog showLoadingDialog(int resid) {
		return showLoadingDialog(getString(resid));
	}
	
	/**
	 * 显示加载进度对话框
	 * @param message 提示文子
	 * @return LoadingDialog对象，可用于进一步修改
	 */
	public LoadingDialog showLoadingDialog(String message) {
		// Returns null when the activity is not in the foreground, so callers must null-check the
		// result before modifying the dialog.
		if (_isVisible) {
			if(_loadingDialog == null) {
				_loadingDialog = new LoadingDialog(this);
				_loadingDialog.setLoadText(message);
			}
			
			if(_loadingDialog != null) {
				_loadingDialog.setLoadText(message);
			}
			
			// An existing dialog is reused with its text replaced, so repeated calls never stack
			// several loading dialogs.
			_loadingDialog.show();
			return _loadingDialog;
		}
		
		return null;
	}
	
	/**
	 * 隐藏加载进度对话框
	 */
	public void hideLoadingDialog() {
		// Also gated on visibility: a hide after onPause leaves the dialog and field in place, and
		// the next show reuses it. After a successful dismiss, the field is nulled so the next
		// show builds a fresh dialog. If dismiss throws, the field keeps the old dialog.
		if (_isVisible && _loadingDialog != null) {
			try {
				_loadingDialog.dismiss();
				_loadingDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 弹出提示框，只有一个取消按钮
	 * @param msg 提示内容
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(String msg) {
		// On the first call the message goes into the constructor; later calls only swap the
		// message on the cached dialog.
		if(_hintDialog == null) {
			_hintDialog = new TextDialog(context, msg);
			_hintDialog.show();
		} else if(_hintDialog != null){
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}
		
		return _hintDialog;
	}
	
	/**
	 * 弹出提示框，只有一个取消按钮
	 * @param msg 提示内容
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(final int msg) {
		if(_hintDialog == null) {
			_hintDialog = new TextDialog(this, msg);
			_hintDialog.show();
		} 
		
		if(_hintDialog != null){
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}
		
		return _hintDialog;
	}
	
	/**
	 * 弹出提示框 ，只有一个取消按钮
	 * @param title 标题内容
	 * @param msg 提示内容
	 * @param cancelBtnStr 左面的取消按钮内容
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(final String title,  final String msg, final String cancelBtnStr) {
		// The title and cancel label are applied only when the dialog is first created. If a hint
		// dialog already exists, its earlier title and button text remain and only the message
		// changes.
		if(_hintDialog == null) {
			_hintDialog = new TextDialog(this, title, msg, cancelBtnStr);
			_hintDialog.show();
		} 
		
		if(_hintDialog != null) {
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}
		
		return _hintDialog;
	}
	
	/**
	 * 弹出提示框 ，只有一个取消按钮
	 * @param title 标题内容 - 资源id
	 * @param msg 提示内容 - 资源id
	 * @param cancelBtnStr 左面的取消按钮内容 - 资源id
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(final int title, final int msg, final int cancelBtnStr) {
		// The resource-id variant follows the same rule: ids for title and button take effect only
		// on first creation.
		if(_hintDialog == null) {
			_hintDialog = new TextDialog(this, title, msg, cancelBtnStr);
			_hintDialog.show();
		} 
		
		if(_hintDialog != null) {
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}
		
		return _hintDialog;
	}
	
	
	
}
