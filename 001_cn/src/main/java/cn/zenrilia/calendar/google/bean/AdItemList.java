/*
 * Turns a JSON array of ad entries into AdDexBean items and turns one item into a launch Intent.
 * parseAdList reads each object's flat fields, unpacks the nested extJson string, and sets
 * isAvailable from AppSettings and the red-remind time. startAdActivity and its two shortcuts get
 * their Intent from buildAdIntent, which tries an installed app's wake-up link, then
 * ViewUtils.fillIntentForUrl, then WebViewActivity; openAdLink tries only the wake-up link. JSON
 * and launch errors are logged through Logger and reported as null, false or no launch instead of
 * being thrown.
 */
package cn.zenrilia.calendar.google.bean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.AdDexIconBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import app.core.log.Logger;
import app.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdItemList {

    /**
     * Starts empty; parseAdList swaps in a fresh list only when the JSON array has at least one
     * element.
     */
    public ArrayList<AdDexBean> items = new ArrayList<>();

    /**
     * Returns true only when pkg and wakeUpLink are both non-blank, the package is installed, and
     * at least one activity resolves the link; it never falls back to actionUrl, and any exception
     * is logged and gives false.
     */
    public static boolean openAdLink(Context context, AdDexBean adItem) {

        try {

            /**
             * 唤醒链接
             * 唤醒条件：pkg 和 wake_up_link 都不为空，应用已安装且链接可以唤醒
             */
            if (!StringUtils.isBlank(adItem.pkg) && !StringUtils.isBlank(adItem.wakeUpLink) && ApkInstaller.isInstalled(context, adItem.pkg)) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.wakeUpLink));
                PackageManager packageManager = context.getPackageManager();
                // Resolving first means an installed app that cannot take the link yields false
                // instead of a failed start.
                List<ResolveInfo> lis = packageManager.queryIntentActivities(it, 0);
                if (lis != null && lis.size() > 0) {
                    // NEW_TASK lets the start work when the given context is not an Activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                    return true;
                }
            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return false;
    }

    /**
     * Launches with no loading-view flag, the share button hidden and no user-id extra.
     */
    public static void showAd(Context context, AdDexBean adItem, int md) {
        startAdActivity(context, adItem, md, false, false, false);
    }

    /**
     * continueResult reaches WebViewActivity as the "fromLoadingView" extra, and only on the
     * WebViewActivity fallback.
     */
    public static void showAdWithLoading(Context context, AdDexBean adItem, int md, boolean continueResult) {
        startAdActivity(context, adItem, md, continueResult, false, false);
    }

    /**
     * A null Intent from buildAdIntent means nothing is started and nothing is logged; only an
     * exception from startActivity is logged.
     */
    public static void startAdActivity(Context context, AdDexBean adItem, int md, boolean continueResult, boolean isNeedShare, boolean requireUserid) {
        Intent intent = buildAdIntent(context, adItem, md, continueResult, isNeedShare, requireUserid);
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * Returns null for null or empty text; otherwise a list, empty when the array is empty. A
     * JSONException stops the loop but keeps the items already added, so a malformed extJson in
     * the third of five objects returns a list of two. appSettings must be non-null, since an
     * exception other than JSONException is not caught.
     */
    public static AdItemList parseAdList(String jsonAdList, AppSettings appSettings) {

        if (TextUtils.isEmpty(jsonAdList))
            return null;

        AdItemList list = null;

        try {

            list = new AdItemList();
            JSONArray arr = new JSONArray(jsonAdList);

            int len = arr.length();
            // With zero elements, the empty list created with the object is kept.
            if (len > 0) {

                list.items = new ArrayList<>();

                // Once a non-blank category has been seen, it is copied to every later item. Items
                // before it keep their own blank value, so categories "", "news", "sport" become
                // "", "news", "news".
                String category = "";
                for (int i = 0; i < len; ++i) {

                    // Throws JSONException when an element is not an object, which ends the parse.
                    JSONObject obj = arr.getJSONObject(i);
                    AdDexBean adItem = new AdDexBean();
                    // The opt getters give 0 or "" for absent keys, so string fields are never
                    // null and the equals calls below cannot fail on a missing key.
                    adItem.id = obj.optLong("id");
                    adItem.dexId = obj.optString("dexid");
                    adItem.key = obj.optString("key");
                    adItem.actionUrl = obj.optString("actionUrl");
                    adItem.actionTitle = obj.optString("actionTitle");
                    adItem.desc = obj.optString("desc");
                    adItem.title = obj.optString("title");
                    adItem.iconUrl = obj.optString("iconUrl");
                    adItem.actionType = obj.optString("actionType");
                    adItem.npath = obj.optString("npath");
                    adItem.returnType = obj.optString("returnType");
                    adItem.postId = obj.optInt("postId");
                    adItem.requireUserid = obj.optInt("requireUserid");
                    adItem.redRemindTime = obj.optLong("redRemindTime");
                    // inbox defaults to 1 when the key is absent, unlike the other ints, but an
                    // explicit 0 is kept.
                    if (obj.has("inbox"))
                        adItem.inbox = obj.optInt("inbox");
                    else
                        adItem.inbox = 1;

                    adItem.innerType = obj.optString("innerType");
                    adItem.isHot = obj.optInt("isHot");
                    adItem.keyName = obj.optString("keyName");
                    adItem.banner = obj.optString("banner");
                    // Several JSON keys differ from the field names: sdk_type, is_anchor,
                    // bannerCBut, page_size, and stopTime, which fills endTime.
                    adItem.sdkType = obj.optString("sdk_type");
                    String callbackData = obj.optString("callbackData");

                    adItem.anchorFlag = obj.optInt("is_anchor");
                    adItem.advertiser = obj.optString("advertiser");

                    String postShare = obj.optString("postShare");
                    String bannerCArc = obj.optString("bannerCArc");
                    adItem.buttonText = obj.optString("bannerCBut");
                    adItem.limitTime = obj.optLong("limitTime", 0);
                    adItem.limitView = obj.optInt("limitView", 0);
                    adItem.showTime = obj.optLong("showTime", 0);
                    String music = obj.optString("music");
                    adItem.delayTime = obj.optLong("delayTime", 0);
                    adItem.startTime = obj.optLong("startTime");
                    adItem.endTime = obj.optLong("stopTime");
                    if (StringUtils.isBlank(category)) {
                        category = obj.optString("category");
                        adItem.category = category;
                    } else {
                        adItem.category = category;
                    }

                    int fixOrder = obj.optInt("fixOrder");
                    adItem.shape = obj.optString("shape");
                    String musicName = obj.optString("musicName");
                    String musicSinger = obj.optString("musicSinger");
                    String musicUrlAction = obj.optString("musicUrlAction");
                    String musicFrom = obj.optString("musicFrom");
                    adItem.shapeJson = obj.optString("shapeJson");
                    String musicSourceUrl = obj.optString("musicSourceUrl");

                    adItem.images = obj.optString("images");

                    adItem.totalPage = obj.optInt("totalPage");
                    adItem.pageSize = obj.optInt("page_size");
                    adItem.viewOther = obj.optString("viewOther");
                    adItem.clickOther = obj.optString("clickOther");

                    adItem.dspDownload = obj.optString("dspDownload");
                    int flag = obj.optInt("flag", 1);
                    adItem.subtitle = obj.optString("subtitle");
                    adItem.extJson = obj.optString("extJson");
                    adItem.order = obj.optInt("order");
                    adItem.domain = obj.optString("domain");
                    adItem.spanCount = obj.optInt("spanCount");
                    adItem.padding = obj.optInt("padding");
                    adItem.headerText = obj.optString("headerText");
                    adItem.bottomText = obj.optString("bottomText");
                    adItem.author = obj.optString("author");
                    adItem.calendarTitle = obj.optString("calendarTitle");
                    adItem.clickedIconUrl = obj.optString("clickedIconUrl");
                    adItem.content = obj.optString("content");
                    adItem.sourceType = obj.optInt("sourceType");
                    adItem.sdkParams = obj.optString("sdkParams");
                    adItem.adLabel = obj.optString("adLabel");

                    // Native items with npath "17" follow only the games switch. All others stay
                    // unavailable while the clock is before redRemindTime in epoch milliseconds;
                    // after that they follow the per-id ad switch. A redRemindTime of 0 therefore
                    // always defers to isAdEnabled(id).
                    if (adItem.returnType.equals("native") && adItem.npath.equals("17")) {
                        adItem.isAvailable = appSettings.isGamesEnabled();
                    } else {
                        if (System.currentTimeMillis() < adItem.redRemindTime)
                            adItem.isAvailable = false;
                        else
                            adItem.isAvailable = appSettings.isAdEnabled(adItem.id);
                    }

                    //-----------------------------------------------------/ 广告扩展字段 /-----------------------------------------/
                    if (!StringUtils.isBlank(adItem.extJson)) {
                        // Parsed only when the string is non-blank; malformed text throws
                        // JSONException, so this item is not added and parsing stops.
                        JSONObject extJson = new JSONObject(adItem.extJson);
                        adItem.backupSdk = extJson.optString("backupSdk");
                        // The SDK slot id comes from the "adId" key.
                        adItem.sdkKey = extJson.optString("adId");
                        adItem.backupAdId = extJson.optString("backupAdId");
                        int adType = extJson.optInt("ad_type");
                        int backupAdType = extJson.optInt("backup_ad_type");
                        adItem.bottomingAdId = extJson.optString("bottomingAdId");
                        adItem.bottomingSdk = extJson.optString("bottomingSdk");
                        int bottomingAdType = extJson.optInt("bottomingAdType");
                        // shieldVip and legalSplashSwitch default to 1 when absent; the other ext
                        // ints default to 0.
                        adItem.shieldVip = extJson.optInt("shieldVip", 1);
                        // pkg and wakeUpLink are set only here, so an item parsed without extJson
                        // gets no value for them from this method.
                        adItem.pkg = extJson.optString("pkg");
                        adItem.wakeUpLink = extJson.optString("wake_up_link");
                        adItem.legalSplashSwitch = extJson.optInt("legal_splash_switch", 1);
                        adItem.legalFullscreenClick = extJson.optInt("legal_fullscreen_click");

                        adItem.fullScreenSwitch = extJson.optInt("full_screen_switch");
                        adItem.shake = extJson.optInt("shake");
                        adItem.shakeAngle = extJson.optInt("shake_angle");

                        adItem.style = extJson.optInt("style");
                        adItem.slideUp = extJson.optInt("slideUp");
                        adItem.hideDownloadView = extJson.optInt("hide_download_view");
                        // optJSONArray gives null when "mult_icons" is present but not an array,
                        // and that null is passed on to parseBean.
                        if (extJson.has("mult_icons")) {
                            //解析 多图标，图标列表数据
                            JSONArray multIcons = extJson.optJSONArray("mult_icons");
                            adItem.multIcons = AdDexIconBean.parseBean(multIcons);
                        }

                        adItem.postType = extJson.optString("post_type");
                        adItem.postIdValue = extJson.optString("post_id");

                    }

                    // Added only after every field, including the ext fields, parsed without
                    // error.
                    list.items.add(adItem);
                }
            }

        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }

        return list;
    }

    /**
     * Tries, in order: the wake-up link (same conditions as openAdLink), then
     * ViewUtils.handleUrl on actionUrl, then WebViewActivity showing actionUrl. Returns null
     * for a null context or item, when all three fail, or on any exception.
     */
    public static Intent buildAdIntent(Context context, AdDexBean adItem, int md, boolean fromLoadingView, boolean isNeedShare, boolean requireUserid) {
        if (context == null || adItem == null)
            return null;

        // This empty Intent is what fillIntentForUrl fills when the wake-up path is skipped.
        Intent intent = new Intent();
        boolean valid = false;

        try {

            /**
             * 唤醒链接
             * 唤醒条件：pkg 和 wake_up_link 都不为空，应用已安装且链接可以唤醒
             */
            if (!StringUtils.isBlank(adItem.pkg) && !StringUtils.isBlank(adItem.wakeUpLink) && ApkInstaller.isInstalled(context, adItem.pkg)) {

                // If no activity resolves the link, valid stays false and this ACTION_VIEW Intent,
                // with its data Uri already set, is the one handed to fillIntentForUrl below.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.wakeUpLink));
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> lis = packageManager.queryIntentActivities(intent, 0);
                if (lis != null && lis.size() > 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    valid = true;
                }
            }

            if (!valid) {

                // The boolean returned by fillIntentForUrl alone decides whether the Intent it
                // filled is used.
                valid = ViewUtils.fillIntentForUrl(context, adItem.actionUrl, intent);
                if (!valid) {
                    // The WebViewActivity fallback needs a non-blank actionUrl; otherwise the
                    // method returns null.
                    if (!StringUtils.isBlank(adItem.actionUrl)) {

                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("fromLoadingView", fromLoadingView);
                        intent.putExtra("webUrl", adItem.actionUrl);
                        intent.putExtra("webTitle", adItem.title);
                        intent.putExtra("md", md);
                        intent.putExtra("ad_item_id", adItem.id);
                        intent.putExtra("is_anchor", adItem.anchorFlag);
                        intent.putExtra("domain", adItem.domain);
                        // The share button is hidden unless isNeedShare is true.
                        if (!isNeedShare) {
                            intent.putExtra("isNeedHideShareBtn", true);
                        }
                        // The flag only chooses whether the extra is sent; its value is the item's
                        // own requireUserid int.
                        if (requireUserid) {
                            intent.putExtra("requireUserid", adItem.requireUserid);
                        }

                        valid = true;
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Each branch sets valid only as its last step, so an exception part-way leaves it false
        // and the method returns null.
        return valid ? intent : null;
    }

}
