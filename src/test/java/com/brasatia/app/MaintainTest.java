package com.brasatia.app;

import static com.brasatia.app.TestSupport.open;
import static com.brasatia.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.maintain.MainTainTimeActivity;
import com.brasatia.app.maintain.MaintainActivity;
import com.brasatia.app.maintain.MaintainConfirmActivity;
import com.brasatia.app.maintain.MaintainDealerActivity;
import com.brasatia.app.maintain.MaintainIntroActivity;
import com.brasatia.app.maintain.MaintainServiceActivity;
import com.brasatia.app.widget.KCalendar;
import com.brasatia.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MaintainTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static MaintainActivity home() {
		TestSupport.login("13800000001", "123456");
		MaintainActivity home = open(MaintainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaintainActivity.class));
		TestSupport.waitFor(() -> "1".equals(text(home, R.id.maintain_remark_count)));
		return home;
	}

	/** The rows of the order list the home page shows last. */
	private static ListBaseAdapter orders(MaintainActivity home, int count) {
		TestSupport.waitFor(() -> {
			ListBaseAdapter a = rowsOf(home);
			return a != null && a.getDataSize() == count;
		});
		return rowsOf(home);
	}

	private static ListBaseAdapter rowsOf(MaintainActivity home) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag("maintain_history_fragment");
		ListView list = f == null || f.getView() == null ? null : TestSupport.find(f.getView(), ListView.class);
		return list == null || list.getAdapter() == null ? null
				: (ListBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(MaintainActivity home, int position) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag("maintain_history_fragment");
		return TestSupport.row(TestSupport.find(f.getView(), ListView.class), position);
	}

	/** The view inside the given wrapper whose text is the given word. */
	private static View withText(View root, String word) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void homeShowsTheCountsAndTheIntroduction() {
		MaintainActivity home = home();
		assertEquals("1", text(home, R.id.maintain_ongoing_count));
		tap(home.findViewById(R.id.maintain_itro_wrapper));
		Intent introIntent = TestSupport.nextStarted();
		assertEquals(MaintainIntroActivity.class.getName(), introIntent.getComponent().getClassName());
		MaintainIntroActivity intro = open(MaintainIntroActivity.class, introIntent);
		TestSupport.waitFor(() -> text(intro, R.id.maintain_des).startsWith("预约保养是"));
	}

	@Test
	public void aMaintenanceIsBookedStepByStepAndCountedAsOngoing() {
		MaintainActivity home = home();
		tap(home.findViewById(R.id.maintain_begin));
		MaintainDealerActivity dealers = open(MaintainDealerActivity.class, TestSupport.nextStarted());
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		assertEquals("请选择经销商", ShadowToast.getTextOfLatestToast());
		TestSupport.tapUntilListShows(dealers.findViewById(R.id.my_dealer_pro));
		TestSupport.pick(0);
		View all = dealers.getSupportFragmentManager().findFragmentByTag("af").getView();
		ListView list = TestSupport.find(all, ListView.class);
		TestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2);
		TestSupport.tapRow(list, 1);
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		MainTainTimeActivity time = open(MainTainTimeActivity.class, TestSupport.nextStarted());
		tap(time.findViewById(R.id.maintain_ok_btn));
		assertEquals("请先择预约日期", ShadowToast.getTextOfLatestToast());
		tap(time.findViewById(R.id.popupwindow_calendar_next_month));
		KCalendar calendar = (KCalendar) time.findViewById(R.id.popupwindow_calendar);
		View day15 = null;
		for (int r = 1; r <= 6 && day15 == null; r++) {
			ViewGroup week = (ViewGroup) calendar.getChildAt(r);
			for (int c = 0; c < 7; c++) {
				TextView cell = (TextView) week.getChildAt(c);
				if ("15".equals(cell.getText().toString()) && cell.getCurrentTextColor() == android.graphics.Color.BLACK) {
					day15 = cell;
				}
			}
		}
		tap(day15);
		tap(time.findViewById(R.id.maintain_ok_btn));
		Intent serviceIntent = TestSupport.nextStarted();
		MaintainServiceActivity service = open(MaintainServiceActivity.class, serviceIntent);
		View next = service.findViewById(R.id.maintain_ok_btn);
		TestSupport.waitFor(() -> ((ViewGroup) service.findViewById(R.id.maintain_car_wrapper)).getChildCount() == 2);
		tap(next);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.type(service.findViewById(R.id.service_miles), "13200");
		tap(next);
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		tap(withText(service.findViewById(R.id.maintain_car_wrapper), "Q50L"));
		tap(next);
		assertEquals("请选择类目", ShadowToast.getTextOfLatestToast());
		tap(withText(service.findViewById(R.id.maintain_service_wrapper), "更换机油"));
		tap(withText(service.findViewById(R.id.maintain_service_wrapper), "轮胎检查"));
		tap(next);
		MaintainConfirmActivity confirm = open(MaintainConfirmActivity.class, TestSupport.nextStarted());
		assertEquals("北京海淀汽车销售服务有限公司", text(confirm, R.id.maintain_service_dealer));
		assertEquals("男", text(confirm, R.id.account_sex));
		assertNull(TestSupport.withText(confirm.getWindow().getDecorView(), "加载中..."));
		assertEquals("更换机油 ; 轮胎检查", text(confirm, R.id.order_service_items));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-15 09:00", text(confirm, R.id.service_time));
		tap(confirm.findViewById(R.id.maintain_ok_btn));
		TestSupport.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = backend.table("maintenances").getJSONObject(backend.table("maintenances").size() - 1);
		assertEquals("02;03", order.getString("item_codes"));
		assertEquals("13200", order.getString("driving_km"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		MaintainActivity back = open(MaintainActivity.class, TestSupport.nextStarted());
		TestSupport.waitFor(() -> "2".equals(text(back, R.id.maintain_ongoing_count)));
	}

	@Test
	public void ordersAreListedByStateCancelledAndRated() {
		MaintainActivity home = home();
		tap(home.findViewById(R.id.maintain_ongoing_wrapper));
		orders(home, 1);
		tap(row(home, 0).findViewById(R.id.service_operation));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.qa_cancel_btn));
		TestSupport.waitFor(() -> "".equals(text(home, R.id.maintain_ongoing_count)));
		assertEquals("cancelled", backend.find(backend.table("maintenances"), "maintenance_id", "1103").getString("state"));

		home.onBackPressed();
		tap(home.findViewById(R.id.maintain_remark_wrapper));
		orders(home, 1);
		tap(row(home, 0).findViewById(R.id.service_operation));
		TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_rating") != null);
		View rating = home.getSupportFragmentManager().findFragmentByTag("maintain_rating").getView();
		tap(rating.findViewById(R.id.maintain_ok_btn));
		TestSupport.waitFor(() -> "请为每一项评分".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.onScreen((RatingBar) rating.findViewById(R.id.rating_skill)).setRating(5);
		TestSupport.onScreen((RatingBar) rating.findViewById(R.id.rating_atitude)).setRating(4);
		TestSupport.onScreen((RatingBar) rating.findViewById(R.id.rati_efficiency)).setRating(3);
		TestSupport.type(rating.findViewById(R.id.matain_rating_remark), "很专业");
		tap(rating.findViewById(R.id.maintain_ok_btn));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		TestSupport.waitFor(() -> "".equals(text(home, R.id.maintain_remark_count)));
		JSONObject feedback = backend.find(backend.table("maintenances"), "maintenance_id", "1100").getJSONObject("feedback");
		assertEquals(3, feedback.getIntValue("efficiency_score"));
	}

	@Test
	public void historyShowsAnOrdersDetailAndItsSavedRating() {
		MaintainActivity home = home();
		tap(home.findViewById(R.id.maintain_his_wrapper));
		ListBaseAdapter rows = orders(home, 4);
		int rated = -1;
		for (int i = 0; i < rows.getDataSize(); i++) {
			if ("1101".equals(((com.brasatia.app.bean.MaintainHistory) rows.getItem(i)).getMaintenance_id())) {
				rated = i;
			}
		}
		View ratedRow = row(home, rated);
		assertEquals("已评价", text(ratedRow, R.id.service_operation1));
		tap(ratedRow.findViewById(R.id.service_operation1));
		TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_rating") != null);
		View rating = home.getSupportFragmentManager().findFragmentByTag("maintain_rating").getView();
		TestSupport.waitFor(() -> "服务很好".equals(text(rating, R.id.matain_rating_remark)));
		assertEquals(4f, ((RatingBar) rating.findViewById(R.id.rating_atitude)).getRating(), 0.01);
		assertEquals(View.GONE, rating.findViewById(R.id.maintain_ok_btn).getVisibility());

		home.onBackPressed();
		TestSupport.waitFor(() -> true);
		tap(row(home, rated).findViewById(R.id.service_no));
		TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("maintain_history_detail") != null);
		View detail = home.getSupportFragmentManager().findFragmentByTag("maintain_history_detail").getView();
		assertEquals("BY202606021101", text(detail, R.id.maintain_detail_no));
		assertTrue(withText(detail, "轮胎检查") != null);
	}
}
