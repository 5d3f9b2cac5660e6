/*
 * Process-wide settings read throughout the SDK; tests point accServer at their local server.
 */
package com.obtalor.gamecenter.sdk.offline;

public class Global {
	// test builds show a UID switch in a dialog, not to Unity
	public static boolean isTest = false;

	// the account server
	public static String accServer = "http://localhost:8600";
}
