/*
 * Holds one background or screensaver entry, with counters, display text, a link, a validity
 * window and an optional album video. It can be filled in three ways. parseJson reads a flat JSON
 * string. parseWithAds reads counters from an outer object and the rest from its nested "ads"
 * object through parseFields. parseFields reads the shared fields and takes isAd from inside
 * extJson. toJson writes the same keys parseJson reads. Passing it between Android components
 * relies on the Parcel constructor reading fields in exactly the order writeToParcel writes them.
 */
package cn.zenrilia.calendar.google.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeTimeMainBgBean implements Parcelable {

    /**
     * Starts at -1, but parseJson and parseWithAds set it to 0 when the id key is missing.
     */
    public int id = -1;                //id
    public int comments = 0;           //评论数
    public int circleType = -1;         //类型，配合key使用
    public int like = 0;              //喜欢数
    public int isLike = 0;      //是否喜欢
    public int isAnchor = 0;          //是否显示红点
    public int flag = 1;              //是否可用
    public int requireUserId = 0;        //请求用户ID
    public String actionTitle = "";
    public String keyName = "";        //标题
    public String actionUrl = "";      //点击跳转链接
    public String extJson = "";          //额外json字段
    public String banner = "";         //背景地址
    public String title = "";          //文字水印
    public String platform = "";
    public String callbackData = "";   //回调参数
    public long startTime = 0;        //生效开始时间
    /**
     * The parse methods call optLong("stopTime") without a fallback, so a parsed object lacking
     * stopTime ends up with 0 here rather than this default.
     */
    public long stopTime = Long.MAX_VALUE;         //生效结束时间
    public String key = "";            //数据渠道
    public int order = 0;             //排序值
    public int isAd = 0;             //广告标记
    public DateBean date;          //每日日期更新字段
    public long albumVideoId; // 屏保的视频ID
    public String albumVideoTitle; // 屏保的视频标题
    public int showInfo = 1;          // 0时隐藏文字信息

    public LifeTimeMainBgBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. albumVideoId and albumVideoTitle are not in
     * the parcel, so a recreated bean has 0 and null for them and hasAlbumVideo is false.
     */
    protected LifeTimeMainBgBean(Parcel in) {
        id = in.readInt();
        comments = in.readInt();
        circleType = in.readInt();
        like = in.readInt();
        isLike = in.readInt();
        isAnchor = in.readInt();
        flag = in.readInt();
        requireUserId = in.readInt();
        actionTitle = in.readString();
        keyName = in.readString();
        actionUrl = in.readString();
        extJson = in.readString();
        banner = in.readString();
        title = in.readString();
        platform = in.readString();
        callbackData = in.readString();
        startTime = in.readLong();
        stopTime = in.readLong();
        key = in.readString();
        order = in.readInt();
        isAd = in.readInt();
        // Uses DateBean's class loader so the nested Parcelable can be recreated.
        date = in.readParcelable(DateBean.class.getClassLoader());
        showInfo = in.readInt();
    }

    /**
     * The key names match those parseJson reads, so parseJson on this output restores the same
     * fields. date and showInfo are not written, and a JSONException returns the keys added so
     * far.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("comments", comments);
            jo.put("circle_type", circleType);
            jo.put("like", like);
            jo.put("is_like", isLike);
            jo.put("is_anchor", isAnchor);
            jo.put("flag", flag);
            jo.put("requireUserid", requireUserId);
            jo.put("actionTitle", actionTitle);
            jo.put("keyName", keyName);
            jo.put("actionUrl", actionUrl);
            jo.put("extJson", extJson);
            jo.put("banner", banner);
            jo.put("title", title);
            jo.put("platform", platform);
            jo.put("callbackData", callbackData);
            jo.put("startTime", startTime);
            jo.put("stopTime", stopTime);
            jo.put("keyName", keyName);
            jo.put("banner", banner);
            jo.put("key", key);
            jo.put("order", order);
            jo.put("is_ad", isAd);
            jo.put("album_video_id", albumVideoId);
            jo.put("album_video_title", albumVideoTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Any positive id counts. The default 0, or a negative value, means no album video.
     */
    public boolean hasAlbumVideo() {
        return albumVideoId > 0;
    }

    public static final Creator<LifeTimeMainBgBean> CREATOR = new Creator<LifeTimeMainBgBean>() {
        @Override
        public LifeTimeMainBgBean createFromParcel(Parcel in) {
            return new LifeTimeMainBgBean(in);
        }

        @Override
        public LifeTimeMainBgBean[] newArray(int size) {
            return new LifeTimeMainBgBean[size];
        }
    };

    /**
     * 使用JSONObject 解析对象公共字段
     */
    public void parseFields(JSONObject obj) {
        // Leaves id, comments, circleType, like and isLike alone, since parseWithAds sets those
        // from the outer object. A null object changes nothing.
        if (obj == null) {
            return;
        }
        try {
            this.isAnchor = obj.optInt("is_anchor", 0);
            this.flag = obj.optInt("flag", 1);
            this.requireUserId = obj.optInt("requireUserid", 0);
            this.actionTitle = obj.optString("actionTitle", "");
            this.keyName = obj.optString("keyName", "");
            this.actionUrl = obj.optString("actionUrl", "");
            this.extJson = obj.optString("extJson", "");
            this.banner = obj.optString("banner", "");
            this.title = obj.optString("title", "");
            this.platform = obj.optString("platform", "");
            this.callbackData = obj.optString("callbackData", "");
            this.startTime = obj.optLong("startTime", 0);
            this.stopTime = obj.optLong("stopTime");
            this.key = obj.optString("key", "");
            this.order = obj.optInt("order", 0);
            this.albumVideoId = obj.optLong("album_video_id");
            this.albumVideoTitle = obj.optString("album_video_title");
            // A missing show_info keeps text visible by defaulting to 1.
            this.showInfo = obj.optInt("show_info", 1);
            // Here isAd comes from is_ad inside extJson rather than from the top level. An empty
            // extJson leaves isAd unchanged. Malformed extJson is caught after all earlier fields
            // have already been assigned.
            if (!StringUtils.isEmpty(extJson)) {
                JSONObject json = new JSONObject(extJson);
                isAd = json.optInt("is_ad");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json对象并设置给当前属性
     */
    public void parseJson(String json) {

        // Reads is_ad from the top level and does not read show_info or look inside extJson.
        // Malformed input fails at parsing, before any field is assigned.
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            this.id = obj.optInt("id", 0);
            this.comments = obj.optInt("comments", 0);
            this.circleType = obj.optInt("circle_type", -1);
            this.like = obj.optInt("like", 0);
            this.isLike = obj.optInt("is_like", 0);

            this.isAnchor = obj.optInt("is_anchor", 0);
            this.flag = obj.optInt("flag", 1);
            this.requireUserId = obj.optInt("requireUserid", 0);
            this.actionTitle = obj.optString("actionTitle", "");
            this.keyName = obj.optString("keyName", "");
            this.actionUrl = obj.optString("actionUrl", "");
            this.extJson = obj.optString("extJson", "");
            this.banner = obj.optString("banner", "");
            this.title = obj.optString("title", "");
            this.platform = obj.optString("platform", "");
            this.callbackData = obj.optString("callbackData", "");
            this.startTime = obj.optLong("startTime", 0);
            this.stopTime = obj.optLong("stopTime");
            this.key = obj.optString("key", "");
            this.order = obj.optInt("order", 0);
            this.isAd = obj.optInt("is_ad", 0);
            this.albumVideoId = obj.optLong("album_video_id", 0);
            this.albumVideoTitle = obj.optString("album_video_title", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing or non-object "ads" value makes optJSONObject return null, so parseFields returns
     * and only the five counters change. A null obj fails at the first call and is caught, leaving
     * every field unchanged.
     */
    public void parseWithAds(JSONObject obj) {
        try {
            this.id = obj.optInt("id", 0);
            this.comments = obj.optInt("comments", 0);
            this.circleType = obj.optInt("circle_type", -1);
            this.like = obj.optInt("like", 0);
            this.isLike = obj.optInt("is_like", 0);
            JSONObject content = obj.optJSONObject("ads");
            parseFields(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. A field added to one
     * method must go in the same position in the other, or every later value is read into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(comments);
        dest.writeInt(circleType);
        dest.writeInt(like);
        dest.writeInt(isLike);
        dest.writeInt(isAnchor);
        dest.writeInt(flag);
        dest.writeInt(requireUserId);
        dest.writeString(actionTitle);
        dest.writeString(keyName);
        dest.writeString(actionUrl);
        dest.writeString(extJson);
        dest.writeString(banner);
        dest.writeString(title);
        dest.writeString(platform);
        dest.writeString(callbackData);
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeString(key);
        dest.writeInt(order);
        dest.writeInt(isAd);
        dest.writeParcelable(date, flags);
        dest.writeInt(showInfo);
    }
}
