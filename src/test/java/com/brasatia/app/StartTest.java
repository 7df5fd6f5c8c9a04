/*
 * Tests the app's start from its launcher entry: the splash plays a video on a surface, starts the
 * address service and then opens login or the main screen, depending on whether a saved user signs
 * in again. Media playback is faked with a fixed length, the splash's surface is created by hand,
 * and the looper clock is moved on until an activity start is queued. A last test runs the address
 * service alone and checks its saved file and loaded list.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brasatia.app.service.AddressUpdateService;
import com.brasatia.app.ui.LoginActivity;
import com.brasatia.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

	@Before
	public void setUp() throws Exception {
		// Every data source reports 500 ms length and no preparation delay, so the splash video
		// ends after half a second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Launches the app from its launcher entry (the splash), shows its surface and plays the video to its end. */
	static void playSplash() throws Exception {
		android.app.Activity splash = launch();
		SurfaceView surface = (SurfaceView) splash.findViewById(R.id.surfaceViewFrame);
		// The fake holder never creates a surface on its own, so each callback the splash
		// registered is told by hand, as a device would once the surface exists.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		waitFor(() -> {
			// Each round moves the clock 100 ms, plus waitFor's own 10 ms, until the splash has
			// asked for its next screen; peeking leaves that intent queued for the test.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
	}

	@Test
	public void firstStartPlaysSplashThenOpensLogin() throws Exception {
		playSplash();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AddressUpdateService.class.getName(), service.getComponent().getClassName());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedUserIsSignedInBySplash() throws Exception {
		login("13800000002", "abcdef");
		playSplash();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// login() above makes one call and the splash makes the second: 2.
		assertEquals(2, java.util.Collections.frequency(backend.calls(), "user/login"));
	}

	@Test
	public void aSignInThatFailsAtStartOpensLogin() throws Exception {
		login("13800000002", "abcdef");
		// Only the splash's sign-in is refused, since login() has already made its call.
		backend.refuseOnce("user/login");
		playSplash();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSignInRefusedAfterTheVideoOpensLogin() throws Exception {
		login("13800000002", "abcdef");
		com.brasatia.server.Backend.find(backend.table("users"), "login", "13800000002").put("passwd", "changed");
		// The changed password makes the splash's saved credentials fail, and the 1500 ms delay
		// lands that refusal after the 500 ms video has ended.
		backend.slowDown("user/login", 1500);
		playSplash();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressDataIsCopiedThenUpdatedFromBackend() throws Exception {
		ServiceController<AddressUpdateService> service = Robolectric.buildService(AddressUpdateService.class);
		service.create().startCommand(0, 1);
		// The file exists right after startCommand returns, before any backend reply has been
		// handled.
		assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("address.json").exists());
		// Version "2" shows the list now comes from the backend's reply.
		waitFor(() -> "2".equals(AppContext.getInstance().getAddressList().getVersion()));
		assertEquals(4, AppContext.getInstance().getAddressList().getProvinces().size());
		String saved = new String(java.nio.file.Files.readAllBytes(
				RuntimeEnvironment.getApplication().getFileStreamPath("address.json").toPath()), "UTF-8");
		assertTrue(saved.contains("四川省"));
	}
}
