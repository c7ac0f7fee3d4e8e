package cn.zenrilia.calendar.google.sync.account.login;

import android.content.Context;

import cn.zenrilia.calendar.google.common.api.ApiUrls;

import java.util.Hashtable;

/**
 * Phone sign-up: phone, password and the SMS code; the new account is signed in at once.
 */
public class AccountLoginRequest extends LoginRequest {
    private final String password;
    private final String code;

    public AccountLoginRequest(String userName, String password, String code, Context context) {
        super(context, userName);
        this.password = password;
        this.code = code;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.verifyCodeRegisterUrl;
    }

    @Override
    protected void putParams(Hashtable<String, String> params) {
        params.put("phone", valueOf(userName));
        params.put("pwd", valueOf(password));
        params.put("key", valueOf(code));
    }
}
