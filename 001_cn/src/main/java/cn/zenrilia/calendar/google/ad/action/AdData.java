package cn.zenrilia.calendar.google.ad.action;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.zenrilia.calendar.google.openevent.OpenAppEvent;

/**
 * The "video" payload of an ad: its items, each with an ad whose creatives carry the material
 * (click, deep link, download and play tracking).
 */
public class AdData {
    public ArrayList<AdItem> items = new ArrayList<>();

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) return;
        JSONArray array = jsonObject.optJSONArray("items");
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            AdItem item = new AdItem();
            item.parse(array.optJSONObject(i));
            items.add(item);
        }
    }

    public static class AdItem {
        public Ad ad = new Ad();

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            ad.parse(jsonObject.optJSONObject("ad"));
        }
    }

    public static class Ad {
        public ArrayList<Creative> creatives = new ArrayList<>();
        public ArrayList<String> viewTrackUrls = new ArrayList<>();

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            JSONArray array = jsonObject.optJSONArray("creatives");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Creative creative = new Creative();
                    creative.parse(array.optJSONObject(i));
                    creatives.add(creative);
                }
            }
            DownloadExtra.readUrls(jsonObject.optJSONArray("view_track_urls"), viewTrackUrls);
        }
    }

    public static class Creative {
        /**
         * 2 means the click downloads an app.
         */
        public int interactionType;
        public int validOffset;
        public Material material = new Material();

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            interactionType = jsonObject.optInt("interaction_type");
            validOffset = jsonObject.optInt("valid_offset");
            material.parse(jsonObject.optJSONObject("material"));
        }
    }

    public static class Material {
        public String clickUrl = "";
        public String deepLinkUrl = "";
        public String packageName = "";
        public String appName = "";
        public ArrayList<String> clickTrackUrls = new ArrayList<>();
        public ArrayList<OpenAppEvent> deepLinkTrackEvents = new ArrayList<>();
        public ArrayList<String> downloadStartTrackUrls = new ArrayList<>();
        public ArrayList<String> downloadFinishTrackUrls = new ArrayList<>();
        public ArrayList<String> installStartTrackUrls = new ArrayList<>();
        public ArrayList<String> installFinishTrackUrls = new ArrayList<>();
        public ArrayList<String> playTrackUrls = new ArrayList<>();
        public ArrayList<AdProgressTrackItem> progressTrackItems = new ArrayList<>();
        public DownloadInfo downloadInfo = new DownloadInfo();
        public ArrayList<AdInfo> adInfos = new ArrayList<>();

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            clickUrl = jsonObject.optString("click_url", "");
            deepLinkUrl = jsonObject.optString("deep_link_url", "");
            packageName = jsonObject.optString("package_name", "");
            appName = jsonObject.optString("app_name", "");
            DownloadExtra.readUrls(jsonObject.optJSONArray("click_track_urls"), clickTrackUrls);
            JSONArray events = jsonObject.optJSONArray("deep_link_track_events");
            if (events != null) {
                for (int i = 0; i < events.length(); i++) {
                    OpenAppEvent event = new OpenAppEvent();
                    event.parse(events.optJSONObject(i));
                    deepLinkTrackEvents.add(event);
                }
            }
            DownloadExtra.readUrls(jsonObject.optJSONArray("download_start_track_urls"), downloadStartTrackUrls);
            DownloadExtra.readUrls(jsonObject.optJSONArray("download_finish_track_urls"), downloadFinishTrackUrls);
            DownloadExtra.readUrls(jsonObject.optJSONArray("install_start_track_urls"), installStartTrackUrls);
            DownloadExtra.readUrls(jsonObject.optJSONArray("install_finish_track_urls"), installFinishTrackUrls);
            DownloadExtra.readUrls(jsonObject.optJSONArray("play_track_urls"), playTrackUrls);
            JSONArray progress = jsonObject.optJSONArray("progress_track_urls");
            if (progress != null) {
                for (int i = 0; i < progress.length(); i++) {
                    AdProgressTrackItem item = new AdProgressTrackItem();
                    item.parse(progress.optJSONObject(i));
                    progressTrackItems.add(item);
                }
            }
            downloadInfo.parse(jsonObject.optJSONObject("download_info"));
            JSONArray infos = jsonObject.optJSONArray("ad_infos");
            if (infos != null) {
                for (int i = 0; i < infos.length(); i++) {
                    AdInfo info = new AdInfo();
                    info.parse(infos.optJSONObject(i));
                    adInfos.add(info);
                }
            }
        }
    }

    /**
     * A URL sent when the video reports the event "start", "pause" or "complete".
     */
    public static class AdProgressTrackItem {
        public String event = "";
        public String url = "";

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            event = jsonObject.optString("event", "");
            url = jsonObject.optString("url", "");
        }
    }

    public static class DownloadInfo {
        public String source = "";

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            source = jsonObject.optString("source", "");
        }
    }

    public static class AdInfo {
        public Detail detail = new Detail();

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            detail.parse(jsonObject.optJSONObject("detail"));
        }
    }

    public static class Detail {
        public String id = "";

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            id = jsonObject.optString("id", "");
        }
    }
}
