/*
 * Drives the question-and-answer screens end to end against the test backend: the question list,
 * whose rows sit in a fragment, the web detail screen a row opens, and the screen for asking or
 * changing a question. The helpers reach the list through the fragment in
 * faq_activity_content_frame and read the QaListInfo ids from its adapter. Each read first waits
 * for an exact row count and for any pull-to-refresh to finish, so every check runs after the
 * reply it depends on. Each screen a tap starts is taken from the started-activity queue and
 * opened with that intent, which carries ids and flags to the next screen.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.ui.ClubActivityCommentActivity;
import com.brasatia.app.ui.CommWebviewActivity;
import com.brasatia.app.ui.FaqDetWebviewActivity;
import com.brasatia.app.ui.MyGarageFaqActivity;
import com.brasatia.app.ui.Question5AddFragment;
import com.brasatia.app.ui.view.MyGarageFaqActivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QaTest extends TestSupport {

	private static MyGarageFaqActivityFragment fragment(MyGarageFaqActivity faq) {
		return (MyGarageFaqActivityFragment) faq.getSupportFragmentManager().findFragmentById(R.id.faq_activity_content_frame);
	}

	private static ListBaseAdapter rows(MyGarageFaqActivity faq) {
		return rows(fragment(faq).getView());
	}

	/** The question ids the list shows, in order, once it shows the given number. */
	private static List<String> ids(MyGarageFaqActivity faq, int count) {
		List<String> ids = new ArrayList<String>();
		// rows(view, count) blocks until the adapter holds exactly count items and no refresh is
		// running; a count that never comes fails the test after a minute.
		for (Object o : rows(fragment(faq).getView(), count).getData()) {
			ids.add(((QaListInfo) o).getQa_id());
		}
		return ids;
	}

	private static void search(MyGarageFaqActivity faq, String word) {
		EditText search = (EditText) faq.findViewById(R.id.faq_search);
		type(search, word);
		// Only the key-down of Enter is dispatched, and that alone starts the search the tests
		// below check.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void questionListFiltersByKeywordTypeAndOrderAndPages() {
		for (int i = 0; i < 20; i++) {
			// Each copy keeps the other fields of 604 and gets its own id, 700 for i = 0 up to 719
			// for i = 19, and its own update time.
			JSONObject q = (JSONObject) backend.find(backend.table("questions"), "qa_id", "604").clone();
			q.put("qa_id", String.valueOf(700 + i));
			q.put("last_upd_time", "2026-11-" + (10 + i) + " 10:00:00");
			backend.table("questions").add(q);
		}
		MyGarageFaqActivity faq = questions();
		assertEquals("605", ids(faq, 20).get(0));
		// Calling the fragment's last-item hook directly loads the next page, so the 20 rows of
		// the first page become 26.
		fragment(faq).onLastItemVisible();
		assertEquals(26, ids(faq, 26).size());

		search(faq, "胎压");
		assertEquals("[601]", ids(faq, 1).toString());
		// Emptying the search field asks again by itself.
		type(faq.findViewById(R.id.faq_search), "");
		// ids(faq, 20) only proves the count; the first id shows the unfiltered list is back.
		assertEquals("605", ids(faq, 20).get(0));
		tap(faq.findViewById(R.id.az));
		pickMenu(2);
		// The list already holds 20 rows before the new order arrives, so the count alone can't
		// tell the reload apart; waitFor checks the first id until the third menu entry's order
		// puts 601 on top.
		waitFor(() -> "601".equals(ids(faq, 20).get(0)));
		tap(faq.findViewById(R.id.faq_my));
		List<String> mine = ids(faq, 2);
		// The order of the two own questions is not fixed, so only membership is checked.
		assertTrue(mine.containsAll(java.util.Arrays.asList("605", "606")));
		// The adapter builds the row for 606 directly, so its label is checked without scrolling,
		// at whatever index 606 came back.
		View waiting = rows(faq).getView(mine.indexOf("606"), null, find(fragment(faq).getView(), ListView.class));
		assertTrue(((TextView) waiting.findViewById(R.id.faq_pro)).getText().toString().startsWith("【已提交】"));
		tap(faq.findViewById(R.id.faq_care1));
		assertEquals("[601]", ids(faq, 1).toString());
	}

	/** The questions on the first car's model, opened by the garage's 车型热门问题 tile. */
	private static MyGarageFaqActivity modelQuestions() {
		return open(MyGarageFaqActivity.class, garageTile("车型热门问题"));
	}

	/** The question list opened by the toolbox's 你问我答 tile. */
	private static MyGarageFaqActivity questions() {
		return open(MyGarageFaqActivity.class, toolboxTile(openMain(), "你问我答"));
	}

	/** Taps the row of a question and gives the screen it opens. */
	private static Intent tapRow(MyGarageFaqActivity faq, List<String> ids, String id) {
		// The index in ids is the row's index in the list, so ids must be the list's current
		// order.
		tapRow(find(fragment(faq).getView(), ListView.class), ids.indexOf(id));
		return nextStarted();
	}

	@Test
	public void questionDetailShowsItsPageAndOpensCommentsAndLinks() {
		MyGarageFaqActivity faq = modelQuestions();
		List<String> ids = ids(faq, 3);
		assertEquals("[605, 601, 600]", ids.toString());
		Intent intent = tapRow(faq, ids, "600");
		assertEquals(FaqDetWebviewActivity.class.getName(), intent.getComponent().getClassName());
		FaqDetWebviewActivity detail = open(FaqDetWebviewActivity.class, intent);
		WebView web = (WebView) detail.findViewById(R.id.faq_webview);
		assertEquals(backend.fileUrl("qa_600.html"), shadowOf(web).getLastLoadedUrl());
		View bar = detail.findViewById(R.id.comment_layout_qa);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The comment count comes in by a separate reply after the page opens, hence the wait for
		// "0".
		waitFor(() -> "0".equals(((TextView) bar.findViewById(R.id.comment_count)).getText().toString()));

		tap(bar.findViewById(R.id.comment_icon));
		Intent comments = nextStarted();
		assertEquals(ClubActivityCommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comments screen gets the whole QaListInfo as the serializable extra "info", not just
		// its id.
		assertEquals("600", ((QaListInfo) comments.getSerializableExtra("info")).getQa_id());
		// Calling the web view client's URL hook is what a link tap in the page would do; the
		// privacy URL makes the detail screen start CommWebviewActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.db.getString("privacy_url"));
		assertEquals(CommWebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static String toastOf(Runnable tap) {
		// ShadowToast gives the last toast shown so far, so if the action shows none, an earlier
		// toast's text comes back.
		tap.run();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aQuestionIsAskedAndChangedAndEmptyFieldsAreRefused() {
		MyGarageFaqActivity faq = questions();
		tap(faq.findViewById(R.id.main_header_today_btn));
		Intent askIntent = nextStarted();
		Question5AddFragment ask = open(Question5AddFragment.class, askIntent);
		View submit = ask.findViewById(R.id.maintain_ok_btn);
		assertEquals("请填写问题标题", toastOf(() -> tap(submit)));
		type(ask.findViewById(R.id.qa_title), "空调有异味");
		// Title is checked before content: with the title filled, the refusal moves on to the
		// content.
		assertEquals("请填写问题内容", toastOf(() -> tap(submit)));
		type(ask.findViewById(R.id.qa_content), "开空调时有霉味怎么办？");
		tap(submit);
		Intent back = nextStarted();
		// A successful submit starts the next screen with extra add = "yes".
		assertEquals("yes", back.getStringExtra("add"));
		// 700 ms outlasts the half-second mark, so the first page is still on its way when the
		// screen starts refreshing.
		backend.slowDown("qa/getQuestionList", 700);
		MyGarageFaqActivity mine = open(MyGarageFaqActivity.class, back);
		// Half a second after it opens, the screen sets the list refreshing while its slow first page is on its way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// settle waits until no HTTP worker is busy and the main looper is idle, so the late first
		// page has been handled.
		settle();
		List<String> ids = ids(mine, 3);
		JSONObject asked = backend.find(backend.table("questions"), "title", "空调有异味");
		assertEquals(asked.getString("qa_id"), ids.get(0));

		FaqDetWebviewActivity detail = open(FaqDetWebviewActivity.class, tapRow(mine, ids, asked.getString("qa_id")));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_layout_qa_my).getVisibility());
		tap(detail.findViewById(R.id.qa_suppliment));
		Question5AddFragment change = open(Question5AddFragment.class, nextStarted());
		EditText content = (EditText) change.findViewById(R.id.qa_content);
		assertEquals("开空调时有霉味怎么办？", content.getText().toString());
		type(content, "开空调时有霉味，滤芯刚换过。");
		tap(change.findViewById(R.id.maintain_ok_btn));
		nextStarted();
		// asked is the backend's stored row, so reading it again shows the content the change
		// screen sent.
		assertEquals("开空调时有霉味，滤芯刚换过。", asked.getString("content"));
	}

	@Test
	public void myQuestionsOpenTheirDetailAndOneWaitingIsDeleted() {
		MyGarageFaqActivity faq = questions();
		// Waiting for the six rows of the first load before switching to own questions keeps that
		// load from racing the switch.
		ids(faq, 6);
		tap(faq.findViewById(R.id.faq_my));
		List<String> ids = ids(faq, 2);
		FaqDetWebviewActivity answered = open(FaqDetWebviewActivity.class, tapRow(faq, ids, "605"));
		// An answered question gets no bar of delete and add actions.
		assertEquals(View.GONE, answered.findViewById(R.id.comment_layout_qa_my).getVisibility());
		FaqDetWebviewActivity waiting = open(FaqDetWebviewActivity.class, tapRow(faq, ids, "606"));
		List<String> bar = new ArrayList<String>();
		AppStart.collect(waiting.findViewById(R.id.comment_layout_qa_my), bar);
		assertEquals("[删除, 补充]", bar.toString());
		tap(waiting.findViewById(R.id.qa_delete));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.qa_delete_btn));
		Intent back = nextStarted();
		// The screen started after deleting carries the int extra delete, asserted to be 2.
		assertEquals(2, back.getIntExtra("delete", -1));
		assertNull(backend.find(backend.table("questions"), "qa_id", "606"));
		// Reopening the list with the returned intent shows only the question left.
		assertEquals("[605]", ids(open(MyGarageFaqActivity.class, back), 1).toString());
	}
}
