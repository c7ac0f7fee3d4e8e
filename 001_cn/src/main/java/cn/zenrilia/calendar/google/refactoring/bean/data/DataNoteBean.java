package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a note (lineType 1): the city, weather and temperatures of its day, its background and
 * its attachments.
 */
public class DataNoteBean extends DataBaseBean {
    public String city = "";
    public String weather = "";
    public String templ = "";
    public String temph = "";
    public String note_bg = "";
    public ArrayList<MediaItem> medias = new ArrayList<>();

    @Override
    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("city", city);
            object.put("weather", weather);
            object.put("templ", templ);
            object.put("temph", temph);
            object.put("note_bg", note_bg);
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
            object.put("medias", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Empty text leaves the defaults. A media entry without "type" counts as an image (1).
     */
    @Override
    public void json2DataBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            city = object.optString("city", "");
            weather = object.optString("weather", "");
            templ = object.optString("templ", "");
            temph = object.optString("temph", "");
            note_bg = object.optString("note_bg", "");
            medias = new ArrayList<>();
            JSONArray array = object.optJSONArray("medias");
            int length = array != null ? array.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                MediaItem media = new MediaItem();
                media.action = item.optString("action", "");
                media.path = item.optString("path", "");
                media.text = item.optString("text", "");
                media.name = item.optString("name", "");
                media.size = item.optString("size", "");
                media.media_id = item.optString("media_id", "");
                media.type = item.optInt("type", 1);
                media.length = item.optInt("length", 0);
                medias.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
