package com.brasatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.service.AddressUpdateService;
import com.brasatia.app.ui.LoginActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.server.Backend;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: start the backend and point the app at it, wait for replies on the main
 * looper, sign a seed user in.
 */
public class TestSupport {

	/** The backend of the test running, started before it and stopped after it. */
	protected Backend backend;

	@org.junit.Before
	public void startTestBackend() throws Exception {
		backend = startBackend();
		// Robolectric's pooled velocity trackers keep the movements of an earlier test, whose
		// clock ran further: taken out of the pool, they leave each test fresh ones.
		android.view.VelocityTracker.obtain();
		android.view.VelocityTracker.obtain();
	}

	/**
	 * The app's HTTP client is kept in a static field, so it would outlive the test along with its
	 * classes: the replies still on their way are let in while this test's looper runs, so that
	 * none lands in the next test, and the client goes, so that the next test, as a new start of
	 * the app, makes its own.
	 */
	@org.junit.After
	public void stopTestBackend() throws Exception {
		settle();
		com.loopj.android.http.AsyncHttpClient client = client();
		if (client != null) {
			client.getHttpClient().getConnectionManager().shutdown();
			clientField().set(null, null);
		}
		backend.stop();
	}

	private static java.lang.reflect.Field clientField() throws ReflectiveOperationException {
		java.lang.reflect.Field field = com.brasatia.app.api.ApiHttpClient.class.getDeclaredField("client");
		field.setAccessible(true);
		return field;
	}

	private static com.loopj.android.http.AsyncHttpClient client() throws ReflectiveOperationException {
		return (com.loopj.android.http.AsyncHttpClient) clientField().get(null);
	}

