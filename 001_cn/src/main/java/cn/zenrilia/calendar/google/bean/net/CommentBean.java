/*
 * One comment in a comment list, with author, reply target, praise state, pictures, medals and
 * nested replies. jsonToBean fills it from an org.json object: author fields come from the nested
 * user object, the reply target from reply_to, and each object in subList is parsed recursively
 * into a child CommentBean. getType returns TYPE_TITLE_CONTENT, which sets it apart from the title
 * and divider CommentType items.
 */
package cn.zenrilia.calendar.google.bean.net;

import app.core.log.Logger;

import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论的信息
 */
public class CommentBean implements CommentType, Serializable {

    public int id = 0;
    public String user_icon = "";
    public String user_nick = "";
    public String reply_to_nick = "";
    public String content = "";
    public String time = "";
    public String address = "";
    public String display_address = "";
    public long post_id;

    public String userKey = "";
    public int role;//0-普通用户，1-认证顾问
    public int vip_status;//1是vip

    public String custom_action_url;

    public int subListCount;
    public ArrayList<CommentBean> subList = new ArrayList<>();

    public boolean isVipUser() {
        return vip_status == 1;
    }

    public boolean isCounselor() {
        return role == 1;
    }

    /**
     * Set from the "own" key; 0 when absent.
     */
    public int is_my_commont = 0;

    public int has_praised = 0;

    public int praise_num = 0;

    /**
     * Taken from reply_to; stays 0 when there is no reply_to object.
     */
    public int reply2comments_id;

    public String last_action_user_nick = "";

    public String last_action_user_icon = "";

    public List<MedalBean> medalList;//勋章

    public ArrayList<String> picList = new ArrayList<>();

    /**
     * A null jsonObject throws a NullPointerException, which the catch logs, and every field keeps
     * its default. Calling this twice appends pictures and sub-comments again, because picList and
     * subList are never cleared, while medalList is replaced.
     */
    public void jsonToBean (JSONObject jsonObject) {
        try {
            id = jsonObject.optInt("id", 0);
            // op user
            JSONObject userObj = jsonObject.optJSONObject("user");
            // Without a user object, the author fields, medals, vip_status and role keep their
            // defaults.
            if (userObj != null) {
                user_icon = userObj.optString("avatar", "");
                user_nick = userObj.optString("nick", "");
                last_action_user_nick = userObj.optString("last_user_nick", "");
                last_action_user_icon = userObj.optString("last_user_avatar", "");
                userKey = userObj.optString("userKey");
                vip_status = userObj.optInt("vip_status");
                role = userObj.optInt("role");
                custom_action_url = userObj.optString("custom_action_url");

                JSONArray medalArr = userObj.optJSONArray("medal_list");
                // medalList stays null unless the array has entries; entries that are not objects
                // are skipped.
                if (medalArr != null && medalArr.length() > 0) {
                    medalList = new ArrayList<>();
                    for (int i = 0; i < medalArr.length(); i++) {
                        JSONObject medalObj = medalArr.optJSONObject(i);
                        if (medalObj != null) {
                            MedalBean bean = new MedalBean();
                            bean.desc = medalObj.optString("desc");
                            bean.icon = medalObj.optString("icon");
                            bean.name = medalObj.optString("name");
                            bean.type = medalObj.optInt("type");
                            medalList.add(bean);
                        }
                    }
                }
            }

            JSONObject rObj = jsonObject.optJSONObject("reply_to");
            if (rObj != null) {
                reply_to_nick = rObj.optString("reply2comments_nick", "");
                reply2comments_id = rObj.optInt("reply2comments_id");
            }

            content = jsonObject.optString("content", "");
            // create_time goes through ViewUtils.formatTime, and a missing value passes 0.
            time = ViewUtils.formatTime(jsonObject.optLong("create_time", 0));
            is_my_commont = jsonObject.optInt("own", 0);
            has_praised = jsonObject.optInt("has_praised", 0);
            praise_num = jsonObject.optInt("praise_num", 0);
            JSONArray picArr = jsonObject.optJSONArray("imgs");
            if (picArr != null && picArr.length() > 0) {
                for (int i = 0; i < picArr.length(); i++) {
                    picList.add(picArr.optString(i));
                }
            }
            address = jsonObject.optString("address");
            display_address = jsonObject.optString("display_address");
            post_id = jsonObject.optLong("post_id");

            // Read as sent, separate from how many entries subList actually gets.
            subListCount = jsonObject.optInt("subListCount");

            JSONArray subCommentArr = jsonObject.optJSONArray("subList");
            if (subCommentArr != null && subCommentArr.length() > 0) {
                for (int i = 0; i < subCommentArr.length(); i++) {
                    JSONObject subCommentObj = subCommentArr.optJSONObject(i);
                    if (subCommentObj != null) {
                        CommentBean bean = new CommentBean();
                        // Each child catches its own exceptions, so a bad child is still added
                        // with the fields it got, and its siblings are still parsed.
                        bean.jsonToBean(subCommentObj);
                        subList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            // An exception here stops parsing at that point; fields already set keep their values.
            Logger.e(e.getMessage());
        }
    }

    @Override
    public int getType () {
        return TYPE_TITLE_CONTENT;
    }
}
