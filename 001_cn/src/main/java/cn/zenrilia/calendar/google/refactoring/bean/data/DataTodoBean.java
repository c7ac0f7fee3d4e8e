package cn.zenrilia.calendar.google.refactoring.bean.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a to-do: done (1) or not (0), starred (1) or not, and its sub-items.
 */
public class DataTodoBean extends DataBaseBean {
    public int isDone = 0;
    public int star = 0;
    public ArrayList<DataSubToDoBean> list = new ArrayList<>();

    /** A sub-item: its text and whether it is done (1). */
    public static class DataSubToDoBean {
        public String text = "";
        public int done = 0;
    }

    @Override
    protected void putData(JSONObject object) throws JSONException {
        object.put("isDone", isDone);
        object.put("star", star);
        JSONArray array = new JSONArray();
        if (list != null) {
            for (DataSubToDoBean sub : list) {
                JSONObject item = new JSONObject();
                item.put("text", sub.text);
                item.put("done", sub.done);
                array.put(item);
            }
        }
        object.put("list", array);
    }

    @Override
    protected void readData(JSONObject object) throws JSONException {
        isDone = object.optInt("isDone", 0);
        star = object.optInt("star", 0);
        list = new ArrayList<>();
        JSONArray array = object.optJSONArray("list");
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject item = array.getJSONObject(i);
            DataSubToDoBean sub = new DataSubToDoBean();
            sub.text = item.optString("text", "");
            sub.done = item.optInt("done", 0);
            list.add(sub);
        }
    }
}
