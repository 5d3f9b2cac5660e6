// Stand-in for the channel payment SDK and its channel sign-in: the channels are those listed
// in -Dchannel (comma separated, none by default); the channel's user is -Dchannel.user.
package com.obtalor.PaymentSdkV2.model;

import com.obtalor.gamecenter.sdk.offline.IRetCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PlatformAdapter {
	private final String channel;

	private PlatformAdapter(String channel) {
		this.channel = channel;
	}

	public static List<String> getChannelPlatform() {
		String channels = System.getProperty("channel", "");
		return channels.isEmpty() ? new ArrayList<String>() : Arrays.asList(channels.split(","));
	}

	public static PlatformAdapter build(String channel) {
		return new PlatformAdapter(channel);
	}

	public boolean hasChannelLogin() {
		return true;
	}

	public void showChannelLogin(IRetCallback callback) {
		String user = System.getProperty("channel.user", "");
		try {
			if (user.isEmpty()) {
				callback.onFail("渠道登录取消");
			} else {
				callback.OnSuccess(new JSONObject().put("username", user).put("channel", channel));
			}
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
