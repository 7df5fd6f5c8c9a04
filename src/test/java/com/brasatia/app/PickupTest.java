/*
 * Walks the airport pickup flow: the order lists, order detail and cancellation, the booking form
 * and its checks, confirmation, and the service clause page. Screens are opened one at a time from
 * the intents the previous screen started, and picker results are handed back to the form by hand
 * through answer. Which screen the tile opens depends on the data. The default account with its
 * current order lands on the order home, while a cleared pickups table, or signing in as the
 * second account, leads to the car type choice instead.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.PickupOrder;
import com.brasatia.app.ui.AppointmentPickupActivity;
import com.brasatia.app.ui.AppointmentPickupSubmitActivity;
import com.brasatia.app.ui.AppointmentTimeActivity;
import com.brasatia.app.ui.ChooseUseCarTypeActivity;
import com.brasatia.app.ui.PickupHomeOrderInfoActivity;
import com.brasatia.app.ui.PickupInfoVerifyActivity;
import com.brasatia.app.ui.PickupOrderInfoActivity;
import com.brasatia.app.ui.ServicePresentationActivity;
import com.brasatia.app.ui.view.PickupCurrentOeder;
import com.brasatia.app.ui.view.PickupHistoryOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PickupTest extends TestSupport {

	/**
	 * Opens the main screen with the default sign-in and returns the intent that the pickup tile
	 * starts.
	 */
	private static Intent pickupTile() {
		return toolboxTile(openMain(), "接送机");
	}

	/** The rows of the order list of the given kind, once it shows the given number. */
	private static ListBaseAdapter orders(PickupHomeOrderInfoActivity home, Class<?> kind, int count) {
		// The adapter may not exist yet, so it is looked up again on each poll until it holds
		// exactly count items.
		waitFor(() -> rows(home, kind) != null && rows(home, kind).getDataSize() == count);
		return rows(home, kind);
	}

	/**
	 * Returns the adapter of the first fragment of the given kind whose view already holds one. It
	 * returns null while no such fragment has a view, which lets orders keep waiting.
	 */
	private static ListBaseAdapter rows(PickupHomeOrderInfoActivity home, Class<?> kind) {
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && rows(f.getView()) != null) {
				return rows(f.getView());
			}
		}
		return null;
	}

	/** Answers a picker screen the form opened for a result, as the user does. */
	private static void answer(Activity form, Intent asked, Activity picker) {
		tap(picker.findViewById(R.id.main_header_finish_btn));
		// Robolectric does not run the started picker by itself, so the picker's result code and
		// intent are fed to the form's result handling here.
		shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks 8 March next year, 09:05, on the time screen the form opens; gives the year. */
	private static int pickTime(AppointmentPickupActivity form) {
		tap(form.findViewById(R.id.pickup_choose_use_car_date_layout));
		Intent timeIntent = nextStarted();
		AppointmentTimeActivity time = open(AppointmentTimeActivity.class, timeIntent);
		// Using next year keeps the picked date in the future whatever today is. Month 2 is March
		// because DatePicker months start at zero, so the form shows "<year>-03-08 09:05".
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
		onScreen((DatePicker) time.findViewById(R.id.pickup_DatePicker)).updateDate(year, 2, 8);
		onScreen((android.widget.TimePicker) time.findViewById(R.id.pickup_timePicker)).setCurrentHour(9);
		((android.widget.TimePicker) time.findViewById(R.id.pickup_timePicker)).setCurrentMinute(5);
		answer(form, timeIntent, time);
		return year;
	}

	@Test
	public void ordersShowCurrentAndPastAndACurrentOneIsCancelled() {
		Intent homeIntent = pickupTile();
		assertEquals(PickupHomeOrderInfoActivity.class.getName(), homeIntent.getComponent().getClassName());
		PickupHomeOrderInfoActivity home = open(PickupHomeOrderInfoActivity.class, homeIntent);
		TextView currentTab = onScreen((TextView) home.findViewById(R.id.pickup_current_order_textView));
		// The selected tab is shown by white text and a top compound drawable, index 1 in the
		// array.
		assertEquals(android.graphics.Color.WHITE, currentTab.getCurrentTextColor());
		assertNotNull(currentTab.getCompoundDrawables()[1]);
		// The default account has exactly one current order, with id 1200.
		assertEquals("1200", ((PickupOrder) orders(home, PickupCurrentOeder.class, 1).getItem(0)).getPickup_id());
		tap(home.findViewById(R.id.pickup_history_order_textView));
		ListBaseAdapter past = orders(home, PickupHistoryOrder.class, 1);
		// The history row is built with a throwaway parent so that its status text can be read.
		assertEquals("成功", ((TextView) past.getView(0, null, new android.widget.FrameLayout(home)).findViewById(R.id.pickup_order_info_textview_status)).getText());

		tap(home.findViewById(R.id.pickup_current_order_textView));
		ListView current = find(home.getSupportFragmentManager().findFragmentByTag("cof").getView(), ListView.class);
		tapRow(current, 0);
		Intent detailIntent = nextStarted();
		PickupOrderInfoActivity detail = open(PickupOrderInfoActivity.class, detailIntent);
		waitFor(() -> "CA1501".equals(text(detail, R.id.pickup_info_veiify_fltno)));
		assertEquals("建国路88号", text(detail, R.id.pickup_info_verify_getoff_place));
		// On the detail screen this button cancels the order, which stores status -1 for pickup
		// 1200.
		tap(detail.findViewById(R.id.pickup_virfy_info_butn_back));
		waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, backend.find(backend.table("pickups"), "pickup_id", "1200").getIntValue("status"));
		// Passing the detail's result back makes the home screen reload, after which the current
		// list holds zero orders.
		shadowOf(home).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		orders(home, PickupCurrentOeder.class, 0);
		saysEmptyOnce(home.getSupportFragmentManager().findFragmentByTag("cof").getView());
	}

	@Test
	public void aPickupIsBookedWithItsFormCheckedAndStored() {
		// An empty pickups table makes the tile open the car type choice and puts the new booking
		// at index 0.
		backend.table("pickups").clear();
		Intent chooseIntent = pickupTile();
		assertEquals(ChooseUseCarTypeActivity.class.getName(), chooseIntent.getComponent().getClassName());
		ChooseUseCarTypeActivity choose = open(ChooseUseCarTypeActivity.class, chooseIntent);
		tap(choose.findViewById(R.id.pickup_service_click_layout_j));
		AppointmentPickupActivity form = open(AppointmentPickupActivity.class, nextStarted());
		View submit = form.findViewById(R.id.submit_appointment_butn);
		EditText flight = (EditText) form.findViewById(R.id.pickup_service_fltno);
		tap(submit);
		assertEquals("航班号不能为空", ShadowToast.getTextOfLatestToast());
		type(flight, "CA-1234");
		tap(submit);
		assertEquals("航班号格式不正确", ShadowToast.getTextOfLatestToast());
		type(flight, "CA1234");
		tap(submit);
		// Checks run in order: flight number present, flight number format (the hyphen fails),
		// booking time, then drop-off place.
		assertEquals("预约时间不能为空", ShadowToast.getTextOfLatestToast());

		int year = pickTime(form);
		assertEquals(year + "-03-08 09:05", text(form, R.id.pickup_service_editText_usecar_time));
		tap(submit);
		assertEquals("下车地点不能为空", ShadowToast.getTextOfLatestToast());
		tap(form.findViewById(R.id.pickup_choose_getoff_place_layout));
		Intent placeIntent = nextStarted();
		// The drop-off place is entered on the same activity class as the time, and it is answered
		// the same way.
		AppointmentTimeActivity place = open(AppointmentTimeActivity.class, placeIntent);
		type(place.findViewById(R.id.pickup_input_getoff_place), "国贸大厦");
		answer(form, placeIntent, place);

		tap(submit);
		PickupInfoVerifyActivity verify = open(PickupInfoVerifyActivity.class, nextStarted());
		assertEquals("张伟", text(verify, R.id.pickup_info_veiify_name));
		// Name and phone come from the signed-in account, and no loading placeholder remains.
		assertNull(withText(verify.getWindow().getDecorView(), "加载中..."));
		assertEquals("13800000001", text(verify, R.id.pickup_info_veiify_phonenumber));
		assertEquals("国贸大厦", text(verify, R.id.pickup_info_verify_getoff_place));
		tap(verify.findViewById(R.id.pickup_virfy_info_butn));
		Intent doneIntent = nextStarted();
		assertEquals(AppointmentPickupSubmitActivity.class.getName(), doneIntent.getComponent().getClassName());
		JSONObject stored = backend.table("pickups").getJSONObject(0);
		assertEquals("CA1234", stored.getString("flight_no"));
		assertEquals(year + "-03-08 09:05", stored.getString("pickup_time"));
		AppointmentPickupSubmitActivity done = open(AppointmentPickupSubmitActivity.class, doneIntent);
		tap(done.findViewById(R.id.back_home_appointment_butn));
		// Going back home opens the order home rather than the car type choice.
		assertEquals(PickupHomeOrderInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aDropOffStartsFromTheDevicesAddress() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.32);
		Bundle extras = new Bundle();
		extras.putString("address", "广州市天河区天河路385号");
		fix.setExtras(extras);
		// The simulated fix carries an address extra, and the form is expected to show that
		// address as the pick-up place.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ChooseUseCarTypeActivity choose = open(ChooseUseCarTypeActivity.class, toolboxTile(openMain("13800000002", "abcdef"), "接送机"));
		tap(choose.findViewById(R.id.pickup_service_click_layout_s));
		AppointmentPickupActivity form = open(AppointmentPickupActivity.class, nextStarted());
		waitFor(() -> "广州市天河区天河路385号".equals(text(form, R.id.pickup_choose_geton_place_EditText)));
		type(form.findViewById(R.id.pickup_service_fltno), "CZ3101");
		pickTime(form);
		tap(form.findViewById(R.id.submit_appointment_butn));
		PickupInfoVerifyActivity verify = open(PickupInfoVerifyActivity.class, nextStarted());
		assertEquals("广州市天河区天河路385号", text(verify, R.id.pickup_info_verify_geton_place));
		// On this service the drop-off defaults to the airport terminal.
		assertEquals("北京国际机场3号航站楼", text(verify, R.id.pickup_info_verify_getoff_place));
	}

	@Test
	public void theServiceClauseShowsTheHotlineAndItsPage() {
		ChooseUseCarTypeActivity choose = open(ChooseUseCarTypeActivity.class, toolboxTile(openMain("13800000002", "abcdef"), "接送机"));
		tap(choose.findViewById(R.id.main_header_warning_btn));
		ServicePresentationActivity clause = open(ServicePresentationActivity.class, nextStarted());
		waitFor(() -> "预约热线：400-820-0000".equals(text(clause, R.id.service_presentation_textview)));
		WebView page = (WebView) clause.findViewById(R.id.service_presentation_webView);
		// The clause page is loaded from the backend's file URL.
		assertEquals(backend.fileUrl("pickup_clause.html"), shadowOf(page).getLastLoadedUrl());
		tap(clause.findViewById(R.id.service_presentation_textview));
		// Tapping the hotline dials its digits with the hyphens removed, so "400-820-0000" becomes
		// "tel:4008200000".
		assertEquals("tel:4008200000", nextStarted().getDataString());
	}
}
