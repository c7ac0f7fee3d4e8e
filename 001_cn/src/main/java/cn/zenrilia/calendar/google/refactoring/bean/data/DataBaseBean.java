package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of a record that lives in the record's JSON "data" column: json2DataBean reads it from
 * that text, getDataStr writes it back. A bean writes its keys in putData and reads them in
 * readData; the helpers below write and read the parts that several beans share.
 */
public abstract class DataBaseBean {

    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            putData(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Empty text leaves the defaults.
     */
    public void json2DataBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            readData(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putData(JSONObject object) throws JSONException {
    }

    protected void readData(JSONObject object) throws JSONException {
    }

    /** Writes the attachments as "medias", an empty array when there are none. */
    static void putMedias(JSONObject object, ArrayList<MediaItem> medias) throws JSONException {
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
    }

    /** Adds the entries of "medias" to medias; an entry without "type" counts as an image (1). */
    static void readMedias(JSONObject object, ArrayList<MediaItem> medias) throws JSONException {
        JSONArray array = object.optJSONArray("medias");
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
    }

    static JSONObject peopleToJson(PeopleItem people) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("name", people.name);
        item.put("icon", people.icon);
        item.put("email", people.email);
        item.put("phone", people.phone);
        item.put("uid", people.uid);
        return item;
    }

    static void readPeople(JSONObject item, PeopleItem people) {
        people.name = item.optString("name", "");
        people.icon = item.optString("icon", "");
        people.email = item.optString("email", "");
        people.phone = item.optString("phone", "");
        people.uid = item.optLong("uid", 0);
    }

    /** Writes the people as "peoples" and, when there is one, the place as "place". */
    static void putPeoplesAndPlace(JSONObject object, ArrayList<PeopleItem> peoples, PlaceItem place)
            throws JSONException {
        JSONArray array = new JSONArray();
        if (peoples != null) {
            for (PeopleItem people : peoples) {
                array.put(peopleToJson(people));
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
    }

    /** Adds the entries of "peoples" to peoples. */
    static void readPeoples(JSONObject object, ArrayList<PeopleItem> peoples) throws JSONException {
        JSONArray array = object.optJSONArray("peoples");
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            PeopleItem people = new PeopleItem();
            readPeople(array.getJSONObject(i), people);
            peoples.add(people);
        }
    }

    /** Fills place from "place"; a missing "place" leaves it as it is. */
    static void readPlace(JSONObject object, PlaceItem place) {
        JSONObject placeObject = object.optJSONObject("place");
        if (placeObject != null) {
            place.x = placeObject.optString("x", "");
            place.y = placeObject.optString("y", "");
            place.name = placeObject.optString("name", "");
            place.address = placeObject.optString("address", "");
            place.mapPicPath = placeObject.optString("mapPicPath", "");
        }
    }

    /** Writes refer as "refer" when there is one. */
    static void putRefer(JSONObject object, ReferItem refer) throws JSONException {
        if (refer != null) {
            JSONObject item = new JSONObject();
            item.put("ref_type", refer.ref_type);
            item.put("ref_user_id", refer.ref_user_id);
            item.put("ref_data_id", refer.ref_data_id);
            item.put("name", refer.name);
            item.put("url", refer.url);
            item.put("postid", refer.postid);
            item.put("picurl", refer.picurl);
            object.put("refer", item);
        }
    }

    /** The "refer" of object, or refer when it has none. */
    static ReferItem readRefer(JSONObject object, ReferItem refer) {
        JSONObject referObject = object.optJSONObject("refer");
        if (referObject == null) {
            return refer;
        }
        ReferItem item = new ReferItem();
        item.ref_type = referObject.optString("ref_type", "");
        item.ref_user_id = referObject.optString("ref_user_id", "");
        item.ref_data_id = referObject.optString("ref_data_id", "");
        item.name = referObject.optString("name", "");
        item.url = referObject.optString("url", "");
        item.postid = referObject.optString("postid", "");
        item.picurl = referObject.optString("picurl", "");
        return item;
    }

    /** values as a JSON array, empty for null. */
    static JSONArray toJsonArray(long[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (long value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /** The numbers of the array under key, none when it is missing. */
    static long[] readLongs(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        int length = array != null ? array.length() : 0;
        long[] values = new long[length];
        for (int i = 0; i < length; i++) {
            values[i] = array.optLong(i);
        }
        return values;
    }
}
