/*
 * Tests the car-badge meet feature, in which Bluetooth LE badges are scanned, bound to a user's
 * car, and recorded as meets. setUp turns Bluetooth on and fixes a GPS location before each test,
 * and tearDown clears the static AppContext.meeting flag. meetScreen and badgesScreen walk the
 * same screens a user would. advert and see fake a badge's broadcast to every scan callback the
 * app has registered. bind rewrites the backend's beacons table to set up ownership before a
 * screen reads it.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.meet.MeetActivity;
import com.brasatia.app.meet.MeetBeaconActivity;
import com.brasatia.app.meet.MeetBeaconSearchActivity;
import com.brasatia.app.meet.MeetBindActivity;
import com.brasatia.app.meet.MeetBindGuideActivity;
import com.brasatia.app.meet.MeetDetailActivity;
import com.brasatia.app.meet.MeetListActivity;
import com.brasatia.app.meet.MeetMainActivity;
import com.brasatia.app.meet.MeetReceiver;
import com.brasatia.app.meet.MeetService1;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.html.BeaconApplyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetTest extends TestSupport {

	/**
	 * The UUID every faked advert carries; advert writes it into the packet as 16 bytes.
	 */
	static final String UUID = "6977FE31-2645-4E98-8A6F-31E5452D5289";

	@Before
	public void setUp() throws Exception {
		// The fixed position is also what the stored meet's latitude is later compared with.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.46);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
	}

	@After
	public void tearDown() {
		// meeting is static state on AppContext, so it is cleared after each test and no later
		// test starts with it set.
		AppContext.meeting = false;
	}

	/**
	 * The meet screen as a user opens it: the floating pane's meet row, the bind guide's bind
	 * button when no badge is bound, then the user guide's start button.
	 */
	private static MeetMainActivity meetScreen() {
		return open(MeetMainActivity.class, meetScreenIntent());
	}

	/**
	 * Whether the meet row opens the bind guide depends on the user having a bound badge, so the
	 * guide step is taken only when it appears. The intent returned is the one the start button
	 * launches, leaving the caller to build the screen.
	 */
	private static Intent meetScreenIntent() {
		MainActivity main = openMain();
		tap(main.findViewById(R.id.floating_meet_row));
		Intent next = nextStarted();
		if (MeetBindGuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			tap(open(MeetBindGuideActivity.class, next).findViewById(R.id.meet_beacon_bind));
			next = nextStarted();
		}
		tap(open(MeetActivity.class, next).findViewById(R.id.meet_start_btn));
		return nextStarted();
	}

	/** The user's badges screen, opened by the meet screen's 设置 button. */
	private static ActivityController<MeetBeaconActivity> badgesScreen() {
		tap(meetScreen().findViewById(R.id.main_header_today_btn));
		// The controller is returned rather than the activity, so a test can recreate the screen.
		return Robolectric.buildActivity(MeetBeaconActivity.class, nextStarted()).setup();
	}

	/** The advertisement a smart car badge sends: an iBeacon with the badges' UUID. */
	static byte[] advert(int major, int minor) {
		// Builds 30 bytes: the fixed header at 0 to 8, the UUID at 9 to 24, major at 25 and 26 and
		// minor at 27 and 28, each high byte first, and one closing byte.
		byte[] r = new byte[30];
		byte[] head = { 2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15 };
		System.arraycopy(head, 0, r, 0, head.length);
		// Dashes are dropped, and each pair of hex digits becomes one byte, so the 32 digits fill
		// exactly 16 bytes.
		String hex = UUID.replace("-", "");
		for (int i = 0; i < 16; i++) {
			r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// Major 1001 is 0x03E9, giving bytes 3 and 0xE9; minor 10002 is 0x2712, giving 0x27 and
		// 0x12.
		r[25] = (byte) (major >> 8);
		r[26] = (byte) major;
		r[27] = (byte) (minor >> 8);
		r[28] = (byte) minor;
		r[29] = (byte) -59;
		return r;
	}

	/** A badge seen by the scans the app has running. */
	static void see(int major, int minor) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback c : shadowOf(adapter).getLeScanCallbacks()) {
			// The address ends in the minor modulo 256 as two hex digits: 10002 mod 256 is 18, so
			// 00:11:22:33:44:12, the address the battery test connects to. Every sighting reports
			// a signal of -60.
			c.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:" + String.format("%02X", minor % 256)), -60, advert(major, minor));
		}
	}

	/**
	 * Edits the shared backend beacons table in place, setting owner, car and binding time on
	 * every badge whose minor id matches.
	 */
	private void bind(String minor, String userId, String vin) {
		for (Object x : backend.table("beacons")) {
			JSONObject b = (JSONObject) x;
			if (minor.equals(b.getString("beacon_minor_id"))) {
				b.put("user_id", userId);
				b.put("vin_code", vin);
				b.put("beacon_binding_time", "2026-12-01 09:00:00");
			}
		}
	}

	@Test
	public void meetEntryLeadsToTheBindGuideAndOnceBoundToTheMeetScreen() {
		MainActivity main = openMain();
		tap(main.findViewById(R.id.floating_meet_row));
		Intent guideIntent = nextStarted();
		assertEquals(MeetBindGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		MeetBindGuideActivity guide = open(MeetBindGuideActivity.class, guideIntent);
		tap(guide.findViewById(R.id.meet_beacon_apply));
		Intent apply = nextStarted();
		assertEquals(BeaconApplyActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(backend.fileUrl("beacon_apply.html"), apply.getStringExtra("url"));

		// Binding badge 10002 directly in the backend makes the next tap on the meet row skip the
		// guide. The owned set then holds 100110002, major 1001 followed by minor 10002.
		bind("10002", "1", "LVSHFFAL1EF000001");
		// The pane is opened again because tapping its row hid it.
		openFloatingPane(main);
		tap(main.findViewById(R.id.floating_meet_row));
		assertEquals(MeetActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(AppContext.getInstance().myOwnBeacons.contains("100110002"));
	}

	@Test
	public void aScannedBadgeIsBoundToACarAndAnUnknownOneIsRefused() {
		MeetBeaconActivity mine = badgesScreen().get();
		tap(mine.findViewById(R.id.meet_detail_btn));
		MeetBeaconSearchActivity search = open(MeetBeaconSearchActivity.class, nextStarted());
		// Of the two badges seen, one is shown unbound and one bound, for a total of 2; minor
		// 10009, absent from the beacons table, is refused with a toast.
		see(1001, 10001);
		see(1001, 10002);
		waitFor(() -> withText(search.findViewById(R.id.beacon_wrapper), "末被绑定") != null
				&& withText(search.findViewById(R.id.beacon_wrapper), "已被绑定") != null);
		assertEquals("总数: 2", ((TextView) search.findViewById(R.id.main_header_today_btn)).getText().toString());
		see(1001, 10009);
		waitFor(() -> "未知的车标".equals(ShadowToast.getTextOfLatestToast()));

		// The unbound badge is 10002, whose minor is passed to the bind screen.
		tap(withText(search.findViewById(R.id.beacon_wrapper), "末被绑定"));
		Intent bindIntent = nextStarted();
		assertEquals("10002", bindIntent.getStringExtra("minorId"));
		MeetBindActivity bind = open(MeetBindActivity.class, bindIntent);
		ViewGroup cars = (ViewGroup) bind.findViewById(R.id.meet_bind_wrapper);
		waitFor(() -> cars.getChildCount() == 2);
		// The second car is ticked, so the stored VIN must be that car's.
		tap(cars.getChildAt(1).findViewById(R.id.meet_bind_check));
		tap(bind.findViewById(R.id.meet_bind_submit));
		waitFor(() -> AppContext.getInstance().myOwnBeacons.contains("100110002"));
		// Row 1 of the beacons table is badge 10002.
		JSONObject stored = backend.table("beacons").getJSONObject(1);
		assertEquals("LVSHFFAL1EF000002", stored.getString("vin_code"));
		assertEquals("1", stored.getString("user_id"));
	}

	/** The user's badges screen, with badge 10002 bound to the user's first car. */
	private ViewGroup myBadge() {
		bind("10002", "1", "LVSHFFAL1EF000001");
		MeetBeaconActivity mine = badgesScreen().get();
		ViewGroup badges = (ViewGroup) mine.findViewById(R.id.beacon_wrapper);
		waitFor(() -> badges.getChildCount() == 1);
		return badges;
	}

	@Test
	public void aBadgesBatteryIsReadOverBluetoothAndStoredAgainstThatBadge() {
		ViewGroup badges = myBadge();
		tap(withText(badges, "检测电量"));
		// Confirming the dialog starts the check; the sighting of 10002 that follows is what the
		// app connects to.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.qa_delete_btn));
		see(1001, 10002);
		android.bluetooth.BluetoothDevice badge = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:12");
		waitFor(() -> !shadowOf(badge).getBluetoothGatts().isEmpty());
		// A standard GATT battery service, 0x180F, with a readable battery level characteristic,
		// 0x2A19, holding 75 is put on the connection the app opened. The connection change then
		// lets the app discover and read it.
		android.bluetooth.BluetoothGattService battery = new android.bluetooth.BluetoothGattService(
				java.util.UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
		android.bluetooth.BluetoothGattCharacteristic level = new android.bluetooth.BluetoothGattCharacteristic(
				java.util.UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ,
				android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ);
		level.setValue(new byte[] { 75 });
		battery.addCharacteristic(level);
		shadowOf(shadowOf(badge).getBluetoothGatts().get(0)).addDiscoverableService(battery);
		shadowOf(badge).simulateGattConnectionChange(android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
		// The value read must be stored as the badge's power and shown as a percentage in its row.
		waitFor(() -> "75".equals(backend.table("beacons").getJSONObject(1).getString("power")));
		assertTrue(withText(badges, "电池电量:75%") != null);
	}

	@Test
	public void withBluetoothOffTheMeetScreenAsksForItAlsoAfterTurning() {
		// With Bluetooth off the meet screen asks at once, and after recreate the new instance
		// must ask again.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityController<MeetMainActivity> screen = Robolectric.buildActivity(MeetMainActivity.class, meetScreenIntent()).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		screen.recreate();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		// The positive button leads to the system Bluetooth settings.
		assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void myBadgesAreListedAndOneIsUnbound() {
		bind("10002", "1", "LVSHFFAL1EF000001");
		ActivityController<MeetBeaconActivity> screen = badgesScreen();
		ViewGroup first = (ViewGroup) screen.get().findViewById(R.id.beacon_wrapper);
		waitFor(() -> first.getChildCount() == 1);
		assertTrue(withText(first, "车牌号:京A12345") != null);
		tap(((Button) withText(first, "解除绑定")));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		// The screen turns while the question is open: the new screen asks it again.
		screen.recreate();
		ViewGroup badges = (ViewGroup) screen.get().findViewById(R.id.beacon_wrapper);
		waitFor(() -> badges.getChildCount() == 1 && ShadowDialog.getLatestDialog().isShowing());
		tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> "解除绑定成功!".equals(ShadowToast.getTextOfLatestToast()) && badges.getChildCount() == 0);
		// Unbinding leaves user_id as an empty string rather than removing the field.
		assertEquals("", backend.table("beacons").getJSONObject(1).getString("user_id"));
	}

	@Test
	public void recordsListTheMeetsByDayAndADayShowsThemOnTheMap() {
		tap(meetScreen().findViewById(R.id.meet_detail_btn));
		MeetListActivity list = open(MeetListActivity.class, nextStarted());
		ListView lv = find(list.getSupportFragmentManager().findFragmentByTag("meetList").getView(), ListView.class);
		// The records list shows two day sections, newest first, as the row 0 date check implies.
		rows(lv, 2);
		View day = row(lv, 0);
		assertEquals("2026-12-14", ((TextView) day.findViewById(R.id.meet_date)).getText().toString());
		assertTrue(withText(day, "liuyang") != null);
		tap(day.findViewById(R.id.section_location_icon));
		Intent detailIntent = nextStarted();
		assertEquals(MeetDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		// hisLat carries the meet's latitude to the map screen.
		assertEquals(39.9219, detailIntent.getDoubleExtra("hisLat", 0), 0.0001);
		open(MeetDetailActivity.class, detailIntent);
	}

	@Test
	public void aBadgeSeenWhileMeetingIsReportedStoredAndDrawn() throws Exception {
		meetScreen();
		// The user receives meet messages, so the screen starts meeting at once. Android hands its
		// broadcast to the manifest's receiver, which starts the scanning service.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> i.getComponent() != null && MeetReceiver.class.getName().equals(i.getComponent().getClassName()))
				.findFirst().get();
		// The recorded broadcast is delivered to the receiver by the test, which must then start
		// MeetService1.
		new MeetReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MeetService1.class.getName(), started.getComponent().getClassName());
		// Only create runs here; the intent itself is handled on the thread started below.
		MeetService1 service = Robolectric.buildService(MeetService1.class, started).create().get();
		// An IntentService handles its intent on a worker thread that has a looper.
		Thread scanning = new Thread(() -> {
			try {
				android.os.Looper.prepare();
				// onHandleIntent is protected, so it is reached by reflection; it keeps running
				// until meeting is cleared.
				java.lang.reflect.Method handle = MeetService1.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, started);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		scanning.start();
		// The service must register a scan callback before see has anything to deliver to.
		waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		see(1001, 10001);
		// The seeded data holds two meets, so a third one means this sighting was reported; its
		// position comes from the fix set in setUp.
		waitFor(() -> backend.table("meets").size() == 3);
		JSONObject meet = backend.table("meets").getJSONObject(backend.table("meets").size() - 1);
		// Badge 10001 belongs to user 2 in the seeded data.
		assertEquals("2", meet.getString("meet_user_id"));
		assertEquals(39.91, meet.getDoubleValue("latitude"), 0.01);
		// A second car met: both encounters stay in the notifications through the next scan round.
		bind("10002", "3", "LVSHFFAL1EF000005");
		see(1001, 10002);
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Counts ongoing notifications, one for each encounter still shown.
		java.util.function.Supplier<Long> encounters = () -> shadowOf(nm).getAllNotifications().stream()
				.filter(n -> (n.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0).count();
		waitFor(() -> encounters.get() == 2);
		// The pause lasts at least one more scan round before the count is checked again.
		Thread.sleep(2500);
		assertEquals(2L, (long) encounters.get());
		// Clearing meeting ends the scanning loop, and join waits up to ten seconds for the thread
		// to finish.
		AppContext.meeting = false;
		scanning.join(10000);
	}

	@Test
	public void theGreetingIsPickedCountedAndSavedAndTooLongIsRefused() {
		MeetMainActivity main = meetScreen();
		tap(main.findViewById(R.id.meet_greet_setting_btn));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("meet_greeting") != null);
		View greeting = main.getSupportFragmentManager().findFragmentByTag("meet_greeting").getView();
		ViewGroup defaults = (ViewGroup) greeting.findViewById(R.id.meet_default_greeting_wrapper);
		// The greeting fragment offers three default greetings.
		waitFor(() -> defaults.getChildCount() == 3);
		tap(defaults.getChildAt(2));
		EditText text = (EditText) greeting.findViewById(R.id.meet_greet_user_greet);
		assertEquals("周末愉快！", text.getText().toString());
		// Picking the third fills the text box, and the counter shows its length over the
		// 20-character limit, 5/20.
		assertEquals("5/20", ((TextView) greeting.findViewById(R.id.greet_count_restrict)).getText().toString());
		// A greeting over 20 characters is refused with a toast and is not saved.
		type(text, "这是一句超过二十个字的很长很长很长很长的问候语呀");
		tap(greeting.findViewById(R.id.maintain_ok_btn));
		waitFor(() -> "问候语不能超过20个字".equals(ShadowToast.getTextOfLatestToast()));
		type(text, "开车注意安全");
		tap(greeting.findViewById(R.id.maintain_ok_btn));
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved greeting is stored on user 1 as beacon_regards.
		assertEquals("开车注意安全", backend.find(backend.table("users"), "user_id", "1").getString("beacon_regards"));
	}
}
