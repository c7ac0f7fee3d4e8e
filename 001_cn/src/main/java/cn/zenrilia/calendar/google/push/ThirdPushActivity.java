/*
 * Receives a vendor push click as a JSON string in the parm1 extra, reports an acknowledgement
 * event, passes the parsed payload to PushHelper.openPushActivity, and then finishes in every
 * case.
 */
package cn.zenrilia.calendar.google.push;

import android.os.Bundle;
import android.text.TextUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承接华为小米推送的点击事件，处理完后 finish。
 */
public class ThirdPushActivity extends EFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String extraParam = getIntent().getStringExtra("parm1");
            if (!TextUtils.isEmpty(extraParam)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(extraParam);
                    // Both the acknowledgement and the hand-off depend on the nested C object;
                    // without it the activity only finishes.
                    final JSONObject dataJsonObject = jsonObject.optJSONObject("C");
                    if (dataJsonObject != null) {
                        JSONObject ackJson = new JSONObject();
                        // The event's msg_id comes from the payload's e field; missing fields
                        // become empty strings.
                        ackJson.put("msg_id", dataJsonObject.optString("e", ""));
                        ackJson.put("c_m", dataJsonObject.optString("c_m", ""));
                        // The brand comparison is exact and case-sensitive; any brand other than
                        // XIAOMI is reported as huawei.
                        if ("XIAOMI".equals(ApkInstaller.getDeviceBrand())) {
                            ackJson.put("push_channel", "xiaomi");
                        } else {
                            ackJson.put("push_channel", "huawei");
                        }
                        PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir).onEvent(getApplicationContext(), "push-message-ack", ackJson, 1);
                        PushHelper.openPushActivity(getApplicationContext(), jsonObject, "", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and after any parse or runtime failure, so the activity never
        // stays open.
        finish();
    }
}
