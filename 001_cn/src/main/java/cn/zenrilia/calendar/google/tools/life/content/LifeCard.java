/*
 * Holds one feed card and fills it from a server JSON object through parse. parse reads flat
 * fields, joins and splits SDK type strings, and builds nested notice, user post, stats, image,
 * video and tag data. Most scalar fields fall back to the opt default when their key is missing,
 * so a reparse overwrites them. List fields are cleared and refilled only when their key is
 * present. Notice.parse fills the nested notice object the same way. Any exception inside parse is
 * caught and printed, which leaves fields read before the failure set and the rest unchanged.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.main.MainCommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public and mutable, and parse writes them in place, so one instance can be reused
 * across responses.
 */
public class LifeCard {

    public int status = 0;
    public long postId = 0, itemId = 0;
    public int layout = 0, closeEnable = 0,
            isAnchor = 0, requireUserId = 0, requireLoc = 0;
    public int showNum = 0, isDownload = 0;
    public boolean flagged = false;
    /**
     * rcmdTagType defaults to 1, both here and in parse when its key is absent. parse never sets
     * sortIndex, so it stays -1.
     */
    public int version = 0, rcmdTagType = 1, sortIndex = -1;
    public int viewType = 0;

    public String extraText = "";
    public String thirdStatsView = "", desc = "", subTitle = "", title = "";
    public String actionType = "", thirdStatsClick = "", clickUrl = "";
    public String shareLink = "",  contentModel = "",  adId = "";
    public String gdtSdk = "", sdkType = "";

    /**
     * Only imgs is initialised in this declaration. labels starts null and stays null until a
     * parse finds a "labels" array, which replaces it with a new list.
     */
    public ArrayList<String> labels, imgs = new ArrayList<>();
    public ArrayList<String> imgsH = new ArrayList<>();
    public ArrayList<VideoItem> videoItems = new ArrayList<>();

    /**
     * Carries no data. parse adds one instance for each non-null entry of medias.videos, so only
     * the size of videoItems reflects the response.
     */
    public class VideoItem {
    }

    /**
     * Holds the type, URLs and sizes of one image in full and small form. Values come from an
     * imgs_attr entry, where the keys ending in _s give the small variant.
     */
    public class ImageAttr {

        public int type = 0;
        public String url = "", urlSmall = "";
        public int width = 0, height = 0;
        public int widthSmall = 0, heightSmall = 0;
    }

    public ArrayList<ImageAttr> imgsAttr = new ArrayList<>();
    public List<VideoBean> videos;
    public String sourceName = "", subjectName = "";
    public String rcmdTagText = "";
    public String rcmdTagColor = "";
    public AdBase ad = null;

    public class Notice {

        public int cycleWeek = 0;
        public long startTime, endTime;
        public String cycle = "", title = "", addr = "", advance = "", url = "";
        public String picUrl = "", from = "", subtitle = "";

