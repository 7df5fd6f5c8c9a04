/*
 * Robolectric tests that reach each followed-content screen from the main screen's sliding menu
 * and check what its list shows and where a row leads. Every test opens the main screen and its
 * menu, then goes through openRow. openRow taps a menu row, checks which screen the captured
 * intent targets, and builds that screen from the same intent, so the screen receives whatever
 * extras the menu added. The row counts the tests wait for come from the test backend's seed data,
 * which the collect test also changes.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brasatia.app.bean.News;
import com.brasatia.app.ui.AttendActivityActivity;
import com.brasatia.app.ui.CareActivityActivity;
import com.brasatia.app.ui.CareNewsActivity;
import com.brasatia.app.ui.CareQuestionActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.FaqDetWebviewActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowedTest extends TestSupport {

	/** Opens the screen of a row of the open sliding menu and waits for its list to hold the count given. */
	private static android.app.Activity openRow(MainActivity main, int row, Class<? extends android.app.Activity> screen, int count) {
		tap(main.findViewById(row));
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the captured intent rather than a new one keeps the menu's extras. The
		// launch is only recorded, so the test has to build the screen itself.
		android.app.Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		waitForRows(a, count);
		return a;
	}

	static void waitForRows(android.app.Activity a, int count) {
		// rows can be null before the screen has its adapter, so the size is read only after that
		// check. The wait ends only on an exact count, so extra rows keep it waiting just as
		// missing ones do.
		waitFor(() -> rows(a.getWindow().getDecorView()) != null && rows(a.getWindow().getDecorView()).getDataSize() == count);
	}

	@Test
	public void attendedActivitiesAreFilteredByTheDropDownMenu() {
		MainActivity main = openMain();
		openMenu(main);
		android.app.Activity attend = openRow(main, R.id.attent_activity_btn_layout, AttendActivityActivity.class, 2);
		tap(attend.findViewById(R.id.main_header_more_btn));
		// Picking this menu entry narrows the two attended activities that were awaited to one,
		// which must be the seeded activity "300".
		pickMenu(4);
		waitForRows(attend, 1);
		assertEquals("300", ((com.brasatia.app.bean.Activity) rows(attend.getWindow().getDecorView()).getItem(0)).getAct_id());
	}

	@Test
	public void collectingInDetailAddsToFollowedActivities() {
		MainActivity main = openMain();
		openMenu(main);
		android.app.Activity care = openRow(main, R.id.care_activity_btn_layout, CareActivityActivity.class, 1);
		// The first row's update time must match the seeded value, formatted to the second.
		assertEquals("2026-12-11 10:00:00", ((android.widget.TextView) row(find(care.getWindow().getDecorView(), ListView.class), 0)
				.findViewById(R.id.nc_update_time)).getText().toString());
		tapRow(find(care.getWindow().getDecorView(), ListView.class), 0);
		Intent detailIntent = nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		// The detail screen is built with a hand-made activity "302" rather than the intent from
		// the row tap. Collecting therefore adds a second, different activity instead of one
		// already followed.
		com.brasatia.app.bean.Activity other = new com.brasatia.app.bean.Activity();
		other.setAct_id("302");
		other.setH5_url(backend.fileUrl("act_302.html"));
		ClubActivityDetailActivity detail = Robolectric.buildActivity(ClubActivityDetailActivity.class,
				new Intent(main, ClubActivityDetailActivity.class).putExtra("info", other)).setup().get();
		tap(detail.findViewById(R.id.main_header_more_btn));
		// The more button opens a popup window. Picking from it before it exists would pick
		// nothing.
		waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		pickMenu(0);
		// The success toast appears only after the backend call returns, so it is awaited rather
		// than asserted.
		waitFor(() -> "收藏操作成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// Reopening from the main screen, whose menu is still open, must now list two followed
		// activities: the seeded one plus "302".
		openRow(main, R.id.care_activity_btn_layout, CareActivityActivity.class, 2);
	}

	@Test
	public void followedNewsRowOpensTheNews() {
		MainActivity main = openMain();
		openMenu(main);
		android.app.Activity news = openRow(main, R.id.care_news_btn_layout, CareNewsActivity.class, 2);
		tapRow(find(news.getWindow().getDecorView(), ListView.class), 1);
		Intent detail = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The second row's news travels as the serializable "info" extra, and its id must be
		// "500".
		assertEquals("500", ((News) detail.getSerializableExtra("info")).getNews_id());
	}

	@Test
	public void followedQuestionRowOpensTheQuestion() {
		MainActivity main = openMain();
		openMenu(main);
		android.app.Activity qa = openRow(main, R.id.care_question_btn_layout, CareQuestionActivity.class, 1);
		tapRow(find(qa.getWindow().getDecorView(), ListView.class), 0);
		Intent detail = nextStarted();
		// Only the target screen is checked for a followed question, not its extras.
		assertEquals(FaqDetWebviewActivity.class.getName(), detail.getComponent().getClassName());
	}
}
