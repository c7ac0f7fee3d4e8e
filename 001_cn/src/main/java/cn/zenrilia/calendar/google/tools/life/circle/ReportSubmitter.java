/*
 * Reports a user by uid to the report endpoint and returns the raw response text. The request
 * carries a fixed reason code, the app's versionCode, the zh_CN locale and the shared common
 * parameters.
 */
package cn.zenrilia.calendar.google.tools.life.circle;

import android.content.Context;

import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.Hashtable;

public class ReportSubmitter {

    public String submit(Context context, String uid) {
        String jsonTxt = "";
        try {
            Hashtable<String, String> data = new Hashtable<String, String>();
            data.put("illegal_uid", uid);
            data.put("report_reason", "" + 6);
            // A failure here or in the request is caught below, so the method returns an empty
            // string instead of throwing.
            int enClientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            data.put("local_svc_version", "" + enClientVersion);
            data.put("locale", "zh_CN");
            NetworkManager.addCommonParams(context, data);
            jsonTxt = NetworkManager.getInstance().request(
                    ApiUrls.reportUserUrl, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonTxt;
    }
}
