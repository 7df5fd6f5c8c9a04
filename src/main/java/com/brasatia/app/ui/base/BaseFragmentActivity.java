/*
 * Base FragmentActivity providing AppManager registration, lifecycle logging, Baidu StatService
 * reporting and cached loading and hint dialogs gated by _isVisible. It also handles fragment
 * navigation. switchFragment adds a fragment over android.R.id.content and records the transaction
 * on the back stack under a given name. The fragment's tag equals that name. A back-stack listener
 * registered in onCreate reads the top entry's name after every change and refreshes the matching
 * profile, message or contact fragment. After that, updateAccountPage lets AccountInfoActivity
 * reload when the stack is empty. onResume and onPause also toggle the app-wide stopped flag on
 * AppContext.
 */
package com.brasatia.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.AppManager;
import com.brasatia.app.R;
import com.brasatia.app.adapter.MainFragmentAdapter;
import com.brasatia.app.profile.UserContactFragment;
import com.brasatia.app.profile.UserMsgFragment;
import com.brasatia.app.profile.UserProfileFragment;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.ui.dialog.TextDialog;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.L;

public class BaseFragmentActivity extends FragmentActivity {
	private static final String TAG = "BaseFragmentActivity";

	// 加载进度对话框
	private LoadingDialog _loadingDialog;

	// 提示弹出对话框
	private TextDialog _hintDialog;

	private boolean _isVisible;

	protected Context context;
	// 滚动的状态：默认，下拉，上拉
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	protected int mState = STATE_NONE;

	protected Fragment currentFragment;
	protected String currentFragmentTag;

	FragmentManager manager;