	public static Backend startBackend() throws Exception {
		Backend backend = Backend.start();
		AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).set(AppConfig.KEY_API_URL, backend.apiUrl());
		return backend;
	}

	/**
	 * Tells the host that the given screen tops the app's task, as Android does for the screen
	 * being started; MainActivity asks for it.
	 */
	public static void hostTask(Class<?> top) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(info));
	}

	/** Runs the main looper, its clock going on as the test waits, until the condition holds; fails after a minute. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no reply of the app's HTTP client is on its way and the ones come in are handled. */
	public static void settle() {
		try {
			com.loopj.android.http.AsyncHttpClient client = client();
			if (client != null) {
				java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) client.getThreadPool();
				waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs the first seed user in on the login screen and opens the main screen it starts. */
	public static MainActivity openMain() {
		return openMain("13800000001", "123456");
	}

	/** Signs the user in on the login screen and opens the main screen it starts. */
	public static MainActivity openMain(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.findViewById(R.id.login_email), name);
		type(login.findViewById(R.id.login_psw), password);
		tap(login.findViewById(R.id.login_submit_btn));
		Intent intent = nextStarted();
		hostTask(MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor(() -> true);
		return main;
	}

	/** Starts the screen the package manager gives for the app's MAIN/LAUNCHER entry, as a home screen does. */
	public static android.app.Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the toolbox tab of the main screen and taps the tile with the title; gives the screen it opens. */
	public static Intent toolboxTile(MainActivity main, String title) {
		tap(main.findViewById(R.id.main_footbar_tool_box));
		waitFor(() -> main.findViewById(R.id.tool_page_gridview) != null);
		android.widget.GridView tiles = (android.widget.GridView) main.findViewById(R.id.tool_page_gridview);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (title.equals(((java.util.Map<?, ?>) tiles.getAdapter().getItem(i)).get("title"))) {
				tapRow(tiles, i);
			}
		}
		return nextStarted();
	}

	/**
	 * Lets the clock pass the times of a gesture's events, so a later gesture's events are newer,
	 * as on a device, and handles what the gesture started.
	 */
	private static void afterGesture(long span) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(span + 1));
		waitFor(() -> true);
	}

	/** The garage tile with the given title. */
	public static View tile(View root, String title) {
		for (View v : findAll(root, View.class)) {
			if (v.getTag() instanceof Map && title.equals(((Map<?, ?>) v.getTag()).get("title"))) {
				return v;
			}
		}
		return null;
	}

	public static MainActivity openGarage() {
		MainActivity main = openMain();
		tap(main.findViewById(R.id.main_footbar_my_garage));
		waitFor(() -> tile(main.findViewById(R.id.garage_page_gridview), "车辆信息") != null);
		return main;
	}

	/** Opens the garage of the first car and taps the tile with the title; gives the screen it starts. */
	public static Intent garageTile(String title) {
		MainActivity main = openGarage();
		tap(tile(main.findViewById(R.id.garage_page_gridview), title));
		return nextStarted();
	}

	/** Opens the main screen's sliding menu as a user does, dragging the content from its left edge. */
	public static void openMenu(MainActivity main) {
		View menu = main.getSlidingMenu();
		long t = android.os.SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 300, 0));
		menu.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 150, 300, 0));
		menu.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, menu.getWidth() - 10, 300, 0));
		afterGesture(100);
	}

	/** Taps a row of the main screen's sliding menu, opened as a user does, and opens the screen it starts. */
	public static <T extends android.app.Activity> T fromMenu(MainActivity main, int row, Class<T> screen) {
		openMenu(main);
		tap(main.findViewById(row));
		return open(screen, nextStarted());
	}

	/** Opens the main screen's floating pane as a user does, flinging its handle to the left. */
	public static void openFloatingPane(MainActivity main) {
		View handle = onScreen(main.findViewById(R.id.new_floating_handle));
		long t = android.os.SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 50, 0));
		handle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, -100, 50, 0));
		handle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, -200, 50, 0));
		afterGesture(40);
	}

	/** Starts a screen with the intent and lets it handle what it posted on creation. */
	public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(() -> true);
		return activity;
	}

	/**
	 * Scrolls the view into sight as a user does and fails unless it is then shown with a size on
	 * screen: a user can touch it.
	 */
	public static <T extends View> T onScreen(T v) {
		waitFor(() -> true);
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		waitFor(() -> true);
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			View p = v; StringBuilder sb = new StringBuilder(); while (p != null) { sb.append("\n  ").append(p).append(" ").append(p.getWidth()).append("x").append(p.getHeight()); p = p.getParent() instanceof View ? (View) p.getParent() : null; }
			throw new AssertionError("not on screen: " + sb + v + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : ""));
		}
		return v;
	}

	/** Taps a view that a user can touch, a finger going down and up at its centre. */
	public static void tap(View v) {
		onScreen(v);
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		afterGesture(50);
	}

	/** The list's row of the data item at the index, scrolled into sight as a user does. */
	public static View row(android.widget.AbsListView list, int index) {
		int position = index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		onScreen(list);
		list.setSelection(position);
		waitFor(() -> true);
		return onScreen(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** Taps the list's row of the data item at the index, as a user does. */
	public static void tapRow(android.widget.AbsListView list, int index) {
		View row = row(list, index);
		int position = list.getPositionForView(row);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	/** Swipes the list's row of the data item at the index to the left, as a user opens its menu. */
	public static View swipeOpen(ListView list, int index) {
		View row = row(list, index);
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x - 20, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x - 200, y, 0));
		afterGesture(60);
		return row;
	}

	/** Drags the list up, slowly, until its last row shows, as a user scrolls to its end. */
	public static void scrollToEnd(android.widget.AbsListView list) {
		onScreen(list);
		for (int n = 0; n < 20 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
			long t = android.os.SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f;
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
			for (int y = list.getHeight() - 20; y > 10; y -= 10) {
				list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000 - 2 * y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
			}
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3000, android.view.MotionEvent.ACTION_UP, x, 10, 0));
			afterGesture(3000);
		}
	}

	/** Pulls a pull-to-refresh view down from its top and lets go, as a user refreshes it. */
	public static void pullDown(View ptr) {
		onScreen(ptr);
		long t = android.os.SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 20; y <= 400; y += 10) {
			ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 410, android.view.MotionEvent.ACTION_UP, x, 400, 0));
		afterGesture(410);
	}

	/** Types into a field that a user can touch. */
	public static void type(View field, String text) {
		((EditText) onScreen(field)).setText(text);
	}

	public static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The first view under root showing the word, or null. */
	public static View withText(View root, String word) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Loads the bundled address data the way the splash's service does. */
	public static void loadAddresses() {
		Robolectric.buildService(AddressUpdateService.class).create().get().initAddress(RuntimeEnvironment.getApplication());
	}

	/** The list a dialog shows, as the user sees it. */
	public static ListView listIn(Dialog dialog) {
		return find(dialog.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Taps a view that opens a list dialog from data the screen loads on its own (the province
	 * pickers), again while the data is still on its way, as a user does.
	 */
	public static void tapUntilListShows(View v) {
		Dialog before = ShadowDialog.getLatestDialog();
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d != before && d.isShowing() && listIn(d) != null) {
				return true;
			}
			tap(v);
			return false;
		});
	}

	/** Picks a row of the list in the dialog shown last. */
	public static void pick(int row) {
		tapRow(listIn(ShadowDialog.getLatestDialog()), row);
		waitFor(() -> true);
	}

	/** Picks a row of the drop-down menu shown last. */
	public static void pickMenu(int row) {
		tapRow(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class), row);
		waitFor(() -> true);
	}

	/** The adapter of the first list under root, unwrapped from its header wrapper; null while it has none. */
	public static com.brasatia.app.adapter.base.ListBaseAdapter rows(View root) {
		ListView list = root == null ? null : find(root, ListView.class);
		android.widget.ListAdapter a = list == null ? null : list.getAdapter();
		return (com.brasatia.app.adapter.base.ListBaseAdapter) (a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The adapter of the first list under root once it holds the given number of items and its pull-to-refresh header, if any, is done loading. */
	public static com.brasatia.app.adapter.base.ListBaseAdapter rows(View root, int count) {
		waitFor(() -> rows(root) != null && rows(root).getDataSize() == count
				&& (find(root, com.handmark.pulltorefresh.library.PullToRefreshBase.class) == null
						|| !find(root, com.handmark.pulltorefresh.library.PullToRefreshBase.class).isRefreshing()));
		return rows(root);
	}

	/** Fails unless the empty list under root says 暂无数据 once: over the whole list, hiding the list's own row that says it. */
	public static void saysEmptyOnce(View root) {
		View cover = root.findViewById(R.id.error_layout);
		android.graphics.Rect over = new android.graphics.Rect(), under = new android.graphics.Rect();
		find(root, com.handmark.pulltorefresh.library.PullToRefreshBase.class).getGlobalVisibleRect(under);
		org.junit.Assert.assertEquals("暂无数据", ((android.widget.TextView) find(onScreen(cover), android.widget.TextView.class)).getText().toString());
		org.junit.Assert.assertTrue(cover.getGlobalVisibleRect(over) && over.contains(under)
				&& cover.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
	}

	/** The cell of a calendar showing the day of its own month (drawn black), or null. */
	public static View dayCell(View root, String day) {
		for (android.widget.TextView cell : findAll(root, android.widget.TextView.class)) {
			if (day.equals(cell.getText().toString()) && cell.getCurrentTextColor() == android.graphics.Color.BLACK) {
				return cell;
			}
		}
		return null;
	}

	/** Every view of the type under root, in layout order. */
	public static <T extends View> java.util.List<T> findAll(View root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The activity the app asked to start next, taken from the queue. */
	public static Intent nextStarted() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Signs in through the app's own call and keeps the user as the app does. */
	public static User login(String name, String password) {
		final User[] result = new User[1];
		UserApi.login(name, password, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				result[0] = User.parser(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				throw new AssertionError("login failed: " + statusCode);
			}
		});
		waitFor(() -> result[0] != null);
		if (result[0].getStatus() == 200) {
			result[0].setLogin(name);
			result[0].setPwd(password);
			AppContext.getInstance().saveLoginInfo(result[0]);
		}
		return result[0];
	}
}
