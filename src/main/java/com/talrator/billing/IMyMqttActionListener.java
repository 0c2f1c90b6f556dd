/*
 * Subscription step with the payment's PayInfo and callback attached, so the wrapper can publish
 * for that order; it may throw MQTT and encoding errors.
 */
package com.talrator.billing;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.UnsupportedEncodingException;

/**
 * A billing wrapper's step after subscribing to its personal topic.
 */
public interface IMyMqttActionListener {
	void onSuccess(IMqttToken token, PayInfo payInfo, AbstractChinaBillingPayCallback payCallback)
			throws MqttException, UnsupportedEncodingException;
}
