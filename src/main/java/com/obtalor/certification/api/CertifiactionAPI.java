/*
 * Sets AccMgr's online flag and records whether guest mode was requested for the SDK.
 */
package com.obtalor.certification.api;

import com.obtalor.gamecenter.sdk.acc.AccMgr;

public class CertifiactionAPI {
	private static boolean isGuestModel = false;

	public static void setonlineModel(boolean online, boolean guest) {
		AccMgr.getInstance().setIsOnline(online);
		isGuestModel = guest;
	}
}
