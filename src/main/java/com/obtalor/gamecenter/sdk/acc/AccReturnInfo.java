/*
 * Login result: 0 with muser, -1 on failure here, other codes are server refusals.
 */
package com.obtalor.gamecenter.sdk.acc;

public class AccReturnInfo {
	public int status;
	public String message;
	/**
	 * null when the login failed.
	 */
	public AccUser muser;
}
