/*
 * Posts a JSON login request to the account server at Global.accServer and turns the reply into an
 * AccReturnInfo. Each public method names a server path and passes its fields as name/value pairs
 * to login. On status 0, login parses the user and hands it to AccMgr.onLoginSuccess before
 * returning.
 */
package com.obtalor.gamecenter.sdk.acc;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Logins at the account server; a refusal or a network error returns no user.
 */
public class AccBiz {

	/**
	 * idKey: the JSON field of id that holds the id; empty when id is the id.
	 */
	public static AccReturnInfo loginThridPartAccount(String id, String type, String idKey) {
		return login("/login/third", false, false, "id", id, "type", type, "idKey", idKey);
	}

	public static AccReturnInfo loginAccount(String name, String password, boolean bui) {
		return login("/login/account", false, bui, "name", name, "password", password);
	}

	// an empty or unknown uid makes a new guest
	public static AccReturnInfo loginGuest(String uid) {
		return login("/login/guest", true, false, "uid", uid);
	}

	/**
	 * params alternate name and value, so an odd count throws and is reported like a network
	 * error; loginGuest("") sends {"uid":""}.
	 */
	private static AccReturnInfo login(String path, boolean bguest, boolean bui, String... params) {
		AccReturnInfo info = new AccReturnInfo();
		try {
			JSONObject body = new JSONObject();
			for (int i = 0; i < params.length; i += 2) {
				body.put(params[i], params[i + 1]);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Global.accServer + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Asking for output makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8");
			// The \\A delimiter makes next() return the whole body; an empty body throws and gives
			// status -1.
			String text = in.useDelimiter("\\A").next();
			in.close();
			JSONObject jobj = new JSONObject(text);
			info.status = jobj.getInt("status");
			info.message = jobj.optString("message", "");
			if (info.status == 0) {
				info.muser = AccUser.Parse(text, true);
				AccMgr.getInstance().onLoginSuccess(info.muser, bguest, bui);
			}
		} catch (Exception e) {
			Log.e("AccBiz", path + " error " + e.toString());
			info.status = -1;
			info.message = "网络错误";
		}
		return info;
	}
}
