/*
 * Shows short toasts from any thread on the current activity, and reports Global's test flag.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.app.Activity;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

public class Utils {
	// from any thread; nothing without an activity
	public static void tryShowToast(final String msg) {
		final Activity con = (Activity) SdkAPI.getContext();
		if (con == null) return;
		// runOnUiThread runs the toast at once on the UI thread, else posts it.
		con.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isTestMode() {
		return Global.isTest;
	}
}
