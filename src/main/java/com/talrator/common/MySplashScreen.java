/*
 * Shows the app's label in white on a dark blue full-screen view, then after two seconds starts
 * the game activity named in settings and finishes itself.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The opening screen: the game's name on a solid colour, then the game activity.
 */
public class MySplashScreen extends Activity
{
	private static final int SPLASH_MILLISECONDS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView name = new TextView(this);
		name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		name.setTextSize(32);
		name.setTextColor(Color.WHITE);
		name.setBackgroundColor(Color.rgb(0, 60, 120));
		name.setGravity(Gravity.CENTER);
		setContentView(name);

		// The Handler is made on the main thread, so the delayed start runs there.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startGameActivity(MySplashScreen.this);
			}
		}, SPLASH_MILLISECONDS);
	}

	/**
	 * Starts the activity named by Settings.getGameActivityName and finishes the current one.
	 */
	static void startGameActivity(Activity current)
	{
		// The intent is explicit by class name, so gameActivityName must be the full name of an
		// activity in this app; a missing property leaves the class name null.
		current.startActivity(new Intent().setClassName(current, Settings.Instance.getGameActivityName()));
		current.finish();
	}
}
