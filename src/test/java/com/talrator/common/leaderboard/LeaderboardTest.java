/*
 * Checks Leaderboard and the Gson models it returns, with no server involved. Every load, submit
 * and login call, made here with null as its first argument, must call its start callback and then
 * its result callback with ERROR_CODE_SERVER_NOT_AVAILABLE and "Leaderboard disabled". The data
 * objects must read from JSON by their keys, print themselves and cap the top-ten array.
 */
package com.talrator.common.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talrator.common.wordsapi.WordsApiMultipleResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LeaderboardTest {
	@Test
	public void everyCallReportsTheLeaderboardDisabled() {
		// Each callback appends a tag or "result:message", so the list records both the order and
		// the content of every call.
		final List<String> calls = new ArrayList<String>();
		Leaderboard leaderboard = new Leaderboard(null);
		ILeaderboardLoadDataCallback load = new ILeaderboardLoadDataCallback() {
			public void onLoadLeaderboardData() {
				calls.add("load");
			}

			public void onLoadLeaderboardDataResultReceived(int result, String message) {
				calls.add(result + ":" + message);
			}
		};
		leaderboard.loadLeaderboardData(null, load);
		leaderboard.loadLeaderboardData(null, "daily", load);
		leaderboard.submitScore(null, "daily", 10, "Ann", new ILeaderboardSubmitScoreCallback() {
			public void onScoreSubmit() {
				calls.add("submit");
			}

			public void onScoreSubmitResultReceived(int result, String message) {
				calls.add(result + ":" + message);
			}
		});
		leaderboard.loginSession(null, new ILeaderboardLoginSessionCallback() {
			public void onSessionLogin() {
				calls.add("login");
			}

			public void onSessionLoginResultReceived(int result, String message) {
				calls.add(result + ":" + message);
			}
		});
		String disabled = Leaderboard.ERROR_CODE_SERVER_NOT_AVAILABLE + ":Leaderboard disabled";
		// Four calls give eight entries, because each start callback is followed at once by the
		// disabled result.
		assertEquals(Arrays.asList("load", disabled, "load", disabled, "submit", disabled, "login", disabled), calls);
	}

	@Test
	public void emptyDataCanBePrintedAndSet() {
		Leaderboard leaderboard = new Leaderboard(null);
		LeaderboardData data = leaderboard.getLeaderboardData(null);
		LeaderboardData.LeaderboardObj empty = leaderboard.getLeaderboardData(null, "daily");
		data.setLeaderboard("daily", empty);
		// An empty LeaderboardObj set under "daily" is still not found when it is read back by
		// that id.
		assertNull(data.getLeaderboard("daily"));
		assertTrue(empty.toString().contains("\"top10\": null"));
	}

	@Test
	public void jsonModelsAreReadByTheirKeys() {
		// JSON keys such as leaderboardid, top10 and rank are the names that Gson maps onto the
		// models' fields.
		LeaderboardData data = new Gson().fromJson("{\"playerName\": \"Ann\", \"leaderboards\": [{\"leaderboardid\": "
				+ "\"daily\", \"top10\": [{\"name\": \"Bo\", \"score\": 7}], \"rank\": {\"rank\": 3, \"message\": \"Top 5\"}}]}",
				LeaderboardData.class);
		assertEquals("Ann", data.getPlayerName());
		LeaderboardData.LeaderboardObj daily = data.getLeaderboard("daily");
		assertEquals(7, daily.getTop10()[0].getScore());
		assertEquals("Top 5", daily.getRank().getMessage());
		assertTrue(daily.toString().contains("\"name\": Bo"));
		// An id that is absent from the leaderboards array gives null rather than an exception.
		assertNull(data.getLeaderboard("weekly"));

		daily.setTop10(new LeaderboardData.Score[15]);
		// A 15-element array handed to setTop10 comes back with a length of 10.
		assertEquals(10, daily.getTop10().length);

		String[] words = new Gson().fromJson("{\"words\": [\"apple\", \"pear\"]}", WordsApiMultipleResult.class).getWords();
		assertEquals(Arrays.asList("apple", "pear"), Arrays.asList(words));
	}
}
