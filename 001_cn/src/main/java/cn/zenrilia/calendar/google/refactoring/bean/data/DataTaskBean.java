package cn.zenrilia.calendar.google.refactoring.bean.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a task (lineType 3): besides its people and place, whether it lasts all day, its
 * attachments, where it came from, its reminders (seconds before the start), its colour and its
 * end (nDate).
 */
public class DataTaskBean extends DataNoticeBean {
    public boolean isAllDayTask = false;
    public ArrayList<MediaItem> medias = new ArrayList<>();
    public ReferItem refer;
    public long[] advances = new long[0];
    public String color = "";
    public DateItem nDate;

    @Override
    protected void putData(JSONObject object) throws JSONException {
        super.putData(object);
        object.put("isAllDayTask", isAllDayTask);
        putMedias(object, medias);
        putRefer(object, refer);
        if (advances != null) {
            object.put("advances", toJsonArray(advances));
        }
        object.put("color", color);
        if (nDate != null) {
            JSONObject item = new JSONObject();
            item.put("year", nDate.year);
            item.put("month", nDate.month);
            item.put("date", nDate.date);
            item.put("hour", nDate.hour);
            item.put("minute", nDate.minute);
            object.put("nDate", item);
        }
    }

    /**
     * refer and nDate stay null and advances empty when the JSON has none.
     */
    @Override
    protected void readData(JSONObject object) throws JSONException {
        super.readData(object);
        isAllDayTask = object.optBoolean("isAllDayTask", false);
        color = object.optString("color", "");
        medias = new ArrayList<>();
        readMedias(object, medias);
        refer = readRefer(object, refer);
        long[] readAdvances = readLongs(object, "advances");
        if (readAdvances.length > 0) {
            advances = readAdvances;
        } else {
            advances = new long[0];
        }
        JSONObject dateObject = object.optJSONObject("nDate");
        if (dateObject != null) {
            nDate = new DateItem();
            nDate.year = dateObject.optInt("year", 0);
            nDate.month = dateObject.optInt("month", 0);
            nDate.date = dateObject.optInt("date", 0);
            nDate.hour = dateObject.optInt("hour", 0);
            nDate.minute = dateObject.optInt("minute", 0);
        } else {
            nDate = null;
        }
    }
}
