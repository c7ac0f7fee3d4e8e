package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a record came from: the referring data's type, user and id, and the post it was added
 * from with its name, link and picture.
 */
public class ReferItem {
    public String ref_type = "";
    public String ref_user_id = "";
    public String ref_data_id = "";
    public String name = "";
    public String url = "";
    public String postid = "";
    public String picurl = "";


    public JSONObject toJson() throws JSONException {
        JSONObject item = new JSONObject();
        item.put("ref_type", ref_type);
        item.put("ref_user_id", ref_user_id);
        item.put("ref_data_id", ref_data_id);
        item.put("name", name);
        item.put("url", url);
        item.put("postid", postid);
        item.put("picurl", picurl);
        return item;
    }

    public static ReferItem fromJson(JSONObject item) {
        ReferItem refer = new ReferItem();
        refer.ref_type = item.optString("ref_type", "");
        refer.ref_user_id = item.optString("ref_user_id", "");
        refer.ref_data_id = item.optString("ref_data_id", "");
        refer.name = item.optString("name", "");
        refer.url = item.optString("url", "");
        refer.postid = item.optString("postid", "");
        refer.picurl = item.optString("picurl", "");
        return refer;
    }
}
