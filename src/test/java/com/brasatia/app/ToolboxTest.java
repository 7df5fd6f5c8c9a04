package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.maintain.MainTainTimeActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.ToolBoxDealerMapActivity;
import com.brasatia.app.ui.ToolBoxEmergencyRescueActivity;
import com.brasatia.app.ui.ToolBoxMyDealerAactivity;
import com.brasatia.app.ui.ToolBoxNearDealersActivity;
import com.brasatia.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.waitFor(() -> true);
		return activity;
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the toolbox tab and taps the tile with the given title; gives the screen it opens. */
	private static Intent tile(String title) {
		MainActivity main = TestSupport.openMain();
		main.findViewById(R.id.main_footbar_tool_box).performClick();
		TestSupport.waitFor(() -> main.findViewById(R.id.tool_page_gridview) != null);
		GridView tiles = (GridView) main.findViewById(R.id.tool_page_gridview);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (title.equals(((Map<?, ?>) tiles.getAdapter().getItem(i)).get("title"))) {
				tiles.performItemClick(null, i, i);
			}
		}
		return TestSupport.nextStarted();
	}

	/** The device's position, as the location service reports it. */
	private static void locate(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		Bundle extras = new Bundle();
		extras.putString("address", "北京市朝阳区建国路88号");
		extras.putString("city", "北京市");
		fix.setExtras(extras);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
	}

	private static ListBaseAdapter rows(View root) {
		ListView list = TestSupport.find(root, ListView.class);
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		return list.getAdapter() instanceof HeaderViewListAdapter
				? (ListBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : (ListBaseAdapter) list.getAdapter();
	}

	private static String dealerIds(View root, int count) {
		TestSupport.waitFor(() -> rows(root) != null && rows(root).getDataSize() == count);
		StringBuilder ids = new StringBuilder();
		for (Object d : rows(root).getData()) {
			ids.append(ids.length() == 0 ? "" : ",").append(((Dealer) d).getDealer_id());
		}
		return ids.toString();
	}

	@Test
	public void rescueShowsThePositionCallsTheNumberAndListsNearDealers() {
		locate(39.9087, 116.4600);
		Intent rescueIntent = tile("紧急救援");
		assertEquals(ToolBoxEmergencyRescueActivity.class.getName(), rescueIntent.getComponent().getClassName());
		ToolBoxEmergencyRescueActivity rescue = open(ToolBoxEmergencyRescueActivity.class, rescueIntent);
		TestSupport.waitFor(() -> "400 820 1234".equals(text(rescue, R.id.rescue_phone_number)));
		MapView map = (MapView) rescue.findViewById(R.id.rescue_bmapView);
		assertEquals(39.9087, map.getMap().getLocationData().latitude, 0.0001);
		rescue.findViewById(R.id.rescue_phone_layout).performClick();
		Intent call = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008201234", call.getDataString());

		rescue.findViewById(R.id.rescue_dealer_layout).performClick();
		Intent nearIntent = TestSupport.nextStarted();
		assertEquals(ToolBoxNearDealersActivity.class.getName(), nearIntent.getComponent().getClassName());
		ToolBoxNearDealersActivity near = open(ToolBoxNearDealersActivity.class, nearIntent);
		View root = near.findViewById(R.id.pull_refresh_listview);
		assertEquals("800,801,802", dealerIds(root, 3));
		assertEquals("2km", ((Dealer) rows(root).getItem(0)).getDistance());
		ListView list = TestSupport.find(root, ListView.class);
		list.performItemClick(null, 1, 1);
		ToolBoxDealerMapActivity dealer = open(ToolBoxDealerMapActivity.class, TestSupport.nextStarted());
		assertEquals("北京朝阳汽车销售服务有限公司", text(dealer, R.id.dealer_map_name));
		Marker marker = (Marker) ((MapView) dealer.findViewById(R.id.dealer_map_view)).getMap().getOverlays().get(0);
		assertEquals(116.4551, marker.getPosition().longitude, 0.0001);
	}

	@Test
	public void dealersOfAPickedCityAreListedAndOneIsSavedAmongMine() {
		Intent dealersIntent = tile("经销商查询");
		ToolBoxMyDealerAactivity dealers = open(ToolBoxMyDealerAactivity.class, dealersIntent);
		assertEquals("801", dealerIds(dealers.getSupportFragmentManager().findFragmentByTag("cf").getView(), 1));
		dealers.findViewById(R.id.my_dealer_all).performClick();
		TestSupport.waitFor(() -> true);
		dealers.findViewById(R.id.my_dealer_pro).performClick();
		TestSupport.pick(0);
		assertEquals("北京市", text(dealers, R.id.my_dealer_city));
		View all = dealers.getSupportFragmentManager().getFragments().get(1).getView();
		assertEquals("800,801", dealerIds(all, 2));

		rows(all).getView(0, null, TestSupport.find(all, ListView.class)).performClick();
		Intent mapIntent = TestSupport.nextStarted();
		ToolBoxDealerMapActivity map = open(ToolBoxDealerMapActivity.class, mapIntent);
		map.findViewById(R.id.main_header_star_btn).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(dealers).receiveResult(mapIntent, shadowOf(map).getResultCode(), null);
		dealers.findViewById(R.id.my_dealer_collection).performClick();
		assertEquals("800,801", dealerIds(dealers.getSupportFragmentManager().findFragmentByTag("cf").getView(), 2));
		map.findViewById(R.id.main_header_star_btn).performClick();
		TestSupport.waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dealersOpenedForAMaintenanceLeadOnToItsTime() {
		TestSupport.login("13800000001", "123456");
		ToolBoxMyDealerAactivity dealers = open(ToolBoxMyDealerAactivity.class, intent(ToolBoxMyDealerAactivity.class).putExtra("maintain_time", "yes"));
		assertEquals(View.VISIBLE, dealers.findViewById(R.id.maintain_okbtn_wrapper).getVisibility());
		dealers.findViewById(R.id.maintain_ok_btn).performClick();
		assertEquals(MainTainTimeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}
}
