/*
 * Holds one parsed ad and turns user actions on it into navigation and tracking requests. parseAd
 * fills the public fields from a JSON object, and dispatchClick, reportExposure and
 * reportProgressTrack then act on those fields. For ad layouts 4, 5 and 6, most values are read
 * from the first item and first creative of the nested video payload instead; when that chain
 * throws, the error is only logged. A click tries a deep link first and otherwise falls back to
 * handleAdClick, which starts a download, lets ViewUtils take the URL, or opens WebViewActivity,
 * and then sends click tracking. Tracking runs in AsyncTask subclasses that substitute macros,
 * fetch each URL, and retry once on a status above 400, while a static map counts exposures per ad
 * key across all handlers.
 */
package cn.zenrilia.calendar.google.ad.action;

import app.core.log.Logger;

import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.openevent.OpenAppEvent;
import cn.zenrilia.calendar.google.openevent.OpenAppEventDispatcher;
import cn.zenrilia.calendar.google.custom.ad.download.AdDownLoadService;
import cn.zenrilia.calendar.google.download.DownloadTaskManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdActionHandler {

    /**
     * Shared by every instance. It maps an ad key (adId, or the nested detail id for layouts 4 to
     * 6) to the number of exposures counted so far, and reportExposure uses it to stop view
     * tracking once a key reaches exposureLimit.
     */
    private static HashMap<String,Integer> exposureCounts = new HashMap<>();

    /**
     * Empties the shared map and then drops it. reportExposure creates a new map on its next
     * counted call, so counting starts again from zero for every key.
     */
    public static void clearExposureCounts()
    {
        if(exposureCounts != null)
        {
            exposureCounts.clear();
            exposureCounts = null;
        }
    }
    /**
     * Read from "action_type". For layouts other than 4 to 6, the value 2 makes handleAdClick
     * start a download instead of opening the URL.
     */
    public int actionType = 0;
    public int videoType;
    public String title = "";
    public String desc = "";
    public String iconUrl = "";
    public String firstImageUrl = "";
    public ArrayList<String> imageUrls = new ArrayList<>();
    public String clickUrl = "";
    private Context context;
    /**
     * Read from "exposure_time". reportExposure counts only when this is positive, so the default
     * -1, or 0, means exposures are never capped.
     */
    public int exposureLimit = -1;
    /**
     * Starts equal to exposureLimit and is decremented by reportExposure, floored at 0. The view
     * track $TIMES macro is exposureLimit minus this value.
     */
    public int remainingExposure = -1;
    public String adId = "";
    public String sourceTag;
    public String domain = "";
    public ArrayList<String> viewTrackUrls = new ArrayList<>();
    public ArrayList<String> clickTrackUrls = new ArrayList<>();
    /**
     * Holds the package name and the download and install track lists handed to AdDownLoadService.
     * For a layout 4 to 6 ad that downloads, it is replaced with values copied from the nested
     * material.
     */
    public DownloadExtra downloadTracks = new DownloadExtra();
    /**
     * Nested video payload. Layouts 4, 5 and 6 read items.get(0).ad.creatives.get(0) from it, and
     * any missing level throws an exception that the calling method catches and logs.
     */
    public AdData adVideo = new AdData();
    public ArrayList<String> dislikeUrls = new ArrayList<>();
    public String deepLinkUrl;
    public ArrayList<OpenAppEvent> deepLinkTrackEvents = new ArrayList<>();

    /**
     * Together with jsUrlLoadingTrackUrl and loadingTrackType, passed unchanged as extras to
     * WebViewActivity when the click opens the in-app page.
     */
    public String clickUrlLoadingTrackUrl;
    public String jsUrlLoadingTrackUrl;
    public int loadingTrackType;
    public int adLayout;
    public String appName;
    public String sourceIcon;
    /**
     * Touch data stored by setTouchInfo and substituted into click URLs and click track URLs.
     * Until setTouchInfo is called, these are all 0.
     */
    private long touchTime;
    public int adIndex;
    /**
     * Running sum over every progress report of this handler, kept alongside validCount. Both are
     * copied into each ProgressTrackTask by setProgress.
     */
    private int totalOffset;
    private int validCount;
    private float clickDownX;
    private float clickDownY;
    private float clickUpX;
    private float clickUpY;
    public ArrayList<String> wxCallSuccessUrls = new ArrayList<>();
    public ArrayList<String> wxCallFailUrls = new ArrayList<>();
    public String wxId;
    public String wxBtnContent;

    /**
     * The activity is kept as the Context for package queries, downloads and starting activities.
     * Activities started here carry FLAG_ACTIVITY_NEW_TASK.
     */
    public AdActionHandler(Activity activity, String sourceTag) {
        this.context = activity;
        this.sourceTag = sourceTag;
    }


    /**
     * Sends deep link tracking for one event name on a background task. Only events whose name
     * equals eventKey are fetched.
     */
    private void reportDeepLinkEvent(String eventKey) {
        DeepLinkTrackTask task = new DeepLinkTrackTask();
        task.setEventKey(eventKey);
        task.execute();
    }

    private void sendClickTracks(boolean isLayoutAd) {
        sendClickTracksWithIndex(isLayoutAd,0);
    }

    /**
     * For layouts 4 to 6, the field list is cleared and refilled from the nested creative. If that
     * lookup throws after clear(), the list stays empty and nothing is sent. clickType fills the
     * $CLICK_TYPE macro, and sendClickTracks always passes 0.
     */
    private void sendClickTracksWithIndex(boolean isLayoutAd,int clickType) {
        if(isLayoutAd)
        {
            try {
                clickTrackUrls.clear();
                clickTrackUrls.addAll(adVideo.items.get(0).ad.creatives.get(0).material.clickTrackUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The task copies clickTrackUrls when it is constructed, so later changes to the field do
        // not alter a send already queued.
        if (clickTrackUrls != null && clickTrackUrls.size() > 0) {
            ClickTrackTask task = new ClickTrackTask();
            task.setClickInfo(touchTime, clickDownX, clickDownY, clickUpX, clickUpY,clickType);
            task.execute();
        }
    }

    /**
     * Sends exposure tracking. The field initializer copies viewTrackUrls on the constructing
     * thread, before doInBackground runs.
     */
    private class ViewTrackTask extends AsyncTask<Void, Integer, Void> {
        private final ArrayList<String> urls = new ArrayList<>(viewTrackUrls);

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < urls.size(); i++) {
                String urlWithParam = urls.get(i);
                urlWithParam = replaceMacros(urlWithParam);
                int code = NetworkManager.getInstance().fetchUrl(urlWithParam);
                Logger.d("View code=" + code + " url=" + urlWithParam);
                // Only statuses above 400 get one retry; 400 itself and lower codes do not. The
                // retry's status is ignored.
                if (code > 400) {
                    NetworkManager.getInstance().fetchUrl(urlWithParam);
                }
            }
            return null;
        }

        private String replaceMacros(String url) {
            // This is the number of exposures counted so far. For example, a limit of 5 with 3
            // remaining gives "2". With no limit (both -1) the difference is 0, and any
            // non-positive result is sent as "0".
            int timeCount = exposureLimit - remainingExposure;
            String sTimeCount;
            if(timeCount <=0)
            {
                sTimeCount = String.valueOf(0);
            }else {
                sTimeCount = String.valueOf(timeCount);
            }
            // $TS here is the time of sending, whereas click tracking substitutes the recorded
            // touch time.
            return url.replace("$TS", System.currentTimeMillis() + "")
                    .replace("$TIMES", sTimeCount);
        }
    }

    private class ClickTrackTask extends AsyncTask<Void, Integer, Void> {
        private final ArrayList<String> urls = new ArrayList<>(clickTrackUrls);

        private long touchTime;
        private float downX;
        private float downY;
        private float upX;
        private float upY;
        private int clickType;

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < urls.size(); i++) {
                String urlWithParam = urls.get(i);
                urlWithParam = replaceMacros(urlWithParam);
                int code = NetworkManager.getInstance().fetchUrl(urlWithParam);
                Logger.d("Click code=" + code + " url=" + urlWithParam);
                if (code > 400) {
                    NetworkManager.getInstance().fetchUrl(urlWithParam);
                }
            }
            return null;
        }

        /**
         * Floats are written with Java's default conversion, so a down X of 12 becomes "12.0".
         * None of the macro names is a substring of another, so the order of replacement does not
         * change the result.
         */
        String replaceMacros(String url) {
            return url.replace("$TS", touchTime + "")
                    .replace("$CLK_DOWN_X", downX + "")
                    .replace("$CLK_DOWN_Y", downY + "")
                    .replace("$CLK_UP_X", upX + "")
                    .replace("$CLK_UP_Y", upY + "")
                    .replace("$CLICK_TYPE",clickType+"");
        }

        /**
         * Must be called before execute(), because doInBackground reads these values.
         */
        void setClickInfo(long touchTime, float downX, float downY, float upX, float upY,int clickType) {
            this.touchTime = touchTime;
            this.downX = downX;
            this.downY = downY;
            this.upX = upX;
            this.upY = upY;
            this.clickType = clickType;
        }
    }

    private class DeepLinkTrackTask extends AsyncTask<Void, Integer, Void> {
        private String eventKey;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                reportDeepLinkUrl(eventKey);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Fetches the URL of every event whose name equals key. Several matches all fire, and no
         * match sends nothing.
         */
        private void reportDeepLinkUrl(String key) {
            ArrayList<OpenAppEvent> events;
            // Layouts 4, 5 and 6 read events from the video payload here. Every other layout
            // uses the top-level list.
            boolean isLayoutAd = adLayout == 4 || adLayout == 5 || adLayout == 6;
            if(isLayoutAd)
            {
                // If any nested level is missing, this throws, doInBackground catches it, and no
                // deep link tracking is sent.
                events= adVideo.items.get(0).
                        ad.creatives.get(0).
                        material.deepLinkTrackEvents;
            }else {
                events = deepLinkTrackEvents;

            }
            for (int i = 0; i < events.size(); i++) {
                OpenAppEvent event = events.get(i);
                if (TextUtils.equals(event.event, key)) {
                    String url = event.url;
                    int code = NetworkManager.getInstance().fetchUrl(url);
                    Logger.d("DeepLink code=" + code + " url=" + url);
                    if (code > 400) {
                        NetworkManager.getInstance().fetchUrl(url);
                    }
                }
            }
        }

        public void setEventKey(String eventKey) {
            this.eventKey = eventKey;
        }
    }
    /**
     * True when wxId has non-blank content. parseAd stores "" when the key is absent, so the
     * default is false.
     */
    public boolean hasWxId()
    {
        return !StringUtils.isBlank(wxId);
    }

    /**
     * Returns a fixed built-in label when the configured text is blank.
     */
    public String getWxBtnContent()
    {
        if(StringUtils.isBlank(wxBtnContent))
        {
            return "加微聊聊";
        }else {
            return wxBtnContent;
        }
    }

    /**
     * With a non-empty deep link and no package name, the link is launched directly. With a
     * package name, it is launched only if that package has a launch intent; otherwise
     * handleAdClick runs and "open_fallback_url" is reported. With no deep link, handleAdClick
     * runs and no deep link event is sent. A non-zero md is forwarded to WebViewActivity as an
     * extra.
     */
    public void dispatchClick(final boolean fromLoadingView, final int md) {
        String deepLink = null;
        String packageName = null;
        // Layouts 4, 5 and 6 take their click data from the video payload
        boolean isLayoutAd = adLayout == 4 || adLayout == 5 || adLayout == 6;
        if(isLayoutAd)
        {
            try {
                // If this read throws, both values stay null and the click goes straight to
                // handleAdClick. If only the next line throws, the deep link is launched without
                // checking for an installed package.
                deepLink = adVideo.items.get(0).ad.creatives.get(0).material.deepLinkUrl;
                packageName = adVideo.items.get(0).ad.creatives.get(0).material.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            deepLink = deepLinkUrl;
            packageName = downloadTracks.packageName;
        }

        if (!TextUtils.isEmpty(deepLink)) {
            if(TextUtils.isEmpty(packageName)) {
                launchDeepLink(fromLoadingView, md, deepLink,isLayoutAd);
                reportDeepLinkEvent("open_url_app");
            }else{
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if(launchIntent != null) {
                    launchDeepLink(fromLoadingView, md, deepLink,isLayoutAd);
                    reportDeepLinkEvent("open_url_app");
                }else {
                    handleAdClick(fromLoadingView, md);
                    reportDeepLinkEvent("open_fallback_url");
                }
            }
        } else {
            handleAdClick(fromLoadingView, md);
        }
    }

    /**
     * Whatever happens when starting the intent, the outcome is taken from the
     * OpenAppEventDispatcher callback. Success reports "dpl_success" and sends click tracks.
     * Failure reports "dpl_fail" and falls back to handleAdClick, which sends click tracks itself.
     */
    private void launchDeepLink(final boolean fromLoadingView, final int md, String deepLink,boolean isLayoutAd) {
        try {
            Logger.i("launchDeepLink deepLink="+deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is started only when at least one activity resolves the intent. Any
            // exception in this block is only logged, and the dispatcher request below still runs.
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (activities != null && activities.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OpenAppEventDispatcher.getInstance().request(new OpenAppEventDispatcher.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    reportDeepLinkEvent("dpl_success");
                    sendClickTracks(isLayoutAd);
                } else {
                    reportDeepLinkEvent("dpl_fail");
                    handleAdClick(fromLoadingView, md);
                }
            }
        });
    }

    /**
     * Same as dispatchClick with md 0, so no "md" extra reaches WebViewActivity.
     */
    public void dispatchClickDefault(final boolean fromLoadingView) {
        dispatchClick(fromLoadingView, 0);
    }

    /**
     * For layouts 4 to 6, this overwrites the clickUrl field with the nested value, and the field
     * keeps it afterwards. Click tracks are sent at the end even when clickUrl is empty.
     */
    private void handleAdClick(final boolean fromLoadingView, final int md) {
        String downloadSource = "";
        boolean isLayoutAd = adLayout == 4 || adLayout == 5 || adLayout == 6;
        if(isLayoutAd) {
            try {
                clickUrl = adVideo.items.get(0).ad.creatives.get(0).material.clickUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            String clickUrlWithParam;
            try {
                // Uses the same touch macros as click tracking except $CLICK_TYPE, which is left
                // in the URL unchanged.
                clickUrlWithParam = clickUrl.replace("$TS", touchTime + "")
                        .replace("$CLK_DOWN_X", clickDownX + "")
                        .replace("$CLK_DOWN_Y", clickDownY + "")
                        .replace("$CLK_UP_X", clickUpX + "")
                        .replace("$CLK_UP_Y", clickUpY + "");
            } catch (Exception e) {
                e.printStackTrace();
                clickUrlWithParam = clickUrl;
            }
            boolean download = false;
            if(isLayoutAd)
            {
                try {
                    // For layouts 4 to 6, interactionType 2 selects a download, as actionType 2
                    // does for other layouts. If the lookup throws, download stays false and the
                    // URL path is taken.
                    download =  adVideo.items.get(0).ad.creatives.get(0).interactionType ==2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                download = actionType == 2;
            }
            if (download) {

                if(isLayoutAd) {
                    try {
                        // Builds a fresh track set from the nested material. If a read throws
                        // partway, downloadTracks keeps its previous value, and downloadSource and
                        // appName may stay unchanged, yet the download below still starts.
                        DownloadExtra downloadExtra = new DownloadExtra();
                        downloadExtra.packageName = adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.packageName;

                        downloadExtra.downloadStartTrackUrls.addAll(adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.downloadStartTrackUrls);

                        downloadExtra.downloadFinishTrackUrls.addAll(adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.downloadFinishTrackUrls);

                        downloadExtra.installStartTrackUrls.addAll(adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.installStartTrackUrls);

                        downloadExtra.installFinishTrackUrls.addAll(adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.installFinishTrackUrls);

                        downloadTracks = downloadExtra;

                        downloadSource =  adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.downloadInfo.source;
                        // Records progress 1 for the package in the task manager before the
                        // download service is started.
                        DownloadTaskManager.getInstance().updateProgress(downloadExtra.packageName,
                                1);
                        appName = adVideo.items.get(0).
                                ad.creatives.get(0).
                                material.appName;
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Both layout kinds reach this call. For layouts other than 4 to 6, downloadSource
                // stays "" and appName is the value from parseAd.
                AdDownLoadService.startDownload(context, 0L, "",
                        appName, clickUrlWithParam,
                        downloadSource,downloadTracks);
            } else if (!ViewUtils.handleUrl(context, clickUrlWithParam)) {
                // Reached only when ViewUtils.handleUrl returns false. It opens the in-app web
                // page with the ad's title, domain and loading track settings, with the share
                // button hidden and collecting disabled.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("domain", domain);
                if (md != 0) {
                    intent.putExtra("md", md);
                }
                intent.putExtra("webTitle", title);
                intent.putExtra("webUrl", clickUrlWithParam);
                intent.putExtra("isNeedHideShareBtn", true);
                intent.putExtra("canCollect", false);
                intent.putExtra("fromLoadingView", fromLoadingView);
                intent.putExtra("loading_track_type", loadingTrackType);
                intent.putExtra("click_url_loading_track_url", clickUrlLoadingTrackUrl);
                intent.putExtra("js_url_loading_track_url", jsUrlLoadingTrackUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        sendClickTracks(isLayoutAd);
    }

    /**
     * For example, with a limit of 2 for key "a", the first call stores 1, the second stores 2,
     * and the third finds 2 not below 2 and sends no view tracks. remainingExposure still drops on
     * every call, floored at 0. Without a positive limit nothing is counted and every call sends.
     */
    public void reportExposure() {
        boolean canReportExposure = true;
        try {
            String key = adId;
            try {
                if (adLayout == 4 || adLayout == 5 || adLayout == 6) {
                    // If the nested id cannot be read, the key stays adId, so the count for this
                    // ad is kept under adId.
                    key = adVideo.items.get(0).
                            ad.creatives.get(0).
                            material.adInfos.get(0).
                            detail.id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (exposureLimit > 0) {
                remainingExposure--;
                if (remainingExposure < 0) {
                    remainingExposure = 0;
                }
                if (exposureCounts == null) {
                    exposureCounts = new HashMap<>();
                }
                if (exposureCounts.containsKey(key)) {
                    int count = exposureCounts.get(key);
                    if (count < exposureLimit) {
                        exposureCounts.put(key, count + 1);
                    } else {
                        canReportExposure = false;
                    }
                } else {
                    exposureCounts.put(key, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adLayout == 4 || adLayout == 5 || adLayout == 6) {
            try {
                // Layouts 4 to 6 replace the list on each call with the nested ad-level view
                // tracks, not the creative's. If that read throws after clear(), the list is empty
                // and nothing is sent.
                viewTrackUrls.clear();
                viewTrackUrls.addAll(adVideo.items.get(0).
                        ad.viewTrackUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (canReportExposure && viewTrackUrls != null && viewTrackUrls.size() > 0) {
            new ViewTrackTask().execute();
        }

    }

    /**
     * List fields are appended to rather than cleared, so a second call adds entries again. An
     * exception stops parsing, and fields not yet reached keep their earlier values.
     */
    public void parseAd(JSONObject jsonObject) {
        try {
            appName = jsonObject.optString("app_name", "");
            actionType = jsonObject.optInt("action_type", 0);
            title = jsonObject.optString("title", "");
            desc = jsonObject.optString("desc", "");
            int thirdSdk = jsonObject.optInt("third_sdk", -1);
            long startTime = jsonObject.optLong("start_time", 0);
            long endTime = jsonObject.optLong("end_time", 0);
            iconUrl = jsonObject.optString("icon_url", "");
            JSONArray imageUrlArr = jsonObject.optJSONArray("image_urls");
            if (imageUrlArr != null && imageUrlArr.length() > 0) {
                // The first entry is stored here and is also added to imageUrls by the loop below.
                this.firstImageUrl = imageUrlArr.optString(0);
                for (int i = 0; i < imageUrlArr.length(); i++) {
                    String url = imageUrlArr.optString(i, "");
                    imageUrls.add(url);
                }
            }
            clickUrl = jsonObject.optString("click_url", "");
            adId = jsonObject.optString("id", "");
            exposureLimit = jsonObject.optInt("exposure_time", -1);
            // Remaining starts full, so the first view track sends $TIMES as 0.
            remainingExposure = exposureLimit;
            JSONArray viewTrackUrlsArr = jsonObject.optJSONArray("view_track_urls");
            if (viewTrackUrlsArr != null) {
                for (int i = 0; i < viewTrackUrlsArr.length(); i++) {
                    String url = viewTrackUrlsArr.optString(i, "");
                    viewTrackUrls.add(url);
                }
            }
            JSONArray clickTrackUrlsArr = jsonObject.optJSONArray("click_track_urls");
            if (clickTrackUrlsArr != null) {
                for (int i = 0; i < clickTrackUrlsArr.length(); i++) {
                    String url = clickTrackUrlsArr.optString(i, "");
                    clickTrackUrls.add(url);
                }
            }
            JSONArray dislikeUrlsArr = jsonObject.optJSONArray("dislike_urls");
            if (dislikeUrlsArr != null) {
                for (int i = 0; i < dislikeUrlsArr.length(); i++) {
                    String url = dislikeUrlsArr.optString(i, "");
                    dislikeUrls.add(url);
                }
            }
            String dislikeUrl = jsonObject.optString("dislike_url", "");
            deepLinkUrl = jsonObject.optString("deep_link_url", "");
            JSONArray deepLinkTrackEventsArr = jsonObject.optJSONArray("deep_link_track_events");
            if (deepLinkTrackEventsArr != null) {
                for (int i = 0; i < deepLinkTrackEventsArr.length(); i++) {
                    JSONObject obj = deepLinkTrackEventsArr.optJSONObject(i);
                    OpenAppEvent event = new OpenAppEvent();
                    event.parse(obj);
                    deepLinkTrackEvents.add(event);
                }
            }
            clickUrlLoadingTrackUrl = jsonObject.optString("click_url_loading_track_url", "");
            jsUrlLoadingTrackUrl = jsonObject.optString("js_url_loading_track_url", "");
            loadingTrackType = jsonObject.optInt("loading_track_type",0);

            domain = jsonObject.optString("domain", "");
            sourceIcon = jsonObject.optString("source_icon", "");

            // Has no explicit default, so a missing key gives 0, which is not one of layouts 4 to
            // 6.
            adLayout = jsonObject.optInt("ad_layout");
            // downloadTracks reads its own keys from the same top-level object.
            downloadTracks.parse(jsonObject);
            JSONObject videoObj = jsonObject.optJSONObject("video");
            videoType = jsonObject.optInt("video_type");
            if (videoObj != null) {
                adVideo.parse(videoObj);
            }

            JSONArray wxCallSuccessTrackUrls = jsonObject.optJSONArray("wx_call_success_track_urls");
            if(wxCallSuccessTrackUrls != null)
            {
                for(int i = 0;i < wxCallSuccessTrackUrls.length();++i)
                {
                    String item = wxCallSuccessTrackUrls.optString(i,"");
                    wxCallSuccessUrls.add(item);
                }
            }

            JSONArray wxCallFailTrackUrls = jsonObject.optJSONArray("wx_call_fail_track_urls");
            if(wxCallFailTrackUrls != null)
            {
                for(int i = 0;i < wxCallFailTrackUrls.length();++i)
                {
                    String item = wxCallFailTrackUrls.optString(i,"");
                    wxCallFailUrls.add(item);
                }
            }
            wxId = jsonObject.optString("wx_id","");
            wxBtnContent = jsonObject.optString("wx_btn_content","");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends video play tracking from the nested creative only. It fetches every play track URL
     * first, then every progress item whose event matches the mapped name. A missing nested level
     * aborts the whole send, and the error is only logged.
     */
    private class ProgressTrackTask extends AsyncTask<Void, Integer, Void> {
        private long touchTime;
        private int eventType;
        private float offsetPercent;
        private int offset;
        private int totalOffset;
        private int validCount;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ArrayList<String> startTrackUrls = adVideo.items.get(0).
                        ad.creatives.get(0).
                        material.playTrackUrls;
                for(int i = 0;i < startTrackUrls.size();++i)
                {
                    String url = startTrackUrls.get(i);
                    url = replaceMacros(url);
                    if(NetworkManager.getInstance().fetchUrl(url) > 400)
                    {
                        NetworkManager.getInstance().fetchUrl(url);
                    }
                }
                String eventName = toEventName(eventType);
                ArrayList<AdData.AdProgressTrackItem> trackItems = adVideo.items.get(0).
                        ad.creatives.get(0).
                        material.progressTrackItems;
                for (int i = 0; i < trackItems.size(); i++) {
                    AdData.AdProgressTrackItem item = trackItems.get(i);
                    if (TextUtils.equals(item.event, eventName)) {
                        String urlWithParam = item.url;
                        urlWithParam = replaceMacros(urlWithParam);
                        if (NetworkManager.getInstance().fetchUrl(urlWithParam) > 400) {
                            NetworkManager.getInstance().fetchUrl(urlWithParam);
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Maps 200, 201 and 205 to "start", "pause" and "complete". Any other code gives "", which
         * matches only items whose event is also empty.
         */
        public String toEventName(int eventType) {
            String eventName = "";
            if (eventType == 200) {
                eventName = "start";
            } else if (eventType == 201) {
                eventName = "pause";
            } else if (eventType == 205) {
                eventName = "complete";
            }
            return eventName;
        }

        /**
         * The network code is mapped as 0 to 0, 2 to 1, and anything else to 2.
         */
        String replaceMacros(String url) {
            int networkType = ViewUtils.getNetworkType(context);
            int type = 2;
            if(networkType == 0)
            {
                type = 0;
            }else if(networkType == 2)
            {
                type = 1;
            }
            // None of these placeholders is a substring of another; for example, "__OFFSET__" does
            // not occur inside "__OFFSET_PCT__" or "__TOTAL_OFFSET__". The order of replacement
            // therefore does not matter.
            return url.replace("$TS", touchTime + "")
                    .replace("__EVENT_TYPE__", eventType + "")
                    .replace("__OFFSET__", offset + "")
                    .replace("__OFFSET_PCT__", formatPercent(offsetPercent))
                    .replace("__NETWORK__", type + "")
                    .replace("__TOTAL_OFFSET__", totalOffset + "")
                    .replace("__VALID_COUNT__", validCount + "");
        }

        /**
         * Always two decimals, so 0.5 becomes "0.50". DecimalFormat follows the default locale, so
         * the decimal separator can differ between devices.
         */
        private String formatPercent(float offsetPercent) {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(offsetPercent);
        }

        /**
         * Updates the handler's running totals on the calling thread before the task runs. For
         * example, with offset 10 and pct 0.25, the total starting from 0 becomes 2, because
         * compound assignment narrows 2.5 to int. Once the running total exceeds the creative's
         * validOffset, every later report increments validCount.
         */
        public void setProgress(long touchTime, int eventType, float offsetPercent, int offset) {
            this.touchTime = touchTime;
            this.eventType = eventType;
            this.offsetPercent = offsetPercent;
            this.offset = offset;
            AdActionHandler.this.totalOffset += offset * offsetPercent;
            totalOffset = AdActionHandler.this.totalOffset;
            try {
                if (AdActionHandler.this.totalOffset > adVideo.items.get(0).
                        ad.creatives.get(0).
                        validOffset) {
                    AdActionHandler.this.validCount++;
                    validCount = AdActionHandler.this.validCount;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The totals update at once on the calling thread, and the URLs are fetched in the background.
     */
    public void reportProgressTrack(long touchTime, int eventType, float offsetPercent, int offset) {
        ProgressTrackTask task = new ProgressTrackTask();
        task.setProgress(touchTime, eventType, offsetPercent, offset);
        task.execute();
    }

    /**
     * Stores the latest touch for later clicks and click tracks. Call this before dispatchClick so
     * the macros carry the real touch values.
     */
    public void setTouchInfo(long touchTime, float clickDownX, float clickDownY, float clickUpX, float clickUpY) {
        this.touchTime = touchTime;
        this.clickDownX = clickDownX;
        this.clickDownY = clickDownY;
        this.clickUpX = clickUpX;
        this.clickUpY = clickUpY;
    }
}
