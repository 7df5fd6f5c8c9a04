/*
 * Robolectric tests of the garage tab and the screens its tiles open: vehicle info and its edits,
 * the vehicle list and its order, driving records, eco-driving scores and ranking, manuals and
 * wallpapers. Each test starts from the main garage or from a tile's intent, drives views through
 * TestSupport helpers, and checks the screens and the rows of the in-memory test backend. A result
 * from a screen built on its own is handed back with receiveResult, because separately built
 * activities are not linked. The calendar tests step month by month from the current date to
 * December 2026, where the seeded trips lie, so they work in any year.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.brasatia.app.maintain.MaintainActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.MyGarageCarInfoActivity;
import com.brasatia.app.ui.MyGarageCarNoModActivity;
import com.brasatia.app.ui.MyGarageCfgActivity;
import com.brasatia.app.ui.MyGarageCfgAddActivity;
import com.brasatia.app.ui.MyGarageDrivingDayActivity;
import com.brasatia.app.ui.MyGarageDrivingRecordActivity;
import com.brasatia.app.ui.MyGarageEnvirActivity;
import com.brasatia.app.ui.EnvActivity;
import com.brasatia.app.widget.KCalendar;
import com.brasatia.app.ui.ToolBoxDealerMapActivity;
import com.brasatia.app.ui.MyGarageManualWebview1Activity;
import com.brasatia.app.ui.MyGarageWallPaperActivity;
import com.brasatia.app.ui.MyGarageWallPaperBigActivity;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.ui.MyGarageManualActivity;
import com.brasatia.app.widget.AutoScrollViewPager;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GarageTest extends TestSupport {

	@Test
	public void garageShowsVehiclesAndItsTilesOpenTheirScreens() {
		MainActivity main = openGarage();
		View grid = main.findViewById(R.id.garage_page_gridview);
		// The first vehicle's page shows three tiles. The second vehicle shows a different set,
		// and after the reorder test the new first vehicle lacks the driving-record tile.
		assertEquals(3, ((ViewGroup) grid).getChildCount());
		tap(tile(grid, "车辆信息"));
		Intent info = nextStarted();
		assertEquals(MyGarageCarInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("LVSHFFAL1EF000001", info.getStringExtra("vin_code"));
		tap(tile(grid, "电子手册"));
		Intent manual = nextStarted();
		assertEquals(MyGarageManualWebview1Activity.class.getName(), manual.getComponent().getClassName());
		// The Q50L manual is a zip served by the backend. Opening it also records one entry in
		// manual_reads, and that record is awaited because it arrives asynchronously.
		assertEquals(backend.fileUrl("manual_q50l.zip"), manual.getStringExtra("manual_url"));
		waitFor(() -> backend.table("manual_reads").size() == 1);
		tap(tile(grid, "预约保养"));
		assertEquals(MaintainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Advancing the pager switches the grid to the next vehicle. The always-true wait gives
		// the page change a turn before the grid is read again.
		AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.garage_page_view_pager);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		waitFor(() -> true);
		tap(tile(grid, "官方壁纸"));
		Intent wallpaper = nextStarted();
		assertEquals(MyGarageWallPaperActivity.class.getName(), wallpaper.getComponent().getClassName());
		// The second vehicle is a QX50. Its manual tile opens MyGarageManualActivity instead of
		// the web view screen, because its manual is a PDF.
		assertEquals("QX50", wallpaper.getStringExtra("vecl_models"));
		tap(tile(grid, "电子手册"));
		assertEquals(MyGarageManualActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void carInfoShowsTheVehicleAndItsDealerOnTheMap() {
		MyGarageCarInfoActivity info = open(MyGarageCarInfoActivity.class, garageTile("车辆信息"));
		// The fields are filled only after the info request returns and the content view is shown,
		// so reading them earlier would find empty text.
		waitFor(() -> info.findViewById(R.id.activity_main_content).getVisibility() == View.VISIBLE);
		assertEquals("张伟", text(info, R.id.car_info_vecl_owner_name));
		assertEquals("京A12345", text(info, R.id.car_info_plate_no));
		assertEquals("EN000001", text(info, R.id.car_info_engine_no));
		assertEquals("2024-03-18", text(info, R.id.car_info_buy_time));
		assertEquals("北京朝阳店", text(info, R.id.car_info_dealer_name));
		tap(info.findViewById(R.id.dealer_dtl_into_view));
		Intent map = nextStarted();
		assertEquals(ToolBoxDealerMapActivity.class.getName(), map.getComponent().getClassName());
		ToolBoxDealerMapActivity dealer = open(ToolBoxDealerMapActivity.class, map);
		// The dealer screen built from the map intent must show the seeded dealer's phone.
		assertEquals("010-65000800", text(dealer, R.id.dealer_map_phone));
	}

	@Test
	public void plateAndEngineNumbersAreChangedAndEmptyIsRefused() {
		MyGarageCarInfoActivity info = open(MyGarageCarInfoActivity.class, garageTile("车辆信息"));
		waitFor(() -> "京A12345".equals(text(info, R.id.car_info_plate_no)));
		tap(info.findViewById(R.id.garage_carno_view));
		Intent edit = nextStarted();
		MyGarageCarNoModActivity plate = open(MyGarageCarNoModActivity.class, edit);
		EditText input = (EditText) plate.findViewById(R.id.garage_carno_et);
		assertEquals("京A12345", input.getText().toString());
		// An empty plate is refused at once with a toast, with no waitFor.
		type(input, "");
		tap(plate.findViewById(R.id.garage_carno_btn));
		assertEquals("请输入车牌号！", ShadowToast.getTextOfLatestToast());
		type(input, "京");
		tap(plate.findViewById(R.id.garage_carno_btn));
		// A too-short plate is refused only after a wait, so this check runs asynchronously, and
		// the edit screen must stay open.
		waitFor(() -> "车牌号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(plate.isFinishing());
		type(input, "京C24680");
		tap(plate.findViewById(R.id.garage_carno_btn));
		waitFor(plate::isFinishing);
		// A valid plate finishes the screen with RESULT_OK. The result is passed to the info
		// screen by hand so that it reloads and shows the new plate.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(plate).getResultCode());
		shadowOf(info).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent());
		waitFor(() -> "京C24680".equals(text(info, R.id.car_info_plate_no)));

		// The engine number uses the same edit screen. Success is checked in the backend's
		// vehicles table rather than on the info screen.
		tap(info.findViewById(R.id.garage_engineno_view));
		MyGarageCarNoModActivity engine = open(MyGarageCarNoModActivity.class, nextStarted());
		type(engine.findViewById(R.id.garage_carno_et), "EN777777");
		tap(engine.findViewById(R.id.garage_carno_btn));
		waitFor(engine::isFinishing);
		assertEquals("EN777777", backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000001").getString("engine_no"));
	}

	@Test
	public void vehiclesAreAddedAndReorderedAndTheGarageShowsThem() {
		MainActivity main = openGarage();
		tap(main.findViewById(R.id.main_header_edit_btn));
		Intent cfgIntent = nextStarted();
		MyGarageCfgActivity cfg = open(MyGarageCfgActivity.class, cfgIntent);
		DragSortListView list = (DragSortListView) cfg.findViewById(android.R.id.list);
		// The seed gives this user two vehicles, in the order Q50L then QX50.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Q50L", ((TextView) row(list, 0).findViewById(R.id.garage_cfg_item_text)).getText().toString());
		assertEquals("QX50", ((TextView) row(list, 1).findViewById(R.id.garage_cfg_item_text)).getText().toString());
		tap(cfg.findViewById(R.id.main_header_add_btn));
		Intent addIntent = nextStarted();
		MyGarageCfgAddActivity add = open(MyGarageCfgAddActivity.class, addIntent);
		EditText vin = (EditText) add.findViewById(R.id.garage_cfg_add_vin_code);
		tap(add.findViewById(R.id.garage_cfg_add_submit_btn));
		// An empty VIN is refused at once, before any request.
		assertEquals("请填写车辆VIN号", ShadowToast.getTextOfLatestToast());
		type(vin, "LVSHFFAL1EF000003");
		tap(add.findViewById(R.id.garage_cfg_add_submit_btn));
		// The backend rejects the VIN "LVSHFFAL1EF000003" as bound to another user, and the toast
		// for that waits on the response.
		waitFor(() -> "该车辆已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
		type(vin, "LVSHFFAL1EF000009");
		tap(add.findViewById(R.id.garage_cfg_add_submit_btn));
		waitFor(add::isFinishing);
		// The add screen's real result code and intent go back to the list screen, which then
		// shows three rows.
		shadowOf(cfg).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(3, list.getAdapter().getCount());
		// This moves the new third row to the top. Finishing saves the order, so the new vehicle
		// gets sort 1 and the first seeded one gets sort 2.
		list.moveItem(2, 0);
		tap(cfg.findViewById(R.id.main_header_finish_btn));
		waitFor(cfg::isFinishing);
		assertEquals(1, backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000009").getIntValue("sort"));
		assertEquals(2, backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000001").getIntValue("sort"));

		// Once the main screen receives the result, the garage reloads in the new order. Its first
		// page is the new vehicle, which has no driving-record tile, and whose info tile carries
		// the new VIN.
		shadowOf(main).receiveResult(cfgIntent, shadowOf(cfg).getResultCode(), new Intent());
		waitFor(() -> tile(main.findViewById(R.id.garage_page_gridview), "行驶记录") == null);
		tap(tile(main.findViewById(R.id.garage_page_gridview), "车辆信息"));
		assertEquals("LVSHFFAL1EF000009", nextStarted().getStringExtra("vin_code"));
	}

	/** Moves a month calendar screen to the month of the seed trips with its month buttons. */
	private static void toSeedMonth(android.app.Activity screen, int previous, int next) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Calendar.MONTH counts from zero, so 11 is December and months is the distance from
		// December 2026 to now. For example, March 2027 gives 12 + 2 - 11 = 3, which means three
		// taps on previous. A date before December 2026 gives a negative count, which means taps
		// on next. December 2026 itself gives 0, which means no taps.
		int months = (now.get(java.util.Calendar.YEAR) - 2026) * 12 + now.get(java.util.Calendar.MONTH) - 11;
		for (int i = 0; i < Math.abs(months); i++) {
			tap(screen.findViewById(months > 0 ? previous : next));
			// Each month change redraws the calendar, and the wait lets that happen before the
			// next tap.
			waitFor(() -> true);
		}
	}

	/** Whether the calendar shows the day of its month marked, in its own colour. */
	private static boolean marked(View calendar, String day) {
		android.graphics.drawable.Drawable bg = dayCell(calendar, day).getBackground();
		// Only a ColorDrawable whose colour is not transparent counts as marked. Any other
		// background type, or none, reads as unmarked.
		return bg instanceof android.graphics.drawable.ColorDrawable
				&& ((android.graphics.drawable.ColorDrawable) bg).getColor() != android.graphics.Color.TRANSPARENT;
	}

	@Test
	public void drivingRecordsMarkTheDaysAndADayShowsItsTotalsAndTrips() {
		MyGarageDrivingRecordActivity records = open(MyGarageDrivingRecordActivity.class, garageTile("行驶记录"));
		toSeedMonth(records, R.id.popupwindow_calendar_last_month, R.id.popupwindow_calendar_next_month);
		KCalendar calendar = (KCalendar) records.findViewById(R.id.popupwindow_calendar);
		// Marks appear once the month's trips load, so the test waits on a seeded day before
		// checking the others.
		waitFor(() -> marked(calendar, "10"));
		assertEquals("2026年12月", text(records, R.id.popupwindow_calendar_month));
		// Days 3, 10 and 15 have seeded trips and day 8 has none.
		assertTrue(marked(calendar, "3") && marked(calendar, "15"));
		assertFalse(marked(calendar, "8"));
		tap(dayCell(calendar, "10"));
		Intent dayIntent = nextStarted();
		// The tapped day is passed on as a yyyy-MM-dd date string.
		assertEquals("2026-12-10", dayIntent.getStringExtra("date"));

		MyGarageDrivingDayActivity day = open(MyGarageDrivingDayActivity.class, dayIntent);
		waitFor(() -> day.findViewById(R.id.activity_main_content).getVisibility() == View.VISIBLE);
		// The day screen shows the fuel total with two decimals, an eco score, and per-trip detail
		// such as 3.90 litres, and it lists two trips.
		assertEquals("42.00", text(day, R.id.driving_day_oil_tot));
		assertEquals("80", text(day, R.id.day_envi_val));
		assertTrue(text(day, R.id.driving_day_det1).contains("3.90升"));
		assertEquals(2, ((ListView) day.findViewById(R.id.driving_day_listview)).getAdapter().getCount());
		// The second analysis button switches the tip to the warm-up analysis.
		tap(day.findViewById(R.id.ansy2_btn));
		assertEquals("暖车分析", text(day, R.id.driving_day_tip));

		// The records screen is still usable after opening a day. Day 11 has no trips, so its
		// screen hides the loader and shows the no-data toast.
		tap(dayCell(calendar, "11"));
		MyGarageDrivingDayActivity empty = open(MyGarageDrivingDayActivity.class, nextStarted());
		waitFor(() -> empty.findViewById(R.id.data_load).getVisibility() == View.GONE);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ecoDrivingShowsTheMonthAndADayAndOpensTheRanking() {
		MyGarageEnvirActivity eco = open(MyGarageEnvirActivity.class, garageTile("环保驾驶"));
		// The eco screen opens with a dialog, and its submit button dismisses it before the month
		// buttons are used.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		toSeedMonth(eco, R.id.envir_mon_tv1, R.id.envir_mon_tv3);
		waitFor(() -> "2026年12月".equals(text(eco, R.id.envir_mon_tv2))
				&& eco.findViewById(R.id.activity_main_content).getVisibility() == View.VISIBLE);
		SurfaceView chart = (SurfaceView) eco.findViewById(R.id.envir_sv);
		// Robolectric's fake surface holder never calls its callbacks, so surfaceCreated is called
		// by hand to let the chart set up its drawing.
		for (SurfaceHolder.Callback c : shadowOf(chart).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(chart.getHolder());
		}
		// A tap on the tenth day's column selects it; the chart is drawn when the menu opens.
		float x = chart.getWidth() / 31 * 9.5f;
		long t = SystemClock.uptimeMillis();
		// A down and an up event at the same point, 50 ms apart, count as a tap on that column.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
		tap(eco.findViewById(R.id.main_header_more_btn));
		// The header shows the selected day's score, and the history panel shows the month's
		// highest, lowest and top scores from the seed.
		waitFor(() -> "80".equals(text(eco, R.id.envir_td_point_val)));
		assertEquals("12月10日环保驾驶得分", text(eco, R.id.envir_td_point_date));
		assertEquals("92", text(eco, R.id.envir_his_point_max_val));
		assertEquals("78", text(eco, R.id.envir_his_point_min_val));
		assertEquals("85", text(eco, R.id.envir_his_max_point_val));

		// The second menu entry opens the eco ranking screen.
		pickMenu(1);
		Intent rankIntent = nextStarted();
		assertEquals(EnvActivity.class.getName(), rankIntent.getComponent().getClassName());
		EnvActivity rank = open(EnvActivity.class, rankIntent);
		ListView list = find(rank.findViewById(R.id.comment_frame), ListView.class);
		waitFor(() -> list.getAdapter() != null && rows(list).getDataSize() >= 1);
		// The row is built at index getHeaderViewsCount so that header views are skipped and the
		// first data row is read.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("liuyang", ((TextView) first.findViewById(R.id.user_miles_name)).getText().toString());
		assertEquals("90", ((TextView) first.findViewById(R.id.user_miles_count)).getText().toString());
	}

	/** Taps the button with the given word in the dialog shown last. */
	private static void press(String word) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// findViewsWithText also matches views whose text contains the word. Every matching Button
		// is tapped, and if none is found nothing happens.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof android.widget.Button) {
				tap(v);
			}
		}
	}

	@Test
	public void manualsAreDownloadedFromTheBackendAndShown() {
		MainActivity main = openGarage();
		tap(tile(main.findViewById(R.id.garage_page_gridview), "电子手册"));
		MyGarageManualWebview1Activity web = open(MyGarageManualWebview1Activity.class, nextStarted());
		WebView view = (WebView) web.findViewById(R.id.manual_webview);
		// The manual's web view stays hidden until the zip is downloaded. The tip opens the
		// download dialog.
		assertEquals(View.GONE, view.getVisibility());
		tap(web.findViewById(R.id.manual_tip));
		press("下载");
		waitFor(() -> view.getVisibility() == View.VISIBLE);
		String page = shadowOf(view).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/manual/manual_q50l/index.html"));
		assertTrue(new java.io.File(page.replace("file://", "")).exists());
		assertEquals("2026-06-01", AppConfig.getAppConfig(web).get("manual_v_Q50L"));
		// The page asks for the location: it gets it once the user allows it.
		java.util.List<Boolean> granted = new java.util.ArrayList<Boolean>();
		// The callback records each answer. The list stays empty until the positive button of the
		// prompt dialog is pressed, and then holds a single true.
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", (origin, allow, retain) -> granted.add(allow));
		assertTrue(granted.isEmpty());
		tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		assertEquals(java.util.Arrays.asList(true), granted);

		AutoScrollViewPager cars = (AutoScrollViewPager) main.findViewById(R.id.garage_page_view_pager);
		cars.setCurrentItem(cars.getCurrentItem() + 1);
		waitFor(() -> true);
		tap(tile(main.findViewById(R.id.garage_page_gridview), "电子手册"));
		MyGarageManualActivity pdf = open(MyGarageManualActivity.class, nextStarted());
		tap(pdf.findViewById(R.id.main_header_save_btn));
		press("下载");
		// The open button appears only after the PDF download finishes.
		waitFor(() -> pdf.findViewById(R.id.manual_open_btn).getVisibility() == View.VISIBLE);
		tap(pdf.findViewById(R.id.manual_open_btn));
		Intent viewer = nextStarted();
		// Opening hands the PDF to an external viewer with the PDF MIME type and a path under
		// downloads named after the model.
		assertEquals("application/pdf", viewer.getType());
		assertTrue(viewer.getData().getPath().endsWith("/downloads/QX50.pdf"));
	}

	@Test
	public void wallpapersOfTheModelAreShownAndOneIsSaved() {
		MyGarageWallPaperActivity wallpapers = open(MyGarageWallPaperActivity.class, garageTile("官方壁纸"));
		GridView grid = (GridView) wallpapers.findViewById(R.id.wallpaper_grid);
		// The model has three wallpapers, and the loader must be hidden once they are shown.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertFalse(wallpapers.findViewById(R.id.data_load).isShown());
		tapRow(grid, 1);
		Intent bigIntent = nextStarted();
		// The image list carries every URL in grid order, so index 1 is the wallpaper of the row
		// tapped.
		assertEquals(backend.fileUrl("wallpaper_q50l_2.jpg"), bigIntent.getStringArrayListExtra("IMAGE_LIST").get(1));
		MyGarageWallPaperBigActivity big = open(MyGarageWallPaperBigActivity.class, bigIntent);
		// Saving copies the cached image, so the test waits until the download is in the cache.
		waitFor(() -> ImageUtils.getImgFileFromCache(backend.fileUrl("wallpaper_q50l_2.jpg")).exists());
		tap(big.findViewById(R.id.main_header_save_btn));
		// The toast begins with the saved-to text and is followed by a path, so only its start is
		// compared.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已保存到"));
	}

	@Test
	public void aVehicleWithoutManualSaysSoInsteadOfOpeningOne() {
		// The seed row is changed before the garage opens, so the vehicle comes back with
		// has_manul set to "1".
		backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000001").put("has_manul", "1");
		MainActivity main = openGarage();
		tap(tile(main.findViewById(R.id.garage_page_gridview), "电子手册"));
		// This vehicle gets the no-manual toast, the read is still recorded, and no screen is
		// started.
		assertEquals("暂无电子手册，敬请期待！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> backend.table("manual_reads").size() == 1);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
