package cn.zenrilia.calendar.google.refactoring.bean.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a record as one JSON object: the note part (city, weather, temperatures, background,
 * attachments), the notice part (people, place), and the task part (all-day flag, source,
 * reminder advances in seconds, colour, end and stop times, last occurrence).
 */
public class DataRecordBean extends DataNoteBean {
    public ArrayList<PeopleItem> peoples = new ArrayList<>();
    public PlaceItem place = new PlaceItem();
    public int is_allday = 0;
    public ReferItem refer;
    public long[] advances = new long[0];
    public String color = "";
    public long end_date = 0;
    public long stop_date = 0;
    public long last_happen_date = 0;

    @Override
    protected void putData(JSONObject object) throws JSONException {
        super.putData(object);
        object.put("peoples", PeopleItem.toJsonArray(peoples));
        if (place != null) {
            object.put("place", place.toJson());
        }
        object.put("is_allday", is_allday);
        if (refer != null) {
            object.put("refer", refer.toJson());
        }
        JSONArray advanceArray = new JSONArray();
        if (advances != null) {
            for (long advance : advances) {
                advanceArray.put(advance);
            }
        }
        object.put("advances", advanceArray);
        object.put("color", color);
        object.put("end_date", end_date);
        object.put("stop_date", stop_date);
        object.put("last_happen_date", last_happen_date);
    }

    @Override
    protected void readData(JSONObject object) throws JSONException {
        super.readData(object);
        peoples = PeopleItem.fromJsonArray(object.optJSONArray("peoples"));
        place = PlaceItem.fromJson(object.optJSONObject("place"));
        is_allday = object.optInt("is_allday", 0);
        JSONObject referObject = object.optJSONObject("refer");
        if (referObject != null) {
            refer = ReferItem.fromJson(referObject);
        }
        JSONArray advanceArray = object.optJSONArray("advances");
        int length = advanceArray != null ? advanceArray.length() : 0;
        advances = new long[length];
        for (int i = 0; i < length; i++) {
            advances[i] = advanceArray.optLong(i);
        }
        color = object.optString("color", "");
        end_date = object.optLong("end_date", 0);
        stop_date = object.optLong("stop_date", 0);
        last_happen_date = object.optLong("last_happen_date", 0);
    }
}
