/*
 * Stand-in for Unity's UnityPlayer: Unity, the engine that hosts a Unity game, is not here. It prints
 * each message it is sent.
 */
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Unity delivers the message to the named method on the named GameObject; this stub only
		// prints it.
		System.out.println("UnitySendMessage to " + gameObject + "." + methodName + ": " + message);
	}
}
