package cn.zenrilia.calendar.google.sync.account.login;

import android.content.Context;

import cn.zenrilia.calendar.google.common.api.ApiUrls;

import java.util.Hashtable;

/**
 * Sign-in with account name and password.
 */
public class PhoneTicketLoginRequest extends LoginRequest {
    private final String password;

    public PhoneTicketLoginRequest(String userName, String password, Context context) {
        super(context, userName);
        this.password = password;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.loginUrl;
    }

    @Override
    protected void putParams(Hashtable<String, String> params) {
        params.put("usr", valueOf(userName));
        params.put("pwd", valueOf(password));
    }
}
