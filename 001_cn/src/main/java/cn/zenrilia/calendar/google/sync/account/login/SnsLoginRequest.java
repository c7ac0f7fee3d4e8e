package cn.zenrilia.calendar.google.sync.account.login;

import android.content.Context;

import cn.zenrilia.calendar.google.common.api.ApiUrls;

import java.util.Hashtable;

/**
 * Third-party sign-in (QQ, Sina, WeChat) bound to a phone in the same request.
 */
public class SnsLoginRequest extends LoginRequest {
    private final int snsType;
    private final String accessToken;
    private final String openId;
    private final String code;

    public SnsLoginRequest(int snsType, String accessToken, String openId, String mobile, String code,
                           Context context) {
        super(context, mobile);
        this.snsType = snsType;
        this.accessToken = accessToken;
        this.openId = openId;
        this.code = code;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.oauthLoginBindUrl;
    }

    @Override
    protected void putParams(Hashtable<String, String> params) {
        params.put("type", String.valueOf(snsType));
        params.put("access_token", valueOf(accessToken));
        params.put("openid", valueOf(openId));
        params.put("phone", valueOf(userName));
        params.put("key", valueOf(code));
    }

    @Override
    protected String getLoginType() {
        return String.valueOf(snsType);
    }
}
