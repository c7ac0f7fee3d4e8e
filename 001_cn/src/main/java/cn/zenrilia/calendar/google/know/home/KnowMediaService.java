/*
 * Runs audio playback for a list of course sections and mirrors it in an ongoing custom
 * notification. Callers fill the static playlist through setPlaylist. Loaded article details
 * arrive on EventBus as KnowArtsEntry and drive loading of the media URL into the shared
 * VideoPlayerController. The notification's play, next and cancel buttons send broadcasts that
 * actionReceiver handles; next loads the following section's details, which come back through the
 * same EventBus path. Listened-time reports go to AdEventLogger whenever the item changes,
 * playback is cancelled or a sync event arrives. Calls and audio-becoming-noisy pause playback.
 */
package cn.zenrilia.calendar.google.know.home;

import network.download.NetworkRequest;
import network.download.LoadException;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.life.video.VideoPlayerController;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.data.holder.KnowArtsEntry;
import cn.zenrilia.calendar.google.data.holder.OffsetHolder;
import cn.zenrilia.calendar.google.net.know.KnowArtsDetailsNetUnit;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.sync.events.SyncValue;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Most playback state is static, so setPlaylist and getCurrentPosition work even before an
 * instance exists; onDestroy resets it all back to -1, null or empty.
 */
