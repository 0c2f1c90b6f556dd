/*
 * Builds and shows modal Android alert dialogs on an Activity: a one-button information dialog and
 * a yes/no exit confirmation.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class StaticHelper {
	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	public static void showInfoDialog(Activity activity, String message, String title) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Asks the player to confirm the exit; yes runs the game's exit callback.
	 */
	public static void showMySDKExitConfirmDialog(Activity activity, final Runnable exitCallback) {
		new AlertDialog.Builder(activity)
				.setTitle("Exit")
				.setMessage("Do you want to exit the game?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs on the UI thread when yes is pressed; no just closes the dialog.
						exitCallback.run();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.show();
	}
}
