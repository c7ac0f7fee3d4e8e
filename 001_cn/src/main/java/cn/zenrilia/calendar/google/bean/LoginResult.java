/*
 * Login reply read from a JSON string: status and desc come from the top level, and uid, access
 * token and openId from a nested data object.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseBean {
    public String uid = "";
    public String accessToken = "";
    public String desc = "";
    public String openId = "";
    public String status = "";

    /**
     * Malformed JSON is printed and swallowed, leaving earlier field values, and this is returned
     * either way so calls can chain.
     */
    public LoginResult parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            this.status = json.optString("status");
            this.desc = json.optString("desc");
            // optString also turns an embedded object into its text, so data works as a nested
            // object or a JSON string; an empty value skips the nested parse.
            String data = json.optString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataJson = new JSONObject(data);
                this.uid = dataJson.optString("uid");
                this.accessToken = dataJson.optString("acctk");
                dataJson.optString("is_ssy_binding", "1");
                this.openId = dataJson.optString("openId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
