/*
 * Robolectric tests of the main screen's user centre tab: header and counts, the rows leading to
 * friends, messages, collections, engagements and nearby users, profile editing, miles, ranking
 * and gifts. Most of these screens are fragments that the main activity switches in under a tag,
 * so screen waits for the tagged fragment and its view before a test reads it. centre opens the
 * tab and waits for the seeded mileage text, and the tests that need the centre start from it.
 * Results are checked both on screen and in the backend tables.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.profile.UserEngagedAllFragment;
import com.brasatia.app.profile.UserEngagedFragment;
import com.brasatia.app.profile.UserFullImgActivity;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends TestSupport {

	/** Opens the user centre tab and waits for its counts. */
	static MainActivity centre() {
		// The wait covers both the tab4 fragment and its mileage text, since the counts can load
		// after the tab appears; 里程:1280 is the seed user's mileage.
		MainActivity main = openMain();
		tap(main.findViewById(R.id.main_footbar_my_news));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null
				&& "里程:1280".equals(((TextView) main.getSupportFragmentManager().findFragmentByTag("tab4").getView()
						.findViewById(R.id.user_miles_count)).getText().toString()));
		return main;
	}

	/** The row of the centre with the given title. */
	static View centreRow(MainActivity main, String title) {
		// Finds the title text inside the item root and returns its parent, so the row's other
		// views, such as the message count, can be looked up from it; this holds only while the
		// title sits directly in its row.
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		View name = withText(tab.findViewById(R.id.profile_item_root), title);
		return (View) name.getParent();
	}

	/**
	 * Opens the centre's 附近车主 with the device where the seed's nearby users are; gives the
	 * screen once it lists both of them.
	 */
	static View nearby(MainActivity main) {
		// The fix is simulated before the row is tapped, so the list already has a position when
		// it opens.
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.46);
		shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		tap(centreRow(main, "附近车主"));
		View near = screen(main, "user_near");
		// Waits until the nearby list holds its two entries.
		rows(near, 2);
		return near;
	}

	/** The fragment the main screen switched to under the tag, once it shows. */
	static View screen(MainActivity main, String tag) {
		// Both checks are needed because a fragment can be found by its tag before its view
		// exists.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void theCentreShowsTheUserAndCountsAndItsRowsOpenTheirScreens() {
		MainActivity main = centre();
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		assertEquals("zhangwei", ((TextView) tab.findViewById(R.id.user_profile_name)).getText().toString());
		// The vip level and the friend and message counts come from the seed, and the friend badge
		// must also be visible.
		assertEquals("2", ((TextView) tab.findViewById(R.id.profile_vip_name)).getText().toString());
		TextView friends = (TextView) centreRow(main, "好友").findViewById(R.id.user_profile_item_msgcount);
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertEquals("2", friends.getText().toString());
		assertEquals("2", ((TextView) centreRow(main, "消息").findViewById(R.id.user_profile_item_msgcount)).getText().toString());
		// 遇见 opens a dialog rather than a screen, while 收藏 switches in the user_collect fragment.
		tap(centreRow(main, "遇见"));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		tap(centreRow(main, "收藏"));
		screen(main, "user_collect");
	}

	@Test
	public void editingTheProfileChangesSexBirthdayAndDeliveryAddressesAndSaves() {
		loadAddresses();
		MainActivity main = centre();
		// Tapping the avatar starts the account screen; its edit button adds the profile fragment
		// with the address list.
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.user_image));
		AccountInfoActivity info = open(AccountInfoActivity.class, nextStarted());
		waitFor(() -> "张伟".equals(((TextView) info.findViewById(R.id.account_real_name)).getText().toString()));
		tap(info.findViewById(R.id.main_header_edit_btn));
		waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("user_profile_fragment") != null);
		View edit = info.getSupportFragmentManager().findFragmentByTag("user_profile_fragment").getView();
		ViewGroup addresses = (ViewGroup) edit.findViewById(R.id.register_address_section);
		// The seed gives two delivery addresses.
		waitFor(() -> addresses.getChildCount() == 2);
		View second = addresses.getChildAt(1);
		Button save = (Button) second.findViewById(R.id.register_dl_address_add);
		// The first tap turns the second address's button into a save button; later taps validate
		// and save.
		tap(save);
		assertEquals("保存", save.getText().toString());
		EditText mobile = (EditText) second.findViewById(R.id.deliver_mobile);
		// A three-digit number is rejected; the full eleven-digit one is saved to backend address
		// 1202.
		type(mobile, "139");
		tap(save);
		assertEquals("请填写正确的电话号码，如11位手机号", ShadowToast.getTextOfLatestToast());
		type(mobile, "13911112222");
		tap(save);
		waitFor(() -> "13911112222".equals(backend.find(backend.table("addresses"), "address_id", "1202").getString("rec_phone")));
		// Deleting the first address asks through an alert dialog; confirming removes address 1201
		// from the backend and its row from the section.
		tap(addresses.getChildAt(0).findViewById(R.id.addr_delete));
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> backend.find(backend.table("addresses"), "address_id", "1201") == null);
		assertEquals(1, addresses.getChildCount());

		tap(edit.findViewById(R.id.sex_btn));
		// Sex option index 1 gives 女.
		pick(1);
		assertEquals("女", ((TextView) edit.findViewById(R.id.edit_sex)).getText().toString());
		tap(edit.findViewById(R.id.birthday_btn));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.DatePicker.class) != null);
		android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 shows as 05 in the birthday field.
		onScreen(find(picker.getWindow().getDecorView(), android.widget.DatePicker.class)).updateDate(1990, 4, 20);
		tap(picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> "1990-05-20".equals(((TextView) edit.findViewById(R.id.edit_birthday)).getText().toString()));
		// Finish saves sex and birthday, which backend user 1 must then hold.
		tap(edit.findViewById(R.id.main_header_finish_btn));
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject user = backend.find(backend.table("users"), "user_id", "1");
		assertEquals("女", user.getString("sex"));
		assertEquals("1990-05-20", user.getString("birth_date"));
	}

	@Test
	public void aFullSizeImageIsShownAndSaved() {
		// The avatar URL served by the test backend; its file must be in the image cache before
		// the save button is used.
		String url = backend.fileUrl("avatar_1.png");
		AccountInfoActivity info = fromMenu(openMain(), R.id.account_infor_btn_layout, AccountInfoActivity.class);
		waitFor(() -> "张伟".equals(text(info, R.id.account_real_name)));
		tap(info.findViewById(R.id.account_head_img));
		UserFullImgActivity full = open(UserFullImgActivity.class, nextStarted());
		waitFor(() -> com.brasatia.app.utils.ImageUtils.getImgFileFromCache(url).exists());
		View root = full.getWindow().getDecorView();
		waitFor(() -> withText(root, "保存") != null);
		tap(withText(root, "保存"));
		waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void milesShowHistoryRedemptionsAndTheManualPages() {
		MainActivity main = centre();
		// Greeting a nearby friend by a letter earns miles.
		View near = nearby(main);
		// Tapping the first nearby user's picture opens a card dialog, and its send-message button
		// switches in the chat fragment.
		tap(row(find(near, ListView.class), 0).findViewById(R.id.near_user_img));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_sendmsg) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_sendmsg));
		screen(main, "user_contact_chat");
		// Two back presses leave the chat and the nearby list; the tab's mileage then rises by 5,
		// from 1280 to 1285.
		main.onBackPressed();
		main.onBackPressed();
		waitFor(() -> "里程:1285".equals(((TextView) main.getSupportFragmentManager().findFragmentByTag("tab4").getView()
				.findViewById(R.id.user_miles_count)).getText().toString()));
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.profile_vip));
		View miles = screen(main, "user_miles_detail");
		ListView list = (ListView) miles.findViewById(R.id.user_miles_detail_list);
		// The miles history has four entries, and the first is the greeting's 5 miles.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(list.getAdapter().getItem(0).toString().endsWith("打招呼,获得5里程."));
		// The redemption switch shows a single entry, a redeemed gift.
		tap(miles.findViewById(R.id.user_miles_deprecord));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(withText(list.getAdapter().getView(0, null, list), "车载香薰") != null);
		// The two manual pages are separate fragments; back leaves the first before the second is
		// opened.
		tap(miles.findViewById(R.id.user_miles_how));
		View how = screen(main, "user_miles_manual_how");
		waitFor(() -> withText(how, "发表评论") != null);
		main.onBackPressed();
		tap(miles.findViewById(R.id.user_miles_earn));
		View task = screen(main, "user_miles_manual_task");
		waitFor(() -> withText(task, "绑定车辆") != null);
	}

	@Test
	public void theMilesRankingListsFriendsOrEveryoneInOrder() {
		MainActivity main = centre();
		// The miles link opens the ranking, which first lists three friends with the user on top;
		// the total-rank switch lists four.
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.user_miles_link));
		View rank = screen(main, "user_miles");
		ListBaseAdapter friends = rows(rank.findViewById(R.id.miles_rank_list_wrapper), 3);
		assertEquals("zhangwei", ((com.brasatia.app.bean.UserMilesRank) friends.getItem(0)).getDisp_name());
		tap(rank.findViewById(R.id.user_miles_totalrank));
		rows(rank.findViewById(R.id.miles_rank_list_wrapper), 4);
	}

	@Test
	public void vipGiftsShowTheirGridAndADetailWithImages() {
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.profile_vip));
		tap(screen(main, "user_miles_detail").findViewById(R.id.gift_show));
		View gifts = screen(main, "vip_gift_list");
		android.widget.GridView grid = (android.widget.GridView) gifts.findViewById(R.id.gift_grid);
		// The grid holds three gifts; the second opens a detail fragment whose description is
		// waited for.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		tapRow(grid, 1);
		View detail = screen(main, "vip_gift_detail");
		waitFor(() -> withText(detail, "头层牛皮，手工缝制。") != null);
	}

	@Test
	public void collectionsListWhatWasCollectedAndOpenIt() {
		MainActivity main = centre();
		tap(centreRow(main, "收藏"));
		View collect = screen(main, "user_collect");
		ListBaseAdapter items = rows(collect, 5);
		ListView list = find(collect, ListView.class);
		// Keeps the index of the last collected item whose collect type is 1, starting from -1;
		// that item must open the club activity detail screen.
		int activity = -1;
		for (int i = 0; i < items.getDataSize(); i++) {
			activity = "1".equals(((com.brasatia.app.bean.Activity) items.getItem(i)).getCollect_type()) ? i : activity;
		}
		tapRow(list, activity);
		Intent detail = nextStarted();
		assertEquals(com.brasatia.app.ui.ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void aLongCollectionShowsItsSecondPageAtTheEnd() {
		// Adds 30 collects for user 1 on dealer 801, with i running from 10 to 39; i / 2 puts two
		// on each day from 5 to 19. With the five the seed already has, that makes 35.
		for (int i = 10; i < 40; i++) {
			com.alibaba.fastjson.JSONObject c = new com.alibaba.fastjson.JSONObject();
			c.put("user_id", "1");
			c.put("info_type", "4");
			c.put("info_id", "801");
			c.put("time", "2026-11-" + (i / 2) + " 10:00:00");
			backend.table("collects").add(c);
		}
		MainActivity main = centre();
		tap(centreRow(main, "收藏"));
		View collect = screen(main, "user_collect");
		// The first page holds 30 rows; scrolling to the end loads the remaining five, and the
		// adapter then reports no more data.
		ListBaseAdapter items = rows(collect, 30);
		scrollToEnd(find(collect, ListView.class));
		waitFor(() -> items.getState() == ListBaseAdapter.STATE_NO_MORE);
		assertEquals(35, items.getDataSize());
	}

	@Test
	public void engagementsOpenTheFullListsOfActivitiesAndMaintenance() {
		MainActivity main = centre();
		// 参与 starts the engagement screen; its maintenance link lists five records, and the first
		// record's detail must show the same maintenance number.
		tap(centreRow(main, "参与"));
		Intent engagedIntent = nextStarted();
		UserEngagedFragment engaged = open(UserEngagedFragment.class, engagedIntent);
		tap(engaged.findViewById(R.id.maintain_more));
		UserEngagedAllFragment maintenance = open(UserEngagedAllFragment.class, nextStarted());
		ListBaseAdapter records = rows(maintenance.findViewById(R.id.user_engaged_all_frame), 5);
		tapRow(find(maintenance.findViewById(R.id.user_engaged_all_frame), ListView.class), 0);
		waitFor(() -> maintenance.getSupportFragmentManager().findFragmentByTag("maintain_history_detail") != null
				&& maintenance.getSupportFragmentManager().findFragmentByTag("maintain_history_detail").getView() != null);
		View detail = maintenance.getSupportFragmentManager().findFragmentByTag("maintain_history_detail").getView();
		String no = ((com.brasatia.app.bean.MaintainHistory) records.getItem(0)).getMaintenance_no();
		waitFor(() -> no.equals(((TextView) detail.findViewById(R.id.maintain_detail_no)).getText().toString()));
		// The activities link on the same screen lists two entries.
		tap(engaged.findViewById(R.id.activty_more));
		UserEngagedAllFragment activities = open(UserEngagedAllFragment.class, nextStarted());
		rows(activities.findViewById(R.id.user_engaged_all_frame), 2);
	}

	@Test
	public void anotherUsersCardOffersFriendActionsOrAddingAFriend() {
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.user_miles_link));
		View rank = screen(main, "user_miles");
		rows(rank.findViewById(R.id.miles_rank_list_wrapper), 3);
		// Only the total ranking reaches users who are not friends: row 1 is a friend and shows
		// the friend card, row 2 is not and shows an add-friend button.
		tap(rank.findViewById(R.id.user_miles_totalrank));
		rows(rank.findViewById(R.id.miles_rank_list_wrapper), 4);
		ListView list = find(rank.findViewById(R.id.miles_rank_list_wrapper), ListView.class);
		tap(row(list, 1).findViewById(R.id.user_img));
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_bl) != null);
		android.app.Dialog friend = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("liuyang", ((TextView) friend.findViewById(R.id.user_contact_name)).getText().toString());
		friend.onBackPressed();
		tap(row(list, 2).findViewById(R.id.user_img));
		// The friend card is closed first, and the wait demands a different dialog so the old card
		// cannot satisfy it.
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != friend
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn) != null);
		android.app.Dialog stranger = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("chenjie", ((TextView) stranger.findViewById(R.id.clubac_comment_user_name)).getText().toString());
		// The stranger's card shows sex as a symbol.
		assertEquals("♂", ((TextView) stranger.findViewById(R.id.clubac_comment_user_sex)).getText().toString());
	}
}
