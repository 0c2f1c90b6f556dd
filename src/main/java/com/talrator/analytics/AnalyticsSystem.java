/*
 * Records in the app's private shared preferences when the game last started; each call to
 * saveStartEvent overwrites the stored time.
 */
package com.talrator.analytics;

import android.content.Context;

public class AnalyticsSystem
{
	private final Context context;

	public AnalyticsSystem(Context context)
	{
		this.context = context;
	}

	/**
	 * Keeps the time of this start on the phone.
	 */
	public void saveStartEvent()
	{
		context.getSharedPreferences("MySDK_Analytics", Context.MODE_PRIVATE).edit()
				.putLong("startEvent", System.currentTimeMillis())
				.apply();
	}
}
