/*
 * Lazily creates one shared instance backed by the private "WXToken" preferences and reads openid,
 * openid_second and access_token from them. Each getter returns an empty string when its key is
 * unset. getInstance passes the application context, so the stored instance does not keep a
 * caller's activity alive.
 */
package cn.zenrilia.calendar.google.sync.wechat;

import android.content.Context;
import android.content.SharedPreferences;

public class WeChatTokenStore {
	public static WeChatTokenStore sInstance;

	public static String TOKEN_PREF_NAME = "WXToken";

	private SharedPreferences prefs;

	public WeChatTokenStore(Context context) {
		prefs = context.getSharedPreferences(TOKEN_PREF_NAME, Context.MODE_PRIVATE);
		prefs.edit();
	}

	public static WeChatTokenStore getInstance(Context context) {
		if (sInstance == null)
			sInstance = new WeChatTokenStore(context.getApplicationContext());
		return sInstance;
	}

	public String getOpenId() {
		return prefs.getString("openid", "");
	}

	public String getOpenIdSecond() {
		return prefs.getString("openid_second", "");
	}

	public String getAccessToken() {
		return prefs.getString("access_token", "");
	}
}
