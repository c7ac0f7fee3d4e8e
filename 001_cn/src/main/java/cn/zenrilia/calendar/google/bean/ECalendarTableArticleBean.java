/*
 * Holds an article-type table row (lineType 10, subCatId 10001) made of content blocks plus
 * optional music, background and author data. toJson3 writes these into one JSON object under the
 * keys content, music, bg and user, leaving out any section that is null or, for content, empty.
 * fromJson3 reads the same keys back into this instance and only overwrites a section whose key is
 * present and holds an object or a non-empty array, so missing sections keep their current values.
 * The two sensitive-content fields are not written or read by either method.
 */
package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.support.StringUtils;

public class ECalendarTableArticleBean extends EcalendarTableDataBean {
    public List<ArticleBean> contents = new ArrayList<>();

    public static class UserInfo {
        public String avatar;
        public String authorName;
        public int showStatus;

        /**
         * Only the value 1 counts as shown; 0, which optInt gives when "show" is missing, and any
         * other value do not.
         */
        public boolean isShown() {return showStatus == 1;}
    }
    public UserInfo user;

    public NoteBackground background;
    public MusicInfo music;
    public ArticleShareResultBean.ArticleShareInfo.SensitiveContent sensitiveContent;
    public ArticleShareResultBean.ArticleShareInfo.SensitiveContent shareSensitiveContent;

    public static class NoteBackground {
        public String noteBg;
    }

    public static class MusicInfo {
        public String musicUrl;
        public String musicName;
    }

    public ECalendarTableArticleBean() {
        super();
        // These values are set for every article row, whatever data is parsed later.
        lineType = 10;
        subCatId = 10001;
    }

    public String toJson3() {
        JSONObject object = new JSONObject();
        try {
            // An empty list writes no "content" key, so reading the result back leaves the
            // target's existing contents unchanged.
            if (contents != null && !contents.isEmpty()) {
                JSONArray children = new JSONArray();
                for (int i = 0; i < contents.size(); i++) {
                    ArticleBean content = contents.get(i);
                    JSONObject node = new JSONObject();
                    node.put("type", content.type);
                    // Android's JSONObject.put drops the key when the value is null, and optString
                    // then returns "" on read, so a null data becomes "" after a round trip.
                    node.put("data", content.data);
                    node.put("w", content.w);
                    node.put("h", content.h);
                    children.put(node);
                }
                object.put("content", children);
            }
            if (music != null) {
                JSONObject node = new JSONObject();
                node.put("music_url", music.musicUrl);
                node.put("music_name", music.musicName);
                object.put("music", node);
            }
            if (background != null) {
                JSONObject node = new JSONObject();
                node.put("note_bg", background.noteBg);
                object.put("bg", node);
            }
            if (user != null) {
                JSONObject node = new JSONObject();
                node.put("avatar", user.avatar);
                node.put("author", user.authorName);
                node.put("show", user.showStatus);
                object.put("user", node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void fromJson3(String json) {
        // Blank input returns at once and changes no field.
        if (StringUtils.isBlank(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("content")) {
                JSONArray children = object.optJSONArray("content");
                if (children != null && children.length() > 0) {
                    // The list is replaced only for a non-empty array; an entry that is not an
                    // object is skipped, so contents can end up shorter than the array.
                    contents = new ArrayList<>();
                    for (int i = 0; i < children.length(); i++) {
                        JSONObject node = children.optJSONObject(i);
                        if (node == null) {
                            continue;
                        }
                        ArticleBean content = new ArticleBean();
                        content.type = node.optString("type");
                        content.data = node.optString("data");
                        // Missing or non-numeric sizes become 0.
                        content.w = node.optInt("w");
                        content.h = node.optInt("h");
                        contents.add(content);
                    }
                }
            }
            if (object.has("music")) {
                JSONObject node = object.optJSONObject("music");
                if (node != null) {
                    music = new MusicInfo();
                    music.musicUrl = node.optString("music_url");
                    music.musicName = node.optString("music_name");
                }
            }
            if (object.has("bg")) {
                JSONObject node = object.optJSONObject("bg");
                if (node != null) {
                    background = new NoteBackground();
                    background.noteBg = node.optString("note_bg");
                }
            }
            if (object.has("user")) {
                JSONObject userJson = object.optJSONObject("user");
                if (userJson != null) {
                    user = new UserInfo();
                    user.avatar = userJson.optString("avatar");
                    user.authorName = userJson.optString("author");
                    user.showStatus = userJson.optInt("show");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
