package cn.zenrilia.calendar.google.refactoring.bean.data;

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
    protected void putData(JSONObject object) throws JSONException {
        object.put("peoples", PeopleItem.toJsonArray(peoples));
        if (place != null) {
            object.put("place", place.toJson());
        }
    }

    /**
     * A missing "place" leaves an empty place.
     */
    @Override
    protected void readData(JSONObject object) throws JSONException {
        peoples = PeopleItem.fromJsonArray(object.optJSONArray("peoples"));
        place = PlaceItem.fromJson(object.optJSONObject("place"));
    }
}
