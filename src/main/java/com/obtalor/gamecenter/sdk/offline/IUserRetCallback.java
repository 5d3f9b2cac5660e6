/*
 * Login callback: a failure code with a message, or the user on success.
 */
package com.obtalor.gamecenter.sdk.offline;

public interface IUserRetCallback {
	void onFail(int code, String msg);

	void OnSuccess(Object obj);
}
