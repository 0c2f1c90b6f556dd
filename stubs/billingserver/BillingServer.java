/*
 * Stand-in for the billing server, on MQTT: it reads each payment's initialization message on topic
 * "billings" and answers on "players/<userID>". A valid order (a billing point with a price above
 * zero) is answered UNDECIDED with the prepay ID that the vendor's pay SDK needs, any other FAIL.
 * It takes no money: SUCCESS follows only when a test's own call to setPaying asked for it.
 */
package billingserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class BillingServer {
	/**
	 * Each initialization message, in the order they came.
	 */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final MqttAsyncClient client;
	private volatile boolean paying = false;

	public BillingServer(String brokerURI) throws MqttException {
		client = new MqttAsyncClient(brokerURI, "billing-server", new MemoryPersistence());
		client.setCallback(new MqttCallback() {
			@Override
			public void connectionLost(Throwable cause) {
			}

			@Override
			public void messageArrived(String topic, MqttMessage message) throws MqttException {
				answer(new String(message.getPayload(), StandardCharsets.UTF_8));
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
			}
		});
		client.connect().waitForCompletion();
		client.subscribe("billings", 1).waitForCompletion();
	}

	/**
	 * For tests only.
	 */
	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	private void answer(String json) throws MqttException {
		received.add(json);
		System.out.println("Billing server received " + json);

		JsonObject order = new Gson().fromJson(json, JsonObject.class);
		String topic = "players/" + order.get("userID").getAsString();
		String orderID = order.get("orderID").getAsString();
		if (!order.has("billingIndex") || order.get("priceInFens").getAsInt() <= 0) {
			publish(topic, orderID, "FAIL");
			return;
		}
		publish(topic, orderID, "UNDECIDED");
		if (paying) {
			publish(topic, orderID, "SUCCESS");
		}
	}

	private void publish(String topic, String orderID, String status) throws MqttException {
		JsonObject answer = new JsonObject();
		answer.addProperty("orderID", orderID);
		answer.addProperty("status", status);
		answer.addProperty("prepayID", "prepay-" + orderID);
		client.publish(topic, answer.toString().getBytes(StandardCharsets.UTF_8), 1, false);
	}

	public void stop() throws MqttException {
		client.disconnect().waitForCompletion();
		client.close();
	}
}
