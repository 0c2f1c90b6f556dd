/*
 * Posts the gift request in the background; the reply is only logged, and any failure is logged
 * with its stack trace and swallowed.
 */
package com.talrator.common;

import android.os.AsyncTask;

/**
 * Run with (gift JSON, gift URL). Posts the JSON and logs the reply.
 */
public class IAPGiftGetter extends AsyncTask<String, Void, Void>
{
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			Log.i("MySDK_Common", "IAP gifts: " + HttpCaller.makeRequest(params[1], params[0]));
		}
		catch (Exception e)
		{
			ExceptionHandler.HandleException(IAPGiftGetter.class.getName(), "doInBackground", e, true);
		}
		return null;
	}
}
