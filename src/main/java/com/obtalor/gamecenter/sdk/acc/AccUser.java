/*
 * Account user passed as JSON between the server reply, AccMgr and Unity; toJson and Parse(json,
 * false) round-trip the same four fields.
 */
package com.obtalor.gamecenter.sdk.acc;

import org.json.JSONObject;

public class AccUser {
	public static final int USER_ACCOUNT = 1;

	public String uid = "";
	public String username = "";
	public int userType;
	public int isLoginUIDChanged;

	public String getUid() {
		return uid;
	}

	public JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("uid", uid);
			jobj.put("username", username);
			jobj.put("userType", userType);
			jobj.put("isLoginUIDChanged", isLoginUIDChanged);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobj;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}

	/**
	 * inReply: json is the server's reply, with the user under "user". null without a user.
	 */
	public static AccUser Parse(String json, boolean inReply) {
		try {
			JSONObject jobj = new JSONObject(json);
			if (inReply) {
				// A reply without a "user" object throws here and gives null.
				jobj = jobj.getJSONObject("user");
			}
			AccUser user = new AccUser();
			// uid is the only required field: a missing one makes Parse return null, while missing
			// others become "" or 0.
			user.uid = jobj.getString("uid");
			user.username = jobj.optString("username");
			user.userType = jobj.optInt("userType");
			user.isLoginUIDChanged = jobj.optInt("isLoginUIDChanged");
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
