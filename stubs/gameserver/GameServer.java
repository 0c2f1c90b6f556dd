/*
 * Stand-in for the game's server, on this machine: the HTTP endpoints that the SDK posts to
 * (activation, IAP gift, billing result log, word check). It records each request it receives.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	/**
	 * "path body" of each request, in the order they came.
	 */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final Set<String> words = new HashSet<String>();
	private final HttpServer server;

	public GameServer(int port) throws IOException {
		Scanner list = new Scanner(GameServer.class.getResourceAsStream("words.txt"), "UTF-8");
		while (list.hasNext()) {
			words.add(list.next());
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
		received.add(path + " " + body);
		System.out.println("Game server received " + path + " " + body);

		String reply;
		if ("/activation".equals(path)) {
			reply = "{\"serverTime\": " + System.currentTimeMillis() + "}";
		} else if ("/iapgift".equals(path)) {
			reply = "{\"gifts\": []}";
		} else if ("/billingresult".equals(path)) {
			reply = "{}";
		} else if ("/words/check".equals(path)) {
			JsonObject result = new Gson().fromJson(body, JsonObject.class);
			result.addProperty("valid", words.contains(result.get("word").getAsString()));
			reply = result.toString();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
