/*
 * Represents one content entry as a set of public fields that all start at defaults, and renders
 * it in three JSON shapes. toJsonFull (and toJsonString) writes every field; toListJson writes a
 * list view that splits images into an array. saveData packs a subset into the data string, and
 * loadData reads the same keys back. saveImages also writes data, but with only the images key, so
 * whichever of saveData or saveImages runs last decides what loadData can restore. isActive checks
 * the view cap and the time window against the current clock.
 */
package app.content;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.torralor.exitpage.common.ExitPageConstants;

public class ContentItem extends BaseEntity {
    public long id;
    /**
     * Written under the key spelled "platfrom" by both toJsonFull and toListJson, so readers of
     * that JSON must use that spelling.
     */
    public String platform;
    public String key;
    public String banner;
    public String title;
    public String pkg;
    public String iconUrl;
    public String actionUrl;
    public String desc;
    public String details;
    /**
     * Starts at 1, as totalPage does; only toJsonFull writes totalPage, and toListJson leaves it
     * out.
     */
    public int page;
    public String size;
    public boolean isFirstOne;
    public String downCount;
    public String keyName;
    public String pkgStatus;
    public String dexid;
    public String returnType;
    public String npath;
    /**
     * Comma-separated list kept as one string; toListJson splits it into a JSON array, while
     * toJsonFull and saveData store it unsplit.
     */
    public String images;
    public boolean isShowAlways;
    public String verName;
    public String verCode;
    public String clickOther;
    public String viewOther;
    /**
     * Compared against limitView in isActive; once viewCount reaches limitView the item stops
     * being active.
     */
    public int viewCount;
    /**
     * Zero means no view cap; isActive skips the count test when it is 0.
     */
    public int limitView;
    /**
     * Together with stopTime, an epoch-millisecond window that isActive compares with
     * System.currentTimeMillis(); both ends count as inside.
     */
    public long startTime;
    public long stopTime;
    public long limitTime;
    public long clearTime;
    public long noticeTime;
    /**
     * JSON text built by saveData or saveImages and parsed back by loadData; toJsonFull also
     * exports it as a plain string.
     */
    public String data;
    public String actionType;
    public String contentType;
    public int requireUserid;
    public long redRemindTime;
    public int inbox;
    public int star;
    public String likeNum;
    public long postId;
    public String innerType;
    public int isHot;
    public String callbackData;
    public int isAnchor;
    public String type;
    public String sdkType;
    public String music;
    public String musicName;
    public String musicSinger;
    public String musicUrlAction;
    public String musicFrom;
    public String musicSourceUrl;
    public String shapeJson;
    public String advertiser;
    public String bannerCArc;
    public String bannerCBut;
    public String postShare;
    public long delayTime;
    public String actionTitle;
    public String category;
    public int fixOrder;
    public String shape;
    public int totalPage;
    public String dspDownload;
    public int flag;
    public String subtitle;
    public String extJson;
    public int order;
    public String domain;
    public int pageSize;
    /**
     * Not set in the constructor, so it stays null until assigned or loaded; a null value passed
     * to org.json put removes the key, so content_model is then absent from the JSON output.
     */
    public String contentModel;

