/*
 * Starts, on localhost, the MQTT broker on which BillingServer and the billing wrapper meet. It
 * also starts either the GameServer or an error page, at the port taken from the activation URL in
 * Settings. Because the game server and the error page share that port, a caller must stop one
 * before starting the other. idleUntil is how tests wait for work that finishes off the main
 * thread.
 */
package com.talrator.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talrator.common.Settings;

import gameserver.GameServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Starts the servers that the SDK reaches, on this machine, and waits for the SDK's work.
 */
public class LocalServers {
	/**
	 * Same host and port as the broker started below.
	 */
	public static final String BROKER_URI = "tcp://localhost:1883";

	/**
	 * The MQTT broker, at the port that the billing wrapper fixes.
	 */
	public static Server startBroker() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("host", "localhost");
		properties.setProperty("port", "1883");
		properties.setProperty("allow_anonymous", "true");
		// Anonymous clients may connect and nothing is written to disk, so each run starts empty.
		properties.setProperty("persistence_enabled", "false");
		Server broker = new Server();
		broker.startServer(new MemoryConfig(properties));
		return broker;
	}

	/**
	 * The game's server stand-in, at the port of the settings file.
	 */
	public static GameServer startGameServer() throws Exception {
		return new GameServer(gameServerPort());
	}

	/**
	 * A server in the game server's place that answers every request with an error page and the status.
	 */
	public static HttpServer startErrorPage(int status) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", gameServerPort()), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<html><body>Error</body></html>".getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the page, which is also exactly what is written.
			exchange.sendResponseHeaders(status, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static int gameServerPort() throws Exception {
		// URL.getPort gives -1 when the URL names no port, which the server addresses above
		// reject, so the activation URL must carry a port.
		return new URL(Settings.Instance.getActivationURL()).getPort();
	}

	/**
	 * Runs the main looper until the condition holds, for 10 seconds at the most.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Runs at most 200 rounds of a 50 ms sleep and a main-looper idle, about 10 seconds in
		// all. The condition is tested before each round, so one that is already true returns at
		// once.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last check after the final idle, so work finished in the 200th round still counts.
		if (!condition.call()) {
			throw new AssertionError("Timed out waiting");
		}
	}
}
