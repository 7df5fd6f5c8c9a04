/*
 * Exercises the login screen under Robolectric against the test backend inherited from
 * TestSupport. The tests cover a seeded user reaching the main screen with its five-tab footer, a
 * failing settings request that still ends on the main screen, and a wrong password surfacing the
 * server's message. A last test has an empty name stopped before any request goes out. The last
 * three share typeAndSubmit, which builds a fresh login screen for each call.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brasatia.app.ui.LoginActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.view.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends TestSupport {

	/**
	 * Builds and sets up a new login screen, then fills the name and password fields and taps
	 * submit. It returns the activity so the caller can inspect what followed, and it also asserts
	 * that the password field masks its input.
	 */
	private LoginActivity typeAndSubmit(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.findViewById(R.id.login_email), name);
		assertTrue(((EditText) login.findViewById(R.id.login_psw)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		type(login.findViewById(R.id.login_psw), password);
		tap(login.findViewById(R.id.login_submit_btn));
		return login;
	}

	@Test
	public void seedUserLogsInToMainScreen() {
		MainActivity main = openMain();
		assertEquals("1", AppContext.getInstance().getLoginInfo().getUser_id());
		assertTrue(AppContext.getInstance().getUserMsgSetting("notification"));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_footbar_btns);
		assertEquals(5, tabs.getChildCount());
		assertEquals(R.id.main_footbar_home_page, tabs.getCheckedRadioButtonId());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomePageFragment);
	}

	@Test
	public void signInReachesMainScreenWhenSettingsCallFails() {
		// Only the first settings request is refused, so this shows that login goes on without the
		// user's settings.
		backend.refuseOnce("personalCenter/getUserSettings");
		typeAndSubmit("13800000001", "123456");
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The trivially true waitFor separates the first start from the check that follows, which
		// asserts that no second activity was started after the main screen.
		waitFor(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		typeAndSubmit("13800000001", "nope12");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertEquals("用户名或密码错误", ((CommonDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// A failed login must leave no login info behind.
		assertNull(AppContext.getInstance().getLoginInfo());
	}

	@Test
	public void emptyNameIsAskedForAndNothingSent() {
		typeAndSubmit("", "123456");
		assertEquals("请填写手机号/邮箱/用户名", ShadowToast.getTextOfLatestToast());
		// The empty call log, not just the toast, shows that validation stopped the request before
		// it reached the backend.
		assertTrue(backend.calls().isEmpty());
	}
}
