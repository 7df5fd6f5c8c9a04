package com.brasatia.app;

import static com.brasatia.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.News;
import com.brasatia.app.ui.AttendActivityActivity;
import com.brasatia.app.ui.CareActivityActivity;
import com.brasatia.app.ui.CareNewsActivity;
import com.brasatia.app.ui.CareQuestionActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.FaqDetWebviewActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowedTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens the screen of a row of the open sliding menu and waits for its list to hold the count given. */
	private static android.app.Activity openRow(MainActivity main, int row, Class<? extends android.app.Activity> screen, int count) {
		tap(main.findViewById(row));
		Intent intent = TestSupport.nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		android.app.Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		waitForRows(a, count);
		return a;
	}

	static ListBaseAdapter rows(android.app.Activity a) {
		ListView lv = TestSupport.find(a.getWindow().getDecorView(), ListView.class);
		return lv == null || lv.getAdapter() == null ? null
				: (ListBaseAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static void waitForRows(android.app.Activity a, int count) {
		TestSupport.waitFor(() -> rows(a) != null && rows(a).getDataSize() == count);
	}

	@Test
	public void attendedActivitiesAreFilteredByTheDropDownMenu() {
		MainActivity main = TestSupport.openMain();
		TestSupport.openMenu(main);
		android.app.Activity attend = openRow(main, R.id.attent_activity_btn_layout, AttendActivityActivity.class, 2);
		tap(attend.findViewById(R.id.main_header_more_btn));
		TestSupport.pickMenu(4);
		waitForRows(attend, 1);
		assertEquals("300", ((com.brasatia.app.bean.Activity) rows(attend).getItem(0)).getAct_id());
	}

	@Test
	public void collectingInDetailAddsToFollowedActivities() {
		MainActivity main = TestSupport.openMain();
		TestSupport.openMenu(main);
		android.app.Activity care = openRow(main, R.id.care_activity_btn_layout, CareActivityActivity.class, 1);
		assertEquals("2026-12-11 10:00:00", ((android.widget.TextView) TestSupport.row(TestSupport.find(care.getWindow().getDecorView(), ListView.class), 0)
				.findViewById(R.id.nc_update_time)).getText().toString());
		TestSupport.tapRow(TestSupport.find(care.getWindow().getDecorView(), ListView.class), 0);
		Intent detailIntent = TestSupport.nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		com.brasatia.app.bean.Activity other = new com.brasatia.app.bean.Activity();
		other.setAct_id("302");
		other.setH5_url(backend.fileUrl("act_302.html"));
		ClubActivityDetailActivity detail = Robolectric.buildActivity(ClubActivityDetailActivity.class,
				new Intent(main, ClubActivityDetailActivity.class).putExtra("info", other)).setup().get();
		tap(detail.findViewById(R.id.main_header_more_btn));
		TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		TestSupport.pickMenu(0);
		TestSupport.waitFor(() -> "收藏操作成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		openRow(main, R.id.care_activity_btn_layout, CareActivityActivity.class, 2);
	}

	@Test
	public void followedNewsRowOpensTheNews() {
		MainActivity main = TestSupport.openMain();
		TestSupport.openMenu(main);
		android.app.Activity news = openRow(main, R.id.care_news_btn_layout, CareNewsActivity.class, 2);
		TestSupport.tapRow(TestSupport.find(news.getWindow().getDecorView(), ListView.class), 1);
		Intent detail = TestSupport.nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("500", ((News) detail.getSerializableExtra("info")).getNews_id());
	}

	@Test
	public void followedQuestionRowOpensTheQuestion() {
		MainActivity main = TestSupport.openMain();
		TestSupport.openMenu(main);
		android.app.Activity qa = openRow(main, R.id.care_question_btn_layout, CareQuestionActivity.class, 1);
		TestSupport.tapRow(TestSupport.find(qa.getWindow().getDecorView(), ListView.class), 0);
		Intent detail = TestSupport.nextStarted();
		assertEquals(FaqDetWebviewActivity.class.getName(), detail.getComponent().getClassName());
	}
}
