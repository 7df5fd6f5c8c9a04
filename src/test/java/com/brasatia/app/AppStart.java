package com.brasatia.app;

import static com.brasatia.app.TestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatia.app.ui.LoginActivity;
import com.brasatia.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does, against the backend: the splash plays, the login screen
 * opens, a seed user signs in, and each screen reached is printed with its visible texts. Run it
 * with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend backend = TestSupport.startBackend();
		try {
			ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
			Activity screen = TestSupport.launch();
			print(screen);
			SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceViewFrame);
			for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(surface.getHolder());
			}
			screen = follow();
			if (screen instanceof LoginActivity) {
				((EditText) screen.findViewById(R.id.login_email)).setText("13800000001");
				((EditText) screen.findViewById(R.id.login_psw)).setText("123456");
				tap(screen.findViewById(R.id.login_submit_btn));
				screen = follow();
			}
			TestSupport.waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return backend.calls().contains("home/getHomePageList");
			});
			print(screen);
		} finally {
			backend.stop();
		}
	}

	/** Waits for the next screen the app starts, launches it and prints it. */
	private static Activity follow() throws Exception {
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		TestSupport.hostTask(type);
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		TestSupport.waitFor(() -> true);
		print(screen);
		return screen;
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
	}

	/** Adds the texts (or, for an empty field, the hints) that v and the views in it show. */
	static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.length() > 0) {
				texts.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
