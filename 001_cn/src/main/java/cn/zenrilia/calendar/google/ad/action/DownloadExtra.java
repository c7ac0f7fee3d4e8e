package cn.zenrilia.calendar.google.ad.action;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The package of a download ad and the track URLs that the download service sends when the
 * download starts and finishes and when the install starts and finishes.
 */
public class DownloadExtra {
    public String packageName = "";
    public ArrayList<String> downloadStartTrackUrls = new ArrayList<>();
    public ArrayList<String> downloadFinishTrackUrls = new ArrayList<>();
    public ArrayList<String> installStartTrackUrls = new ArrayList<>();
    public ArrayList<String> installFinishTrackUrls = new ArrayList<>();

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) return;
        packageName = jsonObject.optString("package_name", "");
        readUrls(jsonObject.optJSONArray("download_start_track_urls"), downloadStartTrackUrls);
        readUrls(jsonObject.optJSONArray("download_finish_track_urls"), downloadFinishTrackUrls);
        readUrls(jsonObject.optJSONArray("install_start_track_urls"), installStartTrackUrls);
        readUrls(jsonObject.optJSONArray("install_finish_track_urls"), installFinishTrackUrls);
    }

    static void readUrls(JSONArray array, ArrayList<String> urls) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            urls.add(array.optString(i, ""));
        }
    }
}
