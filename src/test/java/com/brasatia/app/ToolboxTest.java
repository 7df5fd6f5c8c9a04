/*
 * Robolectric tests that drive the toolbox screens, opened from their tiles or by direct intents,
 * and check what the screens show, what they start and what the test backend stores. Each test
 * opens a screen, then uses waitFor on anything loaded asynchronously. Results of child screens
 * are passed back to their callers by hand with receiveResult. The private helpers turn list
 * contents into comma-joined strings (dealer ids, quick-call titles) or find the latest dialog
 * that holds a view, so most assertions compare a single string. Login, seed data and the backend
 * tables come from TestSupport.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasatia.app.bean.Dealer;
import com.brasatia.app.maintain.MainTainTimeActivity;
import com.brasatia.app.ui.ToolBoxDealerMapActivity;
import com.brasatia.app.ui.ToolBoxEmergencyRescueActivity;
import com.brasatia.app.ui.ToolBoxMyDealerAactivity;
import com.brasatia.app.ui.ToolBoxNearDealersActivity;
import com.brasatia.app.ui.ToolBoxQuickCallActivity;
import com.brasatia.app.ui.ToolBoxQuickCallUpdateActivity;
import com.brasatia.app.ui.ToolBoxViolationQryActivity;
import com.brasatia.app.ui.ToolBoxOilActivity;
import com.brasatia.app.ui.ToolBoxCarLimitActivity;
import com.brasatia.app.ui.ToolBoxOrderDriverActivity;
import com.brasatia.app.ui.html.ToolBoxCleanCarActivity;
import com.brasatia.app.ui.html.ToolBoxDrivingActivity;
import com.brasatia.app.widget.EmptyLayout;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest extends TestSupport {

	/**
	 * Builds an explicit intent for the screen against the Robolectric application context, for
	 * tests that open a screen directly instead of through its toolbox tile.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Opens the toolbox tab and taps the tile with the given title; gives the screen it opens. */
	private static Intent tile(String title) {
		return toolboxTile(openMain(), title);
	}

	/** The device's position, as the location service reports it. */
	private static void locate(double lat, double lng) {
		// Builds a GPS fix at the given coordinates; the address and city strings travel in the
		// fix's extras bundle for any code that reads them from the location.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		Bundle extras = new Bundle();
		extras.putString("address", "北京市朝阳区建国路88号");
		extras.putString("city", "北京市");
		fix.setExtras(extras);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Hands the fix to the shadow location manager, so call this before opening a screen that
		// asks for the position, as the rescue test does.
		shadowOf(lm).simulateLocation(fix);
	}

	/**
	 * Waits until the list under root holds exactly count rows, then joins their dealer ids with
	 * commas in adapter order; ids 800 and 801 give "800,801". The string is built only after the
	 * count matches, so a shorter or longer list never passes the wait.
	 */
	private static String dealerIds(View root, int count) {
		waitFor(() -> rows(root) != null && rows(root).getDataSize() == count);
		StringBuilder ids = new StringBuilder();
		for (Object d : rows(root).getData()) {
			// A separator is added only once the builder has content, so there is no leading
			// comma.
			ids.append(ids.length() == 0 ? "" : ",").append(((Dealer) d).getDealer_id());
		}
		return ids.toString();
	}

	@Test
	public void rescueShowsThePositionCallsTheNumberAndListsNearDealers() {
		// The fix is simulated before the tile is tapped, so the rescue screen and the nearby list
		// have a position when they open.
		locate(39.9087, 116.4600);
		Intent rescueIntent = tile("紧急救援");
		// The tile's intent is checked for its target before the screen is built from it.
		assertEquals(ToolBoxEmergencyRescueActivity.class.getName(), rescueIntent.getComponent().getClassName());
		ToolBoxEmergencyRescueActivity rescue = open(ToolBoxEmergencyRescueActivity.class, rescueIntent);
		// The hotline number arrives asynchronously, so the test waits for the text instead of
		// asserting it at once.
		waitFor(() -> "400 820 1234".equals(text(rescue, R.id.rescue_phone_number)));
		tap(rescue.findViewById(R.id.rescue_phone_layout));
		// Tapping the number row starts a dial intent; the displayed spaces are absent from the
		// tel: URI.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008201234", call.getDataString());

		tap(rescue.findViewById(R.id.rescue_dealer_layout));
		Intent nearIntent = nextStarted();
		assertEquals(ToolBoxNearDealersActivity.class.getName(), nearIntent.getComponent().getClassName());
		ToolBoxNearDealersActivity near = open(ToolBoxNearDealersActivity.class, nearIntent);
		View root = near.findViewById(R.id.pull_refresh_listview);
		// The expected order 800,801,803,802 is not ascending by id, so this checks the order the
		// list ends up in, not just its members.
		assertEquals("800,801,803,802", dealerIds(root, 4));
		// The first row's distance is kept as display text with its unit.
		assertEquals("2km", ((Dealer) rows(root).getItem(0)).getDistance());
		// Tapping the first row opens the map screen for that dealer, whose name is then checked.
		tapRow(find(root, ListView.class), 0);
		ToolBoxDealerMapActivity dealer = open(ToolBoxDealerMapActivity.class, nextStarted());
		assertEquals("北京朝阳汽车销售服务有限公司", text(dealer, R.id.dealer_map_name));
	}

	/** Opens the first dealer of the list on its map, saves it there and goes back to the saved ones. */
	private static ToolBoxDealerMapActivity saveFirst(ToolBoxMyDealerAactivity dealers, View all) {
		// The map intent is kept, because the same intent is needed to pass the map's result back
		// to the dealers screen.
		tapRow(find(all, ListView.class), 0);
		Intent mapIntent = nextStarted();
		ToolBoxDealerMapActivity map = open(ToolBoxDealerMapActivity.class, mapIntent);
		tap(map.findViewById(R.id.main_header_star_btn));
		// The success toast is waited for rather than asserted at once.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Robolectric does not deliver results between screens built separately, so the map's
		// result code is fed to the dealers screen by hand.
		shadowOf(dealers).receiveResult(mapIntent, shadowOf(map).getResultCode(), null);
		// Switching back to the collection tab shows the saved dealers, which callers read from
		// the fragment tagged cf.
		tap(dealers.findViewById(R.id.my_dealer_collection));
		return map;
	}

	@Test
	public void dealersOfAPickedCityAreListedAndOneIsSavedAmongMine() {
		// The dealer tile leads to the dealers screen, whose collection fragment (tag cf) starts
		// with the one dealer saved in the seed.
		Intent dealersIntent = tile("经销商查询");
		ToolBoxMyDealerAactivity dealers = open(ToolBoxMyDealerAactivity.class, dealersIntent);
		assertEquals("801", dealerIds(dealers.getSupportFragmentManager().findFragmentByTag("cf").getView(), 1));
		tap(dealers.findViewById(R.id.my_dealer_all));
		// The all-dealers fragment is added beside cf, so the test waits for two fragments and
		// takes the second one's view.
		waitFor(() -> dealers.getSupportFragmentManager().getFragments().size() == 2);
		View all = dealers.getSupportFragmentManager().getFragments().get(1).getView();
		// The all-dealers list must show loaded rows before the province is changed.
		waitFor(() -> rows(all) != null && rows(all).getDataSize() > 0);
		// Province index 0 sets the city label and narrows the list to dealers 800 and 801.
		tapUntilListShows(dealers.findViewById(R.id.my_dealer_pro));
		pick(0);
		assertEquals("北京市", text(dealers, R.id.my_dealer_city));
		assertEquals("800,801", dealerIds(all, 2));
		ToolBoxDealerMapActivity map = saveFirst(dealers, all);
		// After saving dealer 800 the collection reads 800,801.
		assertEquals("800,801", dealerIds(dealers.getSupportFragmentManager().findFragmentByTag("cf").getView(), 2));
		// Starring the same dealer again gives the already-saved toast instead of a second entry.
		tap(map.findViewById(R.id.main_header_star_btn));
		waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

		// A second round picks province index 1, whose only dealer is 803, saves it and expects
		// three saved dealers.
		tap(dealers.findViewById(R.id.my_dealer_all));
		tapUntilListShows(dealers.findViewById(R.id.my_dealer_pro));
		pick(1);
		assertEquals("803", dealerIds(all, 1));
		saveFirst(dealers, all);
		assertEquals("800,801,803", dealerIds(dealers.getSupportFragmentManager().findFragmentByTag("cf").getView(), 3));
	}

	@Test
	public void dealersOpenedForAMaintenanceLeadOnToItsTime() {
		login("13800000001", "123456");
		// With the maintain_time extra set to yes, the dealers screen shows a confirm button that
		// leads on to the maintenance time screen.
		ToolBoxMyDealerAactivity dealers = open(ToolBoxMyDealerAactivity.class, intent(ToolBoxMyDealerAactivity.class).putExtra("maintain_time", "yes"));
		assertEquals(View.VISIBLE, dealers.findViewById(R.id.maintain_okbtn_wrapper).getVisibility());
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		assertEquals(MainTainTimeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Reads the quick-call titles by asking the list's input adapter for each row view and joining
	 * the title texts with commas; with no adapter it returns an empty string. Each row view is
	 * built fresh with no view to reuse, so this reads the adapter's data, not what is on screen.
	 */
	private static String titles(DragSortListView list) {
		StringBuilder t = new StringBuilder();
		for (int i = 0; list.getInputAdapter() != null && i < list.getInputAdapter().getCount(); i++) {
			View row = list.getInputAdapter().getView(i, null, list);
			t.append(t.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.quick_call_title)).getText());
		}
		return t.toString();
	}

	/**
	 * Reads user 1's quick calls from the backend table, orders them by their sort field ascending
	 * and joins their titles, so the saved order can be compared with the on-screen one.
	 */
	private String storedTitles() {
		StringBuilder t = new StringBuilder();
		backend.table("quick_calls").stream().map(o -> (com.alibaba.fastjson.JSONObject) o)
				.filter(o -> "1".equals(o.getString("user_id")))
				.sorted(java.util.Comparator.comparingInt(o -> o.getIntValue("sort")))
				.forEach(o -> t.append(t.length() == 0 ? "" : ",").append(o.getString("title")));
		return t.toString();
	}

	@Test
	public void quickCallsAreAddedEditedDeletedAndReordered() {
		Intent callsIntent = tile("快捷拨号");
		ToolBoxQuickCallActivity calls = open(ToolBoxQuickCallActivity.class, callsIntent);
		ListView sos = (ListView) calls.findViewById(R.id.quick_call_sos_listview);
		DragSortListView mine = (DragSortListView) calls.findViewById(R.id.quick_call_listview);
		// The seed gives the user two quick calls, and the loading text must be gone once they
		// show.
		waitFor(() -> "家,公司".equals(titles(mine)));
		assertNull(withText(calls.getWindow().getDecorView(), "加载中..."));
		// The emergency list has three entries, and its first row dials 110.
		assertEquals(3, sos.getAdapter().getCount());
		tapRow(sos, 0);
		assertEquals("tel:110", nextStarted().getDataString());

		// Edit mode is entered first; the add button is tapped inside it.
		tap(calls.findViewById(R.id.main_header_edit_btn));
		tap(calls.findViewById(R.id.main_header_add_btn));
		Intent addIntent = nextStarted();
		ToolBoxQuickCallUpdateActivity add = open(ToolBoxQuickCallUpdateActivity.class, addIntent);
		EditText name = (EditText) add.findViewById(R.id.quick_call_detail_name);
		EditText phone = (EditText) add.findViewById(R.id.quick_call_detail_phone);
		View save = add.findViewById(R.id.main_header_save_btn);
		// Save checks the fields in order: empty name, then empty phone, then phone format; each
		// tap's toast names only the first failure.
		tap(save);
		assertEquals("拨号名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(name, "医院");
		tap(save);
		assertEquals("电话号码不能为空！", ShadowToast.getTextOfLatestToast());
		type(phone, "急救");
		tap(save);
		// The format check's toast is waited for, unlike the two empty-field toasts, which are
		// asserted at once.
		waitFor(() -> "电话号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(phone, "010-12345678");
		tap(save);
		// A valid number makes the screen finish; its result is then forwarded to the list screen,
		// which shows the new entry last.
		waitFor(add::isFinishing);
		shadowOf(calls).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		waitFor(() -> "家,公司,医院".equals(titles(mine)));

		// Each row's edit button opens the same detail screen; here it renames the first call.
		tap(row(mine, 0).findViewById(R.id.quick_call_edit));
		Intent editIntent = nextStarted();
		ToolBoxQuickCallUpdateActivity edit = open(ToolBoxQuickCallUpdateActivity.class, editIntent);
		type(edit.findViewById(R.id.quick_call_detail_name), "老家");
		tap(edit.findViewById(R.id.main_header_save_btn));
		waitFor(edit::isFinishing);
		shadowOf(calls).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		waitFor(() -> "老家,公司,医院".equals(titles(mine)));

		// The second row's detail screen offers delete, after which only the renamed call and the
		// new one remain.
		tap(row(mine, 1).findViewById(R.id.quick_call_edit));
		Intent delIntent = nextStarted();
		ToolBoxQuickCallUpdateActivity del = open(ToolBoxQuickCallUpdateActivity.class, delIntent);
		tap(del.findViewById(R.id.quick_call_detail_delete));
		waitFor(del::isFinishing);
		shadowOf(calls).receiveResult(delIntent, shadowOf(del).getResultCode(), null);
		waitFor(() -> "老家,医院".equals(titles(mine)));

		// Reordering happens in edit mode: moving item 1 to position 0 turns 老家,医院 into 医院,老家, and
		// finish saves it, so the stored sort values must give the same order.
		tap(calls.findViewById(R.id.main_header_edit_btn));
		mine.moveItem(1, 0);
		tap(calls.findViewById(R.id.main_header_finish_btn));
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("医院,老家", storedTitles());
	}

	/** The last dialog shown that holds the given view. */
	private static android.app.Dialog dialogWith(int id) {
		// Walks every shown dialog and keeps the last one whose views include id, so a dialog
		// opened later wins over an older one; returns null when none holds it.
		android.app.Dialog found = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			found = d.findViewById(id) != null ? d : found;
		}
		return found;
	}

	private static void query(ToolBoxViolationQryActivity screen, String engine) {
		// Uses the region dialog found by its query button, waits until the city spinner has a
		// selection, then types the engine number and asks.
		android.app.Dialog dialog = dialogWith(R.id.violation_qry_btn);
		Spinner city = (Spinner) dialog.findViewById(R.id.violation_dialog_city_spinner);
		waitFor(() -> city.getSelectedItem() != null);
		type(dialog.findViewById(R.id.violation_dialog_engine_et), engine);
		tap(dialog.findViewById(R.id.violation_qry_btn));
	}

	@Test
	public void violationsOfTheChosenCarAndCityAreListedAndTheQueryIsKept() {
		Intent qryIntent = tile("违章查询");
		ToolBoxViolationQryActivity qry = open(ToolBoxViolationQryActivity.class, qryIntent);
		// With no region stored yet the tip is visible, and tapping it opens the region dialog.
		assertEquals(View.VISIBLE, qry.findViewById(R.id.violation_no_region_tip).getVisibility());
		tap(qry.findViewById(R.id.violation_no_region_tip));
		android.app.Dialog dialog = dialogWith(R.id.violation_qry_btn);
		EditText engine = (EditText) dialog.findViewById(R.id.violation_dialog_engine_et);
		Spinner city = (Spinner) dialog.findViewById(R.id.violation_dialog_city_spinner);
		// The dialog is prefilled with the car's engine number and a city, and the default city's
		// value is checked.
		waitFor(() -> "EN000001".equals(engine.getText().toString()) && city.getSelectedItem() != null);
		assertEquals("BJ_BJ", ((Map<?, ?>) city.getSelectedItem()).get("value"));
		// An empty engine number is rejected by a toast.
		query(qry, "");
		assertEquals("请填写发动机号", ShadowToast.getTextOfLatestToast());
		query(qry, "EN000001");
		waitFor(() -> "2次未处理违章".equals(text(qry, R.id.violation_times)));
		assertEquals("京A12345", text(qry, R.id.violation_plateno));

		// A second screen opened from the same intent shows the last plate and count again, so the
		// query was kept.
		ToolBoxViolationQryActivity again = open(ToolBoxViolationQryActivity.class, qryIntent);
		assertEquals("京A12345", text(again, R.id.violation_plateno));
		waitFor(() -> "2次未处理违章".equals(text(again, R.id.violation_times)));
		// The setting button reopens the dialog; a mismatching engine number gives zero violations
		// and an error layout with the mismatch message.
		tap(again.findViewById(R.id.main_header_setting_btn));
		query(again, "EN999999");
		waitFor(() -> "0次未处理违章".equals(text(again, R.id.violation_times)));
		EmptyLayout error = (EmptyLayout) find(again.findViewById(R.id.violation_activity_content_frame), EmptyLayout.class);
		assertTrue(error.isShown() && withText(error, "车辆信息与车牌号、发动机号不符") != null);
	}

	/** Picks the region of the last region dialog and asks. */
	private static void pickRegion(int province, String city) {
		android.app.Dialog dialog = dialogWith(R.id.violation_qry_btn);
		Spinner pro = (Spinner) dialog.findViewById(R.id.violation_dialog_pro_spinner);
		Spinner cities = (Spinner) dialog.findViewById(R.id.violation_dialog_city_spinner);
		// The cities of the province shown first arrive before another province is picked; the
		// screen may ask for a city list twice, so each pick waits until no list is on its way.
		waitFor(() -> pro.getAdapter() != null && pro.getAdapter().getCount() > province && cities.getSelectedItem() != null);
		settle();
		pro.setSelection(province);
		waitFor(() -> cities.getSelectedItem() != null && city.equals(((Map<?, ?>) cities.getSelectedItem()).get("label")));
		// Settling again after the wanted city shows, then reading the spinner once more, makes
		// sure a late list did not replace the choice.
		settle();
		assertEquals(city, ((Map<?, ?>) cities.getSelectedItem()).get("label"));
		tap(dialog.findViewById(R.id.violation_qry_btn));
	}

	@Test
	public void oilPricesOfTheChosenProvinceAreShownAndKept() {
		// Oil prices need a login and the address data loaded first; the region is then chosen
		// from the tip's dialog.
		login("13800000001", "123456");
		loadAddresses();
		ToolBoxOilActivity oil = open(ToolBoxOilActivity.class, intent(ToolBoxOilActivity.class));
		tap(oil.findViewById(R.id.violation_no_region_tip));
		pickRegion(0, "北京市");
		View prices = oil.findViewById(R.id.oil_qry_group);
		// Prices are found by their text anywhere in the group view.
		waitFor(() -> withText(prices, "7.92元/升") != null);
		assertTrue(withText(prices, "8.43元/升") != null && withText(prices, "柴油") != null);
		// A new screen shows the kept province and a price from the stored choice; the price
		// waited for differs from the two checked above.
		ToolBoxOilActivity again = open(ToolBoxOilActivity.class, intent(ToolBoxOilActivity.class));
		waitFor(() -> withText(again.findViewById(R.id.oil_qry_group), "7.60元/升") != null);
		assertEquals("北京市", text(again, R.id.oil_regn_name_tv));
	}

	@Test
	public void drivingLimitsOfTheChosenCityAreShownAndKept() {
		login("13800000001", "123456");
		ToolBoxCarLimitActivity limit = open(ToolBoxCarLimitActivity.class, intent(ToolBoxCarLimitActivity.class));
		tap(limit.findViewById(R.id.violation_no_region_tip));
		pickRegion(0, "北京市");
		// Calendar counts Sunday as 1 through Saturday as 7, so endings is indexed by that value
		// and slot 0 is unused: Monday (2) expects 1, Wednesday (4) expects 3, Friday (6) expects
		// 5, and Saturday and Sunday expect 不限行.
		int weekday = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
		String[] endings = { null, null, "1", "2", "3", "4", "5", null };
		String expected = endings[weekday] == null ? "不限行" : endings[weekday];
		View numbers = limit.findViewById(R.id.car_limit_group);
		waitFor(() -> withText(numbers, expected) != null);
		assertEquals("北京市限行尾号", text(limit, R.id.car_limit_city_tv));
		ToolBoxCarLimitActivity again = open(ToolBoxCarLimitActivity.class, intent(ToolBoxCarLimitActivity.class));
		waitFor(() -> withText(again.findViewById(R.id.car_limit_group), expected) != null);
		// Changing to province index 1 switches the city to 上海市, which shows no limit whatever the
		// day.
		tap(again.findViewById(R.id.main_header_setting_btn));
		pickRegion(1, "上海市");
		waitFor(() -> "上海市限行尾号".equals(text(again, R.id.car_limit_city_tv)));
		assertTrue(withText(again.findViewById(R.id.car_limit_group), "不限行") != null);
	}

	@Test
	public void aTestDriveIsOrderedWithTheFormsChoicesAndTheCodesChecks() {
		// The form is checked in order: name, mobile, then the agreement box; each submit shows
		// only the first missing item.
		login("13800000001", "123456");
		ToolBoxOrderDriverActivity order = open(ToolBoxOrderDriverActivity.class, intent(ToolBoxOrderDriverActivity.class));
		View submit = order.findViewById(R.id.order_driver_submit_btn);
		tap(submit);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(order.findViewById(R.id.order_driver_name), "张伟");
		tap(submit);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(order.findViewById(R.id.order_driver_mobile), "13800000001");
		tap(submit);
		assertEquals("请阅读并同意《个人信息收集、使用和保护条款》", ShadowToast.getTextOfLatestToast());

		// Car index 1, time index 0 and a city from the two-level dialog fill the rest; province
		// row 2, then city row 1, gives 深圳市.
		tapUntilListShows(order.findViewById(R.id.order_driver_car));
		pick(1);
		tapUntilListShows(order.findViewById(R.id.order_driver_time));
		pick(0);
		tapUntilListShows(order.findViewById(R.id.order_driver_city));
		android.app.Dialog cities = dialogWith(R.id.alert_city_list);
		ListView provinceList = (ListView) cities.findViewById(R.id.alert_province_list);
		tapRow(provinceList, 2);
		ListView cityList = (ListView) cities.findViewById(R.id.alert_city_list);
		tapRow(cityList, 1);
		assertEquals("深圳市", text(order, R.id.order_driver_city));
		tap(order.findViewById(R.id.register_agree));
		tap(submit);
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first stored test drive holds the chosen model, city id and time text.
		com.alibaba.fastjson.JSONObject stored = backend.table("test_drives").getJSONObject(0);
		assertEquals("QX50", stored.getString("vecl_models"));
		assertEquals("302", stored.getString("city_id"));
		assertEquals("一周内", stored.getString("drv_time"));
	}

	@Test
	public void carWashAndDriverTilesOpenThePagesTheBackendNames() {
		// Both tiles open web screens, each checked by the URL its WebView last loaded, built from
		// the backend's file URL.
		Intent washIntent = tile("洗爱车");
		ToolBoxCleanCarActivity wash = open(ToolBoxCleanCarActivity.class, washIntent);
		WebView web = find(wash.getWindow().getDecorView(), WebView.class);
		waitFor(() -> backend.fileUrl("product.html").equals(shadowOf(web).getLastLoadedUrl()));
		ToolBoxDrivingActivity driving = open(ToolBoxDrivingActivity.class, tile("e代驾"));
		WebView web2 = find(driving.getWindow().getDecorView(), WebView.class);
		waitFor(() -> backend.fileUrl("edrive.html").equals(shadowOf(web2).getLastLoadedUrl()));
	}
}
