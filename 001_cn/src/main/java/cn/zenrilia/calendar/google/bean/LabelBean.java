/*
 * Describes a label with sync state, counts, visibility flags and an optional peoples array, and
 * converts it to and from a JSON string. rssCount and authorCount are not top-level keys: toJson
 * packs them into a nested JSON string under data through toDataJson, and fromJson unpacks that
 * string through fromDataJson.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelBean {

    public int id = -1;
    public String sid = "";
    public int flag = 5;
    public int isSync = 0;// 0
    public String labelName = "";
    public String image = "";
    public int rssCount = 0;
    public int authorCount = 0;
    public int noteCount = 0;
    public int picId = -1;
    public long time;// long
    public int type;// int
    public int isShow = 1;
    public int isNotice = 1;
    public String data = "";
    /**
     * Holds a color resource id rather than a color value, and is not serialized.
     */
    public int defaultColor = R.color.default_note_color;

    public JSONArray peoples;


    public LabelBean() {
    }


    /**
     * Compares names exactly and case-sensitively; both labels and label1's labelName must be
     * non-null or this throws.
     */
    public static boolean isSameLabelName(LabelBean label1, LabelBean label2){
        boolean isSameLabel = false;

        isSameLabel = label1.labelName.equals(label2.labelName);
        return isSameLabel;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("sid", sid);
            json.put("flag", flag);
            json.put("isSync", isSync);
            json.put("labelName", labelName);
            json.put("image", image);
            json.put("noteCount", noteCount);
            json.put("picId", picId);
            json.put("time", time);
            json.put("type", type);
            json.put("is_show",isShow);
            json.put("is_notice", isNotice);

            // Rebuilds data from the current counts before writing, overwriting whatever data
            // held; with rssCount 3 and authorCount 2 the key holds the string
            // {"rssCount":3,"authorCount":2}.
            data = toDataJson();
            json.put("data",data);

            // A null peoples array is left out rather than written as null.
            if(peoples != null){
                json.put("peoples", peoples);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String toDataJson(){
        JSONObject json = new JSONObject();

        try{
            json.put("rssCount", rssCount);
            json.put("authorCount", authorCount);
        }catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * Missing keys reset to defaults, though picId becomes 0 here rather than the field's initial
     * -1. Any exception is printed and stops parsing, keeping the values already assigned.
     */
    public void fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);

            id = object.has("id") ? object.getInt("id") : -1;
            sid = object.has("sid") ? object.getString("sid") : "";
            flag = object.has("flag") ? object.getInt("flag") : 5;
            isSync = object.has("isSync") ? object.getInt("isSync") : 0;
            labelName = object.has("labelName") ? object.getString("labelName") : "";
            image = object.has("image") ? object.getString("image") : "";

            noteCount = object.has("noteCount") ? object.getInt("noteCount") : 0;
            picId = object.has("picId") ? object.getInt("picId") : 0;
            time = object.has("time") ? object.getLong("time") : 0;
            type = object.has("type") ? object.getInt("type") : 0;
            peoples = object.has("peoples") ? object.getJSONArray("peoples") : null;
            isShow = object.has("is_show") ? object.getInt("is_show") : 1;
            isNotice = object.has("is_notice")? object.getInt("is_notice") : 1;

            // A missing data key gives "", which is not null, so fromDataJson tries to parse it,
            // fails, and leaves rssCount and authorCount unchanged.
            data = object.has("data") ? object.getString("data") : "";
            fromDataJson(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fromDataJson(String json){
        if (json == null){
            return;
        }
        try{
            JSONObject object = new JSONObject(json);
            rssCount = object.has("rssCount") ? object.getInt("rssCount") : 0;
            authorCount = object.has("authorCount") ? object.getInt("authorCount") : 0;

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
