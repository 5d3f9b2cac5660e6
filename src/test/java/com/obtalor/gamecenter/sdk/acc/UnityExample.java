/*
 * Plays the Unity game's side for tests and for manual runs. startGame sets the activity and a
 * fresh account server, idleUntil pumps the main looper while background logins finish, and
 * awaitMessage picks results out of UnityPlayer.messages.
 */
package com.obtalor.gamecenter.sdk.acc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import accserver.AccServer;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Does the Unity game's part; README's "Start" tells how to run it.
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	// the game's activity, and the account server that Global points at
	static AccServer startGame() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets the system pick a free port, which is read back for Global.
		AccServer server = new AccServer(0);
		Global.accServer = "http://localhost:" + server.getPort();
		return server;
	}

	// runs the main looper until done holds, for 10 s at most
	static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the main-looper tasks that worker threads posted, such as toasts and dialogs;
			// the sleep gives pool threads time to run.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(10);
		}
	}

	// the first message to method that the game received, waiting for it
	static String awaitMessage(String method) throws InterruptedException {
		// An array, because the lambda can capture only effectively final locals; it stays null if
		// no message arrives in time.
		String[] text = new String[1];
		idleUntil(() -> {
			for (String[] message : UnityPlayer.messages) {
				if (message[1].equals(method)) {
					text[0] = message[2];
					return true;
				}
			}
			return false;
		});
		return text[0];
	}

	@Test
	public void run() throws Exception {
		AccServer server = startGame();
		String account = System.getProperty("account");
		if (account != null) {
			AccInterface.doUIDLogin(account, System.getProperty("password", ""), "Game");
		} else {
			// Without -Daccount, -Dtype picks the channel login type, with guest (0) as the
			// default.
			AccInterface.doChannelLogin(Integer.parseInt(System.getProperty("type", "0")), "Game");
		}
		awaitMessage("OnResult"); // UnityPlayer prints what the game receives
		server.stop();
	}
}
