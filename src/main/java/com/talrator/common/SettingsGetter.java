/*
 * Sends the activation request without blocking the UI: doInBackground posts on a worker thread,
 * and onPostExecute applies the reply on the UI thread, so this class changes Settings only there.
 */
package com.talrator.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Run with (activation JSON, activation URL). Posts the JSON and applies the reply to Settings,
 * then saves the settings to the phone.
 */
public class SettingsGetter extends AsyncTask<String, Void, String>
{
	private final Context context;

	public SettingsGetter(Context context)
	{
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params)
	{
		try
		{
			return HttpCaller.makeRequest(params[1], params[0]);
		}
		catch (Exception e)
		{
			Log.e("MySDK_Common", "Failed to get settings from the server.");
			ExceptionHandler.HandleException(SettingsGetter.class.getName(), "doInBackground", e, true);
			// Null tells onPostExecute that nothing came back.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String reply)
	{
		if (reply != null)
		{
			Settings.Instance.readActivationJSON(reply);
			// Saved even when the reply was not JSON, in which case readActivationJSON left the
			// offset unchanged.
			Settings.Instance.saveToPhone(context);
		}
	}
}
