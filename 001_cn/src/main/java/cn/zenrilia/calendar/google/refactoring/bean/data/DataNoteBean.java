package cn.zenrilia.calendar.google.refactoring.bean.data;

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
    protected void putData(JSONObject object) throws JSONException {
        object.put("city", city);
        object.put("weather", weather);
        object.put("templ", templ);
        object.put("temph", temph);
        object.put("note_bg", note_bg);
        object.put("medias", MediaItem.toJsonArray(medias));
    }

    /**
     * A media entry without "type" counts as an image (1).
     */
    @Override
    protected void readData(JSONObject object) throws JSONException {
        city = object.optString("city", "");
        weather = object.optString("weather", "");
        templ = object.optString("templ", "");
        temph = object.optString("temph", "");
        note_bg = object.optString("note_bg", "");
        medias = MediaItem.fromJsonArray(object.optJSONArray("medias"));
    }
}
