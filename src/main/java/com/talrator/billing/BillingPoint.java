/*
 * Immutable price of one billing point, kept as the text it was given.
 */
package com.talrator.billing;

public class BillingPoint {
	private final String price;

	/**
	 * @param price Price in Chinese yuans, such as "6.00".
	 */
	public BillingPoint(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
