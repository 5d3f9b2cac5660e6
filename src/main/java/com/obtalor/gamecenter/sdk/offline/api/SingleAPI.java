/*
 * Passes an object name, method and message string on to Unity.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import com.unity3d.player.UnityPlayer;

public class SingleAPI {
	public static void sendMessageToUnity(String obj, String method, String msg) {
		UnityPlayer.UnitySendMessage(obj, method, msg);
	}
}
