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

    /**
     * Reads the JSON in "parm1", reports an ack, and forwards it to PushHelper. The activity
     * always finishes, even on empty or malformed input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String exraParam = getIntent().getStringExtra("parm1");
            if (!TextUtils.isEmpty(exraParam)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(exraParam);
                    // Only payloads with a "C" object are reported and opened. Anything else
                    // finishes silently.
                    final JSONObject dataJsonObject = jsonObject.optJSONObject("C");
                    if (dataJsonObject != null) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("msg_id", dataJsonObject.optString("e", ""));
                        jsonObject2.put("c_m", dataJsonObject.optString("c_m", ""));
                        // The channel label follows the device brand. Every brand other than
                        // "XIAOMI" is reported as huawei.
                        if ("XIAOMI".equals(ApkInstaller.getDeviceBrand())) {
                            jsonObject2.put("push_channel", "xiaomi");
                        } else {
                            jsonObject2.put("push_channel", "huawei");
                        }
                        PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir).onEvent(getApplicationContext(), "push-message-ack", jsonObject2, 1);
                        // The whole payload is passed on, not only "C".
                        PushHelper.openPushActivity(getApplicationContext(), jsonObject, "", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
