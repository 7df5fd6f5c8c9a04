package com.brasatia.app;

import static com.brasatia.app.TestSupport.open;
import static com.brasatia.app.TestSupport.tap;
import static com.brasatia.app.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.profile.UserEngagedAllFragment;
import com.brasatia.app.profile.UserEngagedFragment;
import com.brasatia.app.profile.UserFullImgActivity;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens the user centre tab and waits for its counts. */
	static MainActivity centre() {
		MainActivity main = TestSupport.openMain();
		tap(main.findViewById(R.id.main_footbar_my_news));
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null
				&& "里程:1280".equals(((TextView) main.getSupportFragmentManager().findFragmentByTag("tab4").getView()
						.findViewById(R.id.user_miles_count)).getText().toString()));
		return main;
	}

	/** The row of the centre with the given title. */
	static View row(MainActivity main, String title) {
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		View name = withText(tab.findViewById(R.id.profile_item_root), title);
		return (View) name.getParent();
	}

	/** The fragment the main screen switched to under the tag, once it shows. */
	static View screen(MainActivity main, String tag) {
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	static ListBaseAdapter rows(View root, int count) {
		TestSupport.waitFor(() -> {
			ListView list = TestSupport.find(root, ListView.class);
			return list != null && list.getAdapter() != null && adapter(list).getDataSize() == count;
		});
		return adapter(TestSupport.find(root, ListView.class));
	}

	static ListBaseAdapter adapter(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? (ListBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : (ListBaseAdapter) list.getAdapter();
	}

	@Test
	public void theCentreShowsTheUserAndCountsAndItsRowsOpenTheirScreens() {
		MainActivity main = centre();
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		assertEquals("zhangwei", ((TextView) tab.findViewById(R.id.user_profile_name)).getText().toString());
		assertEquals("2", ((TextView) tab.findViewById(R.id.profile_vip_name)).getText().toString());
		TextView friends = (TextView) row(main, "好友").findViewById(R.id.user_profile_item_msgcount);
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertEquals("2", friends.getText().toString());
		assertEquals("2", ((TextView) row(main, "消息").findViewById(R.id.user_profile_item_msgcount)).getText().toString());
		tap(row(main, "遇见"));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		tap(row(main, "收藏"));
		screen(main, "user_collect");
	}

	@Test
	public void editingTheProfileChangesSexBirthdayAndDeliveryAddressesAndSaves() {
		TestSupport.loadAddresses();
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.user_image));
		AccountInfoActivity info = open(AccountInfoActivity.class, TestSupport.nextStarted());
		TestSupport.waitFor(() -> "张伟".equals(((TextView) info.findViewById(R.id.account_real_name)).getText().toString()));
		tap(info.findViewById(R.id.main_header_edit_btn));
		TestSupport.waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("user_profile_fragment") != null);
		View edit = info.getSupportFragmentManager().findFragmentByTag("user_profile_fragment").getView();
		ViewGroup addresses = (ViewGroup) edit.findViewById(R.id.register_address_section);
		TestSupport.waitFor(() -> addresses.getChildCount() == 2);
		View second = addresses.getChildAt(1);
		Button save = (Button) second.findViewById(R.id.register_dl_address_add);
		tap(save);
		assertEquals("保存", save.getText().toString());
		EditText mobile = (EditText) second.findViewById(R.id.deliver_mobile);
		TestSupport.type(mobile, "139");
		tap(save);
		assertEquals("请填写正确的电话号码，如11位手机号", ShadowToast.getTextOfLatestToast());
		TestSupport.type(mobile, "13911112222");
		tap(save);
		TestSupport.waitFor(() -> "13911112222".equals(backend.find(backend.table("addresses"), "address_id", "1202").getString("rec_phone")));
		tap(addresses.getChildAt(0).findViewById(R.id.addr_delete));
		TestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> backend.find(backend.table("addresses"), "address_id", "1201") == null);
		assertEquals(1, addresses.getChildCount());

		tap(edit.findViewById(R.id.sex_btn));
		TestSupport.pick(1);
		assertEquals("女", ((TextView) edit.findViewById(R.id.edit_sex)).getText().toString());
		tap(edit.findViewById(R.id.birthday_btn));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.DatePicker.class) != null);
		android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		TestSupport.onScreen(TestSupport.find(picker.getWindow().getDecorView(), android.widget.DatePicker.class)).updateDate(1990, 4, 20);
		tap(picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitFor(() -> "1990-05-20".equals(((TextView) edit.findViewById(R.id.edit_birthday)).getText().toString()));
		tap(edit.findViewById(R.id.main_header_finish_btn));
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject user = backend.find(backend.table("users"), "user_id", "1");
		assertEquals("女", user.getString("sex"));
		assertEquals("1990-05-20", user.getString("birth_date"));
	}

	@Test
	public void aFullSizeImageIsShownAndSaved() {
		TestSupport.login("13800000001", "123456");
		String url = backend.fileUrl("avatar_1.png");
		UserFullImgActivity full = open(UserFullImgActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserFullImgActivity.class).putExtra("url", url));
		TestSupport.waitFor(() -> com.brasatia.app.utils.ImageUtils.getImgFileFromCache(url).exists());
		View root = full.getWindow().getDecorView();
		TestSupport.waitFor(() -> withText(root, "保存") != null);
		tap(withText(root, "保存"));
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("保存"));
	}

	@Test
	public void milesShowHistoryRedemptionsAndTheManualPages() {
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.profile_vip));
		View miles = screen(main, "user_miles_detail");
		ListView list = (ListView) miles.findViewById(R.id.user_miles_detail_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		miles.findViewById(R.id.user_miles_deprecord).requestFocus();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(withText(list.getAdapter().getView(0, null, list), "车载香薰") != null);
		tap(miles.findViewById(R.id.user_miles_how));
		View how = screen(main, "user_miles_manual_how");
		TestSupport.waitFor(() -> withText(how, "发表评论") != null);
		main.onBackPressed();
		tap(miles.findViewById(R.id.user_miles_earn));
		View task = screen(main, "user_miles_manual_task");
		TestSupport.waitFor(() -> withText(task, "绑定车辆") != null);
	}

	@Test
	public void theMilesRankingListsFriendsOrEveryoneInOrder() {
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.user_miles_link));
		View rank = screen(main, "user_miles");
		ListBaseAdapter friends = rows(rank.findViewById(R.id.miles_rank_list_wrapper), 3);
		assertEquals("zhangwei", ((com.brasatia.app.bean.UserMilesRank) friends.getItem(0)).getDisp_name());
		rank.findViewById(R.id.user_miles_totalrank).requestFocus();
		rows(rank.findViewById(R.id.miles_rank_list_wrapper), 4);
	}

	@Test
	public void vipGiftsShowTheirGridAndADetailWithImages() {
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.profile_vip));
		tap(screen(main, "user_miles_detail").findViewById(R.id.gift_show));
		View gifts = screen(main, "vip_gift_list");
		android.widget.GridView grid = (android.widget.GridView) gifts.findViewById(R.id.gift_grid);
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		TestSupport.tapRow(grid, 1);
		View detail = screen(main, "vip_gift_detail");
		TestSupport.waitFor(() -> withText(detail, "头层牛皮，手工缝制。") != null);
	}

	@Test
	public void collectionsListWhatWasCollectedAndOpenIt() {
		MainActivity main = centre();
		tap(row(main, "收藏"));
		View collect = screen(main, "user_collect");
		ListBaseAdapter items = rows(collect, 5);
		ListView list = TestSupport.find(collect, ListView.class);
		int activity = -1;
		for (int i = 0; i < items.getDataSize(); i++) {
			activity = "1".equals(((com.brasatia.app.bean.Activity) items.getItem(i)).getCollect_type()) ? i : activity;
		}
		TestSupport.tapRow(list, activity);
		Intent detail = TestSupport.nextStarted();
		assertEquals(com.brasatia.app.ui.ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void engagementsOpenTheFullListsOfActivitiesAndMaintenance() {
		MainActivity main = centre();
		tap(row(main, "参与"));
		Intent engagedIntent = TestSupport.nextStarted();
		UserEngagedFragment engaged = open(UserEngagedFragment.class, engagedIntent);
		tap(engaged.findViewById(R.id.maintain_more));
		UserEngagedAllFragment maintenance = open(UserEngagedAllFragment.class, TestSupport.nextStarted());
		ListBaseAdapter records = rows(maintenance.findViewById(R.id.user_engaged_all_frame), 4);
		TestSupport.tapRow(TestSupport.find(maintenance.findViewById(R.id.user_engaged_all_frame), ListView.class), 0);
		TestSupport.waitFor(() -> maintenance.getSupportFragmentManager().findFragmentByTag("maintain_history_detail") != null
				&& maintenance.getSupportFragmentManager().findFragmentByTag("maintain_history_detail").getView() != null);
		View detail = maintenance.getSupportFragmentManager().findFragmentByTag("maintain_history_detail").getView();
		String no = ((com.brasatia.app.bean.MaintainHistory) records.getItem(0)).getMaintenance_no();
		TestSupport.waitFor(() -> no.equals(((TextView) detail.findViewById(R.id.maintain_detail_no)).getText().toString()));
		tap(engaged.findViewById(R.id.activty_more));
		UserEngagedAllFragment activities = open(UserEngagedAllFragment.class, TestSupport.nextStarted());
		rows(activities.findViewById(R.id.user_engaged_all_frame), 2);
	}

	@Test
	public void anotherUsersCardOffersFriendActionsOrAddingAFriend() {
		MainActivity main = centre();
		tap(main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.user_miles_link));
		View rank = screen(main, "user_miles");
		rank.findViewById(R.id.user_miles_totalrank).requestFocus();
		rows(rank.findViewById(R.id.miles_rank_list_wrapper), 4);
		ListView list = TestSupport.find(rank.findViewById(R.id.miles_rank_list_wrapper), ListView.class);
		tap(TestSupport.row(list, 1).findViewById(R.id.user_img));
		TestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_bl) != null);
		android.app.Dialog friend = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("liuyang", ((TextView) friend.findViewById(R.id.user_contact_name)).getText().toString());
		friend.onBackPressed();
		tap(TestSupport.row(list, 2).findViewById(R.id.user_img));
		TestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != friend
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.clubac_add_friend_btn) != null);
		android.app.Dialog stranger = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("chenjie", ((TextView) stranger.findViewById(R.id.clubac_comment_user_name)).getText().toString());
		assertEquals("♂", ((TextView) stranger.findViewById(R.id.clubac_comment_user_sex)).getText().toString());
	}
}
