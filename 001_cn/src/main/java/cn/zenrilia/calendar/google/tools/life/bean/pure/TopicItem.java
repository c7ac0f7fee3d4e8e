/*
 * Topic data filled from JSON by json2Bean. Missing numbers become 0 and missing strings become
 * "". An absent or non-object "content_model" leaves content_model with its own defaults, because
 * ContentModelBean.json2Bean returns early on null.
 */
package cn.zenrilia.calendar.google.tools.life.bean.pure;

import org.json.JSONObject;

/**
 * 话题model
 */
public class TopicItem {

    public int id;
    public int foucusNum;
    public String cover = "";
    public String name = "我单身，我快乐";
    public String abst;
    public ContentModelBean content_model = new ContentModelBean();

    public void json2Bean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            id = jsonObject.optInt("id");
            cover = jsonObject.optString("cover");
            foucusNum = jsonObject.optInt("foucusNum");
            name = jsonObject.optString("name");
            abst = jsonObject.optString("abst");
            JSONObject topicModelJ = jsonObject.optJSONObject("content_model");
            content_model.json2Bean(topicModelJ);
        } catch (Exception e) {
        }

    }
}
