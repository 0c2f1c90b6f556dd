/*
 * Maps HttpCaller's failures to marker strings for the caller; HttpStatusException is caught first
 * so that its status code can be read before the broader catches.
 */
package com.talrator.common.wordsapi;

import android.os.AsyncTask;

import com.talrator.common.HttpCaller;

import java.net.ConnectException;

/**
 * Run with (JSON body, URL, "true"). POSTs the body and returns the reply: "UNAUTHORIZED_401" for
 * HTTP 401, "SERVER_NOT_AVAILABLE" when the server can't be reached or answers 5xx, and null on any
 * other failure, with the reason in ErrorMessage.
 */
public class DataConn extends AsyncTask<String, Void, String>
{
	/**
	 * Static, so every task shares it; only failures write it.
	 */
	public static String ErrorMessage;

	@Override
	protected String doInBackground(String... params)
	{
		try
		{
			return HttpCaller.makeRequest(params[1], params[0]);
		}
		catch (HttpCaller.HttpStatusException e)
		{
			if (e.statusCode == 401)
			{
				return "UNAUTHORIZED_401";
			}
			if (e.statusCode >= 500)
			{
				return "SERVER_NOT_AVAILABLE";
			}
			// Other HTTP errors such as 404 fall through to null, with ErrorMessage set to HTTP
			// status 404.
			ErrorMessage = e.getMessage();
		}
		catch (ConnectException e)
		{
			return "SERVER_NOT_AVAILABLE";
		}
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
		}
		return null;
	}
}
