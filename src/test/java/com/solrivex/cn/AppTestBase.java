package com.solrivex.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrivex.cn.util.MD5Utils;

import shopserver.ShopServer;

/** Starts one shop server stand-in for the whole run and points the app (and its IP/city lookup) at it before its classes load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static {
		if (System.getProperty("server.url") == null) {
			System.setProperty("server.url", ShopServer.start(0).url());
			System.setProperty("ip.url", System.getProperty("server.url") + "/cityjson?ie=utf-8");
		}
	}

	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PWD = "123456";

	/** Idles the main looper until the condition holds, failing after 20 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Runs posted main-thread work, such as callbacks of finished requests, before
				// each check. Without it most conditions could never turn true.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The deadline is checked only after a failed check, so a condition that already
				// holds passes at once.
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Wraps checked exceptions, including those thrown by the condition. The
			// AssertionError from fail() is not an Exception, so it passes through unwrapped.
			throw new AssertionError(e);
		}
	}

	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	/** Opens the activity the given one started last, with its intent, as Android does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Lets work posted by the click handler run before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen. */
	public static void login(String phone, String pwd) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_usercode, phone);
		type(login, R.id.et_pwd, pwd);
		click(login, R.id.btn_login);
		// Waiting until the login screen finishes itself means the login has completed before the
		// next screen is launched.
		waitUntil(login::isFinishing);
	}

	/**
	 * Seeding from the clock makes repeated runs against one long-lived server pick different
	 * phones.
	 */
	private static int seq = (int) (System.nanoTime() % 90000000);

	/** Registers a new user (password DEMO_PWD) straight at the server and returns the phone. */
	public static String newUser() {
		// For example, seq 12345678 gives "137" + 22345678 = 13722345678, an 11-digit number.
		String phone = "137" + (10000000 + ++seq);
		// The password is sent as the MD5 of DEMO_PWD.
		server("/user/appRegist?mobile=" + phone + "&pwd=" + MD5Utils.MD5(DEMO_PWD));
		return phone;
	}

	/** A request of the test's own to the server stand-in (e.g. the payment provider's notification). */
	public static String server(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + pathAndQuery).openConnection();
			// getInputStream throws on an HTTP error status, and that becomes an AssertionError
			// below.
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
