/*
 * Shows a game's own use of the SDK. On creation it checks a word and starts a purchase of the
 * "coins100" billing point. On back it asks the billing wrapper to exit, and it finishes only
 * through the runnable it passes. Both results are logged under the tag "Game", and RunApp waits
 * for exactly those two log lines.
 */
package com.talrator.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.talrator.billing.AbstractChinaBillingPayCallback;
import com.talrator.billing.BillingPoint;
import com.talrator.billing.BillingResult;
import com.talrator.billing.IChinaBillingListener;
import com.talrator.billing.PayInfo;
import com.talrator.billing.TalraTorExitCallback;
import com.talrator.billing.WeChatBillingWrapper;
import com.talrator.common.wordsapi.IWordsApiCallback;
import com.talrator.common.wordsapi.WordsApi;

import java.util.HashMap;

/**
 * The README's example: what a game writes to use the SDK. Its settings name it as the game activity.
 */
public class GameActivity extends Activity implements IWordsApiCallback, IChinaBillingListener {
	private WeChatBillingWrapper billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is its own callback, so the result arrives in onCheckWordResultReceived.
		new WordsApi(this).checkWord(this, "apple");

		billing = new WeChatBillingWrapper();
		billing.initializeApp(this);
		HashMap<String, BillingPoint> billingPoints = new HashMap<String, BillingPoint>();
		billingPoints.put("coins100", new BillingPoint("6.00"));
		billing.setBillingPoints(billingPoints);
		// The "coins100" passed here is the key that was put in the map above.
		billing.doBilling(new PayInfo(this, "order-1", "coins100", "player-1", ""),
				new AbstractChinaBillingPayCallback(this) {
					@Override
					public Object getCallBack(String paramString1, String paramString2) {
						// Returns null; this example reads the payment result through
						// onChinaBillingResult.
						return null;
					}
				});
	}

	@Override
	public void onBackPressed() {
		billing.exit(this, new TalraTorExitCallback(new Runnable() {
			public void run() {
				// finish runs only when the wrapper invokes this runnable, which RunApp triggers
				// by pressing the dialog's positive button.
				finish();
			}
		}));
	}

	@Override
	public void onCheckWord() {
	}

	@Override
	public void onCheckWordResultReceived(int result, String message) {
		Log.i("Game", "Word check: " + result + " " + message);
	}

	@Override
	public void onChinaBillingResult(BillingResult result) {
		Log.i("Game", "Payment: " + result.getResultCode() + " " + result.getMessage());
	}
}
