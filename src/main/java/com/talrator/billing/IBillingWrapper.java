/*
 * Contract between the game and a payment backend such as WeChatBillingWrapper: the game calls
 * initializeApp, then setBillingPoints, then doBilling for each purchase, whose outcome reaches
 * the given pay callback; onPause, onResume and exit follow the activity's life.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.common.Consts;

import java.util.HashMap;

/**
 * What the game calls on a billing wrapper.
 */
public interface IBillingWrapper {
	int isMusicEnabled();

	void initializeApp(Activity activity);

	void deinitializeBilling();

	void doBilling(PayInfo payInfo, AbstractChinaBillingPayCallback payCallback);

	/**
	 * Looks up the point stored under the key that PayInfo.getBillingIndex carries.
	 */
	BillingPoint getBillingPoint(String billingPointIndex);

	void setBillingPoints(HashMap<String, BillingPoint> billingPoints);

	void onPause(Context activity);

	void onResume(Context activity);

	void viewMoreGames(Context context, Consts.GameStore storeType);

	void viewMoreGames(Context context);

	void exit(Context context, TalraTorExitCallback talraTorExitCallback);

	void checkUncompletedPayment(PayInfo payInfo, AbstractChinaBillingPayCallback payCallback, boolean showMessageDialog);
}
