/*
 * Runs WordsApi's word check end to end over HTTP: against GameServer, whose word list decides
 * whether a word is valid, against error pages with chosen statuses, with no server and with no
 * network. Each case is read back as the "code:message" that reached the result callback after
 * onCheckWord, so this test pins the numeric codes that tell the failures apart.
 */
package com.talrator.common.wordsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.talrator.example.LocalServers;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordsApiTest {
	/**
	 * Filled by the callback below, and cleared at the start of every check.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final IWordsApiCallback callback = new IWordsApiCallback() {
		@Override
		public void onCheckWord() {
			calls.add("onCheckWord");
		}

		@Override
		public void onCheckWordResultReceived(int result, String message) {
			calls.add(result + ":" + message);
		}
	};
	private Activity activity;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = LocalServers.startGameServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String check(String word) throws Exception {
		calls.clear();
		new WordsApi(callback).checkWord(activity, word);
		// Exactly two entries mean that both the start callback and the result have arrived. Only
		// the second one, "code:message", is returned.
		LocalServers.idleUntil(() -> calls.size() == 2);
		assertEquals("onCheckWord", calls.get(0));
		return calls.get(1);
	}

	@Test
	public void checkWordAsksTheServer() throws Exception {
		assertEquals("0:Word valid", check("apple"));
		// The quote must reach the server escaped inside the JSON body, as the next assertion
		// shows on the second recorded request.
		assertEquals("2:Word not valid", check("a\"pple"));
		assertEquals("/words/check {\"word\": \"a\\\"pple\"}", server.received.get(1));
	}

	@Test
	public void checkWordUnitySendsTheResultToUnity() throws Exception {
		// The UnityPlayer class prints the message to standard output, so the output is captured
		// here and restored in finally even if the wait times out.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			WordsApi.checkWordUnity(activity, "Board", "OnWordChecked", "zzz");
			LocalServers.idleUntil(() -> printed.toString().contains("UnitySendMessage"));
		} finally {
			System.setOut(out);
		}
		// The text after the object and method is the same "code:message" form that the callback
		// receives.
		assertTrue(printed.toString().contains("UnitySendMessage to Board.OnWordChecked: 2:Word not valid"));
	}

	@Test
	public void failuresAreToldApart() throws Exception {
		// With no server on the port the connection fails, and that is reported the same way as a
		// 503: code 4.
		server.stop();
		assertEquals("4:Server not available", check("apple"));
		assertEquals("5:Unauthorized", checkAgainst(401));
		assertEquals("4:Server not available", checkAgainst(503));
		// For 404 only the code is fixed; the message after "7:" is not checked.
		assertTrue(checkAgainst(404).startsWith("7:"));
		// A 200 reply whose body is HTML rather than JSON is a parse failure, code 1.
		assertEquals("1:Parsing the result json failed.", checkAgainst(200));

		// The network is removed last because it stays removed for the rest of the test; its code
		// is 6.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(check("apple").startsWith("6:"));
	}

	/**
	 * Checks a word against a server that answers every request with an error page and the status.
	 */
	private String checkAgainst(int status) throws Exception {
		HttpServer failing = LocalServers.startErrorPage(status);
		try {
			return check("apple");
		} finally {
			failing.stop(0);
		}
	}
}