    /**
     * Fills almost every String field with "" so the serializers write empty strings instead of
     * dropping keys; id, isShowAlways and pageSize keep Java defaults, and contentModel stays
     * null.
     */
    public ContentItem() {
        platform = "";
        key = "";
        keyName = "";
        banner = "";
        title = "";
        pkg = "";
        iconUrl = "";
        actionUrl = "";
        desc = "";
        details = "";
        page = 1;
        totalPage = 1;
        size = "";
        isFirstOne = true;
        downCount = "";
        pkgStatus = "免费下载";
        dexid = "";
        returnType = "";
        npath = "";
        images = "";
        verName = "";
        verCode = "";
        clickOther = "";
        viewOther = "";

        viewCount = 0;
        limitView = 0;
        startTime = 0;
        // With startTime 0, this open end means isActive never rejects the item on time until a
        // real window is set.
        stopTime = Long.MAX_VALUE;
        limitTime = ExitPageConstants.DEFAULT_LIMIT_TIME;
        // Stamped with the construction time, so two items built at different moments differ here
        // even with no other change.
        clearTime = System.currentTimeMillis();
        noticeTime = 0;

        actionType = "";
        contentType = "";
        requireUserid = 0;
        redRemindTime = 0;
        inbox = 0;
        // star 5 and likeNum "10000" are also the fallbacks loadData uses when those keys are
        // missing, so a round trip without them restores these values.
        star = 5;
        likeNum = "10000";
        postId = 0;
        innerType = "";
        isHot = 0;
        callbackData = "";
        isAnchor = 0;
        type = "";
        sdkType = "";
        music = "";
        musicName = "";
        musicSinger = "";
        musicUrlAction = "";
        musicFrom = "";

        musicSourceUrl = "";
        shapeJson = "";
        data = "";
        advertiser = "";
        bannerCArc = "";
        bannerCBut = "";
        postShare = "";
        delayTime = 0;
        actionTitle = "";
        category = "";
        // loadData reads this key with optInt, whose missing-key fallback is 0, not 5; totalPage
        // likewise falls back to 0 rather than 1.
        fixOrder = 5;
        shape = "";
        dspDownload = "";
        // loadData reads flag with optInt("flag", 1), so it is the one opt-read field whose
        // missing-key fallback matches this default.
        flag = 1;
        subtitle = "";
        extJson = "";
        order = 0;
        domain = "";
    }

