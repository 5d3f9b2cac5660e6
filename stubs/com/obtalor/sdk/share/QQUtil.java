// Stand-in for the QQ sign-in SDK: signs in as the openid set in -Dqq.openid; unset, the
// sign-in is cancelled.
package com.obtalor.sdk.share;

import android.app.Activity;

import com.obtalor.gamecenter.sdk.offline.IRetCallback;

import org.json.JSONObject;

public class QQUtil {
	public static void loginQQ(Activity activity, IRetCallback callback) {
		login("qq.openid", callback);
	}

	static void login(String openidSetting, IRetCallback callback) {
		String openid = System.getProperty(openidSetting, "");
		if (openid.isEmpty()) {
			callback.onFail("用户取消登录");
		} else {
			callback.OnSuccess("{\"openid\":" + JSONObject.quote(openid) + "}");
		}
	}
}
