/*
 * Single callback through which a finished payment, paid or failed, reaches the game.
 */
package com.talrator.billing;

/**
 * Implemented by the game to receive the result of a payment.
 */
public interface IChinaBillingListener {
	void onChinaBillingResult(BillingResult result);
}
