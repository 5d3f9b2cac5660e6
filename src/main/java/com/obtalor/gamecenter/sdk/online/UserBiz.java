/*
 * Guest login that reuses the uid of AccMgr's last guest, or sends an empty uid when AccMgr has
 * none.
 */
package com.obtalor.gamecenter.sdk.online;

import com.obtalor.gamecenter.sdk.acc.AccBiz;
import com.obtalor.gamecenter.sdk.acc.AccMgr;
import com.obtalor.gamecenter.sdk.acc.AccReturnInfo;
import com.obtalor.gamecenter.sdk.acc.AccUser;

public class UserBiz {
	public static AccReturnInfo loginWithGuest() {
		AccUser guest = AccMgr.getInstance().getLastGuest();
		return AccBiz.loginGuest(guest == null ? "" : guest.getUid());
	}
}
