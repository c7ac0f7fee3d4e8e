/*
 * Models one comment or message row: the poster, the comment it replies to, attached images,
 * medals and local display state. toJson writes the fields to a JSON string and fromJson reads the
 * same keys back into this instance, so a bean can be stored as text and rebuilt; a few keys use
 * snake_case (msg_type, base_comment_id, expert_status, vip_status, medal_list) on both sides.
 * Fields that toJson does not write, such as statusCode, sourceId, sourceType, timestamp, order,
 * selected, extraText, id, readStatus and timeText, survive neither direction and must be set
 * separately.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean2 {

    public int statusCode = -1;
    public long sourceId = -1;
    public long radioId;
    public int sourceType = -1;
    public long timestamp = 0;
    public int order = 1;
    public boolean selected = false;
    public String tagStr = "";
    public int msgType = 0;
    public long uid = 0;
    public String toast = "";
    public String nick = "";
    public String avatar = "";
    public int coverWidth = 0;
    public int coverHeight = 0;
    public String coverUrl = "";
    /**
     * Raw lists holding whatever values the JSON arrays contained; toJson puts each element back
     * into a JSONArray unchanged.
     */
    public ArrayList commentImgs = new ArrayList();
    public ArrayList toCommentImgs = new ArrayList();
    public long postId = 0;
    public String postSummary = "";
    public long commentId = 0;
    public String toCommentNick = "";
    public long toCommentId = 0;
    public long toCommentUid = 0;
    public String toComment = "";
    public String comment = "";
    public String extraText = "";

    public String title = "";
    public String desc = "";
    public String actionType = "";
    public String moduleUrl = "";
    public int module = 0;
    /**
     * Starts at 1, and fromJson also falls back to 1 when isLocal is missing, so only an explicit
     * value in the JSON changes it.
     */
    public int isLocal = 1;

    public int baseCommentId;
    /**
     * Starts as null; passing null to JSONObject.put in toJson leaves the key out, and fromJson
     * then reads the missing key back as an empty string.
     */
    public String userKey;
    public int expertStatus;
    public int vipStatus;
    public List<MedalBean> medalList; // 勋章列表
    public boolean hasSmallVideo;
    public boolean hasAlbumVideo;
    public long itemId;
    // Local message row: its id, its read status (1 unread, 2 read) and its formatted time. A
    // message fetched from the server carries no read status: it is new, so unread.
    public int id;
    public int readStatus = 1;
    public String timeText = "";

    /**
     * A JSONException stops the writes at that key but is swallowed, so the returned string holds
     * only the keys put before it.
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("tagStr", this.tagStr);
            json.put("msg_type", this.msgType);
            json.put("uid", uid);
            json.put("toast", toast);
            json.put("nick", nick);
            json.put("avatar", avatar);
            json.put("postId", postId);
            json.put("postSummary", postSummary);
            json.put("coverWidth", coverWidth);
            json.put("coverHeight", coverHeight);
            json.put("coverUrl", coverUrl);
            json.put("commentId", commentId);
            json.put("toCommentNick", toCommentNick);
            json.put("toCommentId", toCommentId);
            json.put("toCommentUid", toCommentUid);
            json.put("toComment", toComment);
            json.put("comment", comment);

            json.put("actionType", actionType);
            json.put("moduleUrl", moduleUrl);
            json.put("desc", desc);
            json.put("title", title);
            json.put("module", module);
            json.put("isLocal", isLocal);
            json.put("base_comment_id", baseCommentId);
            json.put("userKey", userKey);
            json.put("expert_status", expertStatus);
            json.put("vip_status", vipStatus);
            json.put("radioId", radioId);
            json.put("hasSmallVideo", hasSmallVideo);
            json.put("hasAlbumVideo", hasAlbumVideo);
            json.put("itemId", itemId);

            // 用户评论的图片
            JSONArray imgArr = new JSONArray();

            for(int i = 0; i < commentImgs.size(); ++i) {
                imgArr.put(commentImgs.get(i));
            }

            json.put("commentImgs", imgArr);

            // 回复评论的图片
            JSONArray imgArr2 = new JSONArray();

            for(int i = 0; i < toCommentImgs.size(); i++) {
                imgArr2.put(toCommentImgs.get(i));
            }

            json.put("toCommentImgs", imgArr2);

            // medal_list is written only for a non-empty list, so null and empty lists both
            // produce no key, and fromJson then leaves medalList as it was.
            if(medalList != null && !medalList.isEmpty()){ // 勋章列表
                JSONArray medalArray = new JSONArray();
                for(int i = 0; i < medalList.size(); ++i) {
                    JSONObject object = new JSONObject();
                    object.put("type", medalList.get(i).type);
                    object.put("desc", medalList.get(i).desc);
                    object.put("icon", medalList.get(i).icon);
                    object.put("name", medalList.get(i).name);
                    medalArray.put(object);
                }

                json.put("medal_list", medalArray);
            }

        } catch(JSONException e) {

        }

        return json.toString();
    }

    /**
     * Returns this for chaining, and null or empty text changes nothing. Scalar fields are always
     * overwritten, with the opt default when their key is missing. The image lists and medalList
     * are replaced only when the incoming array is non-empty, so an absent or empty array keeps
     * the previous contents.
     */
    public CommentBean2 fromJson(String json) {
        try {
            if(!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                tagStr = obj.optString("tagStr");
                msgType = obj.optInt("msg_type", 0);
                uid = obj.optLong("uid", 0);
                toast = obj.optString("toast");
                nick = obj.optString("nick");
                avatar = obj.optString("avatar");
                postId = obj.optLong("postId", 0);
                postSummary = obj.optString("postSummary");
                coverWidth = obj.optInt("coverWidth", 0);
                coverHeight = obj.optInt("coverHeight", 0);
                coverUrl = obj.optString("coverUrl");
                commentId = obj.optLong("commentId", 0);
                toCommentNick = obj.optString("toCommentNick");
                toCommentId = obj.optLong("toCommentId", 0);
                toCommentUid = obj.optLong("toCommentUid", 0);
                toComment = obj.optString("toComment");
                comment = obj.optString("comment");

                actionType = obj.optString("actionType");
                moduleUrl = obj.optString("moduleUrl");
                title = obj.optString("title");
                desc = obj.optString("desc");
                module = obj.optInt("module", 0);
                isLocal = obj.optInt("isLocal", 1);
                baseCommentId = obj.optInt("base_comment_id", 0);
                userKey = obj.optString("userKey");
                expertStatus = obj.optInt("expert_status");
                vipStatus = obj.optInt("vip_status");
                radioId = obj.optLong("radioId");
                hasSmallVideo = obj.optBoolean("hasSmallVideo");
                hasAlbumVideo = obj.optBoolean("hasAlbumVideo");
                itemId = obj.optLong("itemId");

                // 用户评论的图片
                JSONArray imgArr = obj.optJSONArray("commentImgs");

                // Clearing happens only after a non-empty array is found, so two images in the
                // JSON replace any earlier list wholesale rather than being appended to it.
                if(imgArr != null && imgArr.length() > 0) {
                    commentImgs.clear();

                    for(int i = 0; i < imgArr.length(); ++i) {
                        commentImgs.add(imgArr.get(i));
                    }
                }

                // 回复评论的图片
                JSONArray imgArr2 = obj.optJSONArray("toCommentImgs");

                if(imgArr2 != null && imgArr2.length() > 0) {
                    toCommentImgs.clear();

                    for(int i = 0; i < imgArr2.length(); ++i) {
                        toCommentImgs.add(imgArr2.get(i));
                    }
                }

                JSONArray jsArr = obj.optJSONArray("medal_list");
                // A fresh list is built each time, and entries that are not JSON objects are
                // skipped, so [obj, 5, obj] yields two medals.
                if(jsArr != null && jsArr.length() > 0) {
                    medalList = new ArrayList<>();
                    for(int i = 0; i < jsArr.length(); ++i) {
                        JSONObject jsObj = jsArr.optJSONObject(i);
                        if(jsObj != null) {
                            MedalBean bean = new MedalBean();
                            bean.desc = jsObj.optString("desc");
                            bean.icon = jsObj.optString("icon");
                            bean.name = jsObj.optString("name");
                            bean.type = jsObj.optInt("type");
                            medalList.add(bean);
                        }
                    }
                }
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
