/*
 * Login callbacks: a start notice, then a result code with a message.
 */
package com.talrator.common.leaderboard;

/**
 * Implemented by the game to receive the result of {@link Leaderboard}.
 */
public interface ILeaderboardLoginSessionCallback
{
	void onSessionLogin();

	void onSessionLoginResultReceived(int result, String message);
}