	// 是否处于L2的页面
	protected boolean inL2Page = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		AppManager.getAppManager().addActivity(this);
		// Cached so the listener below can read the back stack; it is the same manager that
		// switchFragment obtains.
		manager = getSupportFragmentManager();
		manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {

				// name starts as "" rather than null, so an empty back stack always falls into the
				// inner branch and is treated as "user_profile". That is, popping back to the root
				// counts as returning to the profile.
				String name = "";
				if (manager.getBackStackEntryCount() != 0) {
					System.err.println("sk== name:"
							+ manager
									.getBackStackEntryAt(
											manager.getBackStackEntryCount() - 1)
									.getName());
					name = manager.getBackStackEntryAt(
							manager.getBackStackEntryCount() - 1).getName();
				} else {
					if (name != null) {
						System.err.println("sk== name:" + name);
						name = "user_profile";
					}
				}

				if ("user_profile".equals(name)) {
					// The root profile fragment is looked up under the tag "tab4", not
					// "user_profile". It is null-checked because it may not have been added yet.
					UserProfileFragment frg0 = (UserProfileFragment) manager
							.findFragmentByTag("tab4");
					if (frg0 != null) {
						frg0.updateCount();
					}
				} else if ("user_message".equals(name)) {
					// Assumes a fragment tagged "user_message" exists whenever the top entry has
					// that name. switchFragment keeps this true by using the same string for both
					// the back-stack name and the tag.
					UserMsgFragment frg1 = (UserMsgFragment) manager
							.findFragmentByTag("user_message");
					frg1.refreshCount();
				} else if ("user_contact".equals(name)) {
					UserContactFragment frg2 = (UserContactFragment) manager
							.findFragmentByTag("user_contact");
					frg2.fetchFriend();
				}
				// Runs after every back-stack change, whichever branch matched above.
				updateAccountPage();
			}
		});
	}

	/**
	 * Only AccountInfoActivity acts, and only when no fragment entries remain. For example,
	 * popping the last pushed fragment reloads its data.
	 */
	public void updateAccountPage() {
		if (this instanceof AccountInfoActivity) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				((AccountInfoActivity) this).requestData();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.d(TAG, getClass().getSimpleName() + " onStart() invoked a!!");
	}

	@Override
	protected void onRestart() {
		L.d(TAG, getClass().getSimpleName() + " onRestart() invoked!!");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		L.d(TAG, getClass().getSimpleName()
				+ " onResume() invoked!!!");
		_isVisible = true;
		StatService.onResume(context);
		// The flag is toggled for every activity built on this class. Moving between two such
		// activities sets it true in the old one's onPause and then false in the new one's
		// onResume.
		AppContext.getInstance().setStopped(false);
		super.onResume();
	}

	@Override
	protected void onPause() {
		L.d(TAG, getClass().getSimpleName()
				+ " onPause() invoked!!!");
		_isVisible = false;
		StatService.onPause(context);
		AppContext.getInstance().setStopped(true);
		super.onPause();
	}

	@Override
	protected void onStop() {
		L.d(TAG, getClass().getSimpleName() + " onStop() invoked!! a");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		L.d(TAG, getClass().getSimpleName() + " onDestroy() invoked!!");
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * ******************************************************************************
	 * ******************************************************************************
	 * ******************************************************************************
	 * ************************Operations for dialog at here*********************
	 * ****** ******************************************************************************
	 * ****** ******************************************************************************
	 * ******
	 */

	/**
	 * 显示默认的加载对话框
	 * 
	 * @return LoadingDialog对象，可用于进一步修改
	 */
	public LoadingDialog showLoadingDialog() {
		return showLoadingDialog(R.string.loading);
	}

	/**
	 * 显示加载进度对话框
	 * 
	 * @param resid
	 *            提示文子资源id
	 * @return LoadingDialog对象，可用于进一步修改
	 */
	public LoadingDialog showLoadingDialog(int resid) {
		return showLoadingDialog(getString(resid));
	}

	/**
	 * 显示加载进度对话框
	 * 
	 * @param message
	 *            提示文子
	 * @return LoadingDialog对象，可用于进一步修改
	 */
	public LoadingDialog showLoadingDialog(String message) {
		if (_isVisible) {
			if (_loadingDialog == null) {
				_loadingDialog = new LoadingDialog(this);

			}
			// Unlike the creation-only text in some variants, the text is replaced on every call,
			// including the first.
			_loadingDialog.setLoadText(message);
			_loadingDialog.show();
			L.i("显示加载中...");
			return _loadingDialog;
		}

		return null;
	}

	/**
	 * 隐藏加载进度对话框
	 */
	public void hideLoadingDialog() {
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
	 * 
	 * @param msg
	 *            提示内容
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(String msg) {
		if (_hintDialog == null) {
			_hintDialog = new TextDialog(this, msg);
			_hintDialog.show();
		}

		if (_hintDialog != null) {
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}

		return _hintDialog;
	}

	/**
	 * 弹出提示框，只有一个取消按钮
	 * 
	 * @param msg
	 *            提示内容
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(final int msg) {
		if (_hintDialog == null) {
			_hintDialog = new TextDialog(this, msg);
			_hintDialog.show();
		}

		if (_hintDialog != null) {
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}

		return _hintDialog;
	}

	/**
	 * 弹出提示框 ，只有一个取消按钮
	 * 
	 * @param title
	 *            标题内容
	 * @param msg
	 *            提示内容
	 * @param cancelBtnStr
	 *            左面的取消按钮内容
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(final String title, final String msg,
			final String cancelBtnStr) {
		if (_hintDialog == null) {
			_hintDialog = new TextDialog(this, title, msg, cancelBtnStr);
			_hintDialog.show();
		}

		if (_hintDialog != null) {
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}

		return _hintDialog;
	}

	/**
	 * 弹出提示框 ，只有一个取消按钮
	 * 
	 * @param title
	 *            标题内容 - 资源id
	 * @param msg
	 *            提示内容 - 资源id
	 * @param cancelBtnStr
	 *            左面的取消按钮内容 - 资源id
	 * @return 提示框对话框句柄
	 */
	public TextDialog showHintDialog(final int title, final int msg,
			final int cancelBtnStr) {
		if (_hintDialog == null) {
			_hintDialog = new TextDialog(this, title, msg, cancelBtnStr);
			_hintDialog.show();
		}

		if (_hintDialog != null) {
			_hintDialog.setMessage(msg);
			_hintDialog.show();
		}

		return _hintDialog;
	}

	/* 切换frg，并加入回退栈 */
	public void switchFragment(Class<? extends Fragment> clazz, String name,
			Bundle bundle) {
		// Set for every switch; nothing in this class resets it to false.
		inL2Page = true;
		Fragment frg = null;
		FragmentManager fm = getSupportFragmentManager();
		frg = fm.findFragmentByTag(name);

		// A new instance is built when no fragment has this tag or when arguments are supplied. A
		// found fragment is reused only with a null bundle, so setArguments below always targets a
		// freshly created instance. If reflection fails and no tagged fragment existed, frg stays
		// null, no transaction is made, and currentFragment becomes null.
		if (frg == null || bundle != null) {
			try {
				frg = (Fragment) Class.forName(clazz.getName()).getConstructor()
						.newInstance();
				// Every fragment except tag "user_profile_main" is cast to BaseMainFragment and
				// given MainFragmentAdapter.instance. A class that is not a BaseMainFragment
				// throws here, which the catch below absorbs. frg is already assigned at that
				// point, so it is still shown without the adapter.
				if (!"user_profile_main".equals(name)) {
					((BaseMainFragment) frg).main = MainFragmentAdapter.instance;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bundle != null) {
			frg.setArguments(bundle);
		}

		if (frg != null) {
			FragmentTransaction t = fm.beginTransaction();
			// Only an added fragment is removed: popping the entry would add back one that
			// was not.
			if (frg.isAdded())
			t.remove(frg);
			// This name is what the back-stack listener later reads to decide which fragment to
			// refresh.
			t.addToBackStack(name);

			try {

				// Tagging with the same name lets findFragmentByTag(name) locate this fragment
				// both here on the next call and in the back-stack listener.
				FragmentTransaction addFragment = t.add(android.R.id.content,
						frg, name);
				addFragment.show(frg);
				addFragment.commit();

			} catch (Exception e) {
				e.printStackTrace();
				// On a failed add, the method returns before updating currentFragment and
				// currentFragmentTag, so they still describe the previous fragment.
				return;
			}
		}

		currentFragmentTag = name;
		currentFragment = frg;
		System.err.println("sk=== load fragment" + name);
	}

	/**
	 * Does nothing when no view has focus, since there is no window token to close the keyboard
	 * for.
	 */
	public void hideSoftKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Runs before super so the focused view still exists when the keyboard is hidden, before
		// the back stack is popped or the activity finishes.
		hideSoftKeyboard();
		super.onBackPressed();
	}
}
