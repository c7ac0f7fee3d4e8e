/*
 * Turns one feed post JSON object into a FeedPost, or null when the object is null or its type is
 * not RTEXT, PHOTO or EXT_URL. parse reads the top-level fields and then the nested praise list,
 * user, cover, attachment, stats, share and ad objects. Later steps depend on this order: the
 * cover fallback needs the images parsed first, and the ad copies the stats. getContent picks
 * summary or content according to the type.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.gson.FishActivityBeanExtend;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.LifeCache;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedPost {

  public int id = 0;
  /**
   * A bare instance defaults to PHOTO; after parse the type is one of the three accepted values.
   */
  public String type;
  /**
   * Taken from the user object, or, for source_type 0 with no tag, the formatted creation time.
   */
  public String lastUserTag = "";
  public ShareInfo shareInfo;
  public String coverUrl = "";
  public String content = "";
  public String summary = "";
  public String goOutUrl = "";
  public ArrayList<String> images = new ArrayList<>();
  public int isLike = 0;
  public LifeTimeMainBgBean adBean;
  public int likeCount = 0;
  public int commentCount = 0;
  public long createTime;
  public boolean forbidden = false;
  public JSONObject raw;
  public ArrayList<PraiseUser> praiseList = new ArrayList<>();

  /**
   * RTEXT posts return summary, PHOTO and EXT_URL posts return content, and any other type returns
   * an empty string. type must not be null here.
   */
  public String getContent() {
    if (type.equals("RTEXT")) {
      return summary;
    }
    else if (type.equals("PHOTO")) {
      return content;
    }
    else if (type.equals("EXT_URL")) {
      return content;
    }
    return "";
  }

  public FeedPost() {
    type = "PHOTO";
  }

  public static FeedPost parse(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }
    FeedPost post = new FeedPost();
    post.id = jsonObject.optInt("id", 0);
    post.type = jsonObject.optString("type", "");
    String title = jsonObject.optString("title", "");
    post.content = jsonObject.optString("content", "");
    post.summary = jsonObject.optString("summary", "");
    // The type check runs after the text fields are read, but a rejected post is dropped entirely,
    // so callers must handle null.
    if (!post.type.equals("RTEXT") && !post.type.equals("PHOTO") && !post.type.equals("EXT_URL")) {
      return null;
    }
    JSONArray praise_list = jsonObject.optJSONArray("praise_list");
    if (praise_list != null && praise_list.length() > 0) {
      int length = praise_list.length();
      // A JSONException on any entry stops the loop and keeps the users parsed before it. For
      // example, with three entries and a malformed second one, praiseList ends up holding one
      // user.
      for (int i = 0; i < length; i++) {
        try {
          JSONObject object = praise_list.getJSONObject(i);
          PraiseUser user = new PraiseUser();
          user.parse(object);
          post.praiseList .add(user);
        } catch (JSONException exception) {
          exception.printStackTrace();
          break;
        }
      }
    }
    JSONObject userJson = jsonObject.optJSONObject("user");
    if (userJson != null) {
      String avatar = userJson.optString("avatar", "");
      String nick = userJson.optString("nick", "");
      String userKey = userJson.optString("userKey", "");
      int sex = userJson.optInt("sex", -1);
      String lastNick = userJson.optString("last_user_nick", "");
      String lastAvatar = userJson.optString("last_user_avatar", "");
      post.lastUserTag = userJson.optString("last_user_tag", "");
      int status = userJson.optInt("status");
      int vipStatus = userJson.optInt("vip_status", 0);
      int expertStatus = userJson.optInt("expert_status", 0);
    }
    JSONObject coverJson = jsonObject.optJSONObject("cover");
    if (coverJson != null) {
      post.coverUrl = coverJson.optString("url", "");
      int width = coverJson.optInt("width");
      int height = coverJson.optInt("height");
    }

    // attachment_address is itself a JSON string, so it is parsed a second time and its img array
    // supplies the image URLs. If parsing fails, any URLs already added are kept.
    String attachment_address = jsonObject.optString("attachment_address", "");
    if (!TextUtils.isEmpty(attachment_address)) {
      try {
        JSONArray imgArray = new JSONObject(attachment_address).optJSONArray("img");
        int length = imgArray != null ? imgArray.length() : 0;
        for (int i = 0; i < length; i++) {
          String s = imgArray.getString(i);
          post.images.add(s);
        }
      } catch (JSONException exception) {
        exception.printStackTrace();
      }
    }

    String active_json = jsonObject.optString("active_json", "");
    if (!TextUtils.isEmpty(active_json)) {
      // Gson throws an unchecked exception on malformed JSON, and nothing here catches it, so such
      // input makes parse throw.
      FishActivityBeanExtend activityBean = new Gson().fromJson(active_json, FishActivityBeanExtend.class);
    }

    int answered = jsonObject.optInt("highlight", 0);
    String shareLink = jsonObject.optString("share_link", "");
    post.forbidden = jsonObject.optBoolean("isForbiden");
    post.goOutUrl = jsonObject.optString("go_out", "");
    post.isLike = jsonObject.optInt("is_like", 0);
    int isunlike = jsonObject.optInt("is_unlike", 0);
    post.createTime = jsonObject.optLong("create_time", 0);
    String formatTime = ViewUtils.formatTime(post.createTime);

    // Called after goOutUrl and type are set, since getContent and the URL both feed the span
    // building.
    LifeCache.buildContentSpans(post.getContent(), post.goOutUrl, true);
    JSONObject statsJson = jsonObject.optJSONObject("stats");
    // Without a stats object, likeCount and commentCount stay at 0, and the ad copy below inherits
    // those zeros.
    if (statsJson != null) {
      post.likeCount = statsJson.optInt("like", 0);
      int unlike = statsJson.optInt("unlike", 0);
      int share = statsJson.optInt("share", 0);
      post.commentCount = statsJson.optInt("comments", 0);
      int collectNum = statsJson.optInt("collectNum", 0);
      int isCollect = statsJson.optInt("isCollect", 0);
    }

    int source_type = jsonObject.optInt("source_type", -1);
    // A missing source_type reads as -1, so only an explicit 0 triggers the creation-time
    // fallback.
    if (source_type == 0) {
      if (TextUtils.isEmpty(post.lastUserTag)) {
        post.lastUserTag = ViewUtils.formatTime(post.createTime);
      }
    }
    int is_my_post = jsonObject.optInt("is_my_post", 0);

    // Runs after both the attachment and the cover are parsed. A post with no attachment images
    // but a cover URL gets the cover as its only image.
    if (post.images.size() == 0 && !TextUtils.isEmpty(post.coverUrl)) {
      post.images.add(post.coverUrl);
    }
    String callbackData = jsonObject.optString("callbackData", "");
    int isHost = jsonObject.optInt("is_anchor");
    String content_model = jsonObject.optString("content_model");
    JSONObject clubJson = jsonObject.optJSONObject("circle");
    if (clubJson != null) {
      String clubId = clubJson.optString("id", "");
      String clubName = clubJson.optString("name", "");
      int isCityCircle = clubJson.optInt("is_city_circle");
    }

    post.raw = jsonObject;
    JSONObject shareJson = jsonObject.optJSONObject("share_json");
    // shareInfo stays null unless share_json is a JSON object.
    if (shareJson != null) {
      post.shareInfo = new ShareInfo();
      post.shareInfo.fromJson(shareJson);
    }
    JSONObject adJsonObject = jsonObject.optJSONObject("ads");
    if (adJsonObject != null) {
      // Placed after stats and is_like are read, so the ad receives the post's final id and
      // counts.
      post.adBean = new LifeTimeMainBgBean();
      post.adBean.parseFields(adJsonObject);
      // 广告沿用帖子的 id 与点赞、评论数据
      post.adBean.id = post.id;
      post.adBean.comments = post.commentCount;
      post.adBean.like = post.likeCount;
      post.adBean.isLike = post.isLike;
    }
    return post;
  }

}
