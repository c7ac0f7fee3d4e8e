/*
 * Prepares and sends shares through one shared instance. Callers fill the public fields (title,
 * description, imageUrl, shareLink, resource ids), register ShareAction objects by tag, then call
 * shareTo. shareTo runs prepareShare on a ShareAction.WorkerThread, which copies resource images
 * into a temp file, requests a share link when a content id has none, and resolves an image URL
 * and/or local path by the action's imageMode. The action then loads and executes on the main
 * thread. All image work reuses share.jpg in StoragePaths.tempDir, so the latest write wins, and
 * reset clears per-share fields between shares.
 */
package cn.zenrilia.calendar.google.tools.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.StorageUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.share.target.ShareAction;

import app.support.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ShareManager {

	public Context context;
    /**
     * Gets what=2 when shareTo finds no usable action, 3 before preparation and 4 after it; a null
     * handler gets no messages.
     */
    public Handler handler;
    public boolean ready;
    public boolean enabled;
    /**
     * Hashtable rejects null keys and values, so a null tag or listener throws
     * NullPointerException in registerListener, and a null tag also throws in shareTo.
     */
    private Map<String, ShareAction> listeners = new Hashtable<String, ShareAction>();
    public CalendarDatabase wxManager;
    public String wxAppId;
    /**
     * Created lazily by getInstance and dropped by clearInstance.
     */
    static ShareManager instance;
    public Activity activity;
    /**
     * shareLink may be filled by reportShareContent from the server reply, and errorDesc holds the
     * server's desc text that the error toast shows.
     */
    public String title, description, imageUrl, shareLink, contentId, errorDesc, extraInfo;
	public String miniProgramId = "YOUR_MINI_PROGRAM_ID";
	/**
	 * Read only for actions with shareType 1, where it replaces the resource copy; reset leaves it
	 * as it is.
	 */
	public String presetImagePath;
    public int shareChannel = 0, imageResId;
    public static boolean sharingEnabled;
	/**
	 * localImagePath is a file path and shareImage a URL; once either is non-empty its getter
	 * returns it unchanged until reset or a setter changes it.
	 */
	public String localImagePath, shareImage, shareTag;
	public Bitmap thumbnail;
	/**
	 * Takes precedence over imageResId only for actions with shareType 2; 0 means none.
	 */
	public int primaryImageResId;



	/**
	 * Drops the Activity first, then the instance, so the next getInstance builds a new manager
	 * with empty listeners and fields.
	 */
	public static void clearInstance() {
        if (instance != null) {
            instance.activity = null;
        }
        instance = null;
    }


    public static void reserved(String appId, String secret) {
    }





    public String shareText;


    /**
     * Copies raw resource resId into share.jpg, replacing any earlier file, then points
     * localImagePath at it. Returns without touching localImagePath when external storage is not
     * mounted; copy errors are only logged, so localImagePath is set even after a partial copy.
     */
    private void saveResourceImage(int resId) {
        File file = new File(StoragePaths.tempDir + "share.jpg");

        if (!StorageUtils.isExternalStorageMounted()) {
            return;
        }

        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream in = null;
        FileOutputStream out = null;


        try
        {
            in = context.getResources().openRawResource(resId);
            out = new FileOutputStream(file);

            int c;
            // Copies in 8 KB chunks until read reports no more bytes.
            byte[] buf = new byte[8 * 1024];
            while ((c = in.read(buf)) > 0) {
                out.write(buf, 0, c);
            }
        } catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        finally
        {
            // Each stream closes in its own try, so a failed close of the output still lets the
            // input close.
            if ( out != null )
            {
                try
                {
                    out.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            if ( in != null )
            {
                try
                {
                    in.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        localImagePath = StoragePaths.tempDir + "share.jpg";
    }


    /**
     * Fetches imageUrl through java.net.URL into share.jpg in tempDir, creating the directory if
     * needed; getImagePath calls it when Glide gives no file.
     */
    private String downloadImage() {
        File dir = new File(StoragePaths.tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(StoragePaths.tempDir, "share.jpg");
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream in = null;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opening the file and the URL are tried separately, so either failure leaves only its own
        // stream null, and the copy runs only when both opened.
        try {
            in = new URL(imageUrl).openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean downloaded = false;
        if (in != null && out != null) {
            try {
                int data;
                // Reads and writes one byte per call.
                while ((data = in.read()) != -1) {
                    out.write(data);
                }
                downloaded = true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The fixed path is returned only when the download completed; otherwise "" is returned.
        return downloaded ? StoragePaths.tempDir + "share.jpg" : "";
    }


    /**
     * Uploads imageUrl, or StoragePaths.shareIconPath when imageUrl is empty, and returns data.url
     * from the JSON reply. An empty reply, a status other than "1000" (a missing status reads as
     * "-1"), no data object or any exception gives "". Example:
     * {"status":"1000","data":{"url":"u"}} returns "u".
     */
    private String fetchShareUrl() {
        String resultUrl = "";
        try {
            String rawUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl : StoragePaths.shareIconPath;
            NetworkManager httpManager = NetworkManager.getInstance();
            String content = httpManager.uploadFile(rawUrl, null);
            JSONObject json = null;
            if (!TextUtils.isEmpty(content)) {
                json = new JSONObject(content);
            }

            if (json != null) {
                String status = json.optString("status", "-1");
                if (status.equals("1000")) {
                    JSONObject dataObject = json.optJSONObject("data");
                    if (dataObject != null) {
                        resultUrl = dataObject.optString("url", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUrl;
    }

    private void reportShare(Context context, String contentId) {
        reportShareContent(context, contentId);
    }



	/**
	 * Posts the share request with the account's uid, token and device id plus NetworkManager's
	 * common params, blocking until the reply arrives. On status "1000" with a non-empty data.link
	 * it stores the link in shareLink; any other status with a non-blank desc shows that desc as a
	 * toast. errorDesc takes desc from every parsed reply, success included.
	 */
	private void reportShareContent(Context context, String contentId) {
		SyncSettings Settings = SyncSettings.getInstance(this.context);
		Hashtable<String, String> postDataParams = new Hashtable<String, String>();
		postDataParams.put("app_key", "YOUR_APP_KEY");
		postDataParams.put("uid", Settings.getUid());
		postDataParams.put("acctk", Settings.getAccessToken());
		postDataParams.put("content_id", contentId);
		postDataParams.put("up", "ANDROID");
		postDataParams.put("device", Settings.getDeviceId());
		postDataParams.put("share_type", "1");
		postDataParams.put("share_target", "");
		NetworkManager.addCommonParams(ApplicationManager.appContext, postDataParams);
		NetworkManager httpManager = NetworkManager.getInstance();
		try {
			String shareJson = httpManager.post(ApiUrls.shareRequestUrl, postDataParams);
			if (!TextUtils.isEmpty(shareJson)) {
				JSONObject shareObj = new JSONObject(shareJson);
				String status = shareObj.optString("status");
				errorDesc = shareObj.optString("desc");
				if ("1000".equals(status)) {
					// data is read as a string and parsed again, so an object value works through
					// its JSON text.
					String dataStr = shareObj.optString("data");
					if (!TextUtils.isEmpty(dataStr)) {
						JSONObject dataObj = new JSONObject(dataStr);
						String link = dataObj.optString("link");
						if (!TextUtils.isEmpty(link)) {
							shareLink = link;
						}
					}
				} else {
					if (!StringUtils.isBlank(errorDesc)) {
						// The toast is posted to the main thread because this runs inside
						// prepareShare on the worker.
						ApplicationManager.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									showErrorToast();
								}
							});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showErrorToast() {
		ViewUtils.showToast(context, errorDesc);
	}



    /**
     * The first call keeps the application context, not the Activity, and fixes the channel and
     * app id for the life of the instance.
     */
    public static ShareManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
            instance.context = activity.getApplicationContext();
            // Channels 0 and 1 get the same id; a channel outside 0 to 3 leaves wxAppId null.
            instance.shareChannel = ViewUtils.getAppChannel(instance.context);
            // each build channel shares through its own WeChat app
            if (instance.shareChannel == 0) {
                instance.wxAppId = "YOUR_WECHAT_APP_ID_A";
            } else if (instance.shareChannel == 1) {
                instance.wxAppId = "YOUR_WECHAT_APP_ID_A";
            } else if (instance.shareChannel == 2) {
                instance.wxAppId = "YOUR_WECHAT_APP_ID_B";
            } else if (instance.shareChannel == 3) {
                instance.wxAppId = "YOUR_WECHAT_APP_ID_C";
            }
            instance.wxManager = CalendarDatabase.getInstance(activity.getApplicationContext());
        }


        // Replaced on every call, even for an existing instance, so Glide uses the most recent
        // Activity.
        instance.activity = activity;
        return instance;
    }

    /**
     * Returns the cached localImagePath when set; otherwise an http(s) imageUrl is fetched through
     * Glide with a 200 by 200 size, falling back to downloadImage, and any other imageUrl is used
     * as the path directly. The result is cached in localImagePath.
     */
    public String getImagePath() {
        if (!TextUtils.isEmpty(localImagePath)) {
            return localImagePath;
        }

        String path = "";
        if (!StringUtils.isBlank(imageUrl) && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            Future<File> futureTarget =
                    GlideRequestHelper.with(activity)
                            .load(imageUrl)
                            .downloadOnly(200, 200);
            try {
                File source = null;
                if (futureTarget != null) {
                    try {
                        // Blocks the calling thread until Glide finishes; prepareShare reaches
                        // this on shareTo's worker thread.
                        source = futureTarget.get();
                        if (source != null) {
                            path = source.getPath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // fall back to a direct download when the image cache gave no file
                if (TextUtils.isEmpty(path)) {
                    localImagePath = downloadImage();
                } else {
                    localImagePath = path;
                }
            }
        } else {
            // A non-http value such as the share.jpg path set by prepareShare counts as a local
            // path; an empty imageUrl leaves localImagePath empty, so the next call resolves
            // again.
            localImagePath = imageUrl;
        }
        return localImagePath;
    }

    /**
     * Registering again under the same tag replaces the earlier action.
     */
    public void registerListener(String tag, ShareAction listener) {
        listeners.put(tag, listener);
    }

    /**
     * Running workers are not cancelled here, and cancelAllTasks only reaches actions still in the
     * map.
     */
    public void clearListeners() {
        listeners.clear();
    }


    /**
     * Cancels the worker of each registered action whose thread is still alive; actions never
     * started or already finished are skipped.
     */
    public void cancelAllTasks() {
        Iterator<ShareAction> tasks = listeners.values().iterator();
        while (tasks.hasNext()) {
            ShareAction task = tasks.next();
            if (task != null && task.workerThread != null && task.workerThread.isAlive()) {
                task.workerThread.cancel();
            }
        }
    }

    /**
     * Shares through the action registered under tag. The content is prepared on a worker thread
     * while the dialog shows its progress (codes 3 and 4); the action then runs on the main thread.
     * A tag with no available action reports a failure (code 2).
     */
    public void shareTo(String tag) {
        final ShareAction action = listeners.get(tag);
        if (action == null || !action.isAvailable()) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
        // The one-element array lets the inner Runnable read its own worker, which is assigned
        // only after the Runnable is built.
        final ShareAction.WorkerThread[] worker = new ShareAction.WorkerThread[1];
        worker[0] = new ShareAction.WorkerThread(new Runnable() {
            @Override
            public void run() {
                prepareShare(action);
                ApplicationManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.sendEmptyMessage(4);
                        }
                        // A cancel during prepareShare does not stop preparation and message 4 is
                        // still sent, but loadContent and execute are skipped.
                        if (!worker[0].isCancelled()) {
                            action.loadContent();
                            action.execute();
                        }
                    }
                });
            }
        });
        // Stored on the action before start so cancelAllTasks can reach the running thread.
        action.workerThread = worker[0];
        worker[0].start();
    }

    /**
     * Calls the action's own cancel, unlike cancelAllTasks which cancels the worker thread
     * directly; an unknown tag is ignored.
     */
    public void cancelTask(String tag) {
        ShareAction task = listeners.get(tag);
        if (task != null) {
            task.cancel();
        }
    }
    /**
     * Returns the cached shareImage, else imageUrl when it is http(s), else the URL from uploading
     * the image through fetchShareUrl. An empty result is recomputed on the next call.
     */
    public String getShareImage() {
        if (!TextUtils.isEmpty(shareImage)) {
            return shareImage;
        }

        if (!StringUtils.isBlank(imageUrl) && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            shareImage = imageUrl;
        } else {
            shareImage = fetchShareUrl();
        }
        return shareImage;
    }

	/**
	 * Runs on shareTo's worker and may block on network calls: it picks a resource image by
	 * shareType, requests a link if needed, then resolves URL and path by imageMode.
	 */
	public void prepareShare(ShareAction shareAction) {
		try {
			// Uses the shared instance's context, which is this object's own when the manager came
			// from getInstance; failures are only logged.
			StorageUtils.copyRawResource(instance.context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: shareType 2 with primaryImageResId 5 and imageResId 7 copies resource 5, and
		// with primaryImageResId 0 copies 7; imageUrl then names share.jpg, a non-http path.
		if (shareAction.shareType == 2) {
			int useImageResId = 0;
			if (primaryImageResId != 0) {
				useImageResId = primaryImageResId;
			} else {
				useImageResId = imageResId;
			}

			if (useImageResId != 0) {
				saveResourceImage(useImageResId);
				imageUrl = StoragePaths.tempDir + "share.jpg";
			}
		} else if (shareAction.shareType == 1) {
			if (!TextUtils.isEmpty(presetImagePath)) {
				imageUrl = presetImagePath;
			} else {
				if (imageResId != 0) {
					saveResourceImage(imageResId);
					imageUrl = StoragePaths.tempDir + "share.jpg";
				}
			}
		} else {
			if (imageResId != 0) {
				saveResourceImage(imageResId);
				imageUrl = StoragePaths.tempDir + "share.jpg";
			}
		}

		// The server is asked only when no link was supplied and a content id exists; errorDesc is
		// cleared first so it reflects only this request.
		if (TextUtils.isEmpty(shareLink) && !TextUtils.isEmpty(contentId)) {
			errorDesc = "";
			reportShare(context, contentId);
		}

		// imageMode 1 needs a URL, 2 a local file and 3 both; any other value splits imageUrl
		// without network work, http(s) to shareImage and anything else to localImagePath.
		if (shareAction.imageMode == 1) {
			shareImage = getShareImage();
		} else if (shareAction.imageMode == 2) {
			localImagePath = getImagePath();
		} else if (shareAction.imageMode == 3) {
			shareImage = getShareImage();
			localImagePath = getImagePath();
		} else {
			if (!StringUtils.isBlank(imageUrl) && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
				shareImage = imageUrl;
			} else {
				localImagePath = imageUrl;
			}
		}
	}

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Clears the cached image path and URL too, since the getters would otherwise return the
     * previous share's image; wxAppId, shareChannel, presetImagePath, shareText, handler and the
     * registered listeners stay as they are.
     */
    public void reset() {
        contentId = "";
        title = "";
        description = "";
        imageUrl = "";
        shareLink = "";
        localImagePath = "";
        shareImage = "";
        localImagePath = "";
        shareImage = "";
		shareTag="";
        errorDesc = "";
		imageResId = 0;
		miniProgramId = "YOUR_MINI_PROGRAM_ID";
		primaryImageResId = 0;
		extraInfo = "";

		thumbnail = null;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    /**
     * Empty title and description become ""; imageUrl and shareLink are stored as given, so a null
     * shareLink still lets prepareShare request one. Cached image path and URL are kept, so reset
     * must come first for a new image to be resolved.
     */
    public void setShareInfo(String title, String description, String imageUrl, String shareLink) {
        if (TextUtils.isEmpty(description)) {
            this.description = "";
        } else {
            this.description = description;
        }

        if (TextUtils.isEmpty(title)) {
            this.title = "";
        } else {
            this.title = title;
        }

        this.imageUrl = imageUrl;
        this.shareLink = shareLink;
        this.errorDesc = "";
    }
}
