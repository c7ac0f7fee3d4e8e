/*
 * Talks to the community message and posting endpoints: checkHasNews asks whether new messages
 * exist, fetchMessages downloads them and converts them into CommentBean2 objects, and
 * publishPhotoPost submits a photo post. Each method builds the same base request from shared
 * settings. The devid value is an MD5 hex of the IMEI, MAC and IMSI from SettingsStore. The
 * auth_token is made by TokenEncoder from a JSON of the SyncSettings access token, the platform
 * and the device id. Method-specific values are added next, NetworkManager.addCommonParams
 * completes the table, and NetworkManager sends it.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.Md5Utils;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.CommentBean2;
import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityApi {

	/**
	 * Created on the first getInstance call and reused after that; the class has no other field,
	 * so nothing is carried from one request to the next.
	 */
	private static CommunityApi instance;

	public static CommunityApi getInstance() {
		if (instance == null) {
			instance = new CommunityApi();
		}
		return instance;
	}

	/**
	 * Returns true only when the response is non-empty, its numeric status is 1000 and its data
	 * object has hasNews set to true. An empty response, any other status, a missing data object,
	 * or a JSONException (including a non-numeric status, which getInt rejects) all give false.
	 */
	public boolean checkHasNews(Context context) {
		boolean hasNews = false;
		SyncSettings settings = SyncSettings.getInstance(context.getApplicationContext());

		SettingsStore settingsStore = SettingsStore.getInstance(context.getApplicationContext());
		// The three identifiers are joined without separators before hashing, so devid changes if
		// any one of them changes.
		String deviceStr = settingsStore.getImei() + settingsStore.getMac() + settingsStore.getImsi();
		String deviceId = Md5Utils.md5Hex(deviceStr.getBytes());
		PackageManager pm = context.getPackageManager();

		String acctK = settings.getAccessToken();

		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// The access token is wrapped with the platform string and the SyncSettings device id,
			// which is a different value from the hashed devid above; the JSON text is then
			// encoded into auth_token.
			JSONObject acctkJson = new JSONObject();
			acctkJson.put("acctk", acctK);
			acctkJson.put("up", "ANDROID");
			acctkJson.put("device", settings.getDeviceId());
			String authToken = TokenEncoder.encode(acctkJson.toString().getBytes());

			// Hashtable accepts no null values, so every value put here must be non-null; a
			// NullPointerException from a missing setting is not caught by the JSONException
			// handler.
			Hashtable<String, String> params = new Hashtable<>();
			params.put("app_key", "YOUR_APP_KEY");
			params.put("app_ts", "" + System.currentTimeMillis());
			params.put("devid", deviceId);
			params.put("auth_token", authToken);
			params.put("uid", settings.getUid());
			params.put("locale", "zh_CN");
			params.put("local_svc_version", "" + pi.versionCode);
			// Here the start time for the check comes from AppSettings, while fetchMessages takes
			// it from its caller.
			params.put("lastUpdateTime", AppSettings.getInstance(context).getLastGetMsgStopTime());
			params.put("clientInfo", ViewUtils.getClientInfo(ApplicationManager.appContext));
			// Called after all method-specific entries are in place, so it receives and extends
			// the complete request table.
			NetworkManager.addCommonParams(ApplicationManager.appContext, params);

			String url = ApiUrls.checkMessageUrl;
			String response = NetworkManager.getInstance().request(url, params);
			if (!TextUtils.isEmpty(response)) {
				JSONObject responseObject = new JSONObject(response);
				if (responseObject.has("status") && responseObject.getInt("status") == 1000) {
					JSONObject dataObject = responseObject.optJSONObject("data");
					if (dataObject != null) {
						hasNews = dataObject.optBoolean("hasNews");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasNews;
	}

	/**
	 * Returns null when the response is empty, the status is not 1000, data or data.messages is
	 * absent, or any JSONException occurs. A single malformed entry or content string therefore
	 * discards every message parsed so far. A present but empty messages array gives an empty
	 * list.
	 */
	public ArrayList<CommentBean2> fetchMessages(Context context, String lastCheckTime) {
		SyncSettings settings = SyncSettings.getInstance(context.getApplicationContext());

		SettingsStore settingsStore = SettingsStore.getInstance(context.getApplicationContext());
		String deviceStr = settingsStore.getImei() + settingsStore.getMac() + settingsStore.getImsi();
		String deviceId = Md5Utils.md5Hex(deviceStr.getBytes());
		PackageManager pm = context.getPackageManager();

		String acctK = settings.getAccessToken();

		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			JSONObject acctkJson = new JSONObject();
			acctkJson.put("acctk", acctK);
			acctkJson.put("up", "ANDROID");
			acctkJson.put("device", settings.getDeviceId());
			String authToken = TokenEncoder.encode(acctkJson.toString().getBytes());

			Hashtable<String, String> params = new Hashtable<>();
			params.put("app_key", "YOUR_APP_KEY");
			params.put("app_ts", "" + System.currentTimeMillis());
			params.put("devid", deviceId);
			params.put("auth_token", authToken);
			params.put("uid", settings.getUid());
			params.put("locale", "zh_CN");
			params.put("local_svc_version", "" + pi.versionCode);
			params.put("lastUpdateTime", lastCheckTime);
			params.put("clientInfo", ViewUtils.getClientInfo(ApplicationManager.appContext));
			NetworkManager.addCommonParams(ApplicationManager.appContext, params);
			String url = ApiUrls.msgListUrl;
			String response = NetworkManager.getInstance().request(url, params);
			if (!TextUtils.isEmpty(response)) {
				JSONObject responseObject = new JSONObject(response);
				// optInt yields 0 for a missing or non-numeric status, so such responses fall
				// through to the null return instead of throwing.
				if (responseObject.optInt("status") == 1000) {
					if (responseObject.has("data")) {
						JSONObject dataObject = responseObject.optJSONObject("data");
						if (dataObject != null) {
							JSONArray array = dataObject.optJSONArray("messages");
							if (array != null) {
								ArrayList<CommentBean2> messages = new ArrayList<>();
								// Each entry's content field holds a JSON object serialized as a
								// string, so it is parsed a second time below; entries with empty
								// content match neither branch and are left out of the result.
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									CommentBean2 comment = new CommentBean2();
									comment.sourceId = jsonObject.optLong("id");
									comment.timestamp = jsonObject.optLong("messageTime");
									comment.sourceType = jsonObject.optInt("tagId");
									comment.msgType = jsonObject.optInt("type");
									comment.tagStr = jsonObject.optString("tag");

									String contentStr = jsonObject.optString("content");
									// Every message type except 8 reads the comment-style fields.
									// For example, an entry of type 3 whose content has only a
									// nick gets that nick, empty strings for the other text fields
									// and 0 for every id, because the optLong and optInt defaults
									// are 0.
									if (!TextUtils.isEmpty(contentStr) && comment.msgType != 8) {
										JSONObject contentObj = new JSONObject(contentStr);

										comment.uid = contentObj.optLong("uid", 0);
										contentObj.optString("from");
										comment.avatar = contentObj.optString("avatar");
										comment.nick = contentObj.optString("nick");
										contentObj.optLong("time_stamp");
										comment.postSummary = contentObj.optString("postSummary");
										comment.coverWidth = contentObj.optInt("coverWidth", 0);
										comment.coverHeight = contentObj.optInt("coverHeight", 0);
										comment.coverUrl = contentObj.optString("coverUrl");
										comment.postId = contentObj.optLong("postId", 0);

										comment.commentId = contentObj.optLong("commentId", 0);
										comment.toCommentId = contentObj.optLong("toCommentId", 0);
										comment.toCommentUid = contentObj.optLong("toCommentUid", 0);
										comment.toCommentNick = contentObj.optString("toCommentNick");
										comment.toComment = contentObj.optString("toComment");
										comment.comment = contentObj.optString("comment");
										comment.toast = contentObj.optString("toast");
										comment.baseCommentId = contentObj.optInt("baseCommentId", 0);
										comment.userKey = contentObj.optString("userKey");
										comment.expertStatus = contentObj.optInt("expert_status", 0);
										comment.vipStatus = contentObj.optInt("vip_status", 0);
										comment.radioId = contentObj.optLong("radioId");
										comment.hasSmallVideo = contentObj.optBoolean("hasSmallVideo", false);
										comment.hasAlbumVideo = contentObj.optBoolean("hasAlbumVideo", false);
										comment.itemId = contentObj.optLong("itemId", 0);

										JSONArray commentImgsArray = contentObj.optJSONArray("commentImgs");
										// The images replace whatever the bean already holds, but
										// only when the bean's list is non-null; with a null list
										// they are not stored. Elements are added exactly as
										// JSONArray.get returns them, without conversion to
										// strings.
										if (commentImgsArray != null && commentImgsArray.length() > 0) {
											if (comment.commentImgs != null) {
												comment.commentImgs.clear();
												for (int j = 0; j < commentImgsArray.length(); j++) {
													comment.commentImgs.add(commentImgsArray.get(j));
												}
											}
										}
										JSONArray toCommentImgsArray = contentObj.optJSONArray("toCommentImgs");
										if (toCommentImgsArray != null && toCommentImgsArray.length() > 0) {
											if (comment.toCommentImgs != null) {
												comment.toCommentImgs.clear();
												for (int j = 0; j < toCommentImgsArray.length(); j++) {
													comment.toCommentImgs.add(toCommentImgsArray.get(j));
												}
											}
										}

										JSONArray medalArray = contentObj.optJSONArray("medal_list");
										// A new medal list is created only when the array has
										// entries, so with no medals the bean's own medalList is
										// left unchanged; entries that are not JSON objects are
										// skipped.
										if (medalArray != null && medalArray.length() > 0) {
											comment.medalList = new ArrayList<>();
											for (int j = 0; j < medalArray.length(); j++) {
												JSONObject medalObject = medalArray.optJSONObject(j);
												if (medalObject != null) {
													MedalBean medalBean = new MedalBean();
													medalBean.desc = medalObject.optString("desc");
													medalBean.icon = medalObject.optString("icon");
													medalBean.name = medalObject.optString("name");
													medalBean.type = medalObject.optInt("type");
													comment.medalList.add(medalBean);
												}
											}
										}

										messages.add(comment);
									} else if (!TextUtils.isEmpty(contentStr) && comment.msgType == 8) {
										JSONObject contentObj = new JSONObject(contentStr);
										comment.uid = contentObj.optLong("uid");
										comment.nick = contentObj.optString("userNick");
										comment.title = contentObj.optString("title");
										comment.desc = contentObj.optString("desc");
										comment.avatar = contentObj.optString("avatar");
										comment.actionType = contentObj.optString("actionType");
										comment.moduleUrl = contentObj.optString("moduleUrl");
										comment.module = contentObj.optInt("module");
										comment.postId = contentObj.optLong("postId");
										comment.userKey = contentObj.optString("userKey");
										comment.expertStatus = contentObj.optInt("expert_status", 0);
										comment.vipStatus = contentObj.optInt("vip_status", 0);
										comment.hasSmallVideo = contentObj.optBoolean("hasSmallVideo", false);
										comment.hasAlbumVideo = contentObj.optBoolean("hasAlbumVideo", false);
										comment.itemId = contentObj.optLong("itemId", 0);
										messages.add(comment);
									}
								}
								return messages;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts a photo thread and returns the raw response text, or an empty string if building the
	 * auth token throws JSONException; the caller must interpret the server's answer. The text
	 * arguments become Hashtable values and so must be non-null, except circleId, circleCityKey
	 * and shareJson, which are sent only when non-empty.
	 */
	public String publishPhotoPost(Context context, String attachmentAddress, String coverAddress,
								   String coverWidth, String coverHeight, String content, String lat, String lng,
								   String address, String displayAddress, String cityKey, String topicId, String circleId,
								   String circleCityKey, String shareJson) {
		String response = "";
		SyncSettings settings = SyncSettings.getInstance(context.getApplicationContext());

		SettingsStore settingsStore = SettingsStore.getInstance(context.getApplicationContext());
		String deviceStr = settingsStore.getImei() + settingsStore.getMac() + settingsStore.getImsi();
		String deviceId = Md5Utils.md5Hex(deviceStr.getBytes());
		PackageManager pm = context.getPackageManager();

		String acctK = settings.getAccessToken();

		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			JSONObject acctkJson = new JSONObject();
			acctkJson.put("acctk", acctK);
			acctkJson.put("up", "ANDROID");
			acctkJson.put("device", settings.getDeviceId());
			String authToken = TokenEncoder.encode(acctkJson.toString().getBytes());

			Hashtable<String, String> params = new Hashtable<>();
			params.put("app_key", "YOUR_APP_KEY");
			params.put("app_ts", "" + System.currentTimeMillis());
			params.put("devid", deviceId);
			params.put("auth_token", authToken);
			params.put("uid", settings.getUid());
			// Fixed values: thread_type is PHOTO, type is 1, and tags is always sent empty.
			params.put("thread_type", "PHOTO");
			params.put("type", "1");
			params.put("content", content);
			params.put("cover", coverAddress);
			// coverWidth and coverHeight are already strings, so the concatenation changes nothing
			// except turning a null into the text "null".
			params.put("cover_width", "" + coverWidth);
			params.put("cover_height", "" + coverHeight);
			params.put("attachment_address", attachmentAddress);
			params.put("tags", "");
			// The longitude argument is sent under the key lon.
			params.put("lat", lat);
			params.put("lon", lng);
			params.put("citykey", cityKey);
			params.put("address", address);
			params.put("display_address", displayAddress);
			params.put("locale", "zh_CN");
			params.put("local_svc_version", "" + pi.versionCode);
			params.put("topic_id", topicId);
			if (!TextUtils.isEmpty(circleId)) {
				params.put("circle_id", circleId);
			}
			if (!TextUtils.isEmpty(circleCityKey)) {
				params.put("circle_city_key", circleCityKey);
			}
			if (!TextUtils.isEmpty(shareJson)) {
				params.put("share_json", shareJson);
			}
			NetworkManager.addCommonParams(ApplicationManager.appContext, params);
			String url = ApiUrls.postingUrl;
			// Unlike the two reading methods, this sends the table with NetworkManager.post rather
			// than request, and logs the response before returning it.
			response = NetworkManager.getInstance().post(url, params);
			MLog.d(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
