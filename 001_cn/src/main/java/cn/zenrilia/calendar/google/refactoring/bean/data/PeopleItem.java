package cn.zenrilia.calendar.google.refactoring.bean.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person taking part in a record, as one entry of its "peoples" array.
 */
public class PeopleItem {
    public String name = "";
    public String icon = "";
    public String email = "";
    public String phone = "";
    public long uid = 0;


    /** The "peoples" array of a record's data. */
    public static JSONArray toJsonArray(ArrayList<PeopleItem> peoples) throws JSONException {
        JSONArray array = new JSONArray();
        if (peoples != null) {
            for (PeopleItem people : peoples) {
                JSONObject item = new JSONObject();
                item.put("name", people.name);
                item.put("icon", people.icon);
                item.put("email", people.email);
                item.put("phone", people.phone);
                item.put("uid", people.uid);
                array.put(item);
            }
        }
        return array;
    }

    /** The people of a "peoples" array (none for null). */
    public static ArrayList<PeopleItem> fromJsonArray(JSONArray array) throws JSONException {
        ArrayList<PeopleItem> peoples = new ArrayList<>();
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject item = array.getJSONObject(i);
            PeopleItem people = new PeopleItem();
            people.name = item.optString("name", "");
            people.icon = item.optString("icon", "");
            people.email = item.optString("email", "");
            people.phone = item.optString("phone", "");
            people.uid = item.optLong("uid", 0);
            peoples.add(people);
        }
        return peoples;
    }
}
