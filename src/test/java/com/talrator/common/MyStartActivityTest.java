/*
 * Drives the launcher activity MyStartActivity under Robolectric against a GameServer that is
 * started fresh for each test on the port from the settings. The first test follows the full path:
 * the permission request, the grant, the activation and IAP gift posts, the saved keys, then the
 * splash screen and, after two seconds of looper time, the game activity. The second test replays
 * the start with permissions already granted, with an HTML reply to activation, with no network
 * and with the evaluation flag set.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talrator.example.LocalServers;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyStartActivityTest {
	/**
	 * Both are granted on the shadow application before the result callback, even though the
	 * results array passed with them marks the second as denied.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

	private final Application application = RuntimeEnvironment.getApplication();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test keeps received holding only this test's requests, and tearDown
		// stops it so the next test can bind the same port.
		server = LocalServers.startGameServer();
		// Fixes ANDROID_ID so that getAndroidID can be compared with it after the start.
		Secure.putString(application.getContentResolver(), Secure.ANDROID_ID, "device-1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the next one, and
	 * null once none are left.
	 */
	private Intent nextStarted(MyStartActivity start) {
		return shadowOf(start).getNextStartedActivity();
	}

	/**
	 * Checks only that the key exists in the named preferences file, not what its value is.
	 */
	private boolean saved(String preferences, String key) {
		return application.getSharedPreferences(preferences, Context.MODE_PRIVATE).contains(key);
	}

	@Test
	public void startAsksForPermissionsThenGoesThroughSplashScreenToGame() throws Exception {
		MyStartActivity start = Robolectric.buildActivity(MyStartActivity.class).setup().get();
		// With nothing granted, the first started intent is the platform's permission request, and
		// nothing else has been started yet.
		assertTrue(nextStarted(start).getAction().endsWith("REQUEST_PERMISSIONS"));
		assertNull(nextStarted(start));

		shadowOf(application).grantPermissions(PERMISSIONS);
		start.onRequestPermissionsResult(100, PERMISSIONS,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

		// The posts and the saved offset finish off the main thread, so the test idles until both
		// requests have arrived and the offset key is written.
		LocalServers.idleUntil(() -> saved("MySDK_Settings", "serverTimeOffset") && server.received.size() == 2);
		assertTrue(Settings.Instance.isJsonRead());
		// Each recorded request is "path body", so these match the exact JSON that Settings
		// produces.
		assertTrue(server.received.contains("/activation " + Settings.Instance.toActivationJSON()));
		assertTrue(server.received.contains("/iapgift " + Settings.Instance.getIAPGiftJSON()));
		assertTrue(saved("MySDK_Analytics", "startEvent"));
		assertEquals("device-1", Settings.Instance.getAndroidID());

		Intent splashIntent = nextStarted(start);
		assertEquals(MySplashScreen.class.getName(), splashIntent.getComponent().getClassName());
		MySplashScreen splash = Robolectric.buildActivity(MySplashScreen.class, splashIntent).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals("Example Game", ((TextView) content.getChildAt(0)).getText().toString());
		// The splash screen does not start the game at once.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Moving the main looper's clock on by two seconds runs the splash screen's delayed start
		// of the game activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Settings.Instance.getGameActivityName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startBranches() throws Exception {
		// Already granted: the start goes on at once.
		PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
		// Marking every requested permission as granted in the package info lets the start skip
		// the request, so the first intent is already the splash screen.
		Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
		MyStartActivity start = Robolectric.buildActivity(MyStartActivity.class).setup().get();
		assertEquals(MySplashScreen.class.getName(), nextStarted(start).getComponent().getClassName());
		// Waits for both requests to finish before the server stops, so they do not land on the
		// error page.
		LocalServers.idleUntil(() -> server.received.size() == 2);

		// An error page for the activation reply: it is logged and left unread.
		server.stop();
		// Answers with status 200 and an HTML body, on the game server's port, which the stop
		// above freed.
		HttpServer page = LocalServers.startErrorPage(200);
		try {
			Robolectric.buildActivity(MyStartActivity.class).setup();
			LocalServers.idleUntil(() -> ShadowLog.getLogsForTag("MySDK_Common").stream()
					.anyMatch(log -> log.msg.startsWith("The activation reply is not JSON")));
		} finally {
			page.stop(0);
		}
		server = LocalServers.startGameServer();

		// No network: nothing is sent, the start event is kept and the start goes on.
		server.received.clear();
		application.getSharedPreferences("MySDK_Analytics", Context.MODE_PRIVATE).edit().clear().commit();
		// A null active network info is how Robolectric reports that there is no connection.
		shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start = Robolectric.buildActivity(MyStartActivity.class).setup().get();
		assertEquals(MySplashScreen.class.getName(), nextStarted(start).getComponent().getClassName());
		// A single idle runs the queued main-thread work. There is no event to wait for, because
		// the check is that nothing was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.received.isEmpty());
		assertTrue(saved("MySDK_Analytics", "startEvent"));

		// Evaluation version: its screen opens instead, and its button goes on to the game.
		Field field = Settings.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(Settings.Instance);
		properties.setProperty("evaluationVersion", "true");
		try {
			start = Robolectric.buildActivity(MyStartActivity.class).setup().get();
			Intent evaluation = nextStarted(start);
			assertEquals(EvaluateVersionActivity.class.getName(), evaluation.getComponent().getClassName());
			EvaluateVersionActivity screen = Robolectric.buildActivity(EvaluateVersionActivity.class, evaluation).setup().get();
			// The screen's content holds one layout: its first child is the message and its second
			// is the button.
			ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("This is an evaluation version.", ((TextView) layout.getChildAt(0)).getText().toString());
			layout.getChildAt(1).performClick();
			assertEquals(Settings.Instance.getGameActivityName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			properties.setProperty("evaluationVersion", "false");
		}
	}
}
