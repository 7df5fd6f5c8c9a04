/*
 * Walks the maintenance-booking feature from the main screen's floating pane. It covers the home
 * counts and introduction, booking step by step through dealer, date, car and service choices to a
 * submitted order, and cancelling and rating orders from the ongoing and remark lists. A last test
 * reads a past order's saved rating and detail from history. The order lists are all shown in one
 * fragment tagged maintain_history_fragment, which orders and row read. Results are checked both
 * on screen and in the backend's maintenances table.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.maintain.MainTainTimeActivity;
import com.brasatia.app.maintain.MaintainActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.maintain.MaintainConfirmActivity;
import com.brasatia.app.maintain.MaintainDealerActivity;
import com.brasatia.app.maintain.MaintainIntroActivity;
import com.brasatia.app.maintain.MaintainServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MaintainTest extends TestSupport {

	/**
	 * Opens the maintenance home through the floating pane, then waits for the remark count of 1
	 * so the home data has loaded before a test acts.
	 */
	private static MaintainActivity home() {
		MainActivity main = openMain();
		tap(main.findViewById(R.id.floating_maintain_row));
		MaintainActivity home = open(MaintainActivity.class, nextStarted());
		waitFor(() -> "1".equals(text(home, R.id.maintain_remark_count)));
		return home;
	}

	/** The rows of the order list the home page shows last. */
	private static ListBaseAdapter orders(MaintainActivity home, int count) {
		// The list fragment appears only after a count is tapped, so it is awaited before rows
		// reads it; count is the number of rows the list must reach.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_history_fragment") != null);
		return rows(home.getSupportFragmentManager().findFragmentByTag("maintain_history_fragment").getView(), count);
	}

	/**
	 * Returns the item view at position in the history fragment's list; it relies on orders having
	 * already seen that fragment.
	 */
	private static View row(MaintainActivity home, int position) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag("maintain_history_fragment");
		return row(find(f.getView(), ListView.class), position);
	}
	@Test
	public void homeShowsTheCountsAndTheIntroduction() {
		MaintainActivity home = home();
		assertEquals("2", text(home, R.id.maintain_ongoing_count));
		tap(home.findViewById(R.id.maintain_itro_wrapper));
		Intent introIntent = nextStarted();
		assertEquals(MaintainIntroActivity.class.getName(), introIntent.getComponent().getClassName());
		MaintainIntroActivity intro = open(MaintainIntroActivity.class, introIntent);
		waitFor(() -> text(intro, R.id.maintain_des).startsWith("预约保养是"));
	}

	@Test
	public void aMaintenanceIsBookedStepByStepAndCountedAsOngoing() {
		MaintainActivity home = home();
		tap(home.findViewById(R.id.maintain_begin));
		MaintainDealerActivity dealers = open(MaintainDealerActivity.class, nextStarted());
		// Next with no dealer chosen only shows a toast and stays on the page.
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		assertEquals("请选择经销商", ShadowToast.getTextOfLatestToast());
		// tapUntilListShows opens the picker behind my_dealer_pro and pick(0) chooses its first
		// entry; the dealers then load into the fragment tagged af.
		tapUntilListShows(dealers.findViewById(R.id.my_dealer_pro));
		pick(0);
		View all = dealers.getSupportFragmentManager().findFragmentByTag("af").getView();
		ListView list = find(all, ListView.class);
		waitFor(() -> rows(list) != null && rows(list).getCount() >= 2);
		// Row 1 is picked, which is why at least two dealers are awaited.
		tapRow(list, 1);
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		MainTainTimeActivity time = open(MainTainTimeActivity.class, nextStarted());
		tap(time.findViewById(R.id.maintain_ok_btn));
		assertEquals("请先择预约日期", ShadowToast.getTextOfLatestToast());
		// Day 15 of the next month is picked, the date checked later on the confirm screen.
		tap(time.findViewById(R.id.popupwindow_calendar_next_month));
		tap(dayCell(time.findViewById(R.id.popupwindow_calendar), "15"));
		tap(time.findViewById(R.id.maintain_ok_btn));
		Intent serviceIntent = nextStarted();
		MaintainServiceActivity service = open(MaintainServiceActivity.class, serviceIntent);
		View next = service.findViewById(R.id.maintain_ok_btn);
		// The cars are awaited first, so the next tap fails on the missing mileage rather than on
		// data still loading.
		waitFor(() -> ((ViewGroup) service.findViewById(R.id.maintain_car_wrapper)).getChildCount() == 2);
		tap(next);
		// Without a mileage, next opens a dialog rather than a toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		type(service.findViewById(R.id.service_miles), "13200");
		tap(next);
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		tap(withText(service.findViewById(R.id.maintain_car_wrapper), "Q50L"));
		tap(next);
		assertEquals("请选择类目", ShadowToast.getTextOfLatestToast());
		tap(withText(service.findViewById(R.id.maintain_service_wrapper), "更换机油"));
		// Two services are picked; they come back joined by " ; " on the confirm screen and as
		// codes 02;03 in the stored order.
		tap(withText(service.findViewById(R.id.maintain_service_wrapper), "轮胎检查"));
		tap(next);
		MaintainConfirmActivity confirm = open(MaintainConfirmActivity.class, nextStarted());
		assertEquals("北京海淀汽车销售服务有限公司", text(confirm, R.id.maintain_service_dealer));
		assertEquals("男", text(confirm, R.id.account_sex));
		// No loading text may remain once the confirm screen has shown its data.
		assertNull(withText(confirm.getWindow().getDecorView(), "加载中..."));
		assertEquals("更换机油 ; 轮胎检查", text(confirm, R.id.order_service_items));
		// The expected time is today plus one month, with Calendar's zero-based month shifted up
		// by one and not zero-padded, at 09:00. From November the add lands on December, month
		// index 11, printed as 12; from December it also rolls the year.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-15 09:00", text(confirm, R.id.service_time));
		tap(confirm.findViewById(R.id.maintain_ok_btn));
		waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The newest order is the last row of the maintenances table, so its codes and mileage
		// show what was submitted.
		JSONObject order = backend.table("maintenances").getJSONObject(backend.table("maintenances").size() - 1);
		assertEquals("02;03", order.getString("item_codes"));
		assertEquals("13200", order.getString("driving_km"));
		// Confirming the success dialog goes back to the maintenance home, where the ongoing count
		// rises from 2 to 3.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		MaintainActivity back = open(MaintainActivity.class, nextStarted());
		waitFor(() -> "3".equals(text(back, R.id.maintain_ongoing_count)));
	}

	@Test
	public void ordersAreListedByStateCancelledAndRated() {
		MaintainActivity home = home();
		// The ongoing list has two orders; cancelling the first marks order 1104 cancelled and
		// leaves 1103 as the only row.
		tap(home.findViewById(R.id.maintain_ongoing_wrapper));
		orders(home, 2);
		tap(row(home, 0).findViewById(R.id.service_operation));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.qa_cancel_btn));
		waitFor(() -> "1".equals(text(home, R.id.maintain_ongoing_count)));
		assertEquals("cancelled", backend.find(backend.table("maintenances"), "maintenance_id", "1104").getString("state"));
		assertEquals("1103", ((com.brasatia.app.bean.MaintainHistory) orders(home, 1).getItem(0)).getMaintenance_id());

		// Back leaves the list for the home page, where the remark list is opened next.
		home.onBackPressed();
		tap(home.findViewById(R.id.maintain_remark_wrapper));
		orders(home, 1);
		tap(row(home, 0).findViewById(R.id.service_operation));
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_rating") != null);
		View rating = home.getSupportFragmentManager().findFragmentByTag("maintain_rating").getView();
		tap(rating.findViewById(R.id.maintain_ok_btn));
		// Submitting with no scores is refused with a toast.
		waitFor(() -> "请为每一项评分".equals(ShadowToast.getTextOfLatestToast()));
		// Every bar needs a score before the form is accepted; the efficiency score of 3 is what
		// the stored feedback is checked against.
		onScreen((RatingBar) rating.findViewById(R.id.rating_skill)).setRating(5);
		onScreen((RatingBar) rating.findViewById(R.id.rating_atitude)).setRating(4);
		onScreen((RatingBar) rating.findViewById(R.id.rati_efficiency)).setRating(3);
		type(rating.findViewById(R.id.matain_rating_remark), "很专业");
		tap(rating.findViewById(R.id.maintain_ok_btn));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		// With its only order rated, the remark count shows empty text rather than 0, and the list
		// is left empty.
		waitFor(() -> "".equals(text(home, R.id.maintain_remark_count)));
		orders(home, 0);
		saysEmptyOnce(home.getSupportFragmentManager().findFragmentByTag("maintain_history_fragment").getView());
		JSONObject feedback = backend.find(backend.table("maintenances"), "maintenance_id", "1100").getJSONObject("feedback");
		assertEquals(3, feedback.getIntValue("efficiency_score"));
	}

	@Test
	public void historyShowsAnOrdersDetailAndItsSavedRating() {
		MaintainActivity home = home();
		tap(home.findViewById(R.id.maintain_his_wrapper));
		ListBaseAdapter rows = orders(home, 5);
		// The row holding order 1101 is found by id rather than assumed; if the id occurs twice,
		// the last match is used.
		int rated = -1;
		for (int i = 0; i < rows.getDataSize(); i++) {
			if ("1101".equals(((com.brasatia.app.bean.MaintainHistory) rows.getItem(i)).getMaintenance_id())) {
				rated = i;
			}
		}
		View ratedRow = row(home, rated);
		assertEquals("已评价", text(ratedRow, R.id.service_operation1));
		tap(ratedRow.findViewById(R.id.service_operation1));
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_rating") != null);
		View rating = home.getSupportFragmentManager().findFragmentByTag("maintain_rating").getView();
		waitFor(() -> "服务很好".equals(text(rating, R.id.matain_rating_remark)));
		assertEquals(4f, ((RatingBar) rating.findViewById(R.id.rating_atitude)).getRating(), 0.01);
		// A saved rating is shown read-only, with its submit button gone.
		assertEquals(View.GONE, rating.findViewById(R.id.maintain_ok_btn).getVisibility());

		// After leaving the rating, the same row's order number opens the detail fragment.
		home.onBackPressed();
		waitFor(() -> true);
		tap(row(home, rated).findViewById(R.id.service_no));
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_history_detail") != null);
		View detail = home.getSupportFragmentManager().findFragmentByTag("maintain_history_detail").getView();
		assertEquals("BY202606021101", text(detail, R.id.maintain_detail_no));
		assertTrue(withText(detail, "轮胎检查") != null);
	}
}
