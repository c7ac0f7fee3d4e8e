/*
 * Holds the four strings of a related-content reference. json2Bean keeps the defaults only when
 * given a null object; otherwise any missing key becomes "" through optString.
 */
package cn.zenrilia.calendar.google.tools.life.bean.pure;

import org.json.JSONObject;

/**
 * 关联内容
 */
public class ContentModelBean {
    public String id = "759";
    public String project = "lizhi";
    public String md = "7";
    public String table = "topic";

    public void json2Bean(JSONObject j) {
        if (j == null) {
            return;
        }
        try {
            id = j.optString("id");
            project = j.optString("project");
            md = j.optString("md");
            table = j.optString("table");
        } catch (Exception e) {
        }
    }

}
