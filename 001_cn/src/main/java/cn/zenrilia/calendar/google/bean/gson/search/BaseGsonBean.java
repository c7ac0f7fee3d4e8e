/*
 * Same Gson round trip as BaseBean, except that the static parser accepts any class, not only
 * BaseGsonBean subtypes.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import com.google.gson.Gson;

public class BaseGsonBean {

    /**
     * Each call builds a new Gson; a null jsonString yields null.
     */
    public static <T> T gsonToBean (String jsonString, Class<T> clz) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, clz);
    }

    public String beanToGson () {
        Gson gson = new Gson();
        String result = gson.toJson(this);
        if (result == null || "null".equals(result)) {
            result = "";
        }
        return result;
    }

}
