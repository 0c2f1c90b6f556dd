package com.talrator.common.leaderboard;

import android.app.Activity;

/**
 * Disabled leaderboard. Every operation reports that the server is not available.
 */
@Deprecated
public class Leaderboard
{

	/**
	 * SuccessCode, no error.
	 */
	public static final int SUCCESS_CODE = 0;

	/**
	 * Error code. The data received are invalid
	 */
	public static final int ERROR_CODE_INVALID_JSON = 1;

	/**
	 * Error code. The player name is invalid
	 */
	public static final int ERROR_CODE_INVALID_NAME = 2;

	/**
	 * Error code. User is already logged in
	 */
	public static final int ERROR_CODE_ALREADY_LOGGED_IN = 3;

	/**
	 * Error code. User is not logged in
	 */
	public static final int ERROR_CODE_NOT_LOGGED_IN = 4;

	/**
	 * Error code. Current score is not greater than player's personal record
	 */
	public static final int ERROR_CODE_PERSONAL_RECORD_NOT_BROKEN = 5;

	/**
	 * Error code. Server not available
	 */
	public static final int ERROR_CODE_SERVER_NOT_AVAILABLE = 6;

	/**
	 * Error code. Session id not valid
	 */
	public static final int ERROR_CODE_SESSION_ID_NOT_VALID = 7;


	/**
	 * Error code. Device has no internet connection
	 */
	public static final int ERROR_CODE_NO_CONNECTION = 8;

	
	/**
	 * The constructor of the class
	 */
	public Leaderboard(Activity act)
	{
		
	}
	
	
	/**
	 * Returns local information of the player
	 * 
	 * @param act The context of the application
	 * @return An empty data object
	 */
	public LeaderboardData getLeaderboardData(Activity act)
	{
	    // A new object is built on every call, so changes to it are never seen by later calls. Its
	    // leaderboards array is null, so getLeaderboard on it returns null.
	    return new LeaderboardData();
	}
	
	
	/**
	 * Returns local information of the player
	 * 
	 * @param act The context of the application
	 * @param leaderboardid The id of the leaderboard to get the data to
	 * @return An empty leaderboard object
	 */
	public LeaderboardData.LeaderboardObj getLeaderboardData(Activity act, String leaderboardid)
	{
	    return new LeaderboardData.LeaderboardObj();
	}
	
	
	/**
	 * Load current data for the player
	 * 
	 * @param act The context of the application
	 * @param callback The callback which will be called with the result of the operation
	 * Always reports {@link Leaderboard#ERROR_CODE_SERVER_NOT_AVAILABLE}.
	 */
	public void loadLeaderboardData(Activity act, ILeaderboardLoadDataCallback callback)
	{
		loadLeaderboardDataActual(act, null, callback);
	}
	
	
	/**
	 * Load current data for a leaderboard of the player
	 * 
	 * @param act The context of the application
	 * @param leaderboardid The id of the leaderboard to get the data to
	 * @param callback The callback which will be called with the result of the operation
	 * Always reports {@link Leaderboard#ERROR_CODE_SERVER_NOT_AVAILABLE}.
	 */
	public void loadLeaderboardData(Activity act, String leaderboardid, ILeaderboardLoadDataCallback callback)
	{
		loadLeaderboardDataActual(act, leaderboardid, callback);
	}
	
	
	/**
	 * Both overloads end up here. The activity and leaderboard id are ignored, and the callback
	 * must not be null.
	 */
	private void loadLeaderboardDataActual(Activity act, String leaderboardid, ILeaderboardLoadDataCallback callback)
	{
	    // The start notification always fires before the result, and both fire before this method
	    // returns, on the caller's thread.
	    callback.onLoadLeaderboardData();
		
		callback.onLoadLeaderboardDataResultReceived(ERROR_CODE_SERVER_NOT_AVAILABLE, "Leaderboard disabled");
	}
	
	
	/**
	 * Get the local leaderboards
	 * 
	 * @return An empty array
	 */	
	public String[] getLocalLeaderboardNames()
	{
		// This is a zero-length array, never null, so callers can loop over it without a null
		// check.
		return new String[0];
	}
	
	
	/**
	 * Retrieve the global leaderboard
	 * 
	 * @param leaderboardid The id of the leaderboard
	 * @return An empty array
	 */
	public LeaderboardData.Score[] getGlobalLeaderboard(String leaderboardid)
	{
		// This is a zero-length array, never null, whatever id is passed.
		return new LeaderboardData.Score[0];
	}
	
	/**
	 * Submits the player score
	 * 
	 * @param act The context of the application
	 * @param leaderboardid The id of the leaderboard
	 * @param score The score of the player
	 * @param playername The name of the player
	 * @param callback The callback which will be called with the result of the operation
	 * Always reports {@link Leaderboard#ERROR_CODE_SERVER_NOT_AVAILABLE}.
	 */
	public void submitScore(Activity act, String leaderboardid, int score, String playername, ILeaderboardSubmitScoreCallback callback)
	{
		// The id, score and player name are ignored. The start and result callbacks both fire
		// before this method returns.
		callback.onScoreSubmit();

		callback.onScoreSubmitResultReceived(ERROR_CODE_SERVER_NOT_AVAILABLE, "Leaderboard disabled");
	}
	
	
	/**
	 * Logs into the current session
	 * 
	 * @param act The context of the application
	 * @param callback The callback which will be called with the result of the operation
	 * Always reports {@link Leaderboard#ERROR_CODE_SERVER_NOT_AVAILABLE}.
	 */
	public void loginSession(Activity act, ILeaderboardLoginSessionCallback callback)
	{
	    // The start and result callbacks both fire synchronously, in that order, on the caller's
	    // thread.
	    callback.onSessionLogin();
		
		callback.onSessionLoginResultReceived(ERROR_CODE_SERVER_NOT_AVAILABLE, "Leaderboard disabled");
	}
	
	
	/**
	 * Getting the user id
	 * 
	 * @return An empty string
	 */
	public String getPlayerId()
	{
		// This returns an empty string rather than null, so string methods on the result will not
		// throw.
		return "";
	}
	
	
	/**
	 * Getting the user's session id
	 * 
	 * @return An empty string
	 */
	public String getSessionId()
	{
		return "";
	}


}
