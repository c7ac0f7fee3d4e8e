package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONArray;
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
        JSONArray array = new JSONArray();
        if (advances != null) {
            for (long advance : advances) {
                array.put(advance);
            }
        }
        object.put("advances", array);
        object.put("isLeapMonth", isLeapMonth);
        object.put("cover", cover);
    }

    /**
     * A missing "advances" gives an empty array.
     */
    @Override
    protected void readData(JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray("advances");
        int length = array != null ? array.length() : 0;
        advances = new long[length];
        for (int i = 0; i < length; i++) {
            advances[i] = array.optLong(i);
        }
        isLeapMonth = object.optInt("isLeapMonth", 0);
        cover = object.optString("cover", "");
    }
}
