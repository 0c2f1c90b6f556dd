/*
 * Immutable outcome of one payment as handed to the game's IChinaBillingListener: the PayInfo of
 * the order it belongs to, a result code and a message.
 */
package com.talrator.billing;

public class BillingResult {
	private final PayInfo payInfo;
	/**
	 * 1 paid, 2 failed.
	 */
	private final int resultCode;
	private final String message;

	public BillingResult(PayInfo payInfo, int resultCode, String message) {
		this.payInfo = payInfo;
		this.resultCode = resultCode;
		this.message = message;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}
}
