package cn.zenrilia.calendar.google.sync.account.login;

import android.content.Context;

import cn.zenrilia.calendar.google.common.api.ApiUrls;

import java.util.Hashtable;

/**
 * Sign-in with phone and a one-time credential (the SMS code).
 */
public class CredentialLoginRequest extends LoginRequest {
    private final String token;

    public CredentialLoginRequest(String userName, String token, Context context) {
        super(context, userName);
        this.token = token;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.verifyCodeLoginUrl;
    }

    @Override
    protected void putParams(Hashtable<String, String> params) {
        params.put("phone", valueOf(userName));
        params.put("key", valueOf(token));
    }
}
