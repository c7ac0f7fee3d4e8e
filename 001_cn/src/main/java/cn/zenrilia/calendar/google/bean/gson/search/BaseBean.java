/*
 * Gson conversion for BaseBean subclasses: a static parser limited to BaseBean subtypes, and
 * serialization of the instance itself.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import com.google.gson.Gson;

public class BaseBean {

    public static <T extends BaseBean> T gsonToBean (String jsonString, Class<T> clz) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, clz);
    }

    public String beanToGson () {
        Gson gson = new Gson();
        String result = gson.toJson(this);
        // Callers get an empty string instead of null or the literal "null".
        if (result == null || "null".equals(result)) {
            result = "";
        }
        return result;
    }

}
