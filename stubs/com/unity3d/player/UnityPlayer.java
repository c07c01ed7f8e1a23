package com.unity3d.player;

/**
 * Stand-in for the Unity engine: UnitySendMessage prints each message that the Java side sends
 * to a game object's script method.
 */
public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("Unity " + gameObject + "." + method + " <- " + message);
	}
}
