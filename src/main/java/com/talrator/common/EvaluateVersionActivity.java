/*
 * Builds its layout in code, a message above a Continue button; the button hands over to
 * MySplashScreen.startGameActivity, which starts the game activity and finishes this one.
 */
package com.talrator.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Says that this is an evaluation version, with a button that goes on to the game activity.
 */
public class EvaluateVersionActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView message = new TextView(this);
		message.setText("This is an evaluation version.");
		message.setTextSize(24);

		Button button = new Button(this);
		button.setText("Continue");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Because this activity is finished here, Back from the game does not return to
				// the notice.
				MySplashScreen.startGameActivity(EvaluateVersionActivity.this);
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		layout.addView(button);
		setContentView(layout);
	}
}