        /**
         * A null object leaves every field unchanged. Otherwise each field is overwritten, and
         * absent keys give 0 or "". The JSON key for picUrl is the lowercase "picurl".
         */
        public void parse(final JSONObject o) {
            try {
                if (o == null) {
                    return;
                }
                startTime = o.optLong("startTime", 0);
                endTime = o.optLong("endTime", 0);
                cycleWeek = o.optInt("cycleWeek", 0);
                cycle = o.optString("cycle", "");
                title = o.optString("title", "");
                addr = o.optString("addr", "");
                advance = o.optString("advance", "");
                url = o.optString("url", "");
                picUrl = o.optString("picurl", "");
                from = o.optString("from", "");
                subtitle = o.optString("subtitle", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Notice notice;
    public LifePost userPost;
    public long readTime; // 阅读时间
    public int readHistory;
    public int isLike;
    public long cacheTime = -1;
    public boolean forbidden = false;
    public boolean locked = false;
    public String domain = "";
    public MainCommentBean stats;
    public int commentCount, likeCount; // 评论数，点赞数
    public ArrayList<TagItem> tags = new ArrayList<>();
    public long collId;
    public String wakeUpLink, pkg; // 唤醒链接
    public String moreUrl;
    public int collectFlag;
    public int extraFlag, extraCount;
    public int collectCount;                 // 收藏数
    public int shareCount;                   // 分享数
    public boolean isPlayVideo = false;
    public String contactScheme = "";
    public String pageToken = "";
    public int headlineCategoryId = -1;
    public int readCount;                    // 阅读数
    public int style;
    public String specialSubjectId = "";
    public long remindId = -1;               // 本地提醒id, 大于0表示已添加提醒
    public long publishTime;                 // 发布时间
    public int mark;
    public boolean needRefresh = false;
    public int tabId;                        // 板块ID
    public int exposed;
    public boolean clicked = false;
    public boolean dismissed = false;
    public boolean isAlbum = false;
    public boolean showContentLayout = false;
    public boolean showPictureLayout = false;
    public String remark = "";               // 备注
    public String footnote = "";
    public String timeText = "";
    public String countLabel = "";
    public String actionText = "", actionColor = "";
    public String downloadState = "";        // 下载中时非空
    public int downloadCount;                // 下载数
    public String adMark = "";
    public ArrayList<String> albumImages = new ArrayList<>();
    public int needWifiCheck;

    /**
     * Static, unlike the other nested types, so it can be created without an enclosing card.
     */
    public static class TagItem {
        public String name = "";
        public int id = 0;
        public boolean selected = false;
    }

    /**
     * A null object returns at once and changes nothing. Keys are read in a fixed order inside one
     * try, so the first exception stops everything after it; the "stats" block is where this can
     * happen for a malformed value.
     */
    public void parse(final JSONObject o) {
        if (o == null) {
            return;
        }
        try {
            status = o.optInt("status", 0);
            postId = o.optLong("post_id", 0);
            itemId = o.optLong("item_id", 0);
            long topicId = o.optLong("topic_id", 0);
            layout = o.optInt("layout", 0);
            closeEnable = o.optInt("close_enable", 0);
            isAnchor = o.optInt("is_anchor", 0);
            requireUserId = o.optInt("require_userid", 0);
            requireLoc = o.optInt("require_loc", 0);
            showNum = o.optInt("show_num", 0);
            isDownload = o.optInt("is_download", 0);
            // labels is replaced only when the key holds an array. Each element is stored through
            // toString, so numbers become their text form.
            JSONArray array = o.optJSONArray("labels");
            if (array != null) {
                labels = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    labels.add(array.get(i).toString());
                }
            }
            thirdStatsView = o.optString("third_stats_view", "");
            desc = o.optString("desc", "");
            contentModel = o.optString("content_model", "");
            shareLink = o.optString("share_link", "");
            String picUrl = o.optString("pic_url", "");
            subTitle = o.optString("sub_title", "");
            title = o.optString("title", "");
            actionType = o.optString("action_type", "");
            String financeType = o.optString("finance_type", "");
            thirdStatsClick = o.optString("third_stats_click", "");
            mark = o.optInt("mark", 0);
            clickUrl = o.optString("click_url", "");
            String f_number = o.optString("f_number", "");
            adId = o.optString("ad_id", "");
            gdtSdk = o.optString("gdt_sdk", "");
            pkg = o.optString("pkg", "");
            wakeUpLink = o.optString("wake_up_link", "");

            // When sdk_type is present, sdkType is reset and rebuilt. An array is joined with
            // commas, so ["a","b","c"] gives "a,b,c"; any other value is read as a string. When
            // the key is absent, sdkType keeps its previous value.
            if (o.has("sdk_type")) {
                sdkType = "";
                JSONArray sdkTypes = o.optJSONArray("sdk_type");
                if (sdkTypes != null) {
                    for (int i = 0; i < sdkTypes.length(); i++) {
                        String type = sdkTypes.optString(i, "");
                        sdkType += type;
                        if (i != sdkTypes.length() - 1) {
                            sdkType += ",";
                        }
                    }
                } else {
                    String type = o.optString("sdk_type");
                    if (!TextUtils.isEmpty(type)) {
                        sdkType = type;
                    }
                }
            }

            //点击量，点赞数，点赞状态，评论数
            if (o.has("stats")) {
                // getJSONObject throws when stats is not an object, and the outer catch then ends
                // the whole parse. This block fills the MainCommentBean counters; the second stats
                // block further down reads other keys into the card's own count fields.
                JSONObject statsObj = o.getJSONObject("stats");
                if(statsObj != null){
                    stats = new MainCommentBean();
                    stats.click = statsObj.optInt("click");
                    stats.comment = statsObj.optInt("comment");
                    stats.has_praise = statsObj.optInt("has_praise");
                    stats.praise = statsObj.optInt("praise");
                }
            }

            // Without gdt_sdk, the first sdkType entry moves into gdtSdk. For example, "a,b,c"
            // becomes gdtSdk "a" and sdkType "b,c", while a single "a" becomes gdtSdk "a" with an
            // empty sdkType. This step relies on sdkType having been built above.
            if (TextUtils.isEmpty(gdtSdk) && !TextUtils.isEmpty(sdkType)) {
                if (sdkType.contains(",")) {
                    gdtSdk = sdkType.substring(0, sdkType.indexOf(","));
                    sdkType = sdkType.substring(sdkType.indexOf(",") + 1, sdkType.length());
                } else {
                    gdtSdk = sdkType;
                    sdkType = "";
                }
            }
            // imgs and imgsH are cleared only when their key exists, so a reparse without them
            // keeps the previous images. A non-array value clears the list without refilling it.
            if (o.has("imgs")) {
                imgs.clear();
                JSONArray imgArray = o.optJSONArray("imgs");
                if (imgArray != null) {
                    for (int i = 0; i < imgArray.length(); i++) {
                        String img = imgArray.optString(i, "");
                        imgs.add(img);
                    }
                }
            }

            if (o.has("imgsH")) {
                imgsH.clear();
                JSONArray array1 = o.optJSONArray("imgsH");
                if (array1 != null) {
                    for (int i = 0; i < array1.length(); i++) {
                        String imgH = array1.optString(i, "");
                        imgsH.add(imgH);
                    }
                }
            }

            rcmdTagType = o.optInt("rcmd_tag_type", 1);

            sourceName = o.optString("sourceName", "");
            String sourceIcon = o.optString("sourceIcon", "");
            subjectName = o.optString("subject_name", "");
            rcmdTagText = o.optString("rcmd_tag_text", "");
            rcmdTagColor = o.optString("rcmd_tag_color", "");

            // videoItems is cleared only when medias is an object that contains a videos key.
            if (o.has("medias")) {
                JSONObject medias = o.optJSONObject("medias");
                if (medias != null && medias.has("videos")) {
                    videoItems.clear();
                    JSONArray videos = medias.optJSONArray("videos");
                    if (videos != null) {
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject videoObj = videos.optJSONObject(i);
                            if (videoObj != null) {
                                VideoItem videoItem = new VideoItem();
                                String url = videoObj.optString("url", "");
                                String time = videoObj.optString("time", "");
                                videoItems.add(videoItem);
                            }
                        }
                    }
                }
            }

            // A notice key creates a new Notice even when its value is not an object; that notice
            // then keeps its default fields.
            if (o.has("notice")) {
                notice = new Notice();
                JSONObject adObj = o.optJSONObject("notice");
                if (adObj != null) {
                    notice.parse(adObj);
                }
            }

            // The user_post value is passed on as text. optString gives the JSON text of an object
            // value, which LifePost.parseDetail then parses.
            if (o.has("user_post")) {
                userPost = new LifePost();
                String user_post = o.optString("user_post");
                userPost.parseDetail(user_post);
            }

            readTime = o.optLong("read_time", 0);
            readHistory = o.optInt("read_history", 0);
            readCount = o.optInt("read_count", 0);
            publishTime = o.optLong("publish_time", 0);
            // Each layout flag is true only for the value 1; 0, 2 or a missing key give false.
            showContentLayout = o.optInt("show_content_layout", 0) == 1;
            showPictureLayout = o.optInt("show_picture_layout", 0) == 1;
            remark = o.optString("remark", "");
            footnote = o.optString("footnote", "");
            timeText = o.optString("time_text", "");
            countLabel = o.optString("count_label", "");
            actionText = o.optString("action_text", "");
            actionColor = o.optString("action_color", "");
            downloadCount = o.optInt("download_count", 0);
            adMark = o.optString("ad_mark", "");
            needWifiCheck = o.optInt("need_wifi_check", 0);
            // Follows the same rule as imgs: the list is cleared and refilled only when
            // album_images is present.
            if (o.has("album_images")) {
                albumImages.clear();
                JSONArray albumArray = o.optJSONArray("album_images");
                if (albumArray != null) {
                    for (int i = 0; i < albumArray.length(); i++) {
                        albumImages.add(albumArray.optString(i, ""));
                    }
                }
            }
            isPlayVideo = o.optInt("is_play_video", 0) == 1;
            pageToken = o.optString("page_token", "");
            headlineCategoryId = o.optInt("headline_category_id", -1);
            style = o.optInt("style", 0);
            specialSubjectId = o.optString("special_subject_id", "");

            // This second pass over stats uses optJSONObject, which would give null for a
            // non-object. It is reached only when the earlier getJSONObject succeeded, and that
            // guarantees an object here. It fills the card's comment, like, collect and share
            // counts.
            if (o.has("stats")) {
                JSONObject statsObj = o.optJSONObject("stats");
                commentCount = statsObj.optInt("comments", 0);
                likeCount = statsObj.optInt("like", 0);
                isLike = statsObj.optInt("is_like", 0);
                int unLike = statsObj.optInt("unlike", 0);
                collectCount = statsObj.optInt("collect", 0);
                int isCollect = statsObj.optInt("is_collect", 0);
                shareCount = statsObj.optInt("share", 0);
            }

            // Each non-null imgs_attr object becomes one ImageAttr. A missing size reads as 0 and
            // a missing URL as "".
            if (o.has("imgs_attr")) {
                imgsAttr.clear();
                JSONArray array1 = o.optJSONArray("imgs_attr");
                if (array1 != null) {
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject obj = array1.optJSONObject(i);
                        if (obj != null) {
                            ImageAttr imgAttr = new ImageAttr();
                            imgAttr.type = obj.optInt("type", 0);
                            imgAttr.url = obj.optString("url", "");
                            imgAttr.urlSmall = obj.optString("url_s", "");
                            imgAttr.width = obj.optInt("width", 0);
                            imgAttr.height = obj.optInt("height", 0);
                            imgAttr.widthSmall = obj.optInt("width_s", 0);
                            imgAttr.heightSmall = obj.optInt("height_s", 0);
                            imgsAttr.add(imgAttr);
                        }
                    }
                }
            }

            domain = o.optString("domain", "");

            String author = o.optString("author");

            moreUrl = o.optString("more_url");

            collectFlag = o.optInt("has_collect", 0);

            // tags follows the clear-only-when-present rule, and an entry without an id gets 0.
            if (o.has("tags")) {
                tags.clear();
                JSONArray array1 = o.optJSONArray("tags");
                if (array1 != null) {
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject obj = array1.optJSONObject(i);
                        if (obj != null) {
                            TagItem tagItem = new TagItem();
                            tagItem.id = obj.optInt("id",0);
                            tagItem.name = obj.optString("name");
                            tags.add(tagItem);
                        }
                    }
                }
            }

            // optLong without a default gives 0 when coll_id is absent or not numeric.
            collId = o.optLong("coll_id");

            JSONObject gift = o.optJSONObject("gift");
            if (gift != null) {
                String id = gift.optString("id");
                String title = gift.optString("title");
                String btnText = gift.optString("btn_text");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
