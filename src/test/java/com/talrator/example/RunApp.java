/*
 * Runs the whole app in one test, as a user would. It starts the broker, the GameServer and a
 * BillingServer, then follows the intents each screen starts, granting permissions when asked. It
 * stops following when a screen starts nothing more, even after three seconds of looper time. It
 * then presses back on that last screen, answers yes to the dialog, and prints what both servers
 * received before stopping them.
 */
package com.talrator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billingserver.BillingServer;
import gameserver.GameServer;
import io.moquette.broker.Server;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: `mvn -q test -Dtest=RunApp`. Robolectric is the host: it launches the manifest's
 * launcher activity, answers the permission request as a user granting it, follows each started
 * activity to the game activity, and prints what each screen shows and what the stand-ins received.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		// Sends Android log output to standard output, so the SDK's logs appear among the printed
		// steps.
		ShadowLog.stream = System.out;
		Server broker = LocalServers.startBroker();
		GameServer gameServer = LocalServers.startGameServer();
		// BillingServer connects and subscribes in its constructor, so the broker must already be
		// running.
		BillingServer billingServer = new BillingServer(LocalServers.BROKER_URI);
		Application application = RuntimeEnvironment.getApplication();
		Secure.putString(application.getContentResolver(), Secure.ANDROID_ID, "0123456789abcdef");

		// The manifest's launcher intent, the same one a device would use.
		Activity screen = show(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			if (next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS")) {
				// The permission names travel in this extra of the platform's request intent.
				String[] permissions = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
				System.out.println("== Permission request " + Arrays.toString(permissions) + ": the user grants it");
				shadowOf(application).grantPermissions(permissions);
				int[] granted = new int[permissions.length];
				Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				// The request code and the all-granted results go straight to the screen that
				// asked, which stays the current screen.
				screen.onRequestPermissionsResult(100, permissions, granted);
			} else {
				screen = show(next);
			}
			next = shadowOf(screen).getNextStartedActivity();
			// A screen that starts its successor after a delay, such as a splash screen, starts
			// nothing at once. Three seconds of looper time let it do so, and a null after that
			// ends the loop.
			if (next == null) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				next = shadowOf(screen).getNextStartedActivity();
			}
		}

		// The game activity logs twice under "Game": once for the word check and once for the
		// payment, and both come after network replies.
		LocalServers.idleUntil(() -> ShadowLog.getLogsForTag("Game").size() == 2);
		System.out.println("== The player presses back");
		screen.onBackPressed();
		// Pressing back goes through the billing wrapper's exit, and its dialog is fetched here.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
				+ ": the player answers yes");
		// Pressing yes runs the exit callback, and the idle below runs any work it posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== Game activity finishing: " + screen.isFinishing());

		System.out.println("== Game server received:");
		for (String request : gameServer.received) {
			System.out.println("   " + request);
		}
		System.out.println("== Billing server received:");
		for (String message : billingServer.received) {
			System.out.println("   " + message);
		}
		// Stopped in the reverse order of starting, so the billing client disconnects while the
		// broker is still up.
		billingServer.stop();
		gameServer.stop();
		broker.stopServer();
	}

	private static Activity show(Intent intent) throws Exception {
		System.out.println("== Starting " + intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("== Screen shows: " + shownText(activity.findViewById(android.R.id.content)));
		return activity;
	}

	/**
	 * Joins the text of every TextView under the view, depth first, each in brackets; other views
	 * add nothing. A Button is a TextView, so a layout holding a label "Hi" and a button "OK"
	 * gives "[Hi][OK]".
	 */
	private static String shownText(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += shownText(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}
}
