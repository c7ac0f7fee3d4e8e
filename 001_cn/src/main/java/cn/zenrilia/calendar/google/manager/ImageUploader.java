package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Uploads a local image file and returns the server's JSON answer ("status", "url"). A failed
 * upload gives status "-1" and an empty url.
 */
public class ImageUploader {
    private final Context context;

    public ImageUploader(Context context) {
        this.context = context;
    }

    public JSONObject upload(String localPath) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(context, params);
        String response = NetworkManager.getInstance().uploadFile(localPath, params);
        if (!TextUtils.isEmpty(response)) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                // not JSON: reported as a failed upload below
            }
        }
        JSONObject failed = new JSONObject();
        try {
            failed.put("status", "-1");
            failed.put("url", "");
        } catch (JSONException e) {
            // put with a non-null key does not throw
        }
        return failed;
    }
}
