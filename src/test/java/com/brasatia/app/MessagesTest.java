/*
 * Drives the message centre and the friends screens under Robolectric, then checks both what the
 * screens show and what the backend tables hold afterwards. Each test starts from the user centre
 * through centre(), taps a row, finds the opened fragment by its tag with screen, and works on
 * that fragment's views. The helpers messages, friends, openChild and card wrap the steps the
 * tests repeat, each one waiting until the seeded data has shown up. Backend checks read the
 * tables through record or MessageRoutes.row, so they depend on the seeded ids, such as user 1 and
 * comment 1502.
 */
package com.brasatia.app;

import static com.brasatia.app.UserCentreTest.centre;
import static com.brasatia.app.UserCentreTest.centreRow;
import static com.brasatia.app.UserCentreTest.nearby;
import static com.brasatia.app.UserCentreTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.contactsview.AssortView;
import com.brasatia.app.contactsview.PinyinAdapter;
import com.brasatia.app.swipeview.SwipeMenuLayout;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.server.Backend;
import com.brasatia.server.MessageRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends TestSupport {

	/** The message centre, opened from the user centre, once its counts are in. */
	static View messages(MainActivity main) {
		tap(centreRow(main, "消息"));
		View msg = screen(main, "user_message");
		// The private count reaching "2" is taken as the sign that the counts have loaded. Callers
		// then read the other counts without a wait of their own, so those counts must arrive
		// together with this one.
		waitFor(() -> "2".equals(((TextView) msg.findViewById(R.id.user_msg_private_count)).getText().toString()));
		return msg;
	}

	/**
	 * Returns what Backend.find gives for the named table of the backend field. Tests treat a null
	 * result as meaning no such row.
	 */
	JSONObject record(String table, String key, String value) {
		return Backend.find(backend.table(table), key, value);
	}

	@Test
	public void theMessageCentreShowsUnreadCounts() {
		View msg = messages(centre());
		assertEquals("1", ((TextView) msg.findViewById(R.id.user_msg_comment_count)).getText().toString());
		assertEquals("2", ((TextView) msg.findViewById(R.id.user_msg_notice_count)).getText().toString());
		// The private count is only checked for visibility here, because messages has already
		// waited for its value.
		assertEquals(View.VISIBLE, msg.findViewById(R.id.user_msg_private_count).getVisibility());
	}

	@Test
	public void messageSettingsAreStoredByTheBackend() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_setting_row));
		View settings = screen(main, "user_message_setting");
		CompoundButton push = (CompoundButton) settings.findViewById(R.id.msg_setting_ibeacon_push);
		// The tap must come after the switch reads checked. Only then does it turn the setting
		// off, so that the stored ibeacon_push is expected to become 0.
		waitFor(push::isChecked);
		tap(push);
		waitFor(() -> record("users", "user_id", "1").getJSONObject("settings").getIntValue("ibeacon_push") == 0);
		tap(settings.findViewById(R.id.user_profile_header_backbtn));
		// The header back button has to remove the settings fragment itself, not just hide it.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_message_setting") == null);
	}

	@Test
	public void repliesToMyCommentsAreReadOpenedReportedAndDeleted() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_comment_row));
		View comments = screen(main, "user_message_comment");
		rows(comments, 2);
		ListView list = find(comments, ListView.class);
		// The row's wrapper view is the part that takes the tap. Its unread dot is checked before
		// the tap marks the comment read.
		View reply = row(list, 0).findViewById(R.id.wrapper);
		assertEquals("好的，我已经报名了", ((TextView) reply.findViewById(R.id.clubac_comment_comm_content)).getText().toString());
		assertEquals(View.VISIBLE, reply.findViewById(R.id.nc_dot).getVisibility());
		tap(reply);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.user_msg_comment_menu).getVisibility());
		// Opening the reply is expected to set comment 1502's read flag to "1" in the backend.
		waitFor(() -> "1".equals(record("comments", "comment_id", "1502").getString("read")));
		tap(comments.findViewById(R.id.user_msg_comment_read));
		Intent detail = nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the commented activity as a serialized "info" extra, and that
		// activity must carry id 300.
		assertEquals("300", ((com.brasatia.app.bean.Activity) detail.getSerializableExtra("info")).getAct_id());
		tap(comments.findViewById(R.id.user_msg_comment_report));
		View report = screen(main, "user_msg_comment_report");
		// An empty report is refused with a toast before anything reaches the informs table, so
		// index 0 below is the one real report.
		tap(report.findViewById(R.id.report_submit));
		waitFor(() -> "请填写举报内容".equals(ShadowToast.getTextOfLatestToast()));
		type(report.findViewById(R.id.report_content), "广告");
		tap(report.findViewById(R.id.report_submit));
		waitFor(() -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1502", backend.table("informs").getJSONObject(0).getString("comment_id"));
		// After a successful report the report screen closes on its own.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_msg_comment_report") == null);
		tap(comments.findViewById(R.id.user_msg_comment_delete));
		waitFor(() -> "1".equals(record("comments", "comment_id", "1502").getString("msg_deleted")));
		// Deleting only flags the comment with msg_deleted, but the list still drops from two rows
		// to one.
		rows(comments, 1);
	}

	@Test
	public void likedTopicsAreListedAndOpened() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_thumb_row));
		View likes = screen(main, "user_message_thumb");
		rows(likes, 2);
		ListView list = find(likes, ListView.class);
		assertEquals("车主服务升级", ((TextView) row(list, 0).findViewById(R.id.system_push_distitle)).getText().toString());
		// Tapping a liked topic starts the news detail activity.
		tapRow(list, 0);
		assertEquals(NewsDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The colour an address card shows in its present state. */
	private static int shade(View card) {
		// getCurrent gives the drawable for the card's present state, so a selected card and an
		// unselected card can return different colours.
		return ((android.graphics.drawable.GradientDrawable) card.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void noticesShowPushesAndAGiftNoticeBindsADeliveryAddress() {
		loadAddresses();
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_notice_row));
		View notices = screen(main, "user_message_official_push");
		rows(notices, 2);
		ListView list = find(notices, ListView.class);
		// getView with a null convertView builds a fresh row on each poll. The wait therefore ends
		// only once the adapter's data gives row 1, the pushed-articles row, two children.
		waitFor(() -> ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildCount() == 2);
		// Row 0 is the gift notice. It opens a detail screen that includes the delivery addresses.
		tap(row(list, 0));
		View gift = screen(main, "user_notice_detail");
		assertEquals("礼品发放通知", ((TextView) gift.findViewById(R.id.notice_title)).getText().toString());
		android.view.ViewGroup addresses = (android.view.ViewGroup) gift.findViewById(R.id.del_addr_wrapper);
		waitFor(() -> addresses.getChildCount() == 4);
		// Attaching before any address is chosen is refused with a prompt toast.
		tap(gift.findViewById(R.id.attach_del_addr));
		waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		tap(gift.findViewById(R.id.add_del_addr));
		Dialog form = ShadowDialog.getLatestDialog();
		tap(form.findViewById(R.id.edit_province));
		// Picks the first entry of the province list opened by the tap above.
		pick(0);
		type(form.findViewById(R.id.delivery_addr), "望京街10号");
		type(form.findViewById(R.id.del_addr_name), "张伟");
		type(form.findViewById(R.id.del_addr_mobile), "13800000001");
		tap(form.findViewById(R.id.del_addr_attach));
		// One added address grows the wrapper from 4 to 6 children. Each address therefore takes
		// two children, the cards sit at even indexes 0, 2 and 4, and the new one is at 0.
		waitFor(() -> "新增地址成功".equals(ShadowToast.getTextOfLatestToast()) && addresses.getChildCount() == 6);
		tap(addresses.getChildAt(0).findViewById(R.id.del_addr_jump));
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("张伟", ((EditText) edit.findViewById(R.id.del_addr_name)).getText().toString());
		// Editing the new card's dialog is expected to update address 1201, which is the id the
		// new address got.
		type(edit.findViewById(R.id.del_addr_name), "张伟伟");
		tap(edit.findViewById(R.id.del_addr_attach));
		waitFor(() -> "修改地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张伟伟", record("addresses", "address_id", "1201").getString("rec_name"));
		tap(addresses.getChildAt(0));
		tap(addresses.getChildAt(4));
		// After tapping card 0 and then card 4, card 0 shares the unselected colour of card 2
		// while card 4 differs. This shows that the selection moves rather than adding up.
		assertEquals(shade(addresses.getChildAt(0)), shade(addresses.getChildAt(2)));
		assertNotEquals(shade(addresses.getChildAt(0)), shade(addresses.getChildAt(4)));
		tap(gift.findViewById(R.id.attach_del_addr));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img) != null);
		JSONObject order = record("gift_orders", "order_id", "1500");
		// The gift order 1500 must now point at the address that was added with this street.
		assertEquals(record("addresses", "address", "望京街10号").getString("address_id"), order.getString("address_id"));
		// Confirming the dialog that follows the attach closes the notice detail.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_notice_detail") == null);
	}

	@Test
	public void pushedArticlesAboveTheNoticesOpenTheirItem() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_notice_row));
		View notices = screen(main, "user_message_official_push");
		ListView list = find(notices, ListView.class);
		android.view.ViewGroup articles = (android.view.ViewGroup) list.getAdapter().getView(1, null, list);
		// This holds one built row and waits on it, so the row's two article children must appear
		// in that same view.
		waitFor(() -> articles.getChildCount() == 2);
		assertEquals("活动招募开始", ((TextView) articles.getChildAt(0).findViewById(R.id.system_push_distitle)).getText().toString());
		// The second article opens the news detail activity.
		tap(articles.getChildAt(1));
		assertEquals(NewsDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aChatShowsLettersBothWaysSendsAndAConversationIsDeleted() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_private_row));
		View talks = screen(main, "user_message_private");
		rows(talks, 2);
		ListView list = find(talks, ListView.class);
		// Tapping the first conversation's content opens the chat with that user.
		tap(row(list, 0).findViewById(R.id.clubac_comment_comm_content));
		View chat = screen(main, "user_contact_chat");
		rows(chat, 3);
		ListView letters = find(chat, ListView.class);
		// Row 1 of the three seeded letters is the other user's reply, and row 0 is the one whose
		// avatar opens the card.
		assertEquals("好啊，几点？", ((TextView) row(letters, 1).findViewById(R.id.user_contact_chat_message)).getText().toString());
		tap(row(letters, 0).findViewById(R.id.user_contact_chat_img));
		Dialog friend = card();
		assertNotNull(withText(friend.getWindow().getDecorView(), "liuyang"));
		friend.dismiss();
		tap(chat.findViewById(R.id.user_contact_chat_send));
		// An empty input is refused with the app's empty-content toast, and no row is added.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_content), ShadowToast.getTextOfLatestToast());
		type(chat.findViewById(R.id.user_contact_chat_input), "好的");
		tap(chat.findViewById(R.id.user_contact_chat_send));
		rows(chat, 4);
		// The seeded letters table holds four letters, so the one just sent is at index 4,
		// addressed to user 2.
		assertEquals("2", backend.table("letters").getJSONObject(4).getString("to_user_id"));
		main.onBackPressed();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_contact_chat") == null);
		View again = screen(main, "user_message_private");
		// Returning from the chat shows the conversation list again, reloaded with two rows.
		rows(again, 2);
		row(find(again, ListView.class), 1).performLongClick();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Several views in the dialog can contain this word, and the test taps the last one found.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		tap(found.get(found.size() - 1));
		rows(again, 1);
		// The conversation is not removed from the backend. Instead, letter 1604 gets deleted_1
		// set to "1", while the list drops to one row.
		assertEquals("1", record("letters", "letter_id", "1604").getString("deleted_1"));
	}

	/** The friends screen opened from the centre with its groups shown. */
	static PinyinAdapter friends(MainActivity main) {
		tap(centreRow(main, "好友"));
		View contacts = screen(main, "user_contact");
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.user_contact_expandablelist);
		// Three groups is the seeded count. Waiting for it also waits for the adapter to be set.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		return (PinyinAdapter) list.getExpandableListAdapter();
	}

	/**
	 * Searches every group's children by display name and taps the first match in group order.
	 * Entries such as the new-friends and black-list rows are found the same way as friends. The
	 * packed position is turned into a flat list position, the header views are subtracted from
	 * it, and the result is passed to tapRow. If no child matches, the method fails with an
	 * AssertionError.
	 */
	static void openChild(MainActivity main, String name) {
		ExpandableListView list = (ExpandableListView) screen(main, "user_contact").findViewById(R.id.user_contact_expandablelist);
		PinyinAdapter adapter = (PinyinAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(((Contact) adapter.getChild(g, c)).getDisp_name())) {
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					tapRow(list, flat - list.getHeaderViewsCount());
					return;
				}
			}
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * Waits for the newest dialog to be showing and to contain the black-list button. That button
	 * is what tells a contact card apart from any earlier dialog.
	 */
	static Dialog card() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_bl) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void friendsAreGroupedByNameFilteredAndDeleted() {
		MainActivity main = centre();
		PinyinAdapter adapter = friends(main);
		// Group 1 is keyed "L", and the first child of group 2 is zhaomin, giving the three seeded
		// groups.
		assertEquals("L", adapter.getAssort().getHashList().getKeyIndex(1));
		assertEquals("zhaomin", ((Contact) adapter.getChild(2, 0)).getDisp_name());
		AssortView letters = (AssortView) screen(main, "user_contact").findViewById(R.id.user_contact_assortview);
		onScreen(letters);
		long t = android.os.SystemClock.uptimeMillis();
		// A touch two pixels above the bottom of the letter bar is expected to pick the last
		// letter, "Z", which the popup then shows.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, letters.getWidth() / 2f, letters.getHeight() - 2, 0));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Z", ((TextView) popup.findViewById(R.id.content)).getText().toString());
		// The lift ends the touch that the down event began.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, letters.getWidth() / 2f, letters.getHeight() - 2, 0));
		EditText filter = (EditText) screen(main, "user_contact").findViewById(R.id.filter_et);
		ExpandableListView list = (ExpandableListView) screen(main, "user_contact").findViewById(R.id.user_contact_expandablelist);
		// Typed again while the screen's second load of the list may still replace it, as a user does.
		waitFor(() -> {
			if (list.getExpandableListAdapter().getGroupCount() != 2) {
				type(filter, "zhao");
			}
			return list.getExpandableListAdapter().getGroupCount() == 2;
		});
		// Clearing the filter brings back all three groups.
		type(filter, "");
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		openChild(main, "zhaomin");
		tap(card().findViewById(R.id.user_contact_cancel));
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling zhaomin from her card deletes the relation row from user 1 to user 4.
		assertNull(MessageRoutes.row(backend, "1", "4"));
		// With her gone the list drops from three groups to two.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
	}

	@Test
	public void aBlackListedFriendLeavesTheListAndIsTakenOffTheBlackList() {
		MainActivity main = centre();
		friends(main);
		openChild(main, "liuyang");
		tap(card().findViewById(R.id.user_contact_bl));
		// Black-listing sets status "2" on the relation from user 1 to user 2, and the friend list
		// then loses a group.
		waitFor(() -> "2".equals(MessageRoutes.row(backend, "1", "2").getString("status")));
		ExpandableListView list = (ExpandableListView) screen(main, "user_contact").findViewById(R.id.user_contact_expandablelist);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		// User 4 is black-listed directly in the backend, so the black list loads two entries.
		MessageRoutes.row(backend, "1", "4").put("status", "2");
		openChild(main, "黑名单");
		View black = screen(main, "user_contact_black_list");
		ListView bl = (ListView) black.findViewById(R.id.user_contact_black_list);
		waitFor(() -> bl.getAdapter() != null && bl.getAdapter().getCount() == 2);
		// The second row, found by its name, is the filtered list's first: the one taken off.
		String second = ((TextView) row(bl, 1).findViewById(R.id.user_contact_blname)).getText().toString();
		type(black.findViewById(R.id.user_contact_filtertext), second);
		waitFor(() -> bl.getAdapter().getCount() == 1);
		SwipeMenuLayout row = (SwipeMenuLayout) swipeOpen(bl, 0);
		assertEquals(second, ((TextView) row.findViewById(R.id.user_contact_blname)).getText().toString());
		tap(row.getMenuView().getChildAt(0));
		waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
		// If the filtered entry is liuyang, then taken is "2" and kept is "4"; otherwise the two
		// swap. Only the taken relation goes back to status "1".
		String taken = "liuyang".equals(second) ? "2" : "4", kept = "2".equals(taken) ? "4" : "2";
		assertEquals("1", MessageRoutes.row(backend, "1", taken).getString("status"));
		assertEquals("2", MessageRoutes.row(backend, "1", kept).getString("status"));
		// The filter leaves just the removed entry, so the list ends up empty.
		assertEquals(0, bl.getAdapter().getCount());
	}

	@Test
	public void aSearchedUserIsAskedAndARequestIsAcceptedIntoBothLists() {
		MainActivity main = centre();
		friends(main);
		openChild(main, "新的朋友");
		tap(screen(main, "user_contact_new_friend").findViewById(R.id.main_header_right));
		View add = screen(main, "add_new_friend");
		EditText search = (EditText) add.findViewById(R.id.user_contact_filtertext);
		type(search, "i");
		// The search runs on the keyboard's search action, not on typing, and "i" matches four
		// users.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) add.findViewById(R.id.search_result_list);
		waitFor(() -> found.getAdapter().getCount() == 4);
		tapRow(found, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn) != null);
		Dialog self = ShadowDialog.getLatestDialog();
		tap(self.findViewById(R.id.clubac_add_friend_btn));
		// Result row 0 is the signed-in user, whom the app refuses to add.
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
		tapRow(found, 2);
		// The wait needs a dialog other than self's, so the button tapped next belongs to row 2's
		// card.
		waitFor(() -> ShadowDialog.getLatestDialog() != self && ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn));
		View verify = screen(main, "user_contact_verification");
		type(verify.findViewById(R.id.veri_content), "我是张伟");
		tap(verify.findViewById(R.id.main_header_right));
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The verification text is stored on the new relation from user 1 to user 3.
		assertEquals("我是张伟", MessageRoutes.row(backend, "1", "3").getString("validate_msg"));
		main.onBackPressed();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("add_new_friend") == null);

		// The new-friends screen reuses the black-list list id for its pending requests.
		ListView asked = (ListView) screen(main, "user_contact_new_friend").findViewById(R.id.user_contact_black_list);
		waitFor(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 1);
		View request = row(asked, 0);
		assertEquals("我是陈杰，想加你为好友", ((TextView) request.findViewById(R.id.user_veri_msg)).getText().toString());
		tap(request.findViewById(R.id.user_contact_acceptnewfriend));
		waitFor(() -> request.findViewById(R.id.user_contact_accepted).getVisibility() == View.VISIBLE);
		assertEquals("1", MessageRoutes.row(backend, "3", "1").getString("status"));
		// Accepting the seeded request from user 3 sets status "1" on the relation in both
		// directions.
		assertEquals("1", MessageRoutes.row(backend, "1", "3").getString("status"));
	}

	@Test
	public void aRefusedRequestIsGone() {
		MainActivity main = centre();
		friends(main);
		openChild(main, "新的朋友");
		ListView asked = (ListView) screen(main, "user_contact_new_friend").findViewById(R.id.user_contact_black_list);
		waitFor(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 1);
		// The first swipe-menu item refuses the request, which removes the relation from user 3 to
		// user 1.
		tap(((SwipeMenuLayout) swipeOpen(asked, 0)).getMenuView().getChildAt(0));
		waitFor(() -> asked.getAdapter().getCount() == 0);
		assertNull(MessageRoutes.row(backend, "3", "1"));
	}

	@Test
	public void nearbyUsersAreListedByDistanceAndClearingThePositionHidesTheUser() {
		MainActivity main = centre();
		View near = nearby(main);
		ListView list = find(near, ListView.class);
		// Rows come nearest first, so liuyang precedes zhaomin.
		assertEquals("liuyang", ((TextView) row(list, 0).findViewById(R.id.near_user_name)).getText().toString());
		assertEquals("zhaomin", ((TextView) row(list, 1).findViewById(R.id.near_user_name)).getText().toString());
		assertTrue(record("locations", "user_id", "1") != null);
		tap(near.findViewById(R.id.main_header_more_btn));
		// The more menu's clear item reuses the comment-delete id. Tapping it closes the nearby
		// screen and deletes user 1's location row.
		tap(near.findViewById(R.id.user_msg_comment_delete));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_near") == null);
		waitFor(() -> record("locations", "user_id", "1") == null);
		waitFor(() -> true);
		assertNull(record("locations", "user_id", "1"));
		// The screen returns to the fragment tagged tab4, which still lists the nearby entry.
		assertTrue(withText(main.getSupportFragmentManager().findFragmentByTag("tab4").getView(), "附近车主") != null);
	}
}