    /**
     * Replaces data with an object holding only images; a later loadData then resets every other
     * packed field to its missing-key fallback, e.g. stopTime to Long.MAX_VALUE and fixOrder to 0.
     */
    public void saveImages() {
        JSONObject root = new JSONObject();
        try {
            root.put("images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Concatenating with "" invokes JSONObject.toString(), giving compact JSON text.
        this.data = "" + root;
    }

    /**
     * Several keys differ from field names (vername, vercode, is_anchor, sdk_type, page_size,
     * content_model), and consumers must use these keys. Any exception is caught and printed, and
     * the object built up to that point is returned, so callers can get a partial object.
     */
    public JSONObject toJsonFull() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            jsonObj.put("key", key);
            jsonObj.put("keyName", keyName);
            jsonObj.put("platfrom", platform);
            jsonObj.put("banner", banner);
            jsonObj.put("title", title);
            jsonObj.put("pkg", pkg);
            jsonObj.put("iconUrl", iconUrl);
            jsonObj.put("actionUrl", actionUrl);
            jsonObj.put("desc", desc);
            jsonObj.put("details", details);
            jsonObj.put("page", page);
            jsonObj.put("size", size);
            jsonObj.put("isFirstOne", isFirstOne);
            jsonObj.put("downCount", downCount);
            jsonObj.put("pkgStatus", pkgStatus);
            jsonObj.put("dexid", dexid);
            jsonObj.put("returnType", returnType);
            jsonObj.put("npath", npath);
            jsonObj.put("isShowAlways", isShowAlways);
            jsonObj.put("images", images);
            jsonObj.put("vername", verName);
            jsonObj.put("vercode", verCode);
            jsonObj.put("clickOther", clickOther);
            jsonObj.put("viewOther", viewOther);
            jsonObj.put("limitView", limitView);
            jsonObj.put("startTime", startTime);
            jsonObj.put("stopTime", stopTime);
            jsonObj.put("data", data);
            jsonObj.put("limitTime", limitTime);
            jsonObj.put("clearTime", clearTime);
            jsonObj.put("noticeTime", noticeTime);
            jsonObj.put("actionType", actionType);
            jsonObj.put("contentType", contentType);
            jsonObj.put("requireUserid", requireUserid);
            jsonObj.put("redRemindTime", redRemindTime);
            jsonObj.put("inbox", inbox);
            jsonObj.put("star", star);
            jsonObj.put("likeNum", likeNum);
            jsonObj.put("postId", postId);
            jsonObj.put("innerType", innerType);
            jsonObj.put("isHot", isHot);
            jsonObj.put("callbackData", callbackData);
            jsonObj.put("is_anchor", isAnchor);
            jsonObj.put("type", type);
            jsonObj.put("sdk_type", sdkType);
            jsonObj.put("advertiser", advertiser);
            jsonObj.put("bannerCArc", bannerCArc);
            jsonObj.put("bannerCBut", bannerCBut);
            jsonObj.put("postShare", postShare);
            jsonObj.put("music", music);
            jsonObj.put("delayTime", delayTime);
            jsonObj.put("actionTitle", actionTitle);
            jsonObj.put("category", category);
            jsonObj.put("fixOrder", fixOrder);
            jsonObj.put("shape", shape);
            jsonObj.put("musicName", musicName);
            jsonObj.put("musicSinger", musicSinger);
            jsonObj.put("musicUrlAction", musicUrlAction);
            jsonObj.put("musicFrom", musicFrom);
            jsonObj.put("shapeJson", shapeJson);
            jsonObj.put("musicSourceUrl", musicSourceUrl);
            jsonObj.put("totalPage", totalPage);
            jsonObj.put("dspDownload", dspDownload);
            jsonObj.put("flag", flag);
            jsonObj.put("subtitle", subtitle);
            jsonObj.put("extJson", extJson);
            jsonObj.put("order", order);
            jsonObj.put("domain", domain);
            jsonObj.put("page_size", pageSize);
            jsonObj.put("content_model", contentModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Unlike toJsonFull, iconUrl is written as "icon", images becomes an array, and data,
     * advertiser, bannerCArc, bannerCBut, postShare and totalPage are not written.
     */
    public JSONObject toListJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            jsonObj.put("key", key);
            jsonObj.put("keyName", keyName);
            jsonObj.put("platfrom", platform);
            jsonObj.put("banner", banner);
            jsonObj.put("title", title);
            jsonObj.put("pkg", pkg);
            jsonObj.put("icon", iconUrl);
            jsonObj.put("actionUrl", actionUrl);
            jsonObj.put("desc", desc);
            jsonObj.put("details", details);
            jsonObj.put("page", page);
            jsonObj.put("size", size);
            jsonObj.put("isFirstOne", isFirstOne);
            jsonObj.put("star", star);
            jsonObj.put("likeNum", likeNum);
            jsonObj.put("pkgStatus", pkgStatus);
            jsonObj.put("dexid", dexid);
            jsonObj.put("returnType", returnType);
            jsonObj.put("npath", npath);
            jsonObj.put("isShowAlways", isShowAlways);
            jsonObj.put("vername", verName);
            jsonObj.put("vercode", verCode);
            jsonObj.put("clickOther", clickOther);
            jsonObj.put("viewOther", viewOther);
            jsonObj.put("limitView", limitView);
            jsonObj.put("startTime", startTime);
            jsonObj.put("stopTime", stopTime);
            jsonObj.put("limitTime", limitTime);
            jsonObj.put("clearTime", clearTime);
            jsonObj.put("noticeTime", noticeTime);
            jsonObj.put("actionType", actionType);
            jsonObj.put("contentType", contentType);
            jsonObj.put("requireUserid", requireUserid);
            jsonObj.put("redRemindTime", redRemindTime);
            jsonObj.put("inbox", inbox);
            jsonObj.put("postId", postId);
            jsonObj.put("innerType", innerType);
            jsonObj.put("isHot", isHot);
            jsonObj.put("callbackData", callbackData);
            jsonObj.put("is_anchor", isAnchor);
            jsonObj.put("type", type);
            jsonObj.put("sdk_type", sdkType);
            JSONArray imgs = new JSONArray();
            // Null or "" images yields an empty array rather than an array holding one empty
            // string.
            if(!TextUtils.isEmpty(images)){
                // String.split drops trailing empty pieces but keeps inner ones: "a.png,,b.png,"
                // becomes ["a.png", "", "b.png"].
                String[] arr = images.split(",");
                for (String image :
                        arr) {
                    imgs.put(image);
                }
            }
            jsonObj.put("images", imgs);
            jsonObj.put("music", music);
            jsonObj.put("delayTime", delayTime);
            jsonObj.put("actionTitle", actionTitle);
            jsonObj.put("category", category);
            jsonObj.put("fixOrder", fixOrder);
            jsonObj.put("shape", shape);
            jsonObj.put("musicName", musicName);
            jsonObj.put("musicSinger", musicSinger);
            jsonObj.put("musicUrlAction", musicUrlAction);
            jsonObj.put("musicFrom", musicFrom);
            jsonObj.put("shapeJson", shapeJson);
            jsonObj.put("musicSourceUrl", musicSourceUrl);
            jsonObj.put("dspDownload", dspDownload);
            jsonObj.put("flag", flag);
            jsonObj.put("subtitle", subtitle);
            jsonObj.put("extJson", extJson);
            jsonObj.put("order", order);
            jsonObj.put("domain", domain);
            jsonObj.put("page_size", pageSize);
            jsonObj.put("content_model", contentModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Text form of toJsonFull; any exception swallowed there still yields a partial string here,
     * never an exception.
     */
    public String toJsonString() {
        return toJsonFull().toString();
    }

    /**
     * Both tests must pass. Example: limitView 3 and viewCount 3 give isOut true, so the result is
     * false whatever the time; limitView 0 skips the count test. Time is inclusive, so now equal
     * to startTime or stopTime is still active.
     */
    public boolean isActive() {
        boolean isOut = false;
        if (limitView != 0 && viewCount >= limitView) {
            isOut = true;
        }
        long now = System.currentTimeMillis();
        boolean isTimeOut = now < startTime || now > stopTime;
        return !isOut && !isTimeOut;
    }

    /**
     * Writes exactly the keys that loadData reads, so saveData followed by loadData restores these
     * fields. Fields outside the set, such as id, title, viewCount, limitView and callbackData,
     * are not packed and are left alone by loadData.
     */
    public void saveData() {
        JSONObject root = new JSONObject();
        try {
            root.put("vername", verName);
            root.put("vercode", verCode);
            root.put("images", images);
            root.put("viewOther", viewOther);
            root.put("clickOther", clickOther);
            root.put("startTime", startTime);
            root.put("stopTime", stopTime);
            root.put("isShowAlways", isShowAlways);
            root.put("noticeTime", noticeTime);
            root.put("actionType", actionType);
            root.put("contentType", contentType);
            root.put("requireUserid", requireUserid);
            root.put("redRemindTime", redRemindTime);
            root.put("inbox", inbox);
            root.put("star", star);
            root.put("likeNum", likeNum);
            root.put("postId", postId);
            root.put("innerType", innerType);
            root.put("isHot", isHot);
            root.put("is_anchor", isAnchor);
            root.put("type", type);
            root.put("sdk_type", sdkType);
            root.put("advertiser", advertiser);
            root.put("bannerCArc", bannerCArc);
            root.put("bannerCBut", bannerCBut);
            root.put("postShare", postShare);
            root.put("music", music);
            root.put("delayTime", delayTime);
            root.put("actionTitle", actionTitle);
            root.put("category", category);
            root.put("fixOrder", fixOrder);
            root.put("shape", shape);
            root.put("musicName", musicName);
            root.put("musicSinger", musicSinger);
            root.put("musicUrlAction", musicUrlAction);
            root.put("musicFrom", musicFrom);
            root.put("shapeJson", shapeJson);
            root.put("musicSourceUrl", musicSourceUrl);
            root.put("totalPage", totalPage);
            root.put("dspDownload", dspDownload);
            root.put("flag", flag);
            root.put("subtitle", subtitle);
            root.put("extJson", extJson);
            root.put("order", order);
            root.put("domain", domain);
            root.put("page_size", pageSize);
            // A null contentModel drops this key, and loadData's optString then yields "", so null
            // turns into "" across a round trip.
            root.put("content_model", contentModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.data = "" + root;
    }

    /**
     * Overwrites the packed fields from data; the fields outside the packed set keep their current
     * values.
     */
    public void loadData() {
        // Null or empty data leaves every field unchanged instead of resetting them.
        if (TextUtils.isEmpty(this.data))
            return;
        try {
            // Malformed text, or a getLong/getInt/getBoolean on a value of the wrong type, throws;
            // the catch below prints it. Fields assigned before the failing line keep their new
            // values, and the fields after it keep their old values.
            JSONObject root = new JSONObject(this.data);
            // The has()-guarded reads up to isHot fall back to the constructor defaults, e.g.
            // stopTime to Long.MAX_VALUE, star to 5 and likeNum to "10000".
            verName = root.has("vername") ? root.getString("vername") : "";
            verCode = root.has("vercode") ? root.getString("vercode") : "";
            images = root.has("images") ? root.getString("images") : "";
            clickOther = root.has("clickOther") ? root.getString("clickOther") : "";
            viewOther = root.has("viewOther") ? root.getString("viewOther") : "";
            startTime = root.has("startTime") ? root.getLong("startTime") : 0;
            stopTime = root.has("stopTime") ? root.getLong("stopTime") : Long.MAX_VALUE;
            isShowAlways = root.has("isShowAlways") ? root.getBoolean("isShowAlways") : false;
            noticeTime = root.has("noticeTime") ? root.getLong("noticeTime") : 0;
            actionType = root.has("actionType") ? root.getString("actionType") : "";
            contentType = root.has("contentType") ? root.getString("contentType") : "";
            requireUserid = root.has("requireUserid") ? root.getInt("requireUserid") : 0;
            redRemindTime = root.has("redRemindTime") ? root.getLong("redRemindTime") : 0;
            inbox = root.has("inbox") ? root.getInt("inbox") : 0;
            star = root.has("star") ? root.getInt("star") : 5;
            likeNum = root.has("likeNum") ? root.getString("likeNum") : "10000";
            postId = root.has("postId") ? root.getLong("postId") : 0;
            innerType = root.has("innerType") ? root.getString("innerType") : "";
            isHot = root.has("isHot") ? root.getInt("isHot") : 0;
            // From here the opt readers give 0, 0L or "" for a missing key instead of throwing, so
            // a bad value here never aborts the load; flag alone falls back to 1.
            this.isAnchor = root.optInt("is_anchor");
            this.type = root.optString("type");
            this.sdkType = root.optString("sdk_type");
            this.advertiser = root.optString("advertiser");
            this.bannerCArc = root.optString("bannerCArc");
            this.bannerCBut = root.optString("bannerCBut");
            this.postShare = root.optString("postShare");
            this.music = root.optString("music");
            this.delayTime = root.optLong("delayTime");
            this.actionTitle = root.optString("actionTitle");
            this.category = root.optString("category");
            this.fixOrder = root.optInt("fixOrder");
            this.shape = root.optString("shape");
            this.musicName = root.optString("musicName");
            this.musicSinger = root.optString("musicSinger");
            this.musicUrlAction = root.optString("musicUrlAction");
            this.musicFrom = root.optString("musicFrom");
            this.shapeJson = root.optString("shapeJson");
            this.musicSourceUrl = root.optString("musicSourceUrl");
            this.totalPage = root.optInt("totalPage");
            this.dspDownload = root.optString("dspDownload");
            this.flag = root.optInt("flag", 1);
            this.subtitle = root.optString("subtitle");
            this.extJson = root.optString("extJson");
            this.order = root.optInt("order");
            this.domain = root.optString("domain");
            this.pageSize = root.optInt("page_size");
            this.contentModel = root.optString("content_model");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