public class KnowMediaService extends Service {
    /**
     * Set outside this class and reset to false only in onDestroy. When true, cancel keeps the
     * service alive, new details do not autoplay, and reportPlayProgress reports only when
     * needParam is true.
     */
    public static boolean userPaused = false;
    /**
     * True while KnowClassDetailActivity is in the foreground.
     */
    public static boolean detailPageOpen = false;
    /**
     * Taken from VideoPlayerController.getInstance in onCreate and dropped in onDestroy; the event
     * handlers dereference it, so it must be set before any event reaches them.
     */
    public static VideoPlayerController mediaPlayer;
    /**
     * Playlist indexed by currentPosition; an empty list makes reports fall back to currentItemId.
     */
    private static ArrayList<TransSectionsDataBean> sectionList;
    /**
     * Serialized TransSectionsBean passed to the detail activity from the notification;
     * setCurrentPosition rewrites its current_position.
     */
    private static String contentJson;
    /**
     * -1 means no topic or item; topic_id is left out of reports while topicId is -1.
     */
    private static long topicId = -1, currentItemId = -1;
    private static KnowArtsItemDetailsBean articleItem;
    /**
     * Used for every show and cancel, so only one notification from this service exists at a time.
     */
    private final static int NOTIFY_ID = -90700;
    /**
     * startPosition and endPosition are player positions in milliseconds; -1 until playback marks
     * them.
     */
    private static int currentPosition, startPosition = -1, endPosition = -1;
    /**
     * URL of the last requested cover; showNotification compares it with the article cover to
     * decide whether to load again.
     */
    private String coverUrl = "";
    private IntentFilter actionFilter;
    private boolean isNewApiSupported;
    private ImageManager imageLoaderManager;
    private Bitmap coverBitmap;
    private KnowArtsDetailsNetUnit articleLoader;
    private TelephonyManager telephonyManager;
    private boolean pausedByCall = false;
    private PhoneStateListener phoneStateListener;
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Cancel reports with needParam true, so the report is made even if the user
                // paused.
                if (intent.getAction().equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.CANCLE")) {
                    reportPlayProgress(true, false);
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    // The service stops only when the user had not paused; a user-paused cancel
                    // just removes the notification.
                    if (userPaused) {
                        cancelNotification(NOTIFY_ID, false);
                    } else {
                        cancelNotification(NOTIFY_ID, true);
                    }
                } else if (intent.getAction().equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.PLAY")) {
                    if (mediaPlayer != null) {
                        if (articleItem != null) {
                            int state = mediaPlayer.getState();
                            String sourceUrl = articleItem.data.content.media_url;
                            // A different URL means the article changed since the last load, so
                            // the new media is loaded with autoplay; the same URL toggles pause or
                            // start by state.
                            if (!mediaPlayer.getSourceUrl().equals(sourceUrl)) {
                                mediaPlayer.setPlayWhenReady(true);
                                mediaPlayer.setMediaId(0);
                                mediaPlayer.load(sourceUrl, null);
                            } else {
                                if (state == 3) {
                                    mediaPlayer.pause();
                                } else if (state == 4) {
                                    mediaPlayer.start();
                                }
                            }
                        }
                    }
                } else if (intent.getAction().equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.NEXT")) {
                    reportPlayProgress(false, false);
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    // Example: currentPosition 2 in a list of 4 gives target 3, which is used only
                    // if its section_type equals the current article's; otherwise the player stays
                    // reset and nothing loads.
                    int targetPosition = currentPosition + 1;
                    if ((targetPosition < sectionList.size()) && (targetPosition >= 0)
                            && (sectionList.get(targetPosition).section_type == articleItem.data.section_type)) {
                        setCurrentPosition(targetPosition);
                        TransSectionsDataBean sectionsDataBean = sectionList.get(currentPosition);
                        // The result comes back asynchronously as a KnowArtsEntry on EventBus,
                        // which loads the media and refreshes the notification.
                        loadArticle(sectionsDataBean.id, false);
                    }
                } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    if (mediaPlayer != null) {
                        // Pauses unless the state is already 4, the same test the call listener
                        // uses before pausing.
                        if (mediaPlayer.getState() != 4) {
                            mediaPlayer.pause();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs articleLoader from fetchArticleDetails, which onCreate runs; after onDestroy it is
     * null.
     */
    private void loadArticle(long newId, boolean add2Top) {
        articleLoader.loadItemDetailsByTopic(this, newId, topicId, add2Top);
    }

    public static int getCurrentPosition() {
        return currentPosition;
    }
    /**
     * coverUrl is set before the request finishes, so a failed load leaves coverBitmap null and
     * later showNotification calls for the same cover do not retry.
     */
    private void loadCover(String url) {
        if (imageLoaderManager == null) {
            imageLoaderManager = ImageManager.getInstance(this);
        }
        coverUrl = url;
        imageLoaderManager.getImageLoader().load(coverUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onError(LoadException e) {
                coverBitmap = null;
            }

            @Override
            public void onSuccess(ImageLoader.ImageResult result, boolean fromCache) {
                coverBitmap = result.getBitmap();
                // Re-runs showNotification; coverUrl now matches the cover, so the new bitmap is
                // applied without another load.
                showNotification();
            }
        }, ViewUtils.dip2px(this, 48.0F), NetworkRequest.CachePolicy.AUTO, false, false);
    }


    /**
     * Example: with contentJson holding current_position 1, setCurrentPosition(3) rewrites it to
     * 3, so the notification's detail page opens at the new section. Empty contentJson is left as
     * is; a parse error is printed and leaves it unchanged.
     */
    public static void setCurrentPosition(int newPosition) {
        currentPosition = newPosition;
        // keep current_position in the content json in sync
        try {
            if (!TextUtils.isEmpty(contentJson)) {
                JSONObject json = new JSONObject(contentJson);
                json.put("current_position", currentPosition);
                contentJson = json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new loader with its callback; each call replaces the previous loader.
     */
    private void fetchArticleDetails() {
        articleLoader = new KnowArtsDetailsNetUnit();
        articleLoader.setCallback(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(Object data) {

            }

            @Override
            public void onError(Object data) {
                // publish the loaded details to subscribers
                KnowArtsItemDetailsBean detailsBean = (KnowArtsItemDetailsBean) data;
                if (detailsBean != null) {
                    KnowArtsEntry entry = new KnowArtsEntry();
                    entry.details = detailsBean;
                    entry.collected = true;
                    EventBus.getDefault().post(entry);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgressDetail(Object data) {

            }

            @Override
            public void onCancel(Object data) {

            }

            @Override
            public void onProgress(Object data) {

            }
        });
    }

    /**
     * Before replacing the playlist, compares the playing item with the new one. Example: old list
     * at position 0 with id 10 and a new bean whose current_position 2 has id 11 differ, so the
     * old item's listening time is reported first. A null bean empties the list and contentJson,
     * and only newItemID is kept.
     */
    public static void setPlaylist(TransSectionsBean sectionsBean, long newItemID, long tId) {
        if (sectionList == null) {
            sectionList = new ArrayList<>();
        }
        try {
            // Skipped on the first call, when there is no list and no item id yet, so nothing is
            // reported.
            if (sectionList.size() > 0 || currentItemId != -1) {
                long oldId = (sectionList.size() > 0) ? sectionList.get(currentPosition).id : currentItemId;
                long newId = (sectionsBean != null) ? sectionsBean.dataList.get(sectionsBean.current_position).id : newItemID;
                if (oldId != newId || tId != topicId) {
                    reportPlayProgress(true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sectionList.clear();
        if (sectionsBean != null) {
            currentPosition = sectionsBean.current_position;
            sectionList.addAll(sectionsBean.dataList);
            contentJson = TransSectionsBean.toJson(sectionsBean);
        } else {
            contentJson = "";
        }
        topicId = tId;
        currentItemId = newItemID;
    }

    /**
     * needParam bypasses the userPaused check and autoMpPause bypasses the state filter. Example:
     * startPosition 12500 and endPosition 75300 give s_t 12, e_t 75, p_t 63; the report is sent
     * only when p_t is positive and the duration is at least one second. A startPosition of -1
     * divides to 0. The item id is cast to int, and any exception drops the report.
     */
    private static void reportPlayProgress(boolean needParam, boolean autoMpPause) {
        try {
            if (needParam || !userPaused) {
                int state = mediaPlayer.getState();
                if (autoMpPause || (state != 4 && state != 1)) {
                    endPosition = mediaPlayer.getCurrentPosition();
                    JSONObject logJson = new JSONObject();
                    if (topicId != -1) {
                        logJson.put("topic_id", topicId);
                    }
                    int s_t = startPosition / 1000;
                    int e_t = endPosition / 1000;
                    int p_t = e_t - s_t;

                    if (p_t > 0) {
                        int t_t = mediaPlayer.getDuration() / 1000;
                        if (t_t > 0) {
                            logJson.put("p_t", p_t + "");
                            logJson.put("s_t", s_t + "");
                            logJson.put("e_t", e_t + "");
                            logJson.put("t_t", t_t + "");
                            // buy_status 0 marks the play as a trial.
                            if (articleItem.data.trade.buy_status == 0) {
                                logJson.put("try", "1");
                            } else {
                                logJson.put("try", "0");
                            }
                            int itemId = (int) (sectionList.size() > 0 ? sectionList.get(currentPosition).id : currentItemId);
                            AdEventLogger.logEventDetailed("play", itemId, 27, 0, "", logJson.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void cancelNotification(int id, boolean stopService) {
        NotificationChannels.cancelNotification(this, id);
        // false only removes the notification, while true also stops the service, which then runs
        // onDestroy.
        if (stopService) {
            stopSelf();
        }
    }

    /**
     * Rebuilds the whole notification from mediaPlayer, articleItem, sectionList and the cover
     * cache; any null among them throws, the exception is printed and nothing is shown.
     */
    public void showNotification() {
        try {
            // create notification builder
            NotificationCompat.Builder builder = NotificationChannels.createMinBuilder(this);
            builder.setSmallIcon(2131231673);
            builder.setContentTitle("\u4e2d\u534e\u4e07\u5e74\u5386");
            builder.setContentText("\u4e2d\u534e\u4e07\u5e74\u5386\u597d\u5b66\u901a\u77e5\u680f");
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setGroup("cn.etouch.ecalendar Know notification");
            // click content intent
            Intent intent = new Intent(this, KnowClassDetailActivity.class);
            intent.putExtra("item_id", currentItemId);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("str_content", contentJson);
            // A per-call unique action makes each content Intent distinct, so with request code 0
            // a new PendingIntent is made rather than an older one being updated with stale
            // extras.
            intent.setAction(System.currentTimeMillis() + "");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);

            // create custom view
            RemoteViews contentView = new RemoteViews(getPackageName(), 2131493584);
            builder.setContent(contentView);
            // One RemoteViews serves both collapsed and expanded layouts, so both show the same
            // buttons.
            builder.setCustomBigContentView(contentView);

            int state = mediaPlayer.getState();
            // States 2 and 3 get one icon and every other state the other, matching the receiver
            // pausing on state 3.
            contentView.setImageViewResource(R.id.btn_play_pause, state == 3 || state == 2 ? 2131231836 : 2131231837);
            contentView.setTextViewText(R.id.tv_title, articleItem.data.content.title);

            // Same rule as the NEXT broadcast handler: without a next section of the same type,
            // the button gets the other icon and no click intent.
            int targetPosition = currentPosition + 1;
            // next is enabled only when the next section has the same type as the current article
            if ((targetPosition < sectionList.size()) && (targetPosition >= 0)) {
                if (sectionList.get(targetPosition).section_type == articleItem.data.section_type) {
                    contentView.setImageViewResource(R.id.btn_all, 2131231838);
                    contentView.setOnClickPendingIntent(R.id.btn_all, PendingIntent.getBroadcast(this, 0, new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.NEXT"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    contentView.setImageViewResource(R.id.btn_all, 2131231839);
                    contentView.setOnClickPendingIntent(R.id.btn_all, null);
                }
            } else {
                contentView.setImageViewResource(R.id.btn_all, 2131231839);
                contentView.setOnClickPendingIntent(R.id.btn_all, null);
            }
            if (coverUrl.equals(articleItem.data.content.cover)) {
                if (coverBitmap != null) {
                    contentView.setImageViewBitmap(R.id.img_cover, coverBitmap);
                }
            } else {
                // The cover loads asynchronously; this notification shows without it, and the load
                // callback posts it again.
                loadCover(articleItem.data.content.cover);
            }

            // All three broadcasts use request code 0 but differ by action, so they stay separate
            // PendingIntents.
            contentView.setOnClickPendingIntent(R.id.btn_play_pause, PendingIntent.getBroadcast(this, 0, new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.PLAY"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            contentView.setOnClickPendingIntent(R.id.btn_cancel, PendingIntent.getBroadcast(this, 0, new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.CANCLE"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.setPriority(2);

            NotificationChannels.showNotification(this, NOTIFY_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null checks keep the receiver and phone listener from being registered twice.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = VideoPlayerController.getInstance();
            }
            if (actionFilter == null) {
                actionFilter = new IntentFilter();
                actionFilter.addAction("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.PLAY");
                actionFilter.addAction("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.NEXT");
                actionFilter.addAction("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.CANCLE");
                actionFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                registerReceiver(actionReceiver, actionFilter);
            }
            // Registration comes before the loader is made so that details loaded later reach
            // onEventMainThread.
            EventBus.getDefault().register(this);
            fetchArticleDetails();
            // pause playback during a call and resume it afterwards
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                phoneStateListener = new CallStateListener();
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // checks the Android version of the device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // true only if device supports at least Android
                // ICE_CREAM_SANDWICH (API level 14)
                isNewApiSupported = true;
            } else {
                isNewApiSupported = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pausedByCall makes sure the listener resumes only playback it paused itself. Example: if the
     * user paused (state 4) before a call rings, the flag stays false and idle does not restart
     * playback.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if(mediaPlayer == null) {
                return;
            }

            // Read before the switch, so the idle branch sees the state left by the earlier pause.
            int playerState = mediaPlayer.getState();

            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 通话结束或无通话
                    if (pausedByCall && playerState == 4) {
                        pausedByCall = false;
                        mediaPlayer.start();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // take phone:call out or answer coming call
                    if (playerState != 4) {
                        pausedByCall = true;
                        mediaPlayer.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // coming call
                    if (playerState != 4) {
                        pausedByCall = true;
                        mediaPlayer.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears all static playback state, so the next start begins with no playlist, item or
        // positions.
        isNewApiSupported = false;
        userPaused = false;
        if (mediaPlayer != null) {
            // Only drops this class's reference; the controller from getInstance is not released
            // here.
            mediaPlayer = null;
        }
        if (actionFilter != null) {
            actionFilter = null;
        }
        if (sectionList != null) {
            sectionList.clear();
            sectionList = null;
        }

        if (telephonyManager != null) {
            if (phoneStateListener != null) {
                // LISTEN_NONE stops call callbacks, which would otherwise keep referring to this
                // destroyed service.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            telephonyManager = null;
        }

        coverUrl = "";
        coverBitmap = null;
        contentJson = null;
        currentItemId = -1;
        topicId = -1;
        currentPosition = -1;
        articleLoader = null;
        endPosition = -1;
        startPosition = -1;
        articleItem = null;
        // Failures during teardown are printed so that the rest still runs.
        try {
            unregisterReceiver(actionReceiver);
            cancelNotification(NOTIFY_ID, false);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KnowArtsEntry entry) {
        if (entry != null) {
            KnowArtsItemDetailsBean itemDetailsBean = entry.details;
            if (itemDetailsBean != null) {
                articleItem = itemDetailsBean;
                // On SDK versions below 14, section_type 2 is changed to 1 in the bean, so those
                // sections take the type 1 path.
                if (!isNewApiSupported) {
                    if (itemDetailsBean.data.section_type == 2) {
                        itemDetailsBean.data.section_type = 1;
                    }
                }

                String source_url = itemDetailsBean.data.content.media_url;
                // Events whose media URL equals the loaded source are ignored, so reposting the
                // same article does not restart or re-notify.
                if (!mediaPlayer.getSourceUrl().equals(source_url)) {
                    mediaPlayer.reset();
                    cancelNotification(NOTIFY_ID, false);
                    // only section type 1 loads the media and shows the notification
                    if (articleItem.data.section_type == 1) {
                        // Only entries from this service's loader carry collected; other posts
                        // update state without starting playback.
                        if (entry.collected && !userPaused) {
                            mediaPlayer.setPlayWhenReady(true);
                            mediaPlayer.setMediaId(0);
                            mediaPlayer.load(source_url, null);
                        }
                        int buy_status = articleItem.data.trade.buy_status;
                        // The notification appears when the item is bought (1) or is unbought (0)
                        // with can_try equal to 1; otherwise it stays cancelled.
                        if ((buy_status == 0 && articleItem.data.can_try == 1)
                                || buy_status == 1) {
                            showNotification();
                        }
                    }
                }
            }
        }
    }

    /**
     * An offset of 0 refreshes the notification for a type 1 article the user may listen to, then
     * marks or closes a listening span.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OffsetHolder offsetHolder) {
        if (articleItem != null) {
            // only section type 1 shows the notification
            if (articleItem.data.section_type == 1) {
                if (offsetHolder.offset == 0) {
                    int buy_status = articleItem.data.trade.buy_status;
                    if ((buy_status == 0 && articleItem.data.can_try == 1)
                            || buy_status == 1) {
                        showNotification();
                        int state = mediaPlayer.getState();
                        // States 2 and 3 set the start mark for the next report; state 4 reports
                        // at once with autoMpPause so the state filter does not skip it.
                        if (state == 2 || state == 3) {
                            startPosition = mediaPlayer.getCurrentPosition();
                        } else if (state == 4) {
                            reportPlayProgress(false, true);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncValue syncValue) {
        // Only value 1 acts: it reports, stops playback and removes the notification, but leaves
        // the service running.
        if (syncValue.value == 1) {
            try {
                reportPlayProgress(false, false);
                mediaPlayer.reset();
                cancelNotification(NOTIFY_ID, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //清内存时关闭通知
        cancelNotification(NOTIFY_ID, false);
        // Only the notification is removed; the service is not stopped here.
        super.onTaskRemoved(rootIntent);
    }
}
