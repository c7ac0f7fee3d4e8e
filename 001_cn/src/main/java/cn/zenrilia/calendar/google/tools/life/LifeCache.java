/*
 * Builds display text for posts and comments, and sends requests about them that are tied to the
 * user's account. The two static builders split text into a list of CharSequence pieces. Hashtags
 * between '#' marks become tinted or clickable spans, and web addresses become LinkSpan labels
 * through linkifyText. Each request method fills a Hashtable with a devid hashed from device
 * identifiers and, except in getCommentInfo, an auth token encoded from the sync settings. It then
 * lets NetworkManager add its common parameters, posts to one ApiUrls endpoint and returns the raw
 * response text. Instance methods are reached through the lazily created getInstance object.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.support.Md5Utils;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.data.holder.PendingTask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LifeCache {

    /**
     * Created on the first getInstance call; nothing in this class clears it.
     */
    private static LifeCache sInstance;

    /**
     * LifeCache has no instance fields, so this object serves only as the receiver for the
     * instance methods, including the linkifyText calls made from buildContentSpans.
     */
    public static LifeCache getInstance() {

        if (sInstance == null) {
            sInstance = new LifeCache();
        }

        return sInstance;
    }


    /**
     * Splits content at each "#...#" match and keeps the text between matches as plain pieces. For
     * example, "a #x# b #y#" gives ["a ", span "#x#", " b ", span "#y#", " "]. In clickable mode
     * each tag is wrapped in a ClickableLinkSpan that carries tagMap and source. Otherwise the tag
     * is only tinted with StoragePaths.primaryColor.
     */
    public static ArrayList<CharSequence> buildHashtagSpans(Context context, String content,
                                                            Map<String, String> tagMap, String defaultTags,
                                                            String source, boolean clickable) {
        ArrayList<CharSequence> spanList = new ArrayList<>();
        // The non-greedy pattern pairs each '#' with the next one, so in "#a#b#" only "#a#"
        // becomes a tag and "b#" stays plain text.
        Matcher matcher = Pattern.compile("#.*?#").matcher(content);
        boolean found = false;
        int position = 0;

        while (matcher.find()) {
            String tag = matcher.group();
            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            try {
                SpannableString tagSpan = new SpannableString(tag);
                if (clickable) {
                    // Text typed next to the tag does not inherit the span.
                    tagSpan.setSpan(new ClickableLinkSpan(context, tag, tagMap, source),
                            0, tagSpan.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    tagSpan
                            .setSpan(new ForegroundColorSpan(StoragePaths.primaryColor), 0,
                                    tagSpan.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Adds the text between the previous tag's end and this tag's start. This is an
                // empty string when the text starts with a tag or two tags touch.
                spanList.add(content.substring(position, matcher.start()));
                spanList.add(tagSpan);
                position = matcher.end();
                // When a tag ends the text, a plain " " piece is appended, so the list never ends
                // on a tag span.
                if (position == content.length()) {
                    spanList.add(" ");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            found = true;

        }

        // Any text after the last tag, or the whole text when there is no tag, is kept as one
        // plain piece.
        int length = content.length();
        if (position < length) {
            spanList.add(content.substring(position, length));
        }
        // No hashtag in the text: prepend the default tags instead
        if (!(found) && (!TextUtils.isEmpty(defaultTags))) {
            // Each default tag is inserted at index 0, so the order is reversed: "a,b" ends up as
            // [#b#, #a#, content pieces...]. The flag 33 is the same value as
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE used above.
            String[] tags = defaultTags.split(",");
            for (int index = 0; index < tags.length; index++) {
                SpannableString tagSpan = new SpannableString("#" + tags[index] + "#");

                if (clickable) {
                    tagSpan
                            .setSpan(new ClickableLinkSpan(context, "#" + tags[index] + "#", tagMap,
                                    source), 0, tagSpan.toString().length(), 33);
                } else {
                    tagSpan.setSpan(new ForegroundColorSpan(StoragePaths.primaryColor), 0,
                            tagSpan.toString().length(), 33);
                }

                spanList.add(0, tagSpan);
            }
        }

        return spanList;
    }

    /**
     * Runs both splitters, hashtags first and then web addresses inside the remaining plain
     * pieces. A null tagMap and empty defaultTags mean no default tags are ever added here. Pieces
     * that are SpannableString are kept unchanged. Every other piece, including the one-space
     * filler, goes through linkifyText, so a non-empty link adds its label after each plain piece.
     */
    public static ArrayList<CharSequence> buildContentSpans(String content, String link, boolean clickable) {
        ArrayList<CharSequence> resultList = new ArrayList<>();
        ArrayList<CharSequence> hashtagList = buildHashtagSpans(ApplicationManager.appContext, content, null, "", "",
                clickable);

        // buildHashtagSpans never returns null. The size check sends empty content straight to
        // linkifyText, which then yields only the link label, and only if link is set.
        if ((hashtagList != null) && (hashtagList.size() > 0)) {
            Iterator<CharSequence> iterator = hashtagList.iterator();
            while (iterator.hasNext()) {
                CharSequence sequence = iterator.next();
                // 高亮显示的文字就直接添加到list中
                if ((sequence instanceof SpannableString)) {
                    resultList.add(sequence);
                } else {
                    resultList.addAll(getInstance().linkifyText(
                            ApplicationManager.appContext, sequence.toString(),
                            link));
                }
            }
        } else {
            resultList.addAll(getInstance().linkifyText(ApplicationManager.appContext,
                    content, link));
        }
        return resultList;
    }

    /**
     * Sends a praise or praise-cancel request for one comment, chosen by the praise flag, and
     * returns the raw response text. Any exception is printed and leaves the result as an empty
     * string. This includes a failed package lookup, or a NullPointerException from putting a null
     * uid or commentId into the Hashtable.
     */
    public String getCommentList(Context context, String commentId, boolean praise) {
        String result = "";
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        try {
            // The auth token is the JSON object {acctk, up, device}, serialized and passed through
            // TokenEncoder.encode.
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("acctk", syncSettings.getAccessToken());
            tokenJson.put("up", "ANDROID");
            tokenJson.put("device", syncSettings.getDeviceId());

            String auth = TokenEncoder.encode(tokenJson.toString().getBytes());
            // devid is Md5Utils.md5Hex of the getImei, getMac and getImsi values joined in that
            // order. Every request method builds it the same way.
            String deviceKey = settingsStore.getImei()
                    + settingsStore.getMac()
                    + settingsStore.getImsi();
            String devid = Md5Utils.md5Hex(deviceKey.getBytes());
            // The installed versionCode, sent as local_svc_version.
            String version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            // app_ts is the current time in milliseconds, written as a decimal string.
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devid);
            params.put("local_svc_version", version);
            params.put("auth_token", auth);
            params.put("uid", syncSettings.getUid());
            params.put("comments_id", commentId);
            params.put("locale", "zh_CN");
            // Common parameters are merged into the same table last, after all endpoint-specific
            // keys.
            NetworkManager.addCommonParams(ApplicationManager.appContext, params);
            if (praise) {
                result = NetworkManager.getInstance().request(ApiUrls.commentPraiseUrl, params);
            } else {
                result = NetworkManager.getInstance().request(ApiUrls.commentPraiseCancelUrl, params);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Posts comments_id to ApiUrls.commentDeleteUrl and returns the raw response. Unlike the other
     * request methods, it sends no auth_token and has no surrounding catch. An exception from a
     * null Hashtable value or from the request therefore reaches the caller.
     */
    public String getCommentInfo(Context context, String commentId) {
        // Both settings objects are looked up with the application context rather than the given
        // one.
        SyncSettings syncSettings = SyncSettings.getInstance(context.getApplicationContext());
        SettingsStore settingsStore = SettingsStore.getInstance(context.getApplicationContext());
        String deviceKey = settingsStore.getImei()
                + settingsStore.getMac()
                + settingsStore.getImsi();

        String devid = Md5Utils.md5Hex(deviceKey.getBytes());

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Hashtable params = new Hashtable();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("app_ts", "" + System.currentTimeMillis());
        params.put("devid", devid);
        params.put("uid", syncSettings.getUid());
        params.put("locale", "zh_CN");
        params.put("local_svc_version", "" + packageInfo.versionCode);
        params.put("comments_id", commentId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        return NetworkManager.getInstance().request(ApiUrls.commentDeleteUrl, params);
    }

    /**
     * Posts post_id to ApiUrls.postDeleteUrl with the full auth parameters and returns the raw
     * response, or an empty string if any step throws.
     */
    public String getPostInfo(Context context, String postId, boolean flag) {
        String result = "";
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        try {
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("acctk", syncSettings.getAccessToken());
            tokenJson.put("up", "ANDROID");
            tokenJson.put("device", syncSettings.getDeviceId());

            String auth = TokenEncoder.encode(tokenJson.toString().getBytes());
            String deviceKey = settingsStore.getImei()
                    + settingsStore.getMac()
                    + settingsStore.getImsi();
            String devid = Md5Utils.md5Hex(deviceKey.getBytes());
            String version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devid);
            params.put("auth_token", auth);
            params.put("uid", syncSettings.getUid());
            params.put("post_id", postId);
            params.put("locale", "zh_CN");
            params.put("local_svc_version", version);
            NetworkManager.addCommonParams(ApplicationManager.appContext, params);

            result = NetworkManager.getInstance().request(ApiUrls.postDeleteUrl, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Reports a post, sending the numeric reason as text (reason 3 becomes "3"). Unlike the praise
     * and publish requests, it sends no local_svc_version.
     */
    public String reportPost(Context context, String postId, int reason) {
        String result = "";
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        try {
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("acctk", syncSettings.getAccessToken());
            tokenJson.put("up", "ANDROID");
            tokenJson.put("device", syncSettings.getDeviceId());

            String auth = TokenEncoder.encode(tokenJson.toString().getBytes());
            String deviceKey = settingsStore.getImei()
                    + settingsStore.getMac()
                    + settingsStore.getImsi();
            String devid = Md5Utils.md5Hex(deviceKey.getBytes());
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devid);
            params.put("uid", syncSettings.getUid());
            params.put("auth_token", auth);
            params.put("post_id", postId);
            params.put("report_reason", "" + reason);
            params.put("locale", "zh_CN");
            NetworkManager.addCommonParams(ApplicationManager.appContext, params);
            result = NetworkManager.getInstance().request(ApiUrls.reportPostUrl, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Same request shape as reportPost, but keyed by comments_id and sent to
     * ApiUrls.reportCommentsUrl. A thrown exception yields an empty result.
     */
    public String reportComment(Context context, String commentId, int reason) {
        String result = "";
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        try {
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("acctk", syncSettings.getAccessToken());
            tokenJson.put("up", "ANDROID");
            tokenJson.put("device", syncSettings.getDeviceId());

            String auth = TokenEncoder.encode(tokenJson.toString().getBytes());
            String deviceKey = settingsStore.getImei()
                    + settingsStore.getMac()
                    + settingsStore.getImsi();
            String devid = Md5Utils.md5Hex(deviceKey.getBytes());
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devid);
            params.put("uid", syncSettings.getUid());
            params.put("auth_token", auth);
            params.put("comments_id", commentId);
            params.put("report_reason", "" + reason);
            params.put("locale", "zh_CN");
            NetworkManager.addCommonParams(ApplicationManager.appContext, params);
            result = NetworkManager.getInstance().request(ApiUrls.reportCommentsUrl, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same highlight and normal colors that LinkSpan's two-argument constructor sets by
     * default.
     */
    public ArrayList<CharSequence> linkifyText(Context context, String text, String link) {
        return linkifyTextWithColors(context, text, link, Color.rgb(92, 184, 230),
                Color.rgb(255, 255, 255));
    }

    public ArrayList<CharSequence> linkifyTextWithColors(Context context, String text, String link,
                                                         int highlightColor, int normalColor) {
        java.util.ArrayList<CharSequence> resultList = new java.util.ArrayList<>();
        Matcher matcher = Pattern
                .compile(
                        "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?")
                .matcher(text);

        int position = 0;
        while (matcher.find()) {
            String url = matcher.group();
            // Every address shows the same label text; the real target is held only by the
            // LinkSpan.
            SpannableString linkSpan = new SpannableString("网页链接\ue9cb");

            // The link type is passed as "0"; the flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            linkSpan.setSpan(new LinkSpan(context, url, "0", highlightColor, normalColor), 0,
                    linkSpan.toString().length(), 33);
            java.util.ArrayList<CharSequence> targetList = resultList;
            // Plain text before the match goes in first, then one space, then the label. The label
            // takes the place of the address text itself.
            String segment = text.substring(position, matcher.start());
            targetList.add(segment);
            resultList.add(" ");
            resultList.add(linkSpan);
            position = matcher.end();
        }

        int length = text.length();
        if (position < length) {
            java.util.ArrayList<CharSequence> targetList = resultList;
            String segment = text.substring(position, length);
            targetList.add(segment);
        }

        if (!TextUtils.isEmpty(link)) {
            SpannableString linkSpan = new SpannableString("网页链接\ue9cb");

            linkSpan.setSpan(new LinkSpan(context, link, "0", highlightColor, normalColor), 0,
                    linkSpan.toString().length(), 33);

            if (!resultList.isEmpty()) {
                resultList.add(" ");
            }
            resultList.add(linkSpan);
        }
        return resultList;
    }

    /**
     * Replaces addresses the same way as linkifyTextWithColors, but shows a caller-supplied label.
     * The trailing label is added when either link or linkType is non-empty. It always gets a " "
     * piece before it, even when text produced no pieces, and its LinkSpan receives linkType
     * instead of "0".
     */
    public ArrayList<CharSequence> linkifyTextWithLabel(Context context, String text, String link, String linkType, String label, int highlightColor, int normalColor) {
        java.util.ArrayList<CharSequence> resultList = new java.util.ArrayList<>();

        Matcher matcher = Pattern
                .compile(
                        "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?")
                .matcher(text);

        int position = 0;
        while (matcher.find()) {
            String url = matcher.group();

            SpannableString linkSpan = new SpannableString(label + "\ue9cb");

            linkSpan.setSpan(new LinkSpan(context, url, "0", highlightColor, normalColor), 0,
                    linkSpan.toString().length(), 33);

            java.util.ArrayList<CharSequence> targetList = resultList;
            String segment = text.substring(position, matcher.start());
            targetList.add(segment);
            resultList.add(" ");
            resultList.add(linkSpan);
            position = matcher.end();
        }

        int length = text.length();
        if (position < length) {
            java.util.ArrayList<CharSequence> targetList = resultList;
            String segment = text.substring(position, length);
            targetList.add(segment);
        }

        // With an empty link but a non-empty linkType, the trailing span is built with an empty
        // url.
        if ((!TextUtils.isEmpty(link))
                || (!TextUtils.isEmpty(linkType))) {
            SpannableString linkSpan = new SpannableString(label + "\ue9cb");

            linkSpan.setSpan(new LinkSpan(context, link, linkType, highlightColor, normalColor), 0,
                    linkSpan.toString().length(), 33);
            resultList.add(" ");
            resultList.add(linkSpan);
        }
        return resultList;
    }

    /**
     * Sends a praise or praise-cancel request for a post and returns the raw response, or an empty
     * string if building or sending it throws. reprint_user_key is sent only when non-empty.
     * item_id is always present: "" for 0, and the decimal value otherwise (42 becomes "42").
     */
    public String favoriteItemInternal(Context context, String postId, String reprintUserKey, boolean praise, long itemId, boolean notify) {
        String result = "";
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        try {
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("acctk", syncSettings.getAccessToken());
            tokenJson.put("up", "ANDROID");
            tokenJson.put("device", syncSettings.getDeviceId());

            String auth = TokenEncoder.encode(tokenJson.toString().getBytes());
            String deviceKey = settingsStore.getImei()
                    + settingsStore.getMac()
                    + settingsStore.getImsi();
            String devid = Md5Utils.md5Hex(deviceKey.getBytes());
            String version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devid);
            params.put("local_svc_version", version);
            params.put("auth_token", auth);
            params.put("uid", syncSettings.getUid());
            params.put("post_id", postId);

            if (!TextUtils.isEmpty(reprintUserKey)) {
                params.put("reprint_user_key", reprintUserKey);
            }

            params.put("locale", "zh_CN");

            if (itemId != 0L) {
                params.put("item_id", "" + itemId);
            } else {
                params.put("item_id", "");
            }

            NetworkManager.addCommonParams(ApplicationManager.appContext, params);
            if (praise) {
                result = NetworkManager.getInstance().request(ApiUrls.postPraiseUrl, params);
            } else {
                result = NetworkManager.getInstance().request(ApiUrls.postPraiseCancelUrl, params);
            }

            // When notify is set and the response's JSON status is 1000, a PendingTask is posted
            // on the default EventBus with content set to postId and done set to the praise flag.
            // A non-JSON response throws here, but result was already assigned, so it is still
            // returned.
            if (notify) {
                if ((!TextUtils.isEmpty(result)) && (new JSONObject(result).optInt("status", 0) == 1000)) {
                    PendingTask pendingTask = new PendingTask();
                    pendingTask.content = postId;
                    pendingTask.done = praise;
                    EventBus.getDefault().post(pendingTask);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Praise or cancel with no EventBus notification and no reprint key.
     */
    public String favoriteItem(Context context, String postId, boolean praise, long itemId) {
        return favoriteItemWithFlag(context, postId, praise, itemId, false);
    }

    /**
     * Delegates with the given notify flag and an empty reprint key.
     */
    public String favoriteItemWithFlag(Context context, String postId, boolean praise, long itemId, boolean notify) {
        return favoriteItemInternal(context, postId, "", praise, itemId,
                notify);
    }

    /**
     * Sends a plain comment or reply with no post URL, so the request carries is_share_fishpond
     * "0". The -1 major tag and empty userKey are passed but not sent. The int itemId widens to
     * long.
     */
    public String publishComment(Context context, String content, String postId, String commentId, String images, String lat, String lon, String address, String displayAddress, String cityKey, String baseCommentId, int itemId) {
        return publishCommentWithDetails(context, content, postId, commentId, images, lat, lon, address, displayAddress,
                cityKey, baseCommentId, itemId, "", -1, "");
    }

    /**
     * Text-only comment: images, address fields and city key are empty, lat and lon are blank
     * strings, and itemId is -1.
     */
    public String publishShortComment(Context context, String content, String postId, String commentId, String baseCommentId) {
        return publishComment(context, content, postId, commentId, "", " ", "", "", "", "", baseCommentId, -1);
    }

    /**
     * Posts a comment or reply to ApiUrls.commentReplyUrl and returns the raw response, or an
     * empty string if any step throws. Every text argument goes into a Hashtable, so a null
     * content, images, lat, lon, address, displayAddress, cityKey, commentId or baseCommentId
     * throws a NullPointerException and ends in that empty result. is_anonymous is always "0".
     */
    public String publishCommentWithDetails(Context context, String content, String postId, String commentId, String images, String lat, String lon, String address, String displayAddress, String cityKey, String baseCommentId, long itemId, String postUrl, int majorTagId, String userKey) {
        String result = "";
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        try {
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("acctk", syncSettings.getAccessToken());
            tokenJson.put("up", "ANDROID");
            tokenJson.put("device", syncSettings.getDeviceId());

            String auth = TokenEncoder.encode(tokenJson.toString().getBytes());
            String deviceKey = settingsStore.getImei()
                    + settingsStore.getMac()
                    + settingsStore.getImsi();
            String devid = Md5Utils.md5Hex(deviceKey.getBytes());
            String version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devid);
            params.put("local_svc_version", version);
            params.put("auth_token", auth);
            params.put("uid", syncSettings.getUid());
            params.put("post_id", postId);
            params.put("comment_id", commentId);
            params.put("content", content);
            params.put("base_comment_id", baseCommentId);
            params.put("imgs", images);
            params.put("lat", lat);
            params.put("lon", lon);
            params.put("cityKey", cityKey);
            params.put("address", address);
            params.put("display_address", displayAddress);
            params.put("is_anonymous", "0");
            params.put("locale", "zh_CN");

            if (!TextUtils.isEmpty(postUrl)) {
                if (postUrl.toLowerCase().startsWith("http://") || postUrl.toLowerCase().startsWith("https://")) {
                    params.put("is_share_fishpond", String.valueOf(1));
                    params.put("post_url", postUrl);
                    params.put("major_tag_id", String.valueOf(majorTagId));
                    params.put("item_id", String.valueOf(itemId));
                    params.put("userKey", TextUtils.isEmpty(userKey) ? "" : userKey);
                } else {
                    MLog.e("链接不正常：" + postUrl);
                    params.put("is_share_fishpond", String.valueOf(0));
                }
            } else {
                params.put("is_share_fishpond", String.valueOf(0));
            }
            NetworkManager.addCommonParams(ApplicationManager.appContext, params);
            result = NetworkManager.getInstance().request(ApiUrls.commentReplyUrl, params);
            ViewUtils.log("jdoe--->result:" + result);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }
}
