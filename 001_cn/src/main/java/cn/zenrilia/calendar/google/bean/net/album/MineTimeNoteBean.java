/*
 * Builds a note item of type TYPE_NOTE from two JSON strings. jsonStringToBean splits a media
 * array, plus an optional single image, into picture and voice ShareInfo lists, counts them and
 * may fill in a default title. jsonString2ArticleBean turns a content array into ArticleBean
 * blocks. Set title and content before calling jsonStringToBean, because its default title depends
 * on both being blank, and ApplicationManager.appContext must already be set because that title is
 * read from string resources.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.ShareInfo;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTimeNoteBean extends MineTimeBaseBean {

    public MineTimeNoteBean(){
        super();
        setType(TYPE_NOTE);
    }

    /**
     * 标题
     */
    private String title;

    private String content;

    /**
     * picCount and voiceCount have setters, but jsonStringToBean overwrites both with the sizes of
     * the filtered lists.
     */
    private int picCount;

    private int voiceCount;

    /**
     * 记事id
     */
    private int id;

    /**
     * 图片列表
     */
    private ArrayList<ShareInfo> picList;

    /**
     * 语音列表
     */
    private ArrayList<ShareInfo> voiceList;

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int lineType;

    public int getPicCount() {
        return picCount;
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    public int getLineType(){
        return lineType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    /**
     * Null until jsonString2ArticleBean or setArticleList runs.
     */
    private List<ArticleBean> articleList;


    public List<ArticleBean> getArticleList() {
        return articleList;
    }

    /**
     * Replaces articleList with a new list before any check, so a blank input leaves it empty
     * instead of keeping earlier blocks. It expects an object with a content array. Each object
     * element becomes one ArticleBean, with a missing type or data read as "" and a missing w or h
     * read as 0. Elements that are not objects are skipped, so an array of three with one number
     * in it yields two beans.
     */
    public void jsonString2ArticleBean(String contentStr) {
        articleList = new ArrayList<>();
        if (StringUtils.isBlank(contentStr)){
            return ;
        }
        try {
            JSONObject jsonObject = new JSONObject(contentStr);
            // A missing content key, a value that is not an array, or an empty array all leave the
            // list empty.
            if (jsonObject.has("content")){
                JSONArray jsonContent = jsonObject.optJSONArray("content");
                if (jsonContent != null ){
                    if (jsonContent.length()>0){
                        articleList = new ArrayList<>();
                    }else {
                        return ;
                    }
                    for (int i = 0;i<jsonContent.length();i++){
                        JSONObject jsonOne = jsonContent.optJSONObject(i);
                        if (jsonOne != null){
                            ArticleBean articleBean = new ArticleBean();
                            articleBean.type = jsonOne.optString("type");
                            articleBean.data = jsonOne.optString("data");
                            articleBean.w = jsonOne.optInt("w");
                            articleBean.h = jsonOne.optInt("h");
                            articleList.add(articleBean);
                        }
                    }
                }

            }
        }catch (Exception e){
            // Malformed JSON is only logged; articleList keeps whatever was added before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * json 转bean
     */
    public void jsonStringToBean(String json) {
        // Both lists are replaced first, so getPicList and getVoiceList never return entries from
        // an earlier call. A blank string also zeroes both counts and returns before the default
        // title step.
        picList = new ArrayList<ShareInfo>();
        voiceList = new ArrayList<ShareInfo>();
        if (StringUtils.isBlank(json)){
            picCount = 0;
            voiceCount = 0;
            return ;
        }
        try {
            JSONObject response = new JSONObject(json);
            JSONArray jsonArray = null;
            // getJSONArray throws if medias is present but is not an array. The outer catch then
            // only logs the error, so the lists stay empty and the counts keep their earlier
            // values.
            if (response.has("medias")) {
                jsonArray = response.getJSONArray("medias");
            }
            // A non-empty image string becomes one more media entry with type 1 and empty text,
            // size and action. It is appended after any medias entries, so it counts as one extra
            // picture.
            if (response.has("image") && !"".equals(response.getString("image"))) {
                if (jsonArray == null)
                    jsonArray = new JSONArray();
                JSONObject json1 = new JSONObject();
                json1.put("path", response.getString("image"));
                json1.put("text", "");
                json1.put("size", "");
                json1.put("media_id", "");
                // Stored as the string "1"; the getInt call below still reads it as the number 1.
                json1.put("type", "1");
                json1.put("action", "");
                json1.put("length",0);
                jsonArray.put(json1);
            }
            if (jsonArray != null &&jsonArray.length() > 0) {
                int l = jsonArray.length();
                for (int i = 0; i < l; i++) {
                    // Each entry has its own try, so one malformed entry is logged and skipped
                    // while the remaining entries are still read.
                    try {
                        ShareInfo item = new ShareInfo();
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        // Keys map onto reused ShareInfo fields: action to channel, path to title,
                        // name to content, size to link and media_id to imageUrl.
                        if (itemJson.has("action")) {
                            item.channel = itemJson.getString("action");
                        }
                        if (itemJson.has("path")) {
                            item.title = itemJson.getString("path");
                        }

                        if (itemJson.has("name")) {
                            item.content = itemJson.getString("name");
                        }

                        if (itemJson.has("size")) {
                            item.link = itemJson.getString("size");
                        }
                        if (itemJson.has("media_id")) {
                            item.imageUrl = itemJson.getString("media_id");
                        }
                        // length goes to position and defaults to 0 when absent.
                        item.position = itemJson.optInt("length",0);
                        // Entries without a type, or with a type other than 1 or 2, are dropped,
                        // and entries whose action is "D" are dropped for either type. Example:
                        // types 1, 1, 2 with the second action "D" give one picture and one voice.
                        if (itemJson.has("type")) {
                            int mediaType = itemJson.getInt("type");
                            item.sort = mediaType;
                            // 1 图片，2 语音；"D" 表示已删除
                            if (mediaType == 1) {
                                if (!"D".equals(item.channel))
                                    picList.add(item);
                            } else if (mediaType == 2){
                                if (!"D".equals(item.channel))
                                    voiceList.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The counts follow the filtered lists, not the raw array length.
            picCount = picList.size();
            voiceCount = voiceList.size();

            // 无标题且无内容时按媒体类型给出默认标题
            if(StringUtils.isBlank(title) && StringUtils.isBlank(content)){
                // Pictures only, e.g. 2 pictures and 0 voices, picks the first resource.
                if (voiceCount <= 0 && picCount > 0){
                    title = ApplicationManager.appContext.getString(2131756455);
                    return;
                }
                // Voices only picks the second resource.
                if (voiceCount > 0 && picCount <= 0){
                    title = ApplicationManager.appContext.getString(2131757218);
                    return;
                }
                // Both kinds, or neither, fall through to the third resource.
                title = ApplicationManager.appContext.getString(2131755184);
            }

        } catch (JSONException e) {
            // Parse errors are only logged; the lists, counts and title stay as they were when the
            // error happened.
            e.printStackTrace();
        }

    }

    /**
     * 图片列表
     */
    public ArrayList<ShareInfo> getPicList() {
        return picList;
    }

    /**
     * 语音列表
     */
    public ArrayList<ShareInfo> getVoiceList() {
        return voiceList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public void setVoiceCount(int voiceCount) {
        this.voiceCount = voiceCount;
    }

    /**
     * Does not update picCount; the list and the count are kept in step only by jsonStringToBean.
     */
    public void setPicList(ArrayList<ShareInfo> picList) {
        this.picList = picList;
    }

    public void setVoiceList(ArrayList<ShareInfo> voiceList) {
        this.voiceList = voiceList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setArticleList(List<ArticleBean> articleList) {
        this.articleList = articleList;
    }
}
