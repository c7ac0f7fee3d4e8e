package cn.zenrilia.calendar.google.refactoring.bean.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An attachment of a record: a local path, its text, name, size and server id, type 1 for an
 * image or 2 for a recording, the pending sync action ("D" for a deletion) and a recording's
 * length.
 */
public class MediaItem {
    public String path = "";
    public String text = "";
    public String name = "";
    public String size = "";
    public String media_id = "";
    public int type = 1;
    public String action = "";
    public int length = 0;


    /** The "medias" array of a record's data. */
    public static JSONArray toJsonArray(ArrayList<MediaItem> medias) throws JSONException {
        JSONArray array = new JSONArray();
        if (medias != null) {
            for (MediaItem media : medias) {
                JSONObject item = new JSONObject();
                item.put("path", media.path);
                item.put("text", media.text);
                item.put("name", media.name);
                item.put("size", media.size);
                item.put("media_id", media.media_id);
                item.put("type", media.type);
                item.put("action", media.action);
                item.put("length", media.length);
                array.put(item);
            }
        }
        return array;
    }

    /** The attachments of a "medias" array (none for null); an entry without "type" is an image (1). */
    public static ArrayList<MediaItem> fromJsonArray(JSONArray array) throws JSONException {
        ArrayList<MediaItem> medias = new ArrayList<>();
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject item = array.getJSONObject(i);
            MediaItem media = new MediaItem();
            media.path = item.optString("path", "");
            media.text = item.optString("text", "");
            media.name = item.optString("name", "");
            media.size = item.optString("size", "");
            media.media_id = item.optString("media_id", "");
            media.type = item.optInt("type", 1);
            media.action = item.optString("action", "");
            media.length = item.optInt("length", 0);
            medias.add(media);
        }
        return medias;
    }
}
