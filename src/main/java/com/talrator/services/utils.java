/*
 * Small static helpers: date formatting with a fixed US locale, and a province lookup that always
 * answers 0.
 */
package com.talrator.services;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class utils
{
	/**
	 * @return The time formatted with the pattern.
	 */
	public static String getDate(long milliseconds, String pattern)
	{
		// Locale.US keeps month and day names in English whatever the phone's language; the time
		// zone is the device's.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(milliseconds));
	}

	/**
	 * Neither the phone, without location or phone-state permissions, nor the settings hold a
	 * province, so the ID is always 0, unknown.
	 */
	public static int getChinaProvinceID(Activity activity)
	{
		return 0;
	}
}
