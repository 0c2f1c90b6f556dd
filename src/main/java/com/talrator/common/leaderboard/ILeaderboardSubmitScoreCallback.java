/*
 * Score-submit callbacks: a start notice, then a result code with a message.
 */
package com.talrator.common.leaderboard;

/**
 * Implemented by the game to receive the result of {@link Leaderboard}.
 */
public interface ILeaderboardSubmitScoreCallback
{
	void onScoreSubmit();

	void onScoreSubmitResultReceived(int result, String message);
}
