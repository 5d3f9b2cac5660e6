/*
 * Process-wide singleton that holds the current logged-in AccUser, two mode flags and the login UI
 * flows. onLoginSuccess accepts a new user: it compares the UID with the previous user, notifies
 * Unity of a change and saves the user as JSON through AccRecord. The getLast methods later parse
 * that JSON back. showLoginDialog prefers a payment-channel login through PlatformAdapter and
 * otherwise shows SDKLoginDialog. The WeChat and QQ flows pass the third-party result to
 * AccBiz.loginThridPartAccount before calling back. The PlatformAdapter is cached in a static
 * field once it has been built.
 */
package com.obtalor.gamecenter.sdk.acc;

import android.app.Activity;
import android.text.TextUtils;

import com.obtalor.PaymentSdkV2.model.PlatformAdapter;
import com.obtalor.gamecenter.sdk.acc.ui.SDKLoginDialog;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.IRetCallback;
import com.obtalor.gamecenter.sdk.offline.IUserRetCallback;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.ThreadPool;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;
import com.obtalor.gamecenter.sdk.online.UserBiz;
import com.obtalor.sdk.share.QQUtil;
import com.obtalor.sdk.share.WXUtil;

import java.util.List;

import org.json.JSONObject;

public class AccMgr {
	private static AccMgr instance = null;
	
	/**
	 * Null until onLoginSuccess accepts a non-null user.
	 */
	private AccUser mLoginUser;
	private boolean isOnLineMode = false;
	private boolean isRegisterMode = false;
	
	private AccMgr()
	{
		
	}
	
	public static AccMgr getInstance()
	{
		if (instance == null)
		{
			instance = new AccMgr();
		}
		return instance;
	}
	
	public void setIsOnline(boolean mode)
	{
		this.isOnLineMode  = mode;
	}
	
	public boolean getIsOnLine()
	{
		return isOnLineMode;
	}
	
	public void setIsRegisterMode(boolean mode)
	{
		this.isRegisterMode  = mode;
	}
	
	public boolean getIsRegisterMode()
	{
		return isRegisterMode;
	}
	
	
	public AccUser	getLoginedUser(){
		return this.mLoginUser;
	}
	
	/**
	 * A null username counts as logged in, since "".equals(null) is false; only a null user or an
	 * empty username returns false.
	 */
	public boolean	isAccountLogin() {
		if (mLoginUser == null || "".equals(mLoginUser.username)) {
			return false;
		}
		return true;
	}
	
