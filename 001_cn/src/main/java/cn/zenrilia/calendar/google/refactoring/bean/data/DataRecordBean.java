package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a record as one JSON object: the note part (city, weather, temperatures, background,
 * attachments), the notice part (people, place), and the task part (all-day flag, source,
 * reminder advances in seconds, colour, end and stop times, last occurrence).
 */
public class DataRecordBean extends DataBaseBean {
    public String city = "";
    public String weather = "";
    public String templ = "";
    public String temph = "";
    public String note_bg = "";
    public ArrayList<MediaItem> medias = new ArrayList<>();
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
    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("city", city);
            object.put("weather", weather);
            object.put("templ", templ);
            object.put("temph", temph);
            object.put("note_bg", note_bg);
            JSONArray mediaArray = new JSONArray();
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
                    mediaArray.put(item);
                }
            }
            object.put("medias", mediaArray);
            JSONArray peopleArray = new JSONArray();
            if (peoples != null) {
                for (PeopleItem people : peoples) {
                    JSONObject item = new JSONObject();
                    item.put("name", people.name);
                    item.put("icon", people.icon);
                    item.put("email", people.email);
                    item.put("phone", people.phone);
                    item.put("uid", people.uid);
                    peopleArray.put(item);
                }
            }
            object.put("peoples", peopleArray);
            if (place != null) {
                JSONObject placeObject = new JSONObject();
                placeObject.put("x", place.x);
                placeObject.put("y", place.y);
                placeObject.put("name", place.name);
                placeObject.put("address", place.address);
                placeObject.put("mapPicPath", place.mapPicPath);
                object.put("place", placeObject);
            }
            object.put("is_allday", is_allday);
            if (refer != null) {
                JSONObject referObject = new JSONObject();
                referObject.put("ref_type", refer.ref_type);
                referObject.put("ref_user_id", refer.ref_user_id);
                referObject.put("ref_data_id", refer.ref_data_id);
                referObject.put("name", refer.name);
                referObject.put("url", refer.url);
                referObject.put("postid", refer.postid);
                referObject.put("picurl", refer.picurl);
                object.put("refer", referObject);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Empty text leaves the defaults.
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
            JSONArray mediaArray = object.optJSONArray("medias");
            int length = mediaArray != null ? mediaArray.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject item = mediaArray.getJSONObject(i);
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
            peoples = new ArrayList<>();
            JSONArray peopleArray = object.optJSONArray("peoples");
            length = peopleArray != null ? peopleArray.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject item = peopleArray.getJSONObject(i);
                PeopleItem people = new PeopleItem();
                people.name = item.optString("name", "");
                people.icon = item.optString("icon", "");
                people.email = item.optString("email", "");
                people.phone = item.optString("phone", "");
                people.uid = item.optLong("uid", 0);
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
            is_allday = object.optInt("is_allday", 0);
            JSONObject referObject = object.optJSONObject("refer");
            if (referObject != null) {
                refer = new ReferItem();
                refer.ref_type = referObject.optString("ref_type", "");
                refer.ref_user_id = referObject.optString("ref_user_id", "");
                refer.ref_data_id = referObject.optString("ref_data_id", "");
                refer.name = referObject.optString("name", "");
                refer.url = referObject.optString("url", "");
                refer.postid = referObject.optString("postid", "");
                refer.picurl = referObject.optString("picurl", "");
            }
            JSONArray advanceArray = object.optJSONArray("advances");
            length = advanceArray != null ? advanceArray.length() : 0;
            advances = new long[length];
            for (int i = 0; i < length; i++) {
                advances[i] = advanceArray.optLong(i);
            }
            color = object.optString("color", "");
            end_date = object.optLong("end_date", 0);
            stop_date = object.optLong("stop_date", 0);
            last_happen_date = object.optLong("last_happen_date", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
