/*
 * Reports login status: a null context gives false; otherwise a non-empty uid in SyncSettings
 * counts as logged in.
 */
package cn.zenrilia.calendar.google.sync.account;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.sync.SyncSettings;

public class SinaLoginChecker {

	/**
	 * 判断是否已登录账号
	 */
	public static boolean isLoggedIn(Context context) {
		if (context == null) {
			return false;
		}
		SyncSettings syncSettings = SyncSettings.getInstance(context);
		return (TextUtils.isEmpty(syncSettings.getUid()) == false);
	}
}