	/**
	 * A null user only shows a toast and leaves all state unchanged. bguest picks the storage key
	 * and whether the toast shows the username.
	 */
	public void		onLoginSuccess(final AccUser user, final boolean bguest, final boolean bui) {
		if (user == null) {
			Utils.tryShowToast("登录失败");
			return;
		}
		Utils.tryShowToast("当前登录账号[" + user.getUid() + ", " + (bguest ? "游客登录" : user.username) + "]");
		
		// Reset on each login, so the flag ends at 1 only when this UID differs from the previous
		// user's and stays 0 otherwise.
		user.isLoginUIDChanged = 0;
		
		// A first login, with mLoginUser still null, never counts as a change. Unity is told about
		// the old user here, before mLoginUser is replaced at the end.
		if (mLoginUser != null && !mLoginUser.getUid().equals(user.getUid())) {
			final AccUser oldUser = mLoginUser;
			// In test mode the old and new UIDs are shown in a dialog posted to the UI thread;
			// this is skipped when there is no context.
			if (Utils.isTestMode()) {
				Activity con = (Activity) SdkAPI.getContext();
				if (con != null) {
					con.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							SdkAPI.showDialog("UID切换了:"+ oldUser.getUid() + " ==> " + user.getUid());
						}
					});
				}
			}
			user.isLoginUIDChanged = 1;
			sendUidMsgUnity(this.mLoginUser, user);
		}
		
		// Guest and non-guest logins use separate keys, so getLastGuest and getLastLoginAccount
		// read them independently. USER_ACCOUNT users are also saved under the key that
		// getLastLoginLTAccount reads.
		if (bguest) {
			AccRecord.saveString("last_login_guest", user.toJson().toString());
		}
		else {
			AccRecord.saveString("last_login_user", user.toJson().toString());
		}
		
		if (user.userType == AccUser.USER_ACCOUNT) {
			AccRecord.saveString("last_account_login_user", user.toJson().toString());
		}
		this.mLoginUser = user;
	}
	
	public	AccUser getLastLoginLTAccount() {
		String jsonstr = AccRecord.getString("last_account_login_user", "");
		if (TextUtils.isEmpty(jsonstr)) return null;
		return AccUser.Parse(jsonstr, false);
	}
	
	public	AccUser getLastLoginAccount() {
		String jsonstr = AccRecord.getString("last_login_user", "");
		if (TextUtils.isEmpty(jsonstr)) return null;
		return AccUser.Parse(jsonstr, false);
	}
	
	public AccUser	getLastGuest() {
		String jsonstr = AccRecord.getString("last_login_guest", "");
		if (TextUtils.isEmpty(jsonstr)) return null;
		return AccUser.Parse(jsonstr, false);
	}
	
	/**
	 * Stores an empty string instead of removing the key; getLastGuest treats that as absent
	 * through TextUtils.isEmpty and returns null.
	 */
	public void	clearGuest() {
		AccRecord.saveString("last_login_guest", "");
	}
	
	/**
	 * Does nothing when Global.isTest is set. A null user is sent as an empty string, and JSON
	 * errors are logged, not thrown.
	 */
	private void sendUidMsgUnity(AccUser oldUser, AccUser curUser) {
		if (Global.isTest) return;
		try {

			JSONObject jobj = new JSONObject();

			jobj.put("old", oldUser == null ? "" : oldUser.toJson().toString());
			jobj.put("new", curUser == null ? "" :  curUser.toJson().toString());

			SingleAPI.sendMessageToUnity("SDKLinkUI", "OnUIDChanged",
					jobj.toString());
		} catch (Exception e) {
			Log.i("Unity", "send error " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Stays null while no channel is configured, so the lookup is repeated on each call until a
	 * build succeeds.
	 */
	private static PlatformAdapter mAdapter = null;

	/**
	 * Only the first channel in the list is used.
	 */
	private static PlatformAdapter getPayAdapter() {
		if (mAdapter != null) {
			return mAdapter;
		}
		List<String> channels = PlatformAdapter.getChannelPlatform();
		if (channels == null || channels.size() == 0) {
			return null;
		}
		mAdapter = PlatformAdapter.build(channels.get(0));
		return mAdapter;
	}
	
	/**
	 * Returns false whenever no adapter is built or any exception is thrown, including a failed
	 * Class.forName lookup.
	 */
	private static boolean checkHasChannelLogin() {
		boolean has = false;
		try {
			Class.forName("com.obtalor.PaymentSdkV2.model.PlatformAdapter");
			PlatformAdapter adapter = getPayAdapter();
			if (adapter != null) {
				has = adapter.hasChannelLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return has;		
	}
	
	/**
	 * With no adapter this returns without ever calling the callback. On success the callback gets
	 * the adapter's raw JSON, not the AccUser.
	 */
	private static void showChannelLogin(final IUserRetCallback callback) {
		PlatformAdapter adapter = getPayAdapter();
		if (adapter != null) {
			adapter.showChannelLogin(new IRetCallback() {
				
				@Override
				public void onFail(Object obj) {
					if (callback != null) {
						callback.onFail(-1, "渠道登录失败");
					}
				}
				
				@Override
				public void OnSuccess(Object obj) {
					// The adapter is expected to pass a JSONObject; null is reported as failure
					// code -1.
					JSONObject jsonobj = (JSONObject) obj;
					if (jsonobj == null) {
						if (callback != null) {
							callback.onFail(-1, "渠道登录失败");
						}
					} else {
						String username = jsonobj.optString("username", "");
						String channel = jsonobj.optString("channel", "");
						
						AccReturnInfo loginInfo = AccBiz.loginThridPartAccount(username, channel, "");
						if (loginInfo.muser != null){
							if (callback != null) {
								callback.OnSuccess(obj);
							}
						} else {
							if (callback != null) {
								callback.onFail(loginInfo.status, loginInfo.message);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * A channel login, when the adapter offers one, replaces the SDK's own dialog.
	 */
	public void showLoginDialog(final IUserRetCallback callback) {
		if(checkHasChannelLogin()){
			showChannelLogin(callback);
		}
		else{
			// The context must be an Activity, since the dialog is built and shown on its UI
			// thread through runOnUiThread.
			Activity con = (Activity) SdkAPI.getContext();
			con.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SDKLoginDialog loginDialog = new SDKLoginDialog(SdkAPI.getContext(), new IUserRetCallback() {
						@Override
						public void onFail(int code, String msg) {
							// If an account is still logged in, a guest login starts in the
							// background on the pool. Its result is not awaited, and
							// callback.onFail fires at once.
							if (AccMgr.getInstance().isAccountLogin()) {
								ThreadPool.getThreadPool().execute(new Runnable() {
									
									@Override
									public void run() {
										UserBiz.loginWithGuest();
									}
								});
							}
							callback.onFail(code, msg);
						}
						
						@Override
						public void OnSuccess(Object obj) {
							callback.OnSuccess(obj);
						}
					});
					loginDialog.show();
				}
			});
		}
		
	}
	
	/**
	 * The callback must be non-null because onFail calls it without a check. On success the raw
	 * WeChat result is logged in as channel "wx" with "openid", and obj is forwarded.
	 */
	public void showWXLoginDialog(final IUserRetCallback callback) {
		WXUtil.loginWX(SdkAPI.getContext(), new IRetCallback() {

			@Override
			public void onFail(Object obj) {
				Log.e("payment", "doInitWithWX onFail obj=" + obj.toString());
				callback.onFail(-1, "微信登录失败");
			}

			@Override
			public void OnSuccess(Object obj) {
				Log.e("payment", "doInitWithWX OnSuccess obj=" + obj.toString());

				AccReturnInfo loginInfo = AccBiz.loginThridPartAccount(obj.toString(), "wx", "openid");
				if (loginInfo.muser != null){
					if (callback != null) {
						callback.OnSuccess(obj);
					}
				} else {
					if (callback != null) {
						callback.onFail(loginInfo.status, loginInfo.message);
					}
				}
			}
		});
	}
	
	/**
	 * Same flow as showWXLoginDialog with channel "qq", except the context is cast to Activity for
	 * QQUtil.
	 */
	public void showQQLoginDialog(final IUserRetCallback callback) {
		Activity con = (Activity) SdkAPI.getContext();
		QQUtil.loginQQ(con, new IRetCallback() {
			@Override
			public void onFail(Object obj) {
				Log.e("payment", "doInitWithQQ onFail obj=" + obj.toString());
				callback.onFail(-1, "QQ登录失败");
			}

			@Override
			public void OnSuccess(Object obj) {
				Log.e("payment", "doInitWithQQ OnSuccess obj=" + obj.toString());

				AccReturnInfo loginInfo = AccBiz.loginThridPartAccount(obj.toString(), "qq", "openid");
				if (loginInfo.muser != null){
					if (callback != null) {
						callback.OnSuccess(obj);
					}
				} else {
					if (callback != null) {
						callback.onFail(loginInfo.status, loginInfo.message);
					}
				}
			}
		});
	}
}
