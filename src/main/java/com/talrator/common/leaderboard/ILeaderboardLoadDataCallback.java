/*
 * Load-data callbacks: a start notice, then a result code with a message.
 */
package com.talrator.common.leaderboard;

/**
 * Implemented by the game to receive the result of {@link Leaderboard}.
 */
public interface ILeaderboardLoadDataCallback
{
	void onLoadLeaderboardData();

	void onLoadLeaderboardDataResultReceived(int result, String message);
}
