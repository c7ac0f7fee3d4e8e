/*
 * Talks to the feedback service. loadPage fetches one page of posts on a new thread, parsePosts
 * turns the JSON reply into Post objects, and the listener is called back on the main thread
 * through mainHandler. submitFeedback sends a feedback entry on the caller's thread and returns
 * the raw reply, while fetchCategories loads the category list on its own thread and reports
 * through ListCallback. The page and total fields are shared: parsePosts writes them, and the load
 * thread parses and reads them back inside one lock on the loader so concurrent loads do not mix
 * their counters.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.Md5Utils;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.LifeCache;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotebookLoader {

	/**
	 * 单例实例.
	 */
	private static NotebookLoader instance = new NotebookLoader();

	/**
	 * Every listener and callback in this class is posted here, so they run on the main thread
	 * rather than on the worker threads.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface PageLoadListener {
		void onPageLoaded(int loadId, ArrayList<Post> posts, int currentPage,
                          int totalPage);

        void onPageFailed(int loadId, int errorCode);
	}

	/**
	 * Worker for one page request; index holds the caller's loadId and is returned unchanged with
	 * the result so concurrent loads can be told apart.
	 */
	class PageLoadThread extends Thread {
		NotebookLoader loader;
		boolean refresh;
		Context context;
		int page;
		PageLoadListener listener;
		int index;

		PageLoadThread(NotebookLoader loader, boolean refresh, Context context,
				int page, PageLoadListener listener, int index) {
			this.loader = loader;
			this.refresh = refresh;
			this.context = context;
			this.page = page;
			this.listener = listener;
			this.index = index;
		}

		@Override
		public void run() {
			try {
				final cn.zenrilia.calendar.google.sync.SyncSettings settings = cn.zenrilia.calendar.google.sync.SyncSettings.getInstance(context
						.getApplicationContext());
				final SettingsStore devSettings = SettingsStore
						.getInstance(context.getApplicationContext());
				// The device id is the MD5 hex of IMEI, MAC and IMSI concatenated in that order.
				String devid = Md5Utils.md5Hex((devSettings.getImei()
						+ devSettings.getMac() + devSettings.getImsi())
						.getBytes());
				PackageManager manager = context.getPackageManager();
				final PackageInfo packageInfo = manager.getPackageInfo(
						context.getPackageName(), 0);

				// Access token, platform and device id are packed as JSON and encoded by
				// TokenEncoder into the auth_token parameter.
				JSONObject authTokenJson = new JSONObject();
				authTokenJson.put("acctk", settings.getAccessToken());
				authTokenJson.put("up", "ANDROID");
				authTokenJson.put("device", settings.getDeviceId());

				String authToken = TokenEncoder.encode(authTokenJson.toString()
						.getBytes());
				Hashtable<String, String> params = new Hashtable<String, String>();

				params.put("app_key", "YOUR_APP_KEY");
				params.put("app_ts", System.currentTimeMillis() + "");
				params.put("devid", devid);
				params.put("auth_token", authToken);
				params.put("uid", settings.getUid());
				params.put("page", page + "");
				params.put("locale", "zh_CN");
				params.put("local_svc_version", packageInfo.versionCode + "");
				NetworkManager.addCommonParams(ApplicationManager.appContext,
						params);

				String rslt = NetworkManager.getInstance().request(
						ApiUrls.feedbackListUrl, params);

				JSONObject res = new JSONObject(rslt);
				int status = res.optInt("status", 0);
				// Only status 1000 counts as success; a reply without a status reads as 0 and that
				// 0 is passed to onPageFailed as the error code.
				if (status == 1000) {
					final ArrayList<Post> posts;
					final int curPage;
					final int totalPage;
					// parsePosts writes the loader's page and total fields, so parsing and reading
					// them back share one lock; otherwise another load thread could put in its own
					// counters between the two steps.
					synchronized (loader) {
						posts = loader.parsePosts(rslt);
						curPage = loader.page;
						totalPage = loader.total;
					}
					loader.mainHandler.post(new Runnable() {
						public void run() {
							listener.onPageLoaded(index, posts, curPage,
									totalPage);
						}
					});
				} else {
					loader.mainHandler.post(new Runnable() {
						public void run() {
							listener.onPageFailed(index, status);
						}
					});

				}
			} catch (Exception e) {
				// Any exception, whether from the package lookup, the request or the JSON, ends in
				// onPageFailed with code -1.
				e.printStackTrace();
				loader.mainHandler.post(new Runnable() {
					public void run() {
						listener.onPageFailed(index, -1);
					}
				});
			}
		}
	}

	/**
	 * Page counters from the latest parsed reply; written only by parsePosts.
	 */
	int page = 0;
	int total = 0;

	/**
	 * One post as shown in the notebook; after parsing, images holds the attachment URLs, or the
	 * cover URL when there are none.
	 */
	public static class Post {
	    public int id = 0;
	    public String avatar = "";
	    public String nickname = "";
	    public String coverUrl = "";
	    public String content = "";
	    public ArrayList<CharSequence> spans = null;
	    public String goOutUrl = "";
	    public String createTime = "";
	    public ArrayList<String> images = new ArrayList<String>();
	    public int commentCount = 0;
	    public String type = "PHOTO";
	}

	/**
	 * Keeps only RTEXT and PHOTO entries: RTEXT takes its text from summary, PHOTO from content.
	 * Because posts is created outside the try, an exception part way through returns the posts
	 * parsed before it, and a reply that is not valid JSON returns an empty list.
	 */
	final ArrayList<Post> parsePosts(String content) {
		ArrayList<Post> posts = new ArrayList<Post>();

		try {
			boolean isMyPost = false;
			JSONObject res = new JSONObject(content);
			// A reply without page or total leaves both at 1.
			page = res.optInt("page", 1);
			total = res.optInt("total", 1);

			int status = res.optInt("status");
			if (status == 1000) {
				JSONArray arr = res.optJSONArray("data");
				final int count = arr == null ? 0 : arr.length();
				for (int i = 0; i < count; i++) {
					JSONObject topic = arr.getJSONObject(i);
					Post timelineTopic = new Post();

					final String type = topic.optString("type", "");
					final Post post = new Post();

					post.id = topic.optInt("id", 0);
					post.type = type;

					if (type.equals("RTEXT")) {
						post.content = topic.optString("summary", "");
					} else if (post.type.equals("PHOTO")) {
						post.content = topic.optString("content", "");
					} else {
						// 其他类型不关注
						continue;
					}

					// 用户信息
					JSONObject j_user = topic.optJSONObject("user");
					if (j_user != null) {
						post.nickname = j_user.optString("nick", "");
						post.avatar = j_user.optString("avatar", "");
						j_user.optString("last_user_nick", "");
						j_user.optString("last_user_avatar", "");
						j_user.optString("last_user_tag", "");
					}

					// 封面信息
					JSONObject j_cover = topic.optJSONObject("cover");
					if (j_cover != null) {
						post.coverUrl = j_cover.optString("url", "");
					}

					// 附件列表
					String imgs = topic.optString("attachment_address", "");
					if (!TextUtils.isEmpty(imgs)) {
						// attachment_address is a JSON string nested inside the topic, so it is
						// parsed a second time; the img array inside it gives the image URLs.
						JSONObject imgAddress = new JSONObject(imgs);
						JSONArray pictUrls = imgAddress.optJSONArray("img");
						final int imageCnt = pictUrls == null ? 0 : pictUrls
								.length();

						for (int j = 0; j < imageCnt; j++) {
							post.images.add(pictUrls.getString(j));
						}
					}

					String share = topic.optString("share_link", "");
					post.goOutUrl = topic.optString("go_out", "");
					post.createTime = topic.optString("create_time", "");

					// Spans are built from the final content and go_out link, so this has to come
					// after both are set.
					post.spans = LifeCache.getInstance().linkifyText(
							ApplicationManager.appContext, post.content,
							post.goOutUrl);

					JSONObject stats = topic.optJSONObject("stats");
					if (stats != null) {
						post.commentCount = stats.optInt("comments", 0);
					}

					isMyPost = topic.optInt("is_my_post", 0) == 1;

					String callbackData = topic.optString("callbackData", "");

					// Example: a PHOTO post with no img entries but a cover url ends with images
					// holding only that cover URL.
					if (post.images.size() == 0
							&& !TextUtils.isEmpty(post.coverUrl)) {
						post.images.add(post.coverUrl);
					}
					posts.add(post);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return posts;
	}

	/**
	 * 获取单例.
	 * 
	 * @return 单例
	 */
	public static NotebookLoader getInstance() {
		if (instance == null) {
			instance = new NotebookLoader();
		}
		return instance;
	}

	/**
	 * Starts a new thread on every call and nothing cancels an earlier load, so results may arrive
	 * out of order; loadId is what tells them apart.
	 */
	public void loadPage(int loadId, Context context, int page,
			PageLoadListener listener, boolean refresh) {
		PageLoadThread loadThread = new PageLoadThread(this, refresh, context,
				page, listener, loadId);
		loadThread.start();
	}

    /**
     * Blocks on the network in the calling thread and returns the server reply, or an empty string
     * if building the auth token throws JSONException. Hashtable rejects null values, so content,
     * cover, address and the settings values put into params must be non-null.
     */
    public String submitFeedback(Context context, String content, String cover, String width, String height, String address,
                                 String logUrl, int type, String contact) {
        String result = "";
        SyncSettings settings = SyncSettings.getInstance(context
                .getApplicationContext());
        SettingsStore devSettings = SettingsStore
                .getInstance(context.getApplicationContext());
        String devid = Md5Utils.md5Hex((devSettings.getImei()
                + devSettings.getMac() + devSettings.getImsi()).getBytes());
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            JSONObject authTokenJson = new JSONObject();

            authTokenJson.put("acctk", settings.getAccessToken());
            authTokenJson.put("up", "ANDROID");
            authTokenJson.put("device", settings.getDeviceId());
            String authToken = TokenEncoder.encode(authTokenJson.toString().getBytes());
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", System.currentTimeMillis() + "");
            params.put("devid", devid);
            params.put("auth_token", authToken);
            params.put("uid", settings.getUid());
            params.put("content", content);
            params.put("cover", cover);
            params.put("cover_width", width+"");
            params.put("cover_height", height+"");
            params.put("attachment_address", address);
            params.put("locale", "zh_CN");
            params.put("local_svc_version", packageInfo.versionCode + "");
            // log_url and contact are optional and sent only when non-empty.
            if (!TextUtils.isEmpty(logUrl)) {
                params.put("log_url", logUrl);
            }

            params.put("client_info", ViewUtils.getClientInfo(ApplicationManager.appContext));

            if (!TextUtils.isEmpty(contact)) {
                params.put("contact", contact);
            }

            params.put("feedback_type", String.valueOf(type));

            NetworkManager.addCommonParams(ApplicationManager.appContext, params);
            result = NetworkManager.getInstance().post(
                    ApiUrls.feedbackPublishUrl, params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

	/**
	 * Result of fetchCategories, delivered on the main thread.
	 */
	public  interface ListCallback {
    public void onLoaded(ArrayList<Category> model);
    public  void onFailed();
  };

	/**
	 * A feedback category; checked starts false and is not set by parseJson.
	 */
	public  class Category {

    public int id = -1;
    public String name = "";
    public boolean checked = false;

    /**
     * A missing id or name gives 0 or an empty string; id stays -1 only when the text is not valid
     * JSON.
     */
    public void parseJson(String json) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Calls onFailed on a non-1000 status or an empty list. On a JSONException the error is
   * printed and onFailed runs.
   */
  public void fetchCategories(final ListCallback callback) {
    new Thread() {
      @Override
      public void run() {
        super.run();
        try {
          Hashtable<String, String> params2 = new Hashtable<String, String>();
          NetworkManager.addCommonParams(ApplicationManager.appContext, params2);
          String rslt2 = NetworkManager.getInstance().request(
                  ApiUrls.feedbackTypeListUrl, params2);

          JSONObject res2 = new JSONObject(rslt2);
          int status2 = res2.optInt("status", 0);

          if (status2 ==1000) {
            // data arrives as a JSON string and is parsed again; when it is absent, optString
            // gives an empty string, which fails to parse and ends in onFailed.
            JSONObject data = new JSONObject(res2.optString("data"));
            JSONArray listJa = data.optJSONArray("list");
            final ArrayList<Category> list = new ArrayList<Category>();
            // A missing list array means no iterations at all.
            for (int i = 0; listJa != null && i < listJa.length(); i++) {
              Category type = new Category();
              type.parseJson(listJa.get(i).toString());
              list.add(type);
            }
            if (list.size() > 0) {
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  callback.onLoaded(list);
                }
              });
            } else {
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  callback.onFailed();
                }
              });
            }
          } else {
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                callback.onFailed();
              }
            });
          }
        } catch (JSONException e) {
          e.printStackTrace();
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onFailed();
            }
          });
        }
      }
    }.start();

  }
}
