/*
 * Robolectric tests that drive the account screens by taps and typing, as a user would, and then
 * check both what the screens show and the rows the test backend stores. The flows covered are
 * registration with VIN checks and field validation, password reset by mail, viewing and editing
 * the account, changing the password, and the settings screen. Work is asynchronous, so results
 * are awaited with waitFor polling rather than asserted at once. The helpers here only wrap the
 * ones inherited from TestSupport.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.AdviceActivity;
import com.brasatia.app.ui.ForgetPwdActivity;
import com.brasatia.app.ui.LoginActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.RegisterActivity;
import com.brasatia.app.ui.ServicePresentationActivity;
import com.brasatia.app.ui.SettingActivity;
import com.brasatia.app.ui.UpdatePasswordActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

	/**
	 * Finds the field by id on the activity and types into it.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		type(a.findViewById(id), text);
	}

	/** The message of the app's dialog shown last; null while another kind shows. */
	private static String hint() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when no dialog has been shown or the latest one is not a CommonDialog, so
		// waitFor keeps polling until the app's own dialog appears.
		return d instanceof CommonDialog ? ((CommonDialog) d).getMessage().toString() : null;
	}

	private static void toast(String expected) {
		// Waits rather than asserting at once, because the toast is shown only after the backend
		// replies.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private RegisterActivity openRegister() {
		// Addresses are loaded first because the registration form picks a province from them.
		loadAddresses();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.findViewById(R.id.login_create_account));
		// The register screen is built from the intent the login screen started, as the platform
		// would launch it.
		return Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
	}

	/** Types a VIN into the field and moves on to the name field, which sends it for checking. */
	private static void checkVin(RegisterActivity reg, EditText etVin, String vin) {
		// Tapping the VIN field first gives it focus, so the later tap on the name field moves
		// focus away from it.
		tap(etVin);
		type(etVin, vin);
		tap(reg.findViewById(R.id.register_real_name));
	}

	private static void checkVin(RegisterActivity reg, String vin) {
		checkVin(reg, (EditText) reg.findViewById(R.id.register_vin), vin);
	}

	@Test
	public void registerStoresUserWithTwoVehiclesWhoCanThenLogIn() {
		RegisterActivity reg = openRegister();
		checkVin(reg, "LVSHFFAL1EF000009");
		toast("校验成功");
		// Two taps on add-VIN give three VIN fields in total, the one from the start plus two
		// added.
		tap(reg.findViewById(R.id.register_add_vin));
		tap(reg.findViewById(R.id.register_add_vin));
		android.widget.TableLayout vins = (android.widget.TableLayout) reg.findViewById(R.id.register_tablelayout);
		assertEquals(3, findAll(vins, EditText.class).size());
		// The second field (index 1) is checked on its own, to show that added fields are checked
		// too.
		checkVin(reg, findAll(vins, EditText.class).get(1), "LVSHFFAL1EF000010");
		toast("校验成功");
		type(reg, R.id.register_real_name, "王芳");
		type(reg, R.id.register_email, "wangfang@example.com");
		type(reg, R.id.register_username, "wangfang");
		type(reg, R.id.register_psw, "pass1234");
		type(reg, R.id.register_psw_repeat, "pass1234");
		type(reg, R.id.register_mobile, "13700000007");
		type(reg, R.id.register_address, "人民路1号");
		tap(reg.findViewById(R.id.sex_btn));
		// pick chooses an entry by its position in the list that opened; the later asserts tie
		// these choices to the stored sex, careers and city.
		pick(1);
		tap(reg.findViewById(R.id.c1_btn));
		pick(1);
		tap(reg.findViewById(R.id.c2_btn));
		pick(2);
		tap(reg.findViewById(R.id.register_province_btn));
		pick(2);
		tap(reg.findViewById(R.id.register_agree));
		tap(reg.findViewById(R.id.register_submit_btn));
		waitFor(() -> "注册成功，请登录".equals(hint()));
		com.alibaba.fastjson.JSONObject user = Backend.find(backend.table("users"), "disp_name", "wangfang");
		assertEquals("30101", user.getString("city_id"));
		assertEquals("女", user.getString("sex"));
		// Both checked VINs must be bound to the new user's id.
		assertEquals(user.getString("user_id"), Backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000009").getString("user_id"));
		assertEquals(user.getString("user_id"), Backend.find(backend.table("vehicles"), "vin_code", "LVSHFFAL1EF000010").getString("user_id"));
		// Logs in with the mobile number and the new password, to show the new account works.
		MainActivity main = openMain("13700000007", "pass1234");
		openMenu(main);
		tap(main.findViewById(R.id.account_infor_btn_layout));
		AccountInfoActivity info = open(AccountInfoActivity.class, nextStarted());
		waitFor(() -> "王芳".equals(text(info, R.id.account_real_name)));
		assertEquals("广东省-广州市-天河区人民路1号", text(info, R.id.account_address_prv));
		assertEquals("工程技术", text(info, R.id.c1));
		assertEquals("互联网", text(info, R.id.c2));
	}

	@Test
	public void registerRefusesUnknownVinAndChecksFieldsInOrder() {
		RegisterActivity reg = openRegister();
		tap(reg.findViewById(R.id.register_submit_btn));
		// The mobile number is the first field checked, so submitting an empty form fails on it.
		assertEquals("请填写正确的电话号码，如11位手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_mobile, "13700000007");
		checkVin(reg, "NOSUCHVIN0000000");
		toast("VIN码不存在");
		// Submitting with a VIN that failed its check is refused before any other field is looked
		// at.
		tap(reg.findViewById(R.id.register_submit_btn));
		assertEquals("请确保你输入VIN校验通过", ShadowToast.getTextOfLatestToast());
		checkVin(reg, "LVSHFFAL1EF000009");
		toast("校验成功");
		type(reg, R.id.register_real_name, "王芳");
		tap(reg.findViewById(R.id.register_submit_btn));
		assertEquals(reg.getString(R.string.empty_email), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_email, "wangfang@example.com");
		type(reg, R.id.register_username, "wangfang");
		type(reg, R.id.register_psw, "pass1234");
		// The repeat deliberately differs from the password, to reach the last check shown here.
		type(reg, R.id.register_psw_repeat, "pass9999");
		tap(reg.findViewById(R.id.register_submit_btn));
		assertEquals(reg.getString(R.string.error_repeat_psw), ShadowToast.getTextOfLatestToast());
		// None of the refused submits may reach the backend's register call.
		assertTrue(!backend.calls().contains("user/register"));
	}

	@Test
	public void forgottenPasswordResetsKnownUserAndRefusesUnknown() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.findViewById(R.id.login_forget_psw));
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, nextStarted());
		// The header's back button is expected to be hidden on this screen.
		assertFalse(forget.findViewById(R.id.main_header_back_btn).isShown());
		type(forget, R.id.forget_psw_email, "nobody@example.com");
		tap(forget.findViewById(R.id.forget_pwd_butn));
		waitFor(() -> "该用户不存在".equals(hint()));
		type(forget, R.id.forget_psw_email, "liuyang@example.com");
		tap(forget.findViewById(R.id.forget_pwd_butn));
		// Matched by prefix, since only the start of the success message is fixed here.
		waitFor(() -> hint() != null && hint().startsWith("您的重置密码请求提交成功"));
		com.alibaba.fastjson.JSONObject mail = Backend.find(backend.table("mails"), "to", "liuyang@example.com");
		// The old password now fails and the mailed one succeeds, so the reset replaced the stored
		// password.
		assertEquals(400, login("13800000002", "abcdef").getStatus());
		assertEquals(200, login("13800000002", mail.getString("passwd")).getStatus());
	}

	@Test
	public void accountInfoShowsProfileAddressesAndInsurance() {
		AccountInfoActivity info = fromMenu(openMain(), R.id.account_infor_btn_layout, AccountInfoActivity.class);
		waitFor(() -> "张伟".equals(text(info, R.id.account_real_name)));
		assertEquals("13800000001", text(info, R.id.account_mobile));
		LinearLayout addresses = (LinearLayout) info.findViewById(R.id.user_info_del_addr);
		// The seed user has two receiving addresses; the rows are filled in after the load, so the
		// count is awaited.
		waitFor(() -> addresses.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			View row = addresses.getChildAt(i);
			// The default marker is shown only on the row whose address contains the default
			// street.
			assertEquals(text(row, R.id.addr).contains("建国路88号"), row.findViewById(R.id.default_del_addr).isShown());
		}
		assertFalse(info.findViewById(R.id.account_career).isShown());
		assertFalse(info.findViewById(R.id.main_header_back_btn).isShown());
		assertEquals(2, ((LinearLayout) info.findViewById(R.id.user_info_assurance_linear)).getChildCount());
	}

	@Test
	public void accountInfoThatFailsToLoadOffersARetry() {
		MainActivity main = openMain();
		openMenu(main);
		// Work started by the main screen is allowed to finish before the two refusals are set.
		settle();
		// Both loads of the info screen are refused once, so the first attempt fails and the retry
		// succeeds.
		backend.refuseOnce("user/getInfos");
		backend.refuseOnce("address/getReceiveAddressList");
		tap(main.findViewById(R.id.account_infor_btn_layout));
		AccountInfoActivity info = open(AccountInfoActivity.class, nextStarted());
		settle();
		View error = info.findViewById(R.id.error_layout);
		assertTrue(error.isShown());
		// Tapping the error layout retries; success shows the name and hides the error layout.
		tap(error);
		waitFor(() -> "张伟".equals(text(info, R.id.account_real_name)) && !error.isShown());
	}

	@Test
	public void editedAccountIsStoredAndShownWhenOpenedAgain() throws Exception {
		loadAddresses();
		MainActivity main = openMain();
		AccountInfoActivity info = fromMenu(main, R.id.account_infor_btn_layout, AccountInfoActivity.class);
		waitFor(() -> "张伟".equals(text(info, R.id.account_real_name)));
		tap(info.findViewById(R.id.main_header_edit_btn));
		// The edit form is a fragment added later, so it is looked up by tag once it exists.
		waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("user_profile_fragment") != null);
		View edit = info.getSupportFragmentManager().findFragmentByTag("user_profile_fragment").getView();
		assertFalse(edit.findViewById(R.id.main_header_back_btn).isShown());
		EditText userName = (EditText) edit.findViewById(R.id.edit_username);
		waitFor(() -> "zhangwei".equals(userName.getText().toString()));
		type(userName, "zhangdawei");
		// Mounted external storage and a real image file let the avatar flow run: pick from the
		// gallery, then crop.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		java.nio.file.Files.copy(new java.io.File("stubs/server/files/picture.png").toPath(), picked.toPath());
		tap(edit.findViewById(R.id.edit_head_img));
		// Chooses the second entry of the photo menu, which here leads to a gallery request.
		pick(1);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		// Returns the copied picture as the gallery's result, which makes the app start the crop
		// step.
		shadowOf(info).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The crop step is answered by writing the picture to the output the app asked for, then
		// returning OK.
		java.nio.file.Files.copy(picked.toPath(), new java.io.File(out.getPath()).toPath());
		shadowOf(info).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
		tap(edit.findViewById(R.id.main_header_finish_btn));
		toast("保存成功");
		com.alibaba.fastjson.JSONObject saved = Backend.find(backend.table("users"), "user_id", "1");
		assertEquals("zhangdawei", saved.getString("disp_name"));
		// The birth date is not edited, so it must keep its stored value through the save.
		assertEquals("1985-05-01", saved.getString("birth_date"));
		assertEquals("1", AppContext.getInstance().getLoginInfo().getUser_id());
		// The avatar upload finishes after the save toast, so its stored name is awaited
		// separately.
		waitFor(() -> Backend.find(backend.table("users"), "user_id", "1").getString("avatar").contains("upload_"));
		// Opening the account again from the main screen checks that the edits are reloaded from
		// the backend.
		tap(main.findViewById(R.id.account_infor_btn_layout));
		AccountInfoActivity again = open(AccountInfoActivity.class, nextStarted());
		waitFor(() -> "zhangdawei".equals(text(again, R.id.account_user_name)));
		assertEquals("北京市-北京市-朝阳区建国路88号", text(again, R.id.account_address_prv));
	}

	@Test
	public void changedPasswordWorksAtNextLoginAndWrongOldIsRefused() {
		SettingActivity settings = fromMenu(openMain(), R.id.setting_btn_layout, SettingActivity.class);
		tap(settings.findViewById(R.id.setting_password));
		UpdatePasswordActivity pw = open(UpdatePasswordActivity.class, nextStarted());
		for (int id : new int[] { R.id.update_psw_old_psw, R.id.update_psw_new_psw, R.id.update_psw_new_psw_repeat }) {
			// All three password fields must hide their text.
			assertTrue(((EditText) pw.findViewById(id)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		}
		type(pw, R.id.update_psw_old_psw, "123456");
		type(pw, R.id.update_psw_new_psw, "abc");
		tap(pw.findViewById(R.id.main_header_save_btn));
		// A new password that is too short is refused locally, before the old one is checked by
		// the backend.
		assertEquals(pw.getString(R.string.length_psw), ShadowToast.getTextOfLatestToast());
		type(pw, R.id.update_psw_old_psw, "999999");
		type(pw, R.id.update_psw_new_psw, "newpass1");
		type(pw, R.id.update_psw_new_psw_repeat, "newpass1");
		tap(pw.findViewById(R.id.main_header_save_btn));
		// The backend refuses a wrong old password with its own message.
		toast("原密码错误");
		type(pw, R.id.update_psw_old_psw, "123456");
		tap(pw.findViewById(R.id.main_header_save_btn));
		toast("密码修改成功");
		// After the change the old password fails with 400, and the new one logs in as the same
		// user.
		assertEquals(400, login("13800000001", "123456").getStatus());
		openMain("13800000001", "newpass1");
		assertEquals("1", AppContext.getInstance().getLoginInfo().getUser_id());
	}

	@Test
	public void settingsLogOutAdviceAndServicePresentation() {
		SettingActivity settings = fromMenu(openMain(), R.id.setting_btn_layout, SettingActivity.class);
		tap(settings.findViewById(R.id.setting_advice));
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, nextStarted()).setup().get();
		tap(advice.findViewById(R.id.advice_submit_btn));
		// An empty advice is refused with the empty-content message before anything is sent.
		assertEquals(advice.getString(R.string.empty_content), ShadowToast.getTextOfLatestToast());
		type(advice, R.id.advice_content, "希望增加夜间模式");
		type(advice, R.id.advice_phone_et, "13800000001");
		type(advice, R.id.advice_email_et, "zhangwei@example.com");
		tap(advice.findViewById(R.id.advice_submit_btn));
		toast("提交成功");
		// The stored advice is checked as the first row of its table.
		assertEquals("希望增加夜间模式", backend.table("advices").getJSONObject(0).getString("content"));
		tap(settings.findViewById(R.id.setting_service));
		ServicePresentationActivity service = Robolectric.buildActivity(ServicePresentationActivity.class, nextStarted()).setup().get();
		waitFor(() -> text(service, R.id.service_presentation_textview).contains("400-820-0000"));
		tap(settings.findViewById(R.id.setting_logout));
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Logging out starts the login screen and stores a log_out flag with the value "yes".
		assertEquals("yes", PreferenceUtil.getValue(settings, "log_out"));
		// The online-points call is made on logout, but its result is checked only through the
		// table below.
		waitFor(() -> backend.calls().contains("personalCenter/onlineGetPoint"));
		// Less than ten minutes online earns nothing, so nothing is added to the miles history.
		assertNull(Backend.find(backend.table("point_records"), "description", "在线时长"));
	}
}
