/*
 * Robolectric tests that drive AccInterface's login entry points against a local AccServer and
 * check what the game would receive in UnityPlayer.messages. setUp starts the game and server,
 * then clears AccMgr's static instance and mAdapter and the call throttle. tearDown stops the
 * server and removes the sign-in system properties. Helpers call newCall before each login so
 * awaitMessage, which returns the first matching message, sees only this call's result. Types
 * used: 0 guest, 1 QQ, 2 WeChat, 3 channel or account dialog.
 */
package com.obtalor.gamecenter.sdk.acc;

import static com.obtalor.gamecenter.sdk.acc.UnityExample.awaitMessage;
import static com.obtalor.gamecenter.sdk.acc.UnityExample.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import accserver.AccServer;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccInterfaceTest {
	private AccServer server;

	/**
	 * Writes a static field, private ones included, by reflection; a null value clears it.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	// no earlier call to throttle against, no messages yet
	private static void newCall() throws Exception {
		setStatic(AccInterface.class, "lastInitTime", -1L);
		UnityPlayer.messages.clear();
	}

	@Before
	public void setUp() throws Exception {
		server = UnityExample.startGame();
		setStatic(AccMgr.class, "instance", null);
		setStatic(AccMgr.class, "mAdapter", null);
		newCall();
	}

	@After
	public void tearDown() {
		server.stop();
		Global.isTest = false;
		System.getProperties().keySet().removeAll(Arrays.asList("qq.openid", "wx.openid", "channel", "channel.user"));
	}

	private static String login(int loginType) throws Exception {
		newCall();
		AccInterface.doChannelLogin(loginType, "Game");
		return awaitMessage("OnResult");
	}

	private static String uidLogin(String name, String password) throws Exception {
		newCall();
		AccInterface.doUIDLogin(name, password, "Game");
		return awaitMessage("OnResult");
	}

	@Test
	public void guestKeepsItsUid() throws Exception {
		AccUser guest = AccUser.Parse(login(0), false);
		assertTrue(AccMgr.getInstance().getIsOnLine());
		assertEquals(guest.getUid(), AccUser.Parse(login(0), false).getUid());
	}

	@Test
	public void qqAndWeChatLogin() throws Exception {
		String[] openidSettings = { "qq.openid", "wx.openid" };
		for (int type = 1; type <= 2; type++) {
			// With no property set the sign-in fails and OnResult carries "-1"; after qq.openid is
			// set to open1, the result echoes openid open1 and the logged-in username is open1.
			assertEquals("-1", login(type));
			System.setProperty(openidSettings[type - 1], "open" + type);
			assertEquals("open" + type, new JSONObject(login(type)).getString("openid"));
			assertEquals("open" + type, AccMgr.getInstance().getLoginedUser().username);
		}
	}

	private static Dialog loginDialog(String name, String password) throws Exception {
		// Waits until a dialog is showing, running the main looper meanwhile.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The content view's first child is the dialog's form; fields 0 and 1 and the button at 2
		// follow SDKLoginDialog's layout order.
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText(password);
		form.getChildAt(2).performClick();
		return dialog;
	}

	@Test
	public void accountDialog() throws Exception {
		// Type 3 with no channel property set shows the account dialog.
		AccInterface.doChannelLogin(3, "Game");
		Dialog dialog = loginDialog("alice", "pw");
		// The success reaches Unity and the dialog is dismissed.
		assertEquals("alice", AccUser.Parse(awaitMessage("OnResult"), false).username);
		assertFalse(dialog.isShowing());

		newCall();
		AccInterface.doChannelLogin(3, "Game");
		dialog = loginDialog("alice", "wrong");
		// A refusal shows the server's message as a toast and keeps the dialog open; cancelling
		// then reports "-1".
		assertTrue(idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(dialog.isShowing());
		dialog.cancel();
		assertEquals("-1", awaitMessage("OnResult"));
		// alice was logged in, so the failed dialog falls back to a guest login
		assertTrue(idleUntil(() -> AccMgr.getInstance().getLastGuest() != null));
	}

	@Test
	public void channelLogin() throws Exception {
		// With a channel listed, type 3 uses channel sign-in; with no channel.user, it fails with
		// "-1".
		System.setProperty("channel", "huawei");
		assertEquals("-1", login(3));
		System.setProperty("channel.user", "zhang");
		JSONObject result = new JSONObject(login(3));
		assertEquals("zhang", result.getString("username"));
		assertEquals("huawei", result.getString("channel"));
	}

	@Test
	public void uidLogin() throws Exception {
		AccUser alice = AccUser.Parse(uidLogin("alice", "pw"), false);
		assertEquals(AccUser.USER_ACCOUNT, alice.userType);
		// A wrong password gives the server's refusal status, 2, as the result; with the server
		// stopped, the request fails and gives -1.
		assertEquals("2", uidLogin("alice", "wrong"));
		server.stop();
		assertEquals("-1", uidLogin("alice", "pw"));
	}

	@Test
	public void secondCallWithinOneSecondIsDropped() throws Exception {
		// There is no newCall between the two calls, so the second falls within the throttle
		// window and is refused with a toast, while the first still reports OnResult.
		AccInterface.doChannelLogin(0, "Game");
		AccInterface.doChannelLogin(0, "Game");
		assertEquals("初始化接口连续调用", ShadowToast.getTextOfLatestToast());
		assertTrue(awaitMessage("OnResult") != null);
	}

	@Test
	public void recordsAndUidChange() throws Exception {
		AccUser guest = AccUser.Parse(login(0), false);
		AccUser bob = AccUser.Parse(uidLogin("bob", "pw"), false);
		// Switching from the guest to bob reports both users' JSON as old and new.
		JSONObject changed = new JSONObject(awaitMessage("OnUIDChanged"));
		assertEquals(guest.toString(), changed.getString("old"));
		assertEquals(bob.toString(), changed.getString("new"));
		AccMgr mgr = AccMgr.getInstance();
		assertEquals(guest.toString(), mgr.getLastGuest().toString());
		assertEquals(bob.toString(), mgr.getLastLoginAccount().toString());
		assertEquals(bob.toString(), mgr.getLastLoginLTAccount().toString());
		mgr.clearGuest();
		assertNull(mgr.getLastGuest());

		// In test mode the switch to carol is shown in an alert instead; newCall cleared the
		// messages, so a single message, the OnResult, means no OnUIDChanged was sent.
		Global.isTest = true;
		uidLogin("carol", "pw");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("UID切换了:" + bob.getUid() + " ==> " + mgr.getLoginedUser().getUid(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, UnityPlayer.messages.size());
	}
}
