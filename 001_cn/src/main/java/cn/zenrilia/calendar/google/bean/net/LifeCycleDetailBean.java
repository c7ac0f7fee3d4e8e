/*
 * Parses one circle's detail response: circle info, stats, banners, pinned posts, topics and one
 * page of posts. json2Bean hands the top-level object to the BaseResponse version, then reads the
 * rest from its data object. Posts go into postList as mixed objects. Activity entries become
 * FishActivityItemBean through Gson and are kept only when they have a non-empty link. Other
 * entries, apart from GUANGDIANTONG, become FeedPost, and a post's adBean is also collected into
 * timeMainBgBeanList. The lists are only ever appended to, so parsing twice into one bean
 * duplicates their entries.
 */
package cn.zenrilia.calendar.google.bean.net;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.gson.FishActivityItemBean;
import cn.zenrilia.calendar.google.bean.ItemBean;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.tools.life.bean.pure.TopicItem;
import cn.zenrilia.calendar.google.tools.life.content.FeedPost;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeCycleDetailBean extends BaseResponse {

    public String share_link;
    public String name;

    public String image;

    public String circle_id;

    public String desc;

    /**
     * timestamp, nowPage, total and hasNext come from the post object; they stay 0 when there is
     * no post object.
     */
    public long timestamp = 0;
    public int nowPage;
    public int total;
    public int hasNext;
    public int is_attention = 0;
    public int is_city_circle = 0;

    public StatBean stat = new StatBean();

    public ArrayList<BannerBean> banners = new ArrayList<>();

    public ArrayList<FeedPost> topDatas = new ArrayList<>();

    public ArrayList<Object> postList = new ArrayList<>();
    private boolean isNeedAD = true;

    public ArrayList<LifeTimeMainBgBean> timeMainBgBeanList = new ArrayList<>();

    public ArrayList<TopicItem> topicList = new ArrayList<>();

    public static class StatBean {
        public int post_count;
        public int read_count;
        public int attention_count;
    }

    public static class BannerBean {
        public String action_url = "";
        public String action_type = "";
        public String image = "";
        public String title = "";
        public String desc = "";
        public long id = 0;

        /**
         * Null input returns early and leaves the defaults. The image url is read from a nested
         * image object, so a plain image string is ignored. Missing keys become an empty string or
         * 0.
         */
        public void json2Bean(JSONObject bObj) {
            if (bObj == null) {
                return;
            }
            try {
                JSONObject imgObj = bObj.optJSONObject("image");
                if (imgObj != null) {
                    image = imgObj.optString("url");
                }
                action_type = bObj.optString("action_type");
                action_url = bObj.optString("action_url");
                title = bObj.optString("title");
                desc = bObj.optString("desc");
                id = bObj.optLong("id");
            } catch (Exception e) {
            }
        }
    }

    public LifeCycleDetailBean() {
    }

    /**
     * Stores the flag; the no-argument constructor leaves it true.
     */
    public LifeCycleDetailBean(boolean isNeedAD) {
        this.isNeedAD = isNeedAD;
    }

    @Override
    public void json2Bean(JSONObject jsonObject) {
        // A null object returns before the base class sees it. A missing data object returns after
        // the base class has read the top level.
        if (jsonObject == null) {
            return;
        }
        super.json2Bean(jsonObject);

        // One catch covers the whole parse. A failure, such as getJSONObject on an element of top,
        // topic or post data that is not an object, stops parsing there and keeps what was already
        // filled.
        try {
            JSONObject baseObj = jsonObject.optJSONObject("data");
            if (baseObj == null) {
                return;
            }

            name = baseObj.optString("name");

            // optString turns a numeric id into text; for example, 12 becomes "12".
            circle_id = baseObj.optString("id");

            share_link = baseObj.optString("share_link");

            is_attention = baseObj.optInt("is_attention");

            // As in banners, the url sits in a nested image object.
            JSONObject imgurlObj = baseObj.optJSONObject("image");
            if (imgurlObj != null) {
                image = imgurlObj.optString("url");
            }

            desc = baseObj.optString("desc");

            is_city_circle = baseObj.optInt("is_city_circle", 0);
            JSONObject statObj = baseObj.optJSONObject("stat");
            if (statObj != null) {
                stat.post_count = statObj.optInt("post_count");
                stat.read_count = statObj.optInt("read_count");
                stat.attention_count = statObj.optInt("attention_count");
            }

            JSONArray bArray = baseObj.optJSONArray("banner");
            // An element that is not an object still adds a banner with BannerBean defaults,
            // because json2Bean returns early on null.
            if (bArray != null && bArray.length() > 0) {
                for (int i = 0; i < bArray.length(); i++) {
                    JSONObject bObj = bArray.optJSONObject(i);
                    BannerBean bBean = new BannerBean();
                    bBean.json2Bean(bObj);
                    banners.add(bBean);
                }
            }

            JSONArray topDataArray = baseObj.optJSONArray("top");
            if (topDataArray != null && topDataArray.length() > 0) {
                for (int i = 0; i < topDataArray.length(); i++) {
                    // Entries for which FeedPost.parse returns null are skipped.
                    FeedPost feedPost = FeedPost.parse(topDataArray.getJSONObject(i));
                    if (feedPost != null) {
                        topDatas.add(feedPost);
                    }
                }
            }

            JSONArray topicJA = baseObj.optJSONArray("topic");
            if (topicJA != null && topicJA.length() > 0) {
                for (int i = 0; i < topicJA.length(); i++) {
                    // Each topic element is added as parsed, with no null filter.
                    TopicItem bean = new TopicItem();
                    bean.json2Bean(topicJA.getJSONObject(i));
                    topicList.add(bean);
                }
            }

            // Without a post object, the paging fields keep their previous values and postList
            // gets nothing.
            JSONObject postObj = baseObj.optJSONObject("post");
            if (postObj != null) {
                nowPage = postObj.optInt("page");
                total = postObj.optInt("total");
                timestamp = postObj.optLong("timestamp");
                hasNext = postObj.optInt("hasNext");
                JSONArray postJA = postObj.optJSONArray("data");
                if (postJA != null && postJA.length() > 0) {
                    for (int i = 0; i < postJA.length(); i++) {
                        JSONObject obj = postJA.getJSONObject(i);

                        // A fresh ItemBean per entry holds the parsed post in image, and the sdk
                        // text in text.
                        ItemBean item = new ItemBean();

                        String type = obj.optString("type", "");
                        if (obj.has("sdk_type")) {
                            // joins all sdk types after the first one, comma-separated
                            item.text = "";
                            JSONArray jsonArray = obj.optJSONArray("sdk_type");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if (j == 0) {
                                        jsonArray.optString(j, "");
                                    } else {
                                        // The comma goes in only between later elements, so
                                        // ["a","b","c"] gives "b,c" with no trailing comma, and a
                                        // one-element array gives an empty string.
                                        item.text = item.text + jsonArray.optString(j, "");
                                        if (j != jsonArray.length() - 1) {
                                            item.text = item.text + ",";
                                        }
                                    }
                                }
                            }
                        }

                        // type picks the parser: CIRCLE_FIND_ACTIVE goes to Gson, and every type
                        // other than it and GUANGDIANTONG goes to FeedPost.parse.
                        if (type.equals("GUANGDIANTONG")) {
                            int articleItemIndex = obj.optInt("id", 0);
                            String adCallbackData = obj.optString("callbackData", "");
                        } else if (type.equals("CIRCLE_FIND_ACTIVE")) {
                            if (obj != null) {
                                String jsonString = obj.toString();
                                FishActivityItemBean result;
                                // A Gson failure is logged and skips only this entry; the loop
                                // carries on.
                                try {
                                    result = new Gson().fromJson(jsonString, FishActivityItemBean.class);
                                    // Activities with a null or empty link are dropped.
                                    if (result != null && !TextUtils.isEmpty(result.link)) {
                                        postList.add(result);
                                    }
                                } catch (Exception e) {
                                    MLog.e(e.toString());
                                }

                            }
                        } else {
                            // A null result adds nothing to either list.
                            item.image = FeedPost.parse(obj);
                            if (item.image != null) {
                                postList.add(item.image);
                                // A post with an adBean ends up in both postList and
                                // timeMainBgBeanList.
                                if (item.image.adBean != null) {
                                    timeMainBgBeanList.add(item.image.adBean);
                                }
                            }
                        }
                    }

                }
            }


        } catch (Exception e) {
        }
    }
}
