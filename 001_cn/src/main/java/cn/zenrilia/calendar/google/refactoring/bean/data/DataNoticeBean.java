package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import java.util.ArrayList;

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
            object.put("peoples", PeopleItem.toJsonArray(peoples));
            if (place != null) {
                object.put("place", place.toJson());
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
            peoples = PeopleItem.fromJsonArray(object.optJSONArray("peoples"));
            place = PlaceItem.fromJson(object.optJSONObject("place"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
