/*
 * Immutable description of one purchase: the Activity that pays, the order ID that ties the
 * billing server's answers to it, and the key of the billing point, with customID and extraInfo
 * passed along unchanged.
 */
package com.talrator.billing;

import android.content.Context;

/**
 * Built by the game for one payment.
 */
public class PayInfo {
	/**
	 * The wrapper casts this to Activity to reach the UI thread, so it must be an Activity, not
	 * some other Context.
	 */
	private final Context context;
	/**
	 * Keys the wrapper's map of current payments; an answer naming another order ID is ignored.
	 */
	private final String orderID;
	private final String billingIndex;
	private final String customID;
	private final String extraInfo;

	/**
	 * @param context The game's current Activity.
	 * @param billingIndex The key of the billing point to pay.
	 */
	public PayInfo(Context context, String orderID, String billingIndex, String customID, String extraInfo) {
		this.context = context;
		this.orderID = orderID;
		this.billingIndex = billingIndex;
		this.customID = customID;
		this.extraInfo = extraInfo;
	}

	public Context getContext() {
		return context;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getBillingIndex() {
		return billingIndex;
	}

	public String getCustomID() {
		return customID;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
