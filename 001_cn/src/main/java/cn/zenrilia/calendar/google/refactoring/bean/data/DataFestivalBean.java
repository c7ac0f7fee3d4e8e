package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a festival or memorial day (lineType 2): its reminders (seconds before the day),
 * whether its lunar month is a leap month (1) and its cover picture.
 */
public class DataFestivalBean extends DataBaseBean {
    public long[] advances = new long[0];
    public int isLeapMonth = 0;
    public String cover = "";

    @Override
    protected void putData(JSONObject object) throws JSONException {
        object.put("advances", toJsonArray(advances));
        object.put("isLeapMonth", isLeapMonth);
        object.put("cover", cover);
    }

    /**
     * A missing "advances" gives an empty array.
     */
    @Override
    protected void readData(JSONObject object) throws JSONException {
        advances = readLongs(object, "advances");
        isLeapMonth = object.optInt("isLeapMonth", 0);
        cover = object.optString("cover", "");
    }
}
