package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a notice (sub categories 5006, 5007, 5009 and 5014): the people it concerns and its
 * place.
 */
public class DataNoticeBean extends DataBaseBean {
    public ArrayList<PeopleItem> peoples = new ArrayList<>();
    public PlaceItem place = new PlaceItem();

    @Override
    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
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
            object.put("peoples", array);
            if (place != null) {
                JSONObject item = new JSONObject();
                item.put("x", place.x);
                item.put("y", place.y);
                item.put("name", place.name);
                item.put("address", place.address);
                item.put("mapPicPath", place.mapPicPath);
                object.put("place", item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Empty text leaves the defaults; a missing "place" leaves an empty place.
     */
    @Override
    public void json2DataBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            peoples = new ArrayList<>();
            JSONArray array = object.optJSONArray("peoples");
            int length = array != null ? array.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                PeopleItem people = new PeopleItem();
                people.name = item.optString("name", "");
                people.icon = item.optString("icon", "");
                people.email = item.optString("email", "");
                people.phone = item.optString("phone", "");
                people.uid = item.optLong("uid", 0L);
                peoples.add(people);
            }
            place = new PlaceItem();
            JSONObject placeObject = object.optJSONObject("place");
            if (placeObject != null) {
                place.x = placeObject.optString("x", "");
                place.y = placeObject.optString("y", "");
                place.name = placeObject.optString("name", "");
                place.address = placeObject.optString("address", "");
                place.mapPicPath = placeObject.optString("mapPicPath", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
