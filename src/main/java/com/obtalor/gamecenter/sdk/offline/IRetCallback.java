/*
 * Callback with untyped payloads for both failure and success.
 */
package com.obtalor.gamecenter.sdk.offline;

public interface IRetCallback {
	void onFail(Object obj);

	void OnSuccess(Object obj);
}
