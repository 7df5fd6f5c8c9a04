package com.brasatia.app;

import static com.brasatia.app.TestSupport.tap;
import static com.brasatia.app.UserCentreTest.centre;
import static com.brasatia.app.UserCentreTest.row;
import static com.brasatia.app.UserCentreTest.rows;
import static com.brasatia.app.UserCentreTest.screen;
import static com.brasatia.app.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The message centre, opened from the user centre, once its counts are in. */
	static View messages(MainActivity main) {
		tap(row(main, "消息"));
		View msg = screen(main, "user_message");
		TestSupport.waitFor(() -> "2".equals(((TextView) msg.findViewById(R.id.user_msg_private_count)).getText().toString()));
		return msg;
	}

	JSONObject record(String table, String key, String value) {
		return Backend.find(backend.table(table), key, value);
	}

	@Test
	public void theMessageCentreShowsUnreadCounts() {
		View msg = messages(centre());
		assertEquals("1", ((TextView) msg.findViewById(R.id.user_msg_comment_count)).getText().toString());
		assertEquals("2", ((TextView) msg.findViewById(R.id.user_msg_notice_count)).getText().toString());
		assertEquals(View.VISIBLE, msg.findViewById(R.id.user_msg_private_count).getVisibility());
	}

	@Test
	public void messageSettingsAreStoredByTheBackend() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_setting_row));
		View settings = screen(main, "user_message_setting");
		CompoundButton push = (CompoundButton) settings.findViewById(R.id.msg_setting_ibeacon_push);
		TestSupport.waitFor(push::isChecked);
		tap(push);
		TestSupport.waitFor(() -> record("users", "user_id", "1").getJSONObject("settings").getIntValue("ibeacon_push") == 0);
	}

	@Test
	public void repliesToMyCommentsAreReadOpenedReportedAndDeleted() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_comment_row));
		View comments = screen(main, "user_message_comment");
		rows(comments, 2);
		ListView list = TestSupport.find(comments, ListView.class);
		View reply = ((SwipeMenuLayout) TestSupport.row(list, 0)).getContentView();
		assertEquals("好的，我已经报名了", ((TextView) reply.findViewById(R.id.clubac_comment_comm_content)).getText().toString());
		assertEquals(View.VISIBLE, reply.findViewById(R.id.nc_dot).getVisibility());
		tap(reply);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.user_msg_comment_menu).getVisibility());
		TestSupport.waitFor(() -> "1".equals(record("comments", "comment_id", "1502").getString("read")));
		tap(comments.findViewById(R.id.user_msg_comment_read));
		Intent detail = TestSupport.nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("300", ((com.brasatia.app.bean.Activity) detail.getSerializableExtra("info")).getAct_id());
		tap(comments.findViewById(R.id.user_msg_comment_report));
		View report = screen(main, "user_msg_comment_report");
		tap(report.findViewById(R.id.report_submit));
		TestSupport.waitFor(() -> "请填写举报内容".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.type(report.findViewById(R.id.report_content), "广告");
		tap(report.findViewById(R.id.report_submit));
		TestSupport.waitFor(() -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1502", backend.table("informs").getJSONObject(0).getString("comment_id"));
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_msg_comment_report") == null);
		tap(comments.findViewById(R.id.user_msg_comment_delete));
		TestSupport.waitFor(() -> "1".equals(record("comments", "comment_id", "1502").getString("msg_deleted")));
		main.onBackPressed();
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_message_comment") == null);
		tap(screen(main, "user_message").findViewById(R.id.user_msg_comment_row));
		rows(screen(main, "user_message_comment"), 1);
	}

	@Test
	public void likedTopicsAreListedAndOpened() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_thumb_row));
		View likes = screen(main, "user_message_thumb");
		rows(likes, 2);
		ListView list = TestSupport.find(likes, ListView.class);
		assertEquals("车主服务升级", ((TextView) TestSupport.row(list, 0).findViewById(R.id.system_push_distitle)).getText().toString());
		TestSupport.tapRow(list, 0);
		assertEquals(NewsDetailActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void noticesShowPushesAndAGiftNoticeBindsADeliveryAddress() {
		TestSupport.loadAddresses();
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_notice_row));
		View notices = screen(main, "user_message_official_push");
		rows(notices, 2);
		ListView list = TestSupport.find(notices, ListView.class);
		TestSupport.waitFor(() -> ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildCount() == 2);
		tap(TestSupport.row(list, 0));
		View gift = screen(main, "user_notice_detail");
		assertEquals("礼品发放通知", ((TextView) gift.findViewById(R.id.notice_title)).getText().toString());
		android.view.ViewGroup addresses = (android.view.ViewGroup) gift.findViewById(R.id.del_addr_wrapper);
		TestSupport.waitFor(() -> addresses.getChildCount() == 4);
		tap(gift.findViewById(R.id.attach_del_addr));
		TestSupport.waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		tap(gift.findViewById(R.id.add_del_addr));
		Dialog form = ShadowDialog.getLatestDialog();
		tap(form.findViewById(R.id.edit_province));
		TestSupport.pick(0);
		TestSupport.type(form.findViewById(R.id.delivery_addr), "望京街10号");
		TestSupport.type(form.findViewById(R.id.del_addr_name), "张伟");
		TestSupport.type(form.findViewById(R.id.del_addr_mobile), "13800000001");
		form.findViewById(R.id.del_addr_attach).requestFocus();
		TestSupport.waitFor(() -> "新增地址成功".equals(ShadowToast.getTextOfLatestToast()) && addresses.getChildCount() == 6);
		tap(addresses.getChildAt(0).findViewById(R.id.del_addr_jump));
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("张伟", ((EditText) edit.findViewById(R.id.del_addr_name)).getText().toString());
		TestSupport.type(edit.findViewById(R.id.del_addr_name), "张伟伟");
		edit.findViewById(R.id.del_addr_attach).requestFocus();
		TestSupport.waitFor(() -> "修改地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张伟伟", record("addresses", "address_id", "1201").getString("rec_name"));
		addresses.getChildAt(4).requestFocus();
		tap(gift.findViewById(R.id.attach_del_addr));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img) != null);
		JSONObject order = record("gift_orders", "order_id", "1500");
		assertEquals(record("addresses", "address", "望京街10号").getString("address_id"), order.getString("address_id"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_notice_detail") == null);
	}

	@Test
	public void pushedArticlesAboveTheNoticesOpenTheirItem() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_notice_row));
		View notices = screen(main, "user_message_official_push");
		ListView list = TestSupport.find(notices, ListView.class);
		android.view.ViewGroup articles = (android.view.ViewGroup) list.getAdapter().getView(1, null, list);
		TestSupport.waitFor(() -> articles.getChildCount() == 2);
		assertEquals("活动招募开始", ((TextView) articles.getChildAt(0).findViewById(R.id.system_push_distitle)).getText().toString());
		tap(articles.getChildAt(1));
		assertEquals(NewsDetailActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aChatShowsLettersBothWaysSendsAndAConversationIsDeleted() {
		MainActivity main = centre();
		tap(messages(main).findViewById(R.id.user_msg_private_row));
		View talks = screen(main, "user_message_private");
		rows(talks, 2);
		ListView list = TestSupport.find(talks, ListView.class);
		tap(TestSupport.row(list, 0).findViewById(R.id.clubac_comment_comm_content));
		View chat = screen(main, "user_contact_chat");
		rows(chat, 3);
		ListView letters = TestSupport.find(chat, ListView.class);
		assertEquals("好啊，几点？", ((TextView) TestSupport.row(letters, 1).findViewById(R.id.user_contact_chat_message)).getText().toString());
		tap(chat.findViewById(R.id.user_contact_chat_send));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_content), ShadowToast.getTextOfLatestToast());
		TestSupport.type(chat.findViewById(R.id.user_contact_chat_input), "好的");
		tap(chat.findViewById(R.id.user_contact_chat_send));
		rows(chat, 4);
		assertEquals("2", backend.table("letters").getJSONObject(4).getString("to_user_id"));
		main.onBackPressed();
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_contact_chat") == null);
		View again = screen(main, "user_message_private");
		rows(again, 2);
		TestSupport.row(TestSupport.find(again, ListView.class), 1).performLongClick();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		tap(found.get(found.size() - 1));
		rows(again, 1);
		assertEquals("1", record("letters", "letter_id", "1604").getString("deleted_1"));
	}

	/** The friends screen opened from the centre with its groups shown. */
	static PinyinAdapter friends(MainActivity main) {
		tap(row(main, "好友"));
		View contacts = screen(main, "user_contact");
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.user_contact_expandablelist);
		TestSupport.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		return (PinyinAdapter) list.getExpandableListAdapter();
	}

	static void openChild(MainActivity main, String name) {
		ExpandableListView list = (ExpandableListView) screen(main, "user_contact").findViewById(R.id.user_contact_expandablelist);
		PinyinAdapter adapter = (PinyinAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(((Contact) adapter.getChild(g, c)).getDisp_name())) {
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					TestSupport.tapRow(list, flat - list.getHeaderViewsCount());
					return;
				}
			}
		}
		throw new AssertionError("no " + name);
	}

	static Dialog card() {
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_bl) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void friendsAreGroupedByNameFilteredAndDeleted() {
		MainActivity main = centre();
		PinyinAdapter adapter = friends(main);
		assertEquals("L", adapter.getAssort().getHashList().getKeyIndex(1));
		assertEquals("zhaomin", ((Contact) adapter.getChild(2, 0)).getDisp_name());
		AssortView letters = (AssortView) screen(main, "user_contact").findViewById(R.id.user_contact_assortview);
		letters.layout(0, 0, 30, 270);
		letters.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 265, 0));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Z", ((TextView) popup.findViewById(R.id.content)).getText().toString());
		letters.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 265, 0));
		EditText filter = (EditText) screen(main, "user_contact").findViewById(R.id.filter_et);
		TestSupport.type(filter, "zhao");
		ExpandableListView list = (ExpandableListView) screen(main, "user_contact").findViewById(R.id.user_contact_expandablelist);
		TestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		TestSupport.type(filter, "");
		TestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		openChild(main, "zhaomin");
		tap(card().findViewById(R.id.user_contact_cancel));
		TestSupport.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(MessageRoutes.row(backend, "1", "4"));
		TestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
	}

	@Test
	public void aBlackListedFriendLeavesTheListAndIsTakenOffTheBlackList() {
		MainActivity main = centre();
		friends(main);
		openChild(main, "liuyang");
		tap(card().findViewById(R.id.user_contact_bl));
		TestSupport.waitFor(() -> "2".equals(MessageRoutes.row(backend, "1", "2").getString("status")));
		ExpandableListView list = (ExpandableListView) screen(main, "user_contact").findViewById(R.id.user_contact_expandablelist);
		TestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		openChild(main, "黑名单");
		View black = screen(main, "user_contact_black_list");
		ListView bl = (ListView) black.findViewById(R.id.user_contact_black_list);
		TestSupport.waitFor(() -> bl.getAdapter() != null && bl.getAdapter().getCount() == 1);
		SwipeMenuLayout row = (SwipeMenuLayout) TestSupport.swipeOpen(bl, 0);
		assertEquals("liuyang", ((TextView) row.findViewById(R.id.user_contact_blname)).getText().toString());
		tap(row.getMenuView().getChildAt(0));
		TestSupport.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", MessageRoutes.row(backend, "1", "2").getString("status"));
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
		TestSupport.type(search, "i");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) add.findViewById(R.id.search_result_list);
		TestSupport.waitFor(() -> found.getAdapter().getCount() == 4);
		TestSupport.tapRow(found, 0);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn) != null);
		Dialog self = ShadowDialog.getLatestDialog();
		tap(self.findViewById(R.id.clubac_add_friend_btn));
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
		TestSupport.tapRow(found, 2);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != self && ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn));
		View verify = screen(main, "user_contact_verification");
		TestSupport.type(verify.findViewById(R.id.veri_content), "我是张伟");
		tap(verify.findViewById(R.id.main_header_right));
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我是张伟", MessageRoutes.row(backend, "1", "3").getString("validate_msg"));
		main.onBackPressed();
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("add_new_friend") == null);

		ListView asked = (ListView) screen(main, "user_contact_new_friend").findViewById(R.id.user_contact_black_list);
		TestSupport.waitFor(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 1);
		View request = TestSupport.row(asked, 0);
		assertEquals("我是陈杰，想加你为好友", ((TextView) request.findViewById(R.id.user_veri_msg)).getText().toString());
		tap(request.findViewById(R.id.user_contact_acceptnewfriend));
		TestSupport.waitFor(() -> request.findViewById(R.id.user_contact_accepted).getVisibility() == View.VISIBLE);
		assertEquals("1", MessageRoutes.row(backend, "3", "1").getString("status"));
		assertEquals("1", MessageRoutes.row(backend, "1", "3").getString("status"));
	}

	@Test
	public void aRefusedRequestIsGone() {
		MainActivity main = centre();
		friends(main);
		openChild(main, "新的朋友");
		ListView asked = (ListView) screen(main, "user_contact_new_friend").findViewById(R.id.user_contact_black_list);
		TestSupport.waitFor(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 1);
		tap(((SwipeMenuLayout) TestSupport.swipeOpen(asked, 0)).getMenuView().getChildAt(0));
		TestSupport.waitFor(() -> asked.getAdapter().getCount() == 0);
		assertNull(MessageRoutes.row(backend, "3", "1"));
	}

	@Test
	public void nearbyUsersAreListedByDistanceAndClearingThePositionHidesTheUser() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.46);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		MainActivity main = centre();
		tap(row(main, "附近车主"));
		View near = screen(main, "user_near");
		rows(near, 2);
		ListView list = TestSupport.find(near, ListView.class);
		assertEquals("liuyang", ((TextView) TestSupport.row(list, 0).findViewById(R.id.near_user_name)).getText().toString());
		assertEquals("zhaomin", ((TextView) TestSupport.row(list, 1).findViewById(R.id.near_user_name)).getText().toString());
		assertTrue(record("locations", "user_id", "1") != null);
		tap(near.findViewById(R.id.main_header_more_btn));
		tap(near.findViewById(R.id.user_msg_comment_delete));
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_near") == null);
		TestSupport.waitFor(() -> record("locations", "user_id", "1") == null);
		TestSupport.waitFor(() -> true);
		assertNull(record("locations", "user_id", "1"));
		assertTrue(withText(main.getSupportFragmentManager().findFragmentByTag("tab4").getView(), "附近车主") != null);
	}
}
