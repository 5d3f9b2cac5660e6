// Stand-in for the Unity engine's UnityPlayer: the game's activity, and the messages that the
// game would receive, printed and kept in order.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Each message as {obj, method, msg}.
	 */
	public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

	/**
	 * Unity calls a GameObject's method; this only prints and records.
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		System.out.println("UnitySendMessage " + obj + "." + method + " " + msg);
		messages.add(new String[] { obj, method, msg });
	}
}
