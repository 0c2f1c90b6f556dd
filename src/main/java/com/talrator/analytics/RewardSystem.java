/*
 * Takes a Context but keeps no state; Settings can hold an instance.
 */
package com.talrator.analytics;

import android.content.Context;

public class RewardSystem
{
	public RewardSystem(Context context)
	{
	}
}
