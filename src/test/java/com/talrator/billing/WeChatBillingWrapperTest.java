/*
 * Robolectric tests that run WeChatBillingWrapper end to end against local servers started for
 * each test: an MQTT broker, a game server whose received requests are checked, and a billing
 * server. Setup keeps the wrapper's required order, Android ID first, then initializeApp and
 * setBillingPoints, and teardown closes the wrapper before stopping the servers. Telling WeChatPay
 * and the billing server whether to pay picks each outcome.
 */
package com.talrator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings.Secure;

import com.talrator.common.Settings;
import com.talrator.example.LocalServers;

import billingserver.BillingServer;
import gameserver.GameServer;
import io.moquette.broker.Server;
import wechatpay.WeChatPay;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeChatBillingWrapperTest {
	private Server broker;
	private GameServer gameServer;
	private BillingServer billingServer;
	private Activity activity;
	private WeChatBillingWrapper wrapper;
	private BillingResult result;

	@Before
	public void setUp() throws Exception {
		broker = LocalServers.startBroker();
		gameServer = LocalServers.startGameServer();
		billingServer = new BillingServer(LocalServers.BROKER_URI);
		activity = Robolectric.setupActivity(Activity.class);
		// Set before setAndroidID reads it, so the billing server's message carries userID
		// device-1.
		Secure.putString(activity.getContentResolver(), Secure.ANDROID_ID, "device-1");
		Settings.Instance.setAndroidID(activity);

		wrapper = new WeChatBillingWrapper();
		wrapper.initializeApp(activity);
		HashMap<String, BillingPoint> billingPoints = new HashMap<String, BillingPoint>();
		// Only coins100 exists, so pay("gems") takes the unknown-point path.
		billingPoints.put("coins100", new BillingPoint("RMB 6.00"));
		wrapper.setBillingPoints(billingPoints);
	}

	@After
	public void tearDown() throws Exception {
		wrapper.close();
		// WeChatPay's paying flag is static, so it is reset between tests.
		WeChatPay.setPaying(false);
		billingServer.stop();
		gameServer.stop();
		broker.stopServer();
	}

	private PayInfo pay(String billingIndex) {
		// The order ID comes from the key, so coins100 gives order-coins100, which the assertions
		// look for.
		PayInfo payInfo = new PayInfo(activity, "order-" + billingIndex, billingIndex, "player-1", "");
		wrapper.doBilling(payInfo, new AbstractChinaBillingPayCallback(new IChinaBillingListener() {
			public void onChinaBillingResult(BillingResult billingResult) {
				result = billingResult;
			}
		}) {
			public Object getCallBack(String paramString1, String paramString2) {
				return null;
			}
		});
		return payInfo;
	}

	@Test
	public void paidOrderEndsInOneAndIsLogged() throws Exception {
		WeChatPay.setPaying(true);
		billingServer.setPaying(true);
		pay("coins100");
		// Waits for both the callback's result and the billing result logged on the game server.
		LocalServers.idleUntil(() -> result != null && gameServer.received.size() == 1);
		assertEquals(1, result.getResultCode());
		assertTrue(billingServer.received.get(0).contains("\"userID\":\"device-1\",\"orderID\":\"order-coins100\""));
		assertTrue(gameServer.received.get(0).startsWith("/billingresult "));
		assertTrue(gameServer.received.get(0).contains("\"orderID\":\"order-coins100\",\"billingIndex\":\"coins100\",\"resultCode\":1"));
	}

	@Test
	public void unpaidOrderEndsInTwo() throws Exception {
		pay("coins100");
		LocalServers.idleUntil(() -> result != null);
		assertEquals(2, result.getResultCode());
		// A failed payment sends nothing to the game server.
		assertTrue(gameServer.received.isEmpty());
	}

	@Test
	public void unknownBillingPointShowsTheDialogWithoutConnecting() {
		pay("gems");
		// No server is involved, so running the main looper is enough for the dialog and the
		// callback.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, result.getResultCode());
		assertEquals("* Unknown billing point.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The payment never got a currentIaps entry.
		assertTrue(wrapper.currentIaps.isEmpty());
	}

	@Test
	public void vendorOnlyConfirmationWaitsForTheServer() throws Exception {
		WeChatPay.setPaying(true);
		PayInfo payInfo = pay("coins100");
		LocalServers.idleUntil(() -> wrapper.currentIaps.get(payInfo.getOrderID()).isVendorSDKConfirmed());
		// Gives the billing server time to answer; with only WeChat Pay confirming, no result may
		// arrive.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result);
		assertEquals("Paying", wrapper.currentIaps.get(payInfo.getOrderID()).getPaymentStatus().name());
	}

	@Test
	public void priceIsConvertedToFens() {
		// 6.00 yuan is 600 fens, and the RMB prefix is accepted.
		assertEquals(600, wrapper.getPriceInFens("RMB 6.00"));
	}

	@Test
	public void exitDialogYesRunsTheGameExitCallback() {
		final boolean[] exited = {false};
		wrapper.exit(activity, new TalraTorExitCallback(new Runnable() {
			public void run() {
				exited[0] = true;
			}
		}));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing yes must run the game's Runnable once the looper has run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exited[0]);
	}
}
