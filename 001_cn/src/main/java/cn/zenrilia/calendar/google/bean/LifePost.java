/*
 * Holds one post of a feed and fills it from server JSON in two ways. parseFeedItem merges a feed
 * item into the existing object, filling most fields only while they still hold their default
 * (empty, 0 or "PHOTO"). parseDetail overwrites fields from a detail response. Both decode image
 * URLs from the nested "attachment_address" string and preload them, format createTime into
 * createTimeText, and read user, stats, cover, circle, praise, article, media and share data. Any
 * exception stops the rest of the parse and is only printed, leaving the fields parsed so far in
 * place.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import app.support.JsonUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.life.PostsArticle;
import cn.zenrilia.calendar.google.bean.net.life.PostsContentModel;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.PraiseUser;
import cn.zenrilia.calendar.google.tools.life.content.ShareInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifePost {
	public int businessType = 0;
	/**
	 * "PHOTO" is both the default and the value parseFeedItem treats as unset; "RTEXT" posts take
	 * their displayText from summary.
	 */
	public String type = "PHOTO";
	public String extUrl = "";
	public int postId = 0;
	public String avatar = "";
	public String nick = "";
	public String coverUrl = "";
	public String content = "";
	public String summary = "";
	public String createTimeText = "";
	public String city = "";
	/**
	 * Null until an "attachment_address" with a non-empty "img" array is parsed; an empty array
	 * leaves the earlier array in place.
	 */
	public String[] images = null;
	public String shareLink = "";
	public String shareCoinLink;
	public String goOut = "";
	public int coverWidth = 0;
	public int coverHeight = 0;
	public String userKey = "";
	public String title = "";
	public int showTime = 0;
	public int isMyPost = 0;
	public int isLike = 0;
	public int isUnlike = 0;
	public int feedbackFlag = 0;

	public int likeCount = 0;
	public int unlikeCount = 0;
	public int shareCount;
	public int commentCount = 0;
	public int pinned = 0;
	public String sdkTypes = "";
	public String alertsArray = "";
	public int hidden = 0;
	/**
	 * Zero means unset to parseFeedItem, which then reads "create_time" and formats createTimeText
	 * from it.
	 */
	public long createTime;
	/**
	 * Text shown for the post: summary for RTEXT and content otherwise, with parseDetail
	 * preferring a non-empty title.
	 */
	public String displayText = "";
	public String videoFile = "";
	public ShareInfo shareJson;
	/**
	 * Set only when "article_new" is present, and in feed parsing only for pos 0.
	 */
	public int articleNew;

	public String circleId = "";
	public PostsArticle article;
	public int noAd;
	/**
	 * Stays -1 until a user object is parsed. parseFeedItem's pos-1 branch and parseDetail use
	 * optInt's default of 0 for a missing "status", while the other feed branch keeps -1.
	 */
	public int userStatus = -1;
	public String displayAddress = "";

	public int lastUserStatus = -1;
	public boolean isVip = false;
	public boolean isExpert = false;
	
	public ArrayList<PraiseUser> praiseList = new ArrayList<>();
	/**
	 * Set true only by parseFeedItem with pos 1. Once it is set, later feed parses at other
	 * positions skip the user object, so the pos-1 user data wins.
	 */
	public boolean userInfoSet = false;
	/**
	 * Filled only by parseDetail, from "ads.startTime".
	 */
	public long adStartTime = 0;
	public boolean hasVideoTag = false;
	// Read by the detail page: the article's source, the delete flag sent with a delete, whether
	// related reading is hidden, the ad type and the view count.
	public String source = "";
	public int deleteFlag = 0;
	public int hideRecommend = 0;
	public int adType = 0;
	public int viewCount = 0;

    public LifePost() {
    }

    /**
     * Merges one feed JSON string into this post. pos 0 may set articleNew, pos 1 always
     * overwrites the user fields and locks them, and any other position writes the user only while
     * no pos-1 entry has been seen. Example: parsing at pos 1 with nick "A" and then at pos 2 with
     * nick "B" keeps "A".
     */
    public void parseFeedItem(int pos, String json_str) {
		try {
			JSONObject json = new JSONObject(json_str);

			// Fields are filled only while still at their default, so a value set by an earlier
			// call or by parseDetail survives a later feed merge.
			if (TextUtils.isEmpty(type) || type.equals("PHOTO")) {
				type = json.optString("type", "PHOTO");
			}

			if (postId == 0) {
				postId = json.optInt("id", 0);
			}

			if (TextUtils.isEmpty(content)) {
				content = json.optString("content", "");
			}

			if (TextUtils.isEmpty(shareLink)) {
				shareLink = json.optString("share_link", "");
			}

			if (TextUtils.isEmpty(shareCoinLink)) {
				shareCoinLink = json.optString("share_coin_link");
			}

			if (noAd == 0) {
				if (json.has("no_ad")) {
					noAd = json.optInt("no_ad");
				}
			}

			if (TextUtils.isEmpty(goOut)) {
				goOut = json.optString("go_out", "");
			}

			if (TextUtils.isEmpty(city)) {
				city = json.optString("city", "");
			}

			if (TextUtils.isEmpty(displayAddress)) {
				displayAddress = json.optString("display_address", "");
			}

			if (feedbackFlag == 0) {
				feedbackFlag = json.optInt("is_feedback", 0);
			}

			if (TextUtils.isEmpty(title)) {
				title = json.optString("title");
			}

			if (businessType == 0) {
				businessType = json.optInt("businessType");
			}
			
			// "attachment_address" holds JSON as a string, so it is parsed a second time; a
			// malformed value throws here and ends the whole parse.
			String attachment_address = json.optString("attachment_address", "");
			if (!TextUtils.isEmpty(attachment_address)) {
				JSONObject jsonAddress = new JSONObject(attachment_address);
				JSONArray imgs = jsonAddress.optJSONArray("img");
				if (imgs != null && imgs.length() > 0) {
					int imgCount = imgs.length();
					// A new array sized to the img array replaces any earlier images, and each URL
					// is preloaded as it is stored.
					images = new String[imgCount];
					for (int j = 0; j < imgCount; j++) {
						images[j] = imgs.getString(j);
						ViewUtils.preloadImage(images[j]);
					}
				}
			}

			// createTimeText is recomputed only together with createTime, which keeps the two in
			// step.
			if (createTime == 0) {
				createTime = json.optLong("create_time", 0);
				createTimeText = ViewUtils.formatTime(createTime);
			} 

			if (pos == 0) {
				if (json.has("article_new")) {
					articleNew = json.optInt("article_new");
				}
			}
			
			JSONObject userObj = json.optJSONObject("user");
			if (userObj != null) {
				if (pos == 1) {
					String uid = userObj.optString("uid", "");
					avatar = userObj.optString("avatar", "");
					nick = userObj.optString("nick", "");
					String last_user_nick = userObj.optString("last_user_nick", "");
					String last_user_avatar = userObj.optString("last_user_avatar", "");
					userKey = userObj.optString("userKey");
					userStatus = userObj.optInt("status");
					isVip = userObj.optInt("vip_status", 0) == 1;
					isExpert = userObj.optInt("expert_status", 0) == 1;
					userInfoSet = true;
				} else if (!userInfoSet) {
					String uid = userObj.optString("uid", "");
					avatar = userObj.optString("avatar", "");
					nick = userObj.optString("nick", "");
					String last_user_nick = userObj.optString("last_user_nick", "");
					String last_user_avatar = userObj.optString("last_user_avatar", "");
					userKey = userObj.optString("userKey");
					userStatus = userObj.optInt("status", -1);
					isVip = userObj.optInt("vip_status", 0) == 1;
					isExpert = userObj.optInt("expert_status", 0) == 1;
					userInfoSet = false;
				}
			}

			// "article_ext" is a JSON string decoded into a PostsArticle; a blank value keeps the
			// previous article.
			String articleStr = json.optString("article_ext");
			if (!StringUtils.isBlank(articleStr)) {
				article = JsonUtils.fromJsonTyped(articleStr, PostsArticle.class);
			}

			String contentModelStr = json.optString("content_model");
			if (!StringUtils.isBlank(articleStr)) {
				PostsContentModel model = JsonUtils.fromJsonTyped(contentModelStr, PostsContentModel.class);
			}
			
			// A present array replaces the list, an empty one clears it, and a missing one keeps
			// the old entries.
			JSONArray praiseListJson = json.optJSONArray("praise_list");
			if (praiseListJson != null) {
				if (praiseListJson.length() >= 0) {
					praiseList.clear();
					int length = praiseListJson.length();
					for (int i = 0; i < length; i++) {
						JSONObject praiseObj = praiseListJson.getJSONObject(i);
						PraiseUser user = new PraiseUser();
						user.parse(praiseObj);
						praiseList.add(user);
					}
				}
			}
			
			// Cover and stats, when present, overwrite their fields without the default guard, and
			// missing keys inside them become 0 or empty.
			JSONObject coverObj = json.optJSONObject("cover");
			if (coverObj != null) {
				coverUrl = coverObj.optString("url", "");
				coverWidth = coverObj.optInt("width", 0);
				coverHeight = coverObj.optInt("height", 0);
			}
			JSONObject circleObj = json.optJSONObject("circle");
			if (circleObj != null) {
				circleId = circleObj.optString("id", "");
				String name = circleObj.optString("name", "");
				int is_city_circle = circleObj.optInt("is_city_circle");
			}
			// Guarded like the others, so once isLike is 1, a later feed item reporting 0 does not
			// clear it.
			if (isLike == 0) {
				isLike = json.optInt("is_like", 0);
			}
			if (isUnlike == 0) {
				isUnlike = json.optInt("is_unlike", 0);
			}
			JSONObject statsObj = json.optJSONObject("stats");
			if (statsObj != null) {
				likeCount = statsObj.optInt("like", 0);
				unlikeCount = statsObj.optInt("unlike", 0);
				shareCount = statsObj.optInt("share", 0);
				commentCount = statsObj.optInt("comments", 0);
				viewCount = statsObj.optInt("view", 0);
			}
			if (isMyPost == 0) {
				isMyPost = json.optInt("is_my_post", 0);
			}
			if (TextUtils.isEmpty(source)) {
				source = json.optString("source", "");
			}
			if (deleteFlag == 0) {
				deleteFlag = json.optInt("delete_flag", 0);
			}
			if (hideRecommend == 0) {
				hideRecommend = json.optInt("hide_recommend", 0);
			}
			if (adType == 0) {
				adType = json.optInt("ad_type", 0);
			}
			if (pinned == 0) {
				pinned = 0;
			}
			if (json.has("sdk_type")) {
				sdkTypes = "";
				JSONArray sdkArray = json.optJSONArray("sdk_type");
				if (sdkArray != null) {
					for (int i = 0; i < sdkArray.length(); i++) {
						if (i == 0) {
							sdkArray.optString(i, "");
						} else {
							sdkTypes += sdkArray.optString(i, "");
							if (i != sdkArray.length() - 1) {
								sdkTypes += ",";
							}
						}
					}
				}
			}
			if (TextUtils.isEmpty(extUrl)) {
				extUrl = json.optString("ext_url", "");
			}
			if (showTime == 0) {
				showTime = json.optInt("is_show_time");
			}
			if (TextUtils.isEmpty(alertsArray)) {
				alertsArray = json.optString("alerts_array", "");
			}

			// For RTEXT posts displayText is reset to summary on every call; for other types it is
			// taken from "content" only while still empty.
			if (type.equals("RTEXT")) {
				if (TextUtils.isEmpty(summary)) {
					summary = json.optString("summary", "");
				}
				displayText = summary;
			} else {
				if (TextUtils.isEmpty(displayText)) {
					displayText = json.optString("content", "");
				}
			}

			// "extendJson" is another JSON-in-a-string value. Only the first entry of
			// medias.videos is examined, and videoFile is set only when that entry has an
			// "isVideoFile" key.
			String extendStr = json.optString("extendJson");
			if (!TextUtils.isEmpty(extendStr)) {
				JSONObject extendJson = new JSONObject(extendStr);
				JSONObject durobaoExtendJson = extendJson.optJSONObject("duobao_extends");
				if (durobaoExtendJson != null) {
					String topImage = durobaoExtendJson.optString("top_image");
				}
				JSONObject medias = extendJson.optJSONObject("medias");
				if (medias != null) {
					JSONArray videosJson = medias.optJSONArray("videos");
					if (videosJson != null && videosJson.length() > 0) {
						JSONObject videoJson = videosJson.optJSONObject(0);
						if (videoJson.has("isVideoFile")) {
							videoFile = videoJson.optString("isVideoFile", "");
						}
					}
				}
			}
			// A new ShareInfo replaces the old one whenever "share_json" is an object.
			JSONObject shareObj = json.optJSONObject("share_json");
			if (shareObj != null) {
				shareJson = new ShareInfo();
				shareJson.fromJson(shareObj);
			}
			// Once true, later feed items cannot turn the video tag off.
			if (hasVideoTag == false) {
				hasVideoTag = json.optBoolean("video_tag", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Overwrites this post from a detail JSON string, so missing keys reset most fields to their
     * defaults instead of keeping earlier values. Fields read behind a presence check keep their
     * old values when absent, such as user, cover, stats, images, article and share data. Unlike
     * parseFeedItem it has no position logic, always applies the user object and also reads
     * "ads.startTime".
     */
    public void parseDetail(String json_str) {
		try {
			JSONObject json = new JSONObject(json_str);

			type = json.optString("type", "PHOTO");

			postId = json.optInt("id", 0);

			content = json.optString("content", "");

			shareLink = json.optString("share_link", "");
			shareCoinLink = json.optString("share_coin_link");
			goOut = json.optString("go_out", "");

			city = json.optString("city", "");

			displayAddress = json.optString("display_address", "");
			
			feedbackFlag = json.optInt("is_feedback", 0);

			title = json.optString("title");

			businessType = json.optInt("businessType");
			
			if (json.has("article_new")) {
				articleNew = json.optInt("article_new");
			}
			
			String attachment_address = json.optString("attachment_address", "");
			noAd = json.optInt("no_ad");
			if (!TextUtils.isEmpty(attachment_address)) {
				// Unlike the feed path, a malformed "attachment_address" is swallowed here, so the
				// rest of the detail still parses.
				try {
					JSONObject jsonAddress = new JSONObject(attachment_address);
					JSONArray imgs = jsonAddress.optJSONArray("img");
					if (imgs != null && imgs.length() > 0) {
						int imgCount = imgs.length();
						images = new String[imgCount];
						for (int j = 0; j < imgCount; j++) {
							images[j] = imgs.getString(j);
							ViewUtils.preloadImage(images[j]);
						}
					}
				} catch (Exception e) {}
			}

			createTime = json.optLong("create_time", 0);

			createTimeText = ViewUtils.formatTime(createTime);

			JSONObject userObj = json.optJSONObject("user");
			if (userObj != null) {
				String uid = userObj.optString("uid", "");
				avatar = userObj.optString("avatar", "");
				nick = userObj.optString("nick", "");
				String last_user_nick = userObj.optString("last_user_nick", "");
				String last_user_avatar = userObj.optString("last_user_avatar", "");
				userKey = userObj.optString("userKey");
				userStatus = userObj.optInt("status");
				isVip = userObj.optInt("vip_status", 0) == 1;
				isExpert = userObj.optInt("expert_status", 0) == 1;
			}

			String articleStr = json.optString("article_ext");

			if (!StringUtils.isBlank(articleStr)) {
				article = JsonUtils.fromJsonTyped(articleStr, PostsArticle.class);
			}
			
			JSONArray praiseListJson = json.optJSONArray("praise_list");
			// Cleared before the null check, so a missing or empty "praise_list" leaves the list
			// empty.
			praiseList.clear();
			if (praiseListJson != null) {
				if (praiseListJson.length() > 0) {
					int length = praiseListJson.length();
					for (int i = 0; i < length; i++) {
						JSONObject praiseObj = praiseListJson.getJSONObject(i);
						PraiseUser user = new PraiseUser();
						user.parse(praiseObj);
						praiseList.add(user);
					}
				}
			}

			JSONObject coverObj = json.optJSONObject("cover");
			if (coverObj != null) {
				coverUrl = coverObj.optString("url", "");
				coverWidth = coverObj.optInt("width", 0);
				coverHeight = coverObj.optInt("height", 0);
			}

			JSONObject circleObj = json.optJSONObject("circle");
			if (circleObj != null) {
				circleId = circleObj.optString("id", "");
				String name = circleObj.optString("name", "");
				int is_city_circle = circleObj.optInt("is_city_circle");
			}
			
			JSONObject adsObj = json.optJSONObject("ads");
			if (adsObj != null) {
				adStartTime = adsObj.optLong("startTime", 0);
			}

			isLike = json.optInt("is_like", 0);
			isUnlike = json.optInt("is_unlike", 0);
			JSONObject statsObj = json.optJSONObject("stats");
			if (statsObj != null) {
				likeCount = statsObj.optInt("like", 0);
				unlikeCount = statsObj.optInt("unlike", 0);
				shareCount = statsObj.optInt("share", 0);
				commentCount = statsObj.optInt("comments", 0);
				viewCount = statsObj.optInt("view", 0);
			}
			isMyPost = json.optInt("is_my_post", 0);
			source = json.optString("source", "");
			deleteFlag = json.optInt("delete_flag", 0);
			hideRecommend = json.optInt("hide_recommend", 0);
			adType = json.optInt("ad_type", 0);
			pinned = 0;

			if (json.has("sdk_type")) {
				sdkTypes = "";
				JSONArray sdkArray = json.optJSONArray("sdk_type");
				if (sdkArray != null) {
					for (int i = 0; i < sdkArray.length(); i++) {
						if (i == 0) {
							sdkArray.optString(i, "");
						} else {
							sdkTypes += sdkArray.optString(i, "");
							if (i != sdkArray.length() - 1) {
								sdkTypes += ",";
							}
						}
					}
				}
			}

			extUrl = json.optString("ext_url", "");
			showTime = json.optInt("is_show_time");

			alertsArray = json.optString("alerts_array", "");

			// A non-empty title takes priority; otherwise RTEXT uses summary and other types use
			// content. Example: title "A" with type RTEXT gives displayText "A", and summary keeps
			// its old value.
			if (!TextUtils.isEmpty(title)) {
				displayText = title;
			} else {
				if (type.equals("RTEXT")) {
					summary = json.optString("summary", "");
					displayText = summary;
				} else {
					displayText = json.optString("content", "");
				}
			}

			String extendStr = json.optString("extendJson");
			if (!TextUtils.isEmpty(extendStr)) {
				JSONObject extendJson = new JSONObject(extendStr);
				JSONObject durobaoExtendJson = extendJson.optJSONObject("duobao_extends");
				if (durobaoExtendJson != null) {
					String durobaoExtendStr = durobaoExtendJson.optString("top_image");
				}
				JSONObject medias = extendJson.optJSONObject("medias");
				if (medias != null) {
					JSONArray videosJson = medias.optJSONArray("videos");
					if (videosJson != null && videosJson.length() > 0) {
						JSONObject videoJson = videosJson.optJSONObject(0);
						if (videoJson.has("isVideoFile")) {
							videoFile = videoJson.optString("isVideoFile", "");
						}
					}
				}
			}
			JSONObject shareObj = json.optJSONObject("share_json");
			if (shareObj != null) {
				shareJson = new ShareInfo();
				shareJson.fromJson(shareObj);
			}
			// Unlike parseFeedItem, a missing "video_tag" resets the flag to false.
			hasVideoTag = json.optBoolean("video_tag", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
