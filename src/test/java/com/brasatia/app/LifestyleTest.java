/*
 * Robolectric tests of the lifestyle shop and of insurance expiry, which share a flow from dealer
 * to car to confirmation. pickDealer and chooseCarAndDate walk that flow. Along the way they check
 * the refusals a submit gives while a choice is missing, and they return with the car screen ready
 * to submit. The product and insurance tests reuse the pair, then assert on the confirmation or
 * the success dialog and on rows written to the test backend. The other tests cover the product
 * list filtered by car model and the read-only order detail.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.lifestyle.InsuranceActivity;
import com.brasatia.app.lifestyle.InsuranceCarSelectActivity;
import com.brasatia.app.lifestyle.InsuranceDealerActivity;
import com.brasatia.app.lifestyle.LifestyleActivity;
import com.brasatia.app.lifestyle.LifestyleOrderActivity;
import com.brasatia.app.lifestyle.LifestyleOrderConfirmActivity;
import com.brasatia.app.lifestyle.LifestyleProductActivity;
import com.brasatia.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LifestyleTest extends TestSupport {

	/** Picks a dealer of the first province on the dealer screen and goes on. */
	private static Intent pickDealer(InsuranceDealerActivity dealers) {
		// Submitting before any dealer is chosen is refused with a toast.
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		assertEquals("请选择经销商", ShadowToast.getTextOfLatestToast());
		// The province list is opened, which may take more than one tap, and its first entry is
		// picked.
		tapUntilListShows(dealers.findViewById(R.id.my_dealer_pro));
		pick(0);
		// The dealer list belongs to the fragment tagged "af", so it is found in that fragment's
		// view, not in the activity's.
		ListView list = find(dealers.getSupportFragmentManager().findFragmentByTag("af").getView(), ListView.class);
		// The first dealer is tapped only once at least two dealers of the province have loaded.
		waitFor(() -> rows(list) != null && rows(list).getCount() >= 2);
		tapRow(list, 0);
		tap(dealers.findViewById(R.id.maintain_ok_btn));
		// Submitting with a dealer chosen starts the car screen, and its intent is returned for
		// the caller to build.
		return nextStarted();
	}

	/** Chooses the car and the insurance expiry on the car screen, checking what the code refuses. */
	private static void chooseCarAndDate(InsuranceCarSelectActivity cars, String model) {
		View submit = cars.findViewById(R.id.maintain_ok_btn);
		ViewGroup wrapper = (ViewGroup) cars.findViewById(R.id.maintain_car_wrapper);
		// The car screen loads two model buttons before it can be used.
		waitFor(() -> wrapper.getChildCount() == 2);
		tap(submit);
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		tap(withText(wrapper, model));
		tap(submit);
		assertEquals("请选择车险到期时间", ShadowToast.getTextOfLatestToast());
		tap(cars.findViewById(R.id.insurance_time));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 5 is June. The expiry becomes June 30 of next
		// year, and the insurance test rebuilds the same date as yyyy-06-30.
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 5, 30);
		tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
		// The chosen date is written to the field after the dialog closes, so the test waits for
		// it.
		waitFor(() -> ((TextView) cars.findViewById(R.id.insurance_time)).getText().length() > 0);
	}

	@Test
	public void productsOfTheUsersModelAreListedOneOpensAndAnotherModelIsPicked() {
		login("13800000001", "123456");
		LifestyleActivity life = open(LifestyleActivity.class, new Intent(RuntimeEnvironment.getApplication(), LifestyleActivity.class));
		View root = life.getSupportFragmentManager().findFragmentByTag("life_style_main").getView();
		ListView list = find(root.findViewById(R.id.pull_list_wrapper), ListView.class);
		// The logged-in user's model lists three products and one model button.
		waitFor(() -> rows(list) != null && rows(list).getData().size() == 3);
		waitFor(() -> ((ViewGroup) root.findViewById(R.id.car_wrapper)).getChildCount() == 1);
		View row = row(list, 0);
		assertEquals("原厂脚垫", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		// Tapping the first product's image opens the product screen with id "1401".
		tap(row.findViewById(R.id.item_img1));
		Intent detail = nextStarted();
		assertEquals(LifestyleProductActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1401", detail.getStringExtra("id"));

		// Switching the model to QX50 and pulling to refresh reloads the list, which leaves that
		// model's single product.
		tap(root.findViewById(R.id.car_items));
		tap(withText(root.findViewById(R.id.car_wrapper), "QX50"));
		pullDown(root.findViewById(R.id.pull_refresh_listview));
		waitFor(() -> rows(list).getData().size() == 1);
		assertEquals("车顶行李架", ((TextView) row(list, 0).findViewById(R.id.item_name)).getText().toString());
	}

	@Test
	public void aProductIsOrderedThroughDealerAndCarAndConfirmed() {
		login("13800000001", "123456");
		LifestyleProductActivity product = open(LifestyleProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LifestyleProductActivity.class).putExtra("id", "1401"));
		// The product name and price fill in once the detail request returns.
		waitFor(() -> "礼品名称:车载冰箱".equals(text(product, R.id.product_name)));
		assertEquals("价格￥1980", text(product, R.id.product_price));
		tap(product.findViewById(R.id.submit));
		InsuranceDealerActivity dealers = open(InsuranceDealerActivity.class, nextStarted());
		InsuranceCarSelectActivity cars = open(InsuranceCarSelectActivity.class, pickDealer(dealers));
		chooseCarAndDate(cars, "QX50");
		// This third submit has a model and a date, so it goes on to the confirmation.
		tap(cars.findViewById(R.id.maintain_ok_btn));
		Intent confirmIntent = nextStarted();
		LifestyleOrderConfirmActivity confirm = open(LifestyleOrderConfirmActivity.class, confirmIntent);
		// A new order shows the confirm button and the chosen vehicle's VIN.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.maintain_ok_btn).getVisibility());
		assertTrue(withText(confirm.findViewById(R.id.life_style_order_item_wrapper), "LVSHFFAL1EF000002") != null);
		tap(confirm.findViewById(R.id.maintain_ok_btn));
		// Confirming shows a success dialog, and its button goes back to the lifestyle screen.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		assertEquals(LifestyleActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The new order is the third entry of product_orders and holds the product and the chosen
		// dealer.
		JSONObject order = backend.table("product_orders").getJSONObject(2);
		assertEquals("1401", order.getString("product_id"));
		assertEquals("800", order.getString("dealer_id"));
	}

	@Test
	public void myOrdersAreListedAndOneShowsReadOnly() {
		login("13800000001", "123456");
		LifestyleActivity life = open(LifestyleActivity.class, new Intent(RuntimeEnvironment.getApplication(), LifestyleActivity.class));
		// The edit button opens the user's orders, of which there are two.
		tap(life.findViewById(R.id.main_header_edit_btn));
		LifestyleOrderActivity orders = open(LifestyleOrderActivity.class, nextStarted());
		ListView list = (ListView) orders.findViewById(R.id.life_style_order_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("车顶行李架", ((TextView) row(list, 0).findViewById(R.id.life_style_order_product_name)).getText());
		tapRow(list, 0);
		LifestyleOrderConfirmActivity detail = open(LifestyleOrderConfirmActivity.class, nextStarted());
		// An existing order opens the same confirmation screen read-only, with its button hidden,
		// and it shows the stored dealer and time.
		assertEquals(View.GONE, detail.findViewById(R.id.maintain_ok_btn).getVisibility());
		assertTrue(withText(detail.findViewById(R.id.life_style_order_item_wrapper), "北京海淀汽车销售服务有限公司") != null);
		assertTrue(withText(detail.findViewById(R.id.life_style_order_item_wrapper), "2026-11-20 15:30:00") != null);
	}

	@Test
	public void theInsuranceExpiryIsUpdatedForTheChosenCar() {
		MainActivity main = openMain();
		// The insurance screen is reached from the floating row on the main screen.
		tap(main.findViewById(R.id.floating_insurance_row));
		InsuranceActivity insurance = open(InsuranceActivity.class, nextStarted());
		tap(insurance.findViewById(R.id.maintain_begin));
		InsuranceDealerActivity dealers = open(InsuranceDealerActivity.class, nextStarted());
		InsuranceCarSelectActivity cars = open(InsuranceCarSelectActivity.class, pickDealer(dealers));
		chooseCarAndDate(cars, "Q50L");
		tap(cars.findViewById(R.id.maintain_ok_btn));
		// The same year arithmetic as the picker gives the date the backend must store for Q50L.
		String expected = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-06-30";
		waitFor(() -> expected.equals(backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000001").getString("insurance_date")));
		// A success dialog follows the update, and its button goes back to the insurance screen.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report_submit));
		assertEquals(InsuranceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
