/*
 * Stand-in for the vendor's pay SDK (WeChat Pay), with only the calls that the WeChat billing
 * wrapper makes. It takes no money: every order is answered unpaid unless a test's own call to
 * setPaying says otherwise.
 */
package wechatpay;

import android.app.Activity;

public class WeChatPay {
	public interface PayListener {
		void onPayResult(boolean paid);
	}

	private static String appID;
	private static boolean paying = false;

	/**
	 * For tests only.
	 */
	public static void setPaying(boolean paying) {
		WeChatPay.paying = paying;
	}

	public static void init(Activity activity, String appID) {
		WeChatPay.appID = appID;
	}

	public static boolean isInitialized() {
		return appID != null;
	}

	/**
	 * An order is valid with the prepay ID that the billing server gave it.
	 */
	public static void pay(Activity activity, String prepayID, PayListener listener) {
		listener.onPayResult(paying && isInitialized() && !prepayID.isEmpty());
	}
}
