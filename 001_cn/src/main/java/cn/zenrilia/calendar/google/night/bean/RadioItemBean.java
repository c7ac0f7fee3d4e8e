/*
 * Holds one radio program's fields, filled either from a JSON object by parseFromJson or from a
 * Parcel. writeToParcel and the Parcel constructor handle the same 23 fields in the same order,
 * which differs from declaration order, so a new field must be placed in the same slot in both.
 * Most String fields start as an empty string, while motto and contentModel start as null.
 */
package cn.zenrilia.calendar.google.night.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RadioItemBean implements Parcelable {
    public long postId;
    public String motto;
    /**
     * Holds the JSON text of the content_model object rather than the object itself;
     * NightTalkDialog passes it to the ad statistics call.
     */
    public String contentModel;

    public String audioUrl = "";
    public String author = "";
    public String authorIntroduce = "";
    public int radioId;
    public String issue = "";
    public String coverUrl = "";
    public int duration;
    /**
     * NightTalkDialog reads this as epoch milliseconds when it formats the row date.
     */
    public long startTime;
    public long endTime;
    public String readyProgram = "";
    public String readyTopic = "";
    public int surplusStartTime;
    public String title = "";
    public String shareLink = "";
    public String proclamation = "";
    public String playTips = "";
    public long prises;
    public long commentCount;
    public boolean havePrise;
    /**
     * Like prises and commentCount, read with optLong, so a missing key yields 0, which hides the
     * counter in NightTalkDialog.
     */
    public long playerCount;

    public RadioItemBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel has no keys and
     * a mismatch would shift every later value; havePrise comes back from one byte, where any
     * non-zero value means true.
     */
    protected RadioItemBean(Parcel in) {
        radioId = in.readInt();
        audioUrl = in.readString();
        author = in.readString();
        authorIntroduce = in.readString();
        issue = in.readString();
        coverUrl = in.readString();
        duration = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        readyProgram = in.readString();
        readyTopic = in.readString();
        surplusStartTime = in.readInt();
        title = in.readString();
        shareLink = in.readString();
        proclamation = in.readString();
        playTips = in.readString();
        prises = in.readLong();
        commentCount = in.readLong();
        playerCount = in.readLong();
        havePrise = in.readByte() != 0;
        postId = in.readLong();
        motto = in.readString();
        contentModel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(radioId);
        dest.writeString(audioUrl);
        dest.writeString(author);
        dest.writeString(authorIntroduce);
        dest.writeString(issue);
        dest.writeString(coverUrl);
        dest.writeInt(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(readyProgram);
        dest.writeString(readyTopic);
        dest.writeInt(surplusStartTime);
        dest.writeString(title);
        dest.writeString(shareLink);
        dest.writeString(proclamation);
        dest.writeString(playTips);
        dest.writeLong(prises);
        dest.writeLong(commentCount);
        dest.writeLong(playerCount);
        // Parcel has no boolean writer used here, so the flag is stored as the byte 1 or 0.
        dest.writeByte(havePrise ? (byte) 1 : (byte) 0);
        dest.writeLong(postId);
        dest.writeString(motto);
        dest.writeString(contentModel);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<RadioItemBean> CREATOR = new Creator<RadioItemBean>() {
        @Override
        public RadioItemBean createFromParcel(Parcel in) {
            return new RadioItemBean(in);
        }

        @Override
        public RadioItemBean[] newArray(int size) {
            return new RadioItemBean[size];
        }
    };

    /**
     * Missing keys fall back to 0, an empty string or false, so the bean is always returned, even
     * for an empty object. content_model is read last: if it is absent, optJSONObject returns
     * null, the toString call throws, and the caught exception leaves every other field set and
     * contentModel null. A null argument likewise ends in the catch and returns a bean with only
     * its defaults.
     */
    public static RadioItemBean parseFromJson(JSONObject jsonObject) {
        RadioItemBean radioBean = new RadioItemBean();
        try {
            radioBean.radioId = jsonObject.optInt("id", 0);
            radioBean.audioUrl = jsonObject.optString("audio", "");
            radioBean.author = jsonObject.optString("author", "");
            radioBean.coverUrl = jsonObject.optString("cover", "");
            radioBean.duration = jsonObject.optInt("duration", 0);
            radioBean.startTime = jsonObject.optLong("start_time", 0);
            radioBean.endTime = jsonObject.optLong("end_time", 0);
            radioBean.readyProgram = jsonObject.optString("ready_program", "");
            radioBean.authorIntroduce = jsonObject.optString("author_introduce", "");
            radioBean.issue = jsonObject.optString("issue", "");
            radioBean.readyTopic = jsonObject.optString("ready_topic", "");
            radioBean.surplusStartTime = jsonObject.optInt("surplus_start_time", 0);
            radioBean.title = jsonObject.optString("title", "");
            radioBean.shareLink = jsonObject.optString("share_link", "");
            radioBean.havePrise = jsonObject.optBoolean("have_prise");
            radioBean.proclamation = jsonObject.optString("proclamation");
            radioBean.playTips = jsonObject.optString("play_tips");
            radioBean.prises = jsonObject.optLong("prises");
            radioBean.commentCount = jsonObject.optLong("comment_count");
            radioBean.playerCount = jsonObject.optLong("player_count");
            radioBean.postId = jsonObject.optLong("post_id");
            radioBean.motto = jsonObject.optString("motto");
            radioBean.contentModel = jsonObject.optJSONObject("content_model").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return radioBean;
    }
}
