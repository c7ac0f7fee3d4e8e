package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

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
            object.put("medias", MediaItem.toJsonArray(medias));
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
            medias = MediaItem.fromJsonArray(object.optJSONArray("medias"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
