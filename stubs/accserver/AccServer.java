// Stand-in for the game's account server: logins over HTTP on localhost, users in memory.
// Each reply is {"status", "message", "user": {"uid", "username", "userType"}}; status 0 is a
// success, any other a refusal with its message.
package accserver;

import com.obtalor.gamecenter.sdk.acc.AccUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccServer implements HttpHandler {
	private final HttpServer server;
	// by "account:name", "guest:uid" or "type:id"
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private int nextUid = 10001;

	public AccServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/login/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] bytes;
		try {
			JSONObject params = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			bytes = login(exchange.getRequestURI().getPath(), params).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject login(String path, JSONObject params) throws JSONException {
		if (path.equals("/login/account")) {
			String name = params.getString("name");
			String password = params.getString("password");
			if (name.isEmpty() || password.isEmpty()) {
				return new JSONObject().put("status", 1).put("message", "账号和密码不能为空");
			}
			if (!password.equals(passwords.getOrDefault(name, password))) {
				return new JSONObject().put("status", 2).put("message", "密码错误");
			}
			passwords.put(name, password);
			return reply("account:" + name, name, AccUser.USER_ACCOUNT);
		}
		if (path.equals("/login/guest")) {
			String key = "guest:" + params.getString("uid");
			// an unknown guest is made anew, under the uid that reply() gives it
			return reply(users.containsKey(key) ? key : "guest:" + nextUid, "", 0); // guest
		}
		String id = params.getString("id");
		if (!params.getString("idKey").isEmpty()) {
			id = new JSONObject(id).optString(params.getString("idKey"), "");
		}
		if (id.isEmpty()) {
			return new JSONObject().put("status", 3).put("message", "第三方账号无效");
		}
		return reply(params.getString("type") + ":" + id, id, 2); // third party
	}

	private JSONObject reply(String key, String username, int userType) throws JSONException {
		JSONObject user = users.get(key);
		if (user == null) {
			user = new JSONObject().put("uid", String.valueOf(nextUid++)).put("username", username)
					.put("userType", userType);
			users.put(key, user);
		}
		return new JSONObject().put("status", 0).put("message", "登录成功").put("user", user);
	}
}
