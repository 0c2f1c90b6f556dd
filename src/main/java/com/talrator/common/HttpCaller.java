/*
 * Makes a blocking HTTP POST of a JSON string; statuses of 400 and above become
 * HttpStatusException, which callers can tell apart from network errors by its status code.
 */
package com.talrator.common;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpCaller
{
	/**
	 * Thrown when the server answers with an HTTP error status.
	 */
	public static class HttpStatusException extends IOException
	{
		public final int statusCode;

		public HttpStatusException(int statusCode)
		{
			super("HTTP status " + statusCode);
			this.statusCode = statusCode;
		}
	}

	/**
	 * POSTs the JSON body to the URL and returns the body of the reply.
	 */
	public static String makeRequest(String url, String data) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body must be written and closed before getResponseCode, which sends the request
			// and waits for the reply.
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();

			if (connection.getResponseCode() >= 400)
			{
				throw new HttpStatusException(connection.getResponseCode());
			}
			// The \A delimiter makes the whole body one token; an empty body has no token and
			// gives the empty string.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
		finally
		{
			// Runs on success and on every exception, including the status exception above.
			connection.disconnect();
		}
	}
}
