/*
 * Builds a list of icon entries from an org.json array, copying actionUrl, icon and showTime from
 * each object element. A null or empty array returns a bean whose list stays null. A non-empty
 * array always gets a list, which is empty when no element is an object.
 */
package cn.zenrilia.calendar.google.bean.net;

import app.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDexIconBean {

    public List<IconBean> list;

    public static AdDexIconBean parseBean (JSONArray jsonArray) {
        AdDexIconBean adIconBean = new AdDexIconBean();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                adIconBean.list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (obj != null) {
                        IconBean item = new IconBean();
                        item.actionUrl = obj.optString("actionUrl");
                        item.icon = obj.optString("icon");
                        item.showTime = obj.optString("showTime");
                        adIconBean.list.add(item);
                    }
                }
            } catch (Exception e) {
                // Any exception is logged, and the bean is returned with the items added so far.
                Logger.e(e.getMessage());
            }
        }
        return adIconBean;
    }

    public static class IconBean {
        public String actionUrl = "";
        public String icon = "";
        public String showTime = "";
    }
}
