/*
 * Wraps the game's exit Runnable so that a wrapper's exit can run it once the player confirms.
 */
package com.talrator.billing;

/**
 * Holds what the game runs when the player confirms the exit.
 */
public class TalraTorExitCallback {
	private final Runnable talraTorCallback;

	public TalraTorExitCallback(Runnable talraTorCallback) {
		this.talraTorCallback = talraTorCallback;
	}

	public Runnable getTalraTorCallback() {
		return talraTorCallback;
	}
}
