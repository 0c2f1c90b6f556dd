/*
 * Wraps one Paho MqttAsyncClient for the billing wrapper. The client is made on the first
 * openConnection and reused by later ones until close releases it. subscribe, publish and
 * setDisconnectedBufferOptions use it directly, so openConnection must run first or they meet a
 * null client.
 */
package com.talrator.common;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.UnsupportedEncodingException;

/**
 * The billing wrapper's connection to the MQTT broker, over Paho's MqttAsyncClient. The listeners
 * and the callback are set before openConnection, which reports to the connection listener;
 * subscribe reports to the subscription listener.
 */
public class MyMqttConnector
{
	public enum MqttPaymentStatus
	{
		None,
		Initializing,
		Paying
	}

	private final String serverURI;
	private final String clientId;
	private MqttAsyncClient client;
	private IMqttActionListener connectionActionListener;
	private IMqttActionListener subcribtionActionListener;
	private MqttCallback mqttCallback;

	public MyMqttConnector(String host, String port, String clientId)
	{
		this.serverURI = "tcp://" + host + ":" + port;
		this.clientId = clientId;
	}

	public void setConnectionActionListener(IMqttActionListener connectionActionListener)
	{
		this.connectionActionListener = connectionActionListener;
	}

	public void setSubcribtionActionListener(IMqttActionListener subcribtionActionListener)
	{
		this.subcribtionActionListener = subcribtionActionListener;
	}

	public void setMqttCallback(MqttCallback mqttCallback)
	{
		this.mqttCallback = mqttCallback;
	}

	public void openConnection(Context context) throws MqttException
	{
		if (client == null)
		{
			// Memory persistence keeps in-flight QoS 1 state only as long as the process lives.
			client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
		}
		// Set on every open, so a callback changed since the last connect takes effect.
		client.setCallback(mqttCallback);
		MqttConnectOptions options = new MqttConnectOptions();
		// A clean session drops earlier subscriptions on the broker, so the personal topic must be
		// subscribed again after every connect.
		options.setCleanSession(true);
		// The Context goes in as the token's user context; the connection listener gets success or
		// failure.
		client.connect(options, context, connectionActionListener);
	}

	public void subscribe(String topic) throws MqttException
	{
		// At QoS 1 the broker delivers at least once, so a message may arrive twice.
		client.subscribe(topic, 1, null, subcribtionActionListener);
	}

	public void publish(String topic, String message) throws MqttException, UnsupportedEncodingException
	{
		// QoS 1 and not retained, so a subscriber that joins later does not receive it.
		client.publish(topic, message.getBytes("UTF-8"), 1, false);
	}

	/**
	 * Messages published while the connection is down are kept and sent once it is back.
	 */
	public void setDisconnectedBufferOptions()
	{
		DisconnectedBufferOptions options = new DisconnectedBufferOptions();
		options.setBufferEnabled(true);
		client.setBufferOpts(options);
	}

	public void closeConnection()
	{
		try
		{
			if (client != null && client.isConnected())
			{
				// Starts the disconnect without waiting and keeps the client for the next
				// openConnection.
				client.disconnect();
			}
		}
		catch (MqttException e)
		{
			ExceptionHandler.HandleException(MyMqttConnector.class.getName(), "closeConnection", e, true);
		}
	}

	/**
	 * Disconnects and releases the client.
	 */
	public void close()
	{
		try
		{
			if (client != null)
			{
				if (client.isConnected())
				{
					// Waits for the disconnect, since Paho's close refuses a client that is still
					// connected.
					client.disconnect().waitForCompletion();
				}
				client.close();
				// Cleared so that the next openConnection builds a fresh client.
				client = null;
			}
		}
		catch (MqttException e)
		{
			ExceptionHandler.HandleException(MyMqttConnector.class.getName(), "close", e, true);
		}
	}
}
