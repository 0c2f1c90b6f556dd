/*
 * Message hook that carries the payment's PayInfo and callback along with each arriving MQTT
 * message.
 */
package com.talrator.billing;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A billing wrapper's handling of a message from the billing server.
 */
public interface IMyMqttCallback {
	void mqttMessageArrived(String topic, MqttMessage message, PayInfo payInfo, AbstractChinaBillingPayCallback payCallback);
}
