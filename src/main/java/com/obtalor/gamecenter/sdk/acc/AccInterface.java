/*
 * Login entry points that the Unity side calls; every flow runs on the shared thread pool and
 * reports back through SingleAPI.sendMessageToUnity with method "OnResult". doUIDLogin does a
 * blocking account/password login through AccBiz. doChannelLogin first rejects repeat calls within
 * 1000 ms using the static timestamp. It then sets the online model and picks one of four
 * doInitWith helpers by loginType. All four helpers feed one shared callback, which sends Unity
 * the user string on success or the numeric code on failure.
 */
package com.obtalor.gamecenter.sdk.acc;

import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.gamecenter.sdk.offline.IUserRetCallback;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.ThreadPool;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;
import com.obtalor.gamecenter.sdk.online.UserBiz;

import org.json.JSONObject;

public class AccInterface {

	/**
	 * Time in ms of the last accepted doChannelLogin call; the initial -1 makes the first call
	 * always pass the 1000 ms check.
	 */
	private static long lastInitTime = -1L;

	/**
	 * Unity receives the user's toString when muser is set, otherwise only the status number as a
	 * decimal string.
	 */
	public static	void 	doUIDLogin(String accName, String password, final String callbackName) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				AccReturnInfo loginInfo = AccBiz.loginAccount(accName, password, false);
				SingleAPI.sendMessageToUnity(callbackName, "OnResult",
						loginInfo.muser != null ? loginInfo.muser.toString() : loginInfo.status + "");
			}
		});
	}
	
	public static void doChannelLogin(final int loginType, final String callbackObjectName)
	{
		
		Runnable runable = new Runnable()// thread to auto login
		{
			@Override
			public void run() {

				// Shared by all four login paths: failure sends only the code and drops msg, and
				// success sends obj.toString().
				IUserRetCallback loginCallback = new IUserRetCallback() 
				{
					public void onFail(int code, String msg) {
						SingleAPI.sendMessageToUnity(callbackObjectName,
								"OnResult", code + "");
					}

					public void OnSuccess(Object obj) {
						SingleAPI.sendMessageToUnity(callbackObjectName,
								"OnResult", obj.toString());
					}
				};
				
				// 设置是否启用在线模式
				if (loginType == 0) {
					CertifiactionAPI.setonlineModel(true, true); // 设置启用在线模式, 并设置登录方式为游客登录
				} else {
					CertifiactionAPI.setonlineModel(true, false); // 设置启用在线模式
				}
				
				// 0: 游客, 1: QQ, 2: 微信, 3: 账号
				switch (loginType) {
				case 0:
					doInitWithGuest(loginCallback);
					break;
				case 1:
					doInitWithQQ(loginCallback);
					break;
				case 2:
					doInitWithWX(loginCallback);
					break;
				case 3:
					doInitWithUser(loginCallback);
					break;
				}

				
				
			}
		};
		
		// Example: with the last accepted call at 5000 ms, a call at 5800 gives 800 <= 1000 and is
		// rejected with a toast; a call at 6001 is scheduled. The timestamp moves only on accepted
		// calls.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastInitTime <= 1000) {
			Utils.tryShowToast("初始化接口连续调用");
			return;
		}
		lastInitTime = currentTime;
		ThreadPool.getThreadPool().execute(runable);
		
	}

	/**
	 * Forwards the QQ dialog's outcome unchanged after logging it. A JSON parse error is caught
	 * and printed, so callback.OnSuccess still runs with the original obj.
	 */
	static void doInitWithQQ(final IUserRetCallback callback) {
		AccMgr.getInstance().showQQLoginDialog(new IUserRetCallback() {
			
			@Override
			public void onFail(int code, String msg) {
				Log.e("payment", "doInitWithQQ onFail");
				callback.onFail(code, msg);
			}
			
			@Override
			public void OnSuccess(Object obj) {
				Log.e("payment", "doInitWithQQ OnSuccess");
				try {
					JSONObject jobj = new JSONObject(obj.toString());
					String openid = jobj.getString("openid");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.OnSuccess(obj);
			}
		});
	}
	
	/**
	 * Same flow as doInitWithQQ but for the WeChat dialog: a parse error is only printed, and the
	 * original obj is still forwarded.
	 */
	static void doInitWithWX(final IUserRetCallback callback) {
		AccMgr.getInstance().showWXLoginDialog(new IUserRetCallback() {
			
			@Override
			public void onFail(int code, String msg) {
				Log.e("payment", "doInitWithWX onFail");
				callback.onFail(code, msg);
			}
			
			@Override
			public void OnSuccess(Object obj) {
				Log.e("payment", "doInitWithWX OnSuccess");

				try {
					JSONObject jobj = new JSONObject(obj.toString());
					String openid = jobj.getString("openid");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.OnSuccess(obj);
			}
		});
	}

	/**
	 * Runs synchronously on the calling pool thread; on success the AccUser itself is passed, so
	 * its toString is what Unity gets.
	 */
	static void doInitWithGuest(final IUserRetCallback callback) {
		AccReturnInfo loginInfo = UserBiz.loginWithGuest();
		if (loginInfo.muser != null) {
			callback.OnSuccess(loginInfo.muser);
		} else {
			callback.onFail(loginInfo.status, loginInfo.message);
		}
	}

	/**
	 * Forwards the result of AccMgr.showLoginDialog, which may be a channel login or the SDK
	 * dialog.
	 */
	static void doInitWithUser(final IUserRetCallback callback) {
		AccMgr.getInstance().showLoginDialog(new IUserRetCallback() {
			
			@Override
			public void onFail(int code, String msg) {
				Log.e("payment", "doInitWithUser onFail");
				callback.onFail(code, msg);
			}
			
			@Override
			public void OnSuccess(Object obj) {
				Log.e("payment", "doInitWithUser OnSuccess");
				callback.OnSuccess(obj);
			}
		});
		
	}
}
