// Stand-in for the WeChat sign-in SDK: signs in as the openid set in -Dwx.openid; unset, the
// sign-in is cancelled.
package com.obtalor.sdk.share;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.IRetCallback;

public class WXUtil {
	public static void loginWX(Context context, IRetCallback callback) {
		QQUtil.login("wx.openid", callback);
	}
}
