/*
 * Fills in the MQTT billing base class for WeChat Pay. A payment moves through chained listeners:
 * once connected, the wrapper subscribes to its personal topic; once subscribed, it publishes the
 * initialization message and starts a timeout; and each answer is handled on the UI thread. An
 * undecided answer carries a prepay ID that opens WeChat Pay, a success answer records the
 * server's confirmation, and both paths then call checkConfirmations, while any other answer fails
 * the payment. Per-order state lives in currentIaps, keyed by order ID.
 */
package com.talrator.billing;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.MyMqttConnector.MqttPaymentStatus;
import com.talrator.common.Settings;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import wechatpay.WeChatPay;

/**
 * Pays through WeChat Pay, with the billing server on MQTT. Create it after the start has read the
 * Android ID, then call initializeApp and setBillingPoints.
 */
public class WeChatBillingWrapper extends AbstractMqttBillingWrapper {
	/**
	 * How long the billing server may stay silent after the initialization message.
	 */
	static final int INITIALIZATION_TIMEOUT_MILLISECONDS = 10000;

	@Override
	String getBillerName() {
		return "WeChat";
	}

	@Override
	String checkIfOkToContinuePaymentPaymentSpecificRequirements() {
		// The localised text comes from the settings map and is null if settings.properties has no
		// text.payment_error_wechat_not_initialized key.
		return WeChatPay.isInitialized() ? ""
				: Settings.Instance.getLocalisedTexts().get("payment_error_wechat_not_initialized");
	}

	@Override
	void initBilling(Activity activity) {
		// Stores the Activity in Settings before WeChat Pay starts with the app ID from
		// settings.properties.
		Settings.Instance.setGameMainActivity(activity);
		WeChatPay.init(activity, Settings.Instance.getAppID());
	}

	@Override
	Map<String, Object> getBillingInitialisationMessagePayload(PayInfo payInfo) {
		// Becomes the "payload" member of the initialization message; tradeType APP is its only
		// entry.
		Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("tradeType", "APP");
		return payload;
	}

	/**
	 * Once connected, subscribes to the personal topic.
	 */
	@Override
	IMqttActionListener getConnectionActionListener(final PayInfo payInfo,
			final AbstractChinaBillingPayCallback payCallback) {
		return new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken token) {
				try {
					// The subscription reports to the subscription listener set on the connector,
					// which carries the payment on.
					connector.subscribe(mqttPersonalTopic);
				} catch (MqttException e) {
					ExceptionHandler.HandleException(WeChatBillingWrapper.class.getName(),
							"getConnectionActionListener", e, true);
					// A failed subscribe ends the payment at once, since no answer could reach the
					// personal topic.
					paymentFailed(payInfo, payCallback, "MqttException when trying to subscribe to personal topic.");
				}
			}

			@Override
			public void onFailure(IMqttToken token, Throwable t) {
				paymentFailed(payInfo, payCallback, "Failed to connect to the billing server. " + t);
			}
		};
	}

	/**
	 * Once subscribed, publishes the initialization message and waits for the billing server.
	 */
	@Override
	IMyMqttActionListener getMySubcribtionActionListener() {
		return new IMyMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken token, PayInfo payInfo, AbstractChinaBillingPayCallback payCallback)
					throws MqttException, UnsupportedEncodingException {
				// Builds the common fields from PayInfo, then attaches the WeChat payload under
				// "payload".
				JsonObject message = getInitializationMessage(payInfo).toJSON();
				message.add("payload", new Gson().toJsonTree(getBillingInitialisationMessagePayload(payInfo)));

				// Marked Initializing before publishing, so an answer that comes back at once
				// finds the right status.
				currentIaps.get(payInfo.getOrderID()).setPaymentStatus(MqttPaymentStatus.Initializing);
				connector.publish(mqttPublishTopic, message.toString());
				// Started only after the publish, with the 10000 ms limit and the status it was
				// started in.
				startTimeOutCountdown(INITIALIZATION_TIMEOUT_MILLISECONDS, payInfo, payCallback,
						MqttPaymentStatus.Initializing);
			}
		};
	}

	/**
	 * Handles the billing server's answers on the game's UI thread, where WeChat Pay runs and where
	 * the connection may be closed (Paho forbids that from its own callback thread).
	 */
	@Override
	IMyMqttCallback getMyMqttCallback() {
		return new IMyMqttCallback() {
			@Override
			public void mqttMessageArrived(String topic, final MqttMessage message, final PayInfo payInfo,
					final AbstractChinaBillingPayCallback payCallback) {
				// Throws a ClassCastException if PayInfo's context is not an Activity.
				final Activity activity = (Activity) payInfo.getContext();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The payload bytes are decoded as UTF-8 and parsed as one JSON object.
						handleAnswer(new Gson().fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), JsonObject.class),
								activity, payInfo, payCallback);
					}
				});
			}
		};
	}

	private void handleAnswer(JsonObject answer, Activity activity, final PayInfo payInfo,
			final AbstractChinaBillingPayCallback payCallback) {
		final IAPPaymentStatus iap = this.currentIaps.get(payInfo.getOrderID());
		// Answers for an order with no current entry, or naming a different order ID, are dropped
		// without effect.
		if (iap == null || !payInfo.getOrderID().equals(answer.get("orderID").getAsString())) {
			return;
		}

		String status = answer.get("status").getAsString();
		Log.i("MySDK_Billing", "Billing server answered " + status + " for IAP " + payInfo.getOrderID());

		if (TALRATOR_SERVER_VALIDATION_UNDECIDED.equals(status)) {
			// Set before WeChat Pay opens, and it stays Paying if only WeChat Pay confirms.
			iap.setPaymentStatus(MqttPaymentStatus.Paying);
			WeChatPay.pay(activity, answer.get("prepayID").getAsString(), new WeChatPay.PayListener() {
				@Override
				public void onPayResult(boolean paid) {
					if (paid) {
						// Records WeChat Pay's confirmation on the entry; the server's
						// confirmation arrives separately through a success answer, and
						// checkConfirmations is called after either one.
						iap.setVendorSDKConfirmed(true);
						checkConfirmations(payInfo, payCallback);
					} else {
						paymentFailed(payInfo, payCallback, "WeChat Pay did not pay IAP " + payInfo.getOrderID());
					}
				}
			});
		} else if (TALRATOR_SERVER_VALIDATION_SUCCESS.equals(status)) {
			iap.setTalraTorConfirmed(true);
			checkConfirmations(payInfo, payCallback);
		} else {
			// Any status other than undecided or success fails the payment, with the status in the
			// message.
			paymentFailed(payInfo, payCallback, "Billing server answered " + status);
		}
	}
}
