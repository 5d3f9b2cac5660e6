/*
 * Keeps string key/value records in the private acc_record preferences of Unity's current
 * activity, which must already be set.
 */
package com.obtalor.gamecenter.sdk.acc;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

public class AccRecord {
	private static SharedPreferences getPrefs() {
		return SdkAPI.getContext().getSharedPreferences("acc_record", Context.MODE_PRIVATE);
	}

	public static void saveString(String key, String value) {
		// commit() writes to disk before returning.
		getPrefs().edit().putString(key, value).commit();
	}

	public static String getString(String key, String def) {
		return getPrefs().getString(key, def);
	}
}
