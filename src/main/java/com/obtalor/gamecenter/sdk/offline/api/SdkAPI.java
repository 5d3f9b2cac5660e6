/*
 * Uses Unity's current activity, null until Unity sets it, as the SDK's context, and shows
 * one-button message dialogs on it.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.AlertDialog;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class SdkAPI {
	public static Context getContext() {
		return UnityPlayer.currentActivity;
	}

	// on the UI thread
	public static void showDialog(String msg) {
		new AlertDialog.Builder(getContext()).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
