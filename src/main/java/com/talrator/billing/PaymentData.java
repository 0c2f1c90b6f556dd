/*
 * Holds the fields of a payment's initialization message and turns them, through Gson reflection,
 * into a JSON object whose keys are the field names; WeChatBillingWrapper adds a "payload" member
 * to that object before publishing it.
 */
package com.talrator.billing;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The values of a payment's initialization message, as JSON.
 */
public class PaymentData {
	private final String billerName;
	private final String userID;
	private final String orderID;
	private final String deviceID;
	private final String billingIndex;
	/**
	 * Price in fens, a hundredth of a yuan, so 6.00 yuan is 600.
	 */
	private final int priceInFens;
	private final String date;
	private final String appID;
	private final String vendorID;
	private final String installationID;
	private final String channelID;
	private final String sdk;
	private final String customID;
	private final String extraInfo;

	public PaymentData(String billerName, String userID, String orderID, String deviceID, String billingIndex,
			int priceInFens, String date, String appID, String vendorID, String installationID, String channelID,
			String sdk, String customID, String extraInfo) {
		this.billerName = billerName;
		this.userID = userID;
		this.orderID = orderID;
		this.deviceID = deviceID;
		this.billingIndex = billingIndex;
		this.priceInFens = priceInFens;
		this.date = date;
		this.appID = appID;
		this.vendorID = vendorID;
		this.installationID = installationID;
		this.channelID = channelID;
		this.sdk = sdk;
		this.customID = customID;
		this.extraInfo = extraInfo;
	}

	public JsonObject toJSON() {
		// Gson reads the private fields by reflection, so renaming a field renames its JSON key,
		// and null fields are left out under Gson's default settings; the test expects userID
		// directly before orderID, so keep the field order.
		return new Gson().toJsonTree(this).getAsJsonObject();
	}
}
