/*
 * Checks the main screen once a seeded user is logged in: footer tab switching, the back press
 * that asks before leaving, and the sliding menu's user name, counts and rows. It also covers the
 * home page grid and banner, its cache, and recovery from an empty or failed load by tapping or
 * pulling down. Further tests cover the floating pane's counts, a push broadcast reopening the
 * main screen, and the update check in settings. Each test opens its own main screen through
 * openMain and steers the shared backend data or refuses single calls before it does.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brasatia.app.bean.Activity;
import com.brasatia.app.maintain.MaintainActivity;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.SettingActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.utils.CacheManager;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.brasatia.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

	/**
	 * Looks up a tab fragment by the tags the main screen uses, tab0 to tab4; the result is null
	 * while that tab has not yet been created.
	 */
	private static Fragment tab(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void tabsSwitchAndBackAsksBeforeLeaving() {
		MainActivity main = openMain();
		// Buttons and tags are paired by index, and home comes last, so every step switches away
		// from a different tab.
		int[] buttons = { R.id.main_footbar_club_activity, R.id.main_footbar_my_garage, R.id.main_footbar_tool_box,
				R.id.main_footbar_my_news, R.id.main_footbar_home_page };
		String[] tags = { "tab1", "tab2", "tab3", "tab4", "tab0" };
		for (int i = 0; i < buttons.length; i++) {
			tap(main.findViewById(buttons[i]));
			waitFor(() -> true);
			assertTrue(tags[i], tab(main, tags[i]).isVisible());
			for (String other : tags) {
				// Tabs never created are skipped, since they have no fragment that could be
				// visible.
				if (!other.equals(tags[i]) && tab(main, other) != null) {
					assertFalse(other, tab(main, other).isVisible());
				}
			}
		}
		// The same back event is sent twice: the first only shows the exit prompt and keeps the
		// screen open, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.exit_info), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void slidingMenuShowsUserAndCountsAndOpensRows() {
		MainActivity main = openMain();
		openMenu(main);
		// Waiting on this one count shows that the menu's counts request has been answered before
		// the other fields are read.
		waitFor(() -> "2".equals(((TextView) main.findViewById(R.id.attend_activity_unread)).getText().toString()));
		assertEquals("张伟", ((TextView) main.findViewById(R.id.slidingmenu_name_cn)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.care_activity_unread)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.care_news_unread)).getText().toString());
		tap(main.findViewById(R.id.account_infor_btn_layout));
		assertEquals(AccountInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(main.findViewById(R.id.setting_btn_layout));
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void homePageShowsBackendItemsCachesThemAndOpensDetail() {
		MainActivity main = openMain();
		GridView grid = (GridView) main.findViewById(R.id.home_page_gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		AutoScrollViewPager banner = (AutoScrollViewPager) main.findViewById(R.id.home_page_view_pager);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner starts in the middle of its loop, so it can be swiped back as well.
		assertTrue(banner.getCurrentItem() > 0);
		// The cache key is the one the home page saves its list under; once it is readable, the
		// loaded items are known to have been cached.
		waitFor(() -> CacheManager.readObject(main, "homepage_---") != null);
		tapRow(grid, 0);
		Intent detail = nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first grid row is the seeded item with id 301, passed whole to the detail screen as
		// the serializable extra info.
		assertEquals("301", ((Activity) detail.getSerializableExtra("info")).getAct_id());
	}

	@Test
	public void emptyHomePageShowsErrorAndRetriesOnTap() {
		// top_infos is swapped for an empty array in the shared backend data before the screen
		// opens, and the original is kept in top to restore later; the screen treats the empty
		// list as a load error.
		com.alibaba.fastjson.JSONObject home = backend.db.getJSONObject("home");
		Object top = home.remove("top_infos");
		home.put("top_infos", new com.alibaba.fastjson.JSONArray());
		MainActivity main = openMain();
		com.brasatia.app.widget.EmptyLayout error = (com.brasatia.app.widget.EmptyLayout) main.findViewById(R.id.error_layout);
		waitFor(() -> error.isShown() && withText(error, "网络出错了，点击重新加载") != null);
		// The data is restored before the error layout is tapped, so the retry finds all three
		// items.
		home.put("top_infos", top);
		tap(error);
		GridView grid = (GridView) main.findViewById(R.id.home_page_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
	}

	@Test
	public void aHomePageThatFailedToLoadIsFilledByPullingItDown() {
		// Only the first home list request fails; the pull-down sends the second one, which
		// succeeds.
		backend.refuseOnce("home/getHomePageList");
		MainActivity main = openMain();
		View error = main.findViewById(R.id.error_layout);
		waitFor(() -> error.isShown());
		pullDown(main.findViewById(R.id.home_page_pull_refresh_scrollview));
		GridView grid = (GridView) main.findViewById(R.id.home_page_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// settle runs after the grid fills and before the check that the error layout is hidden
		// again.
		settle();
		assertFalse(error.isShown());
	}

	@Test
	public void floatingPaneShowsCountsAndOpensRows() {
		// A stored location for user 1 gives the floating pane a position to count from; the
		// counts 1280 and 2 expected below follow from the seeded data.
		com.alibaba.fastjson.JSONObject here = new com.alibaba.fastjson.JSONObject();
		here.put("user_id", "1");
		here.put("latitude", 39.91);
		here.put("longitude", 116.46);
		backend.table("locations").add(here);
		MainActivity main = openMain();
		waitFor(() -> "1280".equals(((TextView) main.findViewById(R.id.floating_miles_count)).getText().toString()));
		assertEquals("2", ((TextView) main.findViewById(R.id.floating_near_count)).getText().toString());
		assertTrue(main.findViewById(R.id.floating_pane).isShown());
		// Tapping the maintenance row both starts the maintenance screen and hides the pane.
		tap(main.findViewById(R.id.floating_maintain_row));
		assertEquals(MaintainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(main.findViewById(R.id.floating_pane).isShown());
	}

	@Test
	public void pushOpensMainWithItsExtrasAndDeviceTokenIsSaved() {
		openMain();
		// The backend's user 1 must hold an Android device token before the push is sent, so
		// registration is finished first.
		waitFor(() -> Backend.find(backend.table("users"), "user_id", "1").containsKey("device_token_android"));
		Intent push = new Intent("com.brasatia.app.action.PUSH_EVENT");
		// Setting the package limits the broadcast to this app's receivers.
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra("id", "501");
		push.putExtra("pushType", "news");
		push.putExtra("msg", "服务升级");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// The push must reopen the main screen with its id and pushType extras copied through.
		Intent opened = nextStarted();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("501", opened.getStringExtra("id"));
		assertEquals("news", opened.getStringExtra("pushType"));
	}

	@Test
	public void updateCheckSaysCurrentOrOffersNewVersion() {
		// fromMenu reaches the settings screen through the sliding menu's setting row.
		SettingActivity settings = fromMenu(openMain(), R.id.setting_btn_layout, SettingActivity.class);
		tap(settings.findViewById(R.id.setting_update));
		waitFor(() -> "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Raising the backend's version to 2.0 makes the second check find a newer release,
		// offered in a dialog whose message names it.
		backend.db.getJSONObject("app_version").put("version", "2.0");
		tap(settings.findViewById(R.id.setting_update));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
				&& ((CommonDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("2.0"));
	}
}
