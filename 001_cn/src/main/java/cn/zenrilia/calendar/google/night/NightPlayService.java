/*
 * Plays a list of night-reading radio programs in the background, using NightTalkApi's static
 * fields as the shared playlist and cursor, and takes nearly all commands as broadcast intents
 * that the registered receiver turns into player calls. Commands go through playIndex or
 * startPlayback, which pick an item from pastPrograms, load its audioUrl into the shared static
 * player and resync currentIndex. Player completion comes back as NEXT or CANCLE broadcasts, so
 * the service sends commands to its own receiver. A sleep timer lives as an AlarmManager
 * broadcast, phone calls pause and resume playback, and EventBus events redraw an ongoing custom
 * notification and mark the start positions that reportPlayStats logs. onCreate must run before
 * any command, since it obtains the player and registers the receiver; onDestroy clears both this
 * service's state and NightTalkApi's.
 */
package cn.zenrilia.calendar.google.night;

import network.download.LoadException;
import network.download.NetworkRequest;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.data.holder.OffsetHolder;
import cn.zenrilia.calendar.google.life.video.PlaybackListener;
import cn.zenrilia.calendar.google.life.video.VideoPlayerController;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.sync.events.SyncValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NightPlayService extends Service implements PlaybackListener {
    /**
     * Public and static so the static reportPlayStats can read it; taken from the controller
     * singleton in onCreate only when null, and set back to null in onDestroy.
     */
    public static VideoPlayerController player;
    private TelephonyManager telephonyManager;
    private ImageManager imageLoaderManager;
    /**
     * Cached cover for the notification; showNotification reuses it only while currentImageUrl
     * equals the playing item's coverUrl.
     */
    private Bitmap albumCover;
    private String currentImageUrl = ""; // 当前加载的图片地址

    //当前播放的进度时间
    private static int playStartSeconds = -1;
    private static int playEndSeconds = -1;

    /**
     * Kept in step with NightTalkApi's state: -1 means no timer, 0 means stop after the current
     * program, and a positive value is minutes from the reset time.
     */
    private int timerMinutes = -1; // 倒计时时间分钟
    /**
     * When false, NEXT broadcasts are ignored and onCompletion only reports stats instead of
     * moving on.
     */
    private boolean autoNext = true; // 是否自动播放下一首
    /**
     * CANCLE sets this from its extra and then returns early, while every other handled action
     * except STOP.SERVICE clears it. So the stopSelf check after the switch can fire only when
     * STOP.SERVICE arrives after a CANCLE that asked for a stop.
     */
    private boolean stopAfterAction = false;// 在指令动作执行之后停止服务

    // 数据连接相关
    private boolean mobileDataAllowed;

    // 广播管理
    private IntentFilter actionFilter;
    /**
     * Handles every command action; unknown actions return at default, and any exception is
     * printed and swallowed so one bad intent does not end the service.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PAUSE":
                        stopAfterAction = false;
                        // In state 1 the current item is played again: the index is rebuilt from
                        // playingItem by radioId (0 if not found), and playIndex's same-index
                        // guard does not block it because that guard skips only when the state is
                        // not 1. Example: the item matches pastPrograms[2], so playIndex(2, true,
                        // fromUser) runs and may stop at the Wi-Fi check.
                        if (player == null) return;
                        int state = player.getState();
                        if (state == 1) {
                            boolean fromUser = intent.getBooleanExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PAUSE", true);
                            syncCurrentIndex();
                            int index = NightTalkApi.currentIndex >= 0 ? NightTalkApi.currentIndex : 0;
                            playIndex(index, true, fromUser);
                        } else if (state == 3) {
                            player.pause();
                        } else if (state == 4) {
                            player.start();
                        }
                        sendStatusBroadcast();
                        break;
                    case "android.media.AUDIO_BECOMING_NOISY":// 耳机拔出等音频即将外放时暂停播放
                        stopAfterAction = false;
                        if (player != null) {
                            // Pauses unless already in state 4, so a second noisy event does not
                            // call pause again.
                            if (player.getState() != 4) {
                                player.pause();
                            }
                            sendStatusBroadcast();
                        }
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT":
                        stopAfterAction = false;
                        // Advances by one; past the end of the list playIndex either wraps to 0
                        // while a timer is set or broadcasts CANCLE.
                        if (autoNext) {
                            playIndex(NightTalkApi.currentIndex + 1, false, false);
                            sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI"));
                        }
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.COUNTDOWN":
                        // 队列有数据时从头开始播放
                        stopAfterAction = false;
                        // Herald programs are merged into pastPrograms first, so index 0 refers to
                        // the merged list.
                        if (NightTalkApi.heraldPrograms != null && NightTalkApi.heraldPrograms.size() > 0) {
                            NightTalkApi.mergeHeraldIntoPast();
                            playIndex(0, false, false);
                            sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI"));
                        }
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK":
                        stopAfterAction = false;
                        // A missing extra defaults to index 0; checkNetwork is true but fromUser
                        // is false, so on mobile data playback just does not start and no dialog
                        // is shown.
                        int i = intent.getIntExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK", 0);
                        playIndex(i, true, false);
                        sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI"));
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.NOWIFI":
                        // 允许数据播放
                        mobileDataAllowed = true;
                        stopAfterAction = false;
                        startPlayback();
                        break;

                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY":
                        stopAfterAction = false;
                        if (player != null) {
                            int currentState = player.getState();
                            if (currentState == 3) {
                                player.pause();
                            } else if (currentState == 4) {
                                player.start();
                            }
                            sendStatusBroadcast();
                        }
                        // autoNext changes only when the extra is present, so a plain toggle from
                        // the notification keeps the current setting.
                        if (intent.hasExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY")) {
                            autoNext = intent.getBooleanExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY", true);
                        }
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.SPECIAL":// 播放指定的item不播放列表循环
                        // The given item replaces playingItem directly; startPlayback then resyncs
                        // currentIndex, which becomes -1 if the item is not in pastPrograms.
                        autoNext = false;
                        stopAfterAction = false;
                        NightTalkApi.playingItem = intent.getParcelableExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.SPECIAL");
                        startPlayback();
                        sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI"));
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE":
                        // autoNext is first reset to true and then overridden only if a NEXT extra
                        // is present; scheduleTimer(-1) cancels the alarm and clears
                        // NightTalkApi's timer state.
                        autoNext = true;
                        stopAfterAction = intent.getBooleanExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE", false);
                        stopPlayback();
                        scheduleTimer(-1);
                        if (intent.hasExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT")) {
                            autoNext = intent.getBooleanExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT", true);
                        }
                        return;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER":
                        stopAfterAction = false;
                        // A missing extra gives -1, which cancels any timer.
                        int minutes = intent.getIntExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER", -1);
                        scheduleTimer(minutes);
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER.FINISH":
                        stopAfterAction = false;
                        // Pauses rather than stops, so the program can resume from the same
                        // position after the timer ends.
                        if (player != null) {
                            player.pause();
                            sendStatusBroadcast();
                        }
                        scheduleTimer(-1);
                        break;
                    // Does nothing itself and falls through to the stopAfterAction check below.
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.STOP.SERVICE":
                        break;
                    default:
                        return;
                }

                if (stopAfterAction) {
                    stopSelf();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stats are reported before reset so the current position can still be read; the notification
     * cancel also stops the service when no client is bound.
     */
    private void stopPlayback() {
        reportPlayStats();
        if (player != null) {
            player.reset();
            player.setMediaId(-1);
        }
        cancelNotification(-90800);
    }

    /**
     * Linear search by radioId, where the first match wins; currentIndex stays -1 when nothing is
     * playing, the list is null or no item matches.
     */
    private void syncCurrentIndex() {
        NightTalkApi.currentIndex = -1;
        if (NightTalkApi.playingItem != null) {
            for (int i = 0; NightTalkApi.pastPrograms != null && i < NightTalkApi.pastPrograms.size(); i++) {
                if (NightTalkApi.playingItem.radioId == NightTalkApi.pastPrograms.get(i).radioId) {
                    NightTalkApi.currentIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * currentImageUrl is set before the load starts, so the showNotification call made on success
     * sees a matching URL and uses the bitmap instead of loading again. On error the cover is
     * cleared and the notification is not redrawn. The bitmap is requested at 48dp.
     */
    private void loadCoverAndNotify(String imageUrl, int fromPage) {
        if (imageLoaderManager == null) {
            imageLoaderManager = ImageManager.getInstance(this);
        }
        currentImageUrl = imageUrl;
        imageLoaderManager.getImageLoader().load(imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onError(LoadException error) {
                albumCover = null;
            }

            @Override
            public void onSuccess(ImageLoader.ImageResult result, boolean isImmediate) {
                albumCover = result.getBitmap();
                showNotification(fromPage);
            }
        }, ViewUtils.dip2px(this, 48.0F), NetworkRequest.CachePolicy.AUTO, false, false);
    }

    /**
     * UI listeners receive the raw player state number as the extra.
     */
    private void sendStatusBroadcast() {
        if (player != null) {
            int state = player.getState();
            Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS");
            intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS", state);
            sendBroadcast(intent);
        }
    }

    /**
     * The same index is skipped while the player is in any state other than 1; the check comes
     * before stats are reported.
     */
    private void playIndex(int index, boolean checkNetwork, boolean fromUser) {
        if (index == NightTalkApi.currentIndex && player != null && player.getState() != 1) {
            // 同一节目已在播放流程中则不重复处理
            return;
        }// 播放之前先统计一下上次的播放时长
        reportPlayStats();
        // currentIndex and playingItem change before the Wi-Fi check, so a play blocked by the
        // network still moves the selection, and PLAY.NOWIFI later plays that item. The check
        // compares the network type name with "WIFI".
        if (NightTalkApi.pastPrograms != null && index < NightTalkApi.pastPrograms.size() && index >= 0) {
            RadioItemBean item = NightTalkApi.pastPrograms.get(index);
            NightTalkApi.currentIndex = index;
            NightTalkApi.playingItem = item;
            if (checkNetwork && !mobileDataAllowed) {
                if (!ViewUtils.getNetworkTypeName(getApplicationContext()).equals("WIFI")) {
                    if (fromUser) sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.WIFI.DIALOG"));
                    return;
                }
            }
            startPlayback();
        } else {
            // 设置了定时则从头开始播放
            if (NightTalkApi.getState() != -1 && NightTalkApi.pastPrograms != null && NightTalkApi.pastPrograms.size() > 0) {
                playIndex(0, checkNetwork, fromUser);
            } else {// 恰巧是任务播放完毕 的处理
                Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
                intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE", !serviceRunning);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * The player is reset before each load so a previous item's stream does not continue.
     * currentIndex is resynced afterwards because callers such as PLAY.SPECIAL set playingItem
     * without an index.
     */
    private void startPlayback() {
        if (player != null) {
            player.reset();
            player.setPlayWhenReady(true);
            player.setMediaId(1);
            player.load(NightTalkApi.playingItem.audioUrl, null);
        }
        syncCurrentIndex();
    }

    private PhoneStateListener phoneStateListener;
    /**
     * Marks a pause caused by a call, so only that pause is undone when the call ends.
     */
    private boolean pausedByCall = false;

    /**
     * playerState is read before the switch. Ringing and off-hook both pause unless the player is
     * already in state 4. Idle resumes only when a call pause is recorded and the state is 4, so a
     * pause the user made before the call is left alone.
     */
    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (player == null) return;
            int playerState = player.getState();
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://电话等待接听
                    if (playerState != 4) {
                        pausedByCall = true;
                        player.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://电话接听
                    if (playerState != 4) {
                        pausedByCall = true;
                        player.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://电话挂机
                    if (pausedByCall && playerState == 4) {
                        pausedByCall = false;
                        player.start();
                    }
                    break;
            }

        }
    }

    // alarm 时钟
    private void scheduleTimer(int minutes) {
        // Repeating the same value returns early, so the alarm is not rescheduled. NightTalkApi's
        // state is updated even when no alarm is set below.
        if (timerMinutes == minutes) return;
        timerMinutes = minutes;
        NightTalkApi.setState(minutes);
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER.FINISH");
            alarmIntent.putExtra("id", -90800);
            // The same request code and action build a matching PendingIntent, so cancel below
            // removes the alarm set by an earlier call.
            PendingIntent pendingAction = PendingIntent.getBroadcast(getApplicationContext(), -90800, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingAction);// 先取消旧的定时
            }
            long startTime = NightTalkApi.getResetTime();// 定时开始的时间
            // A reset time of 0 means there is no start point, so only the cancel takes effect.
            if (startTime == 0) {
                return;
            }
            if (timerMinutes == 0 || timerMinutes == -1) { // 0 表示播完本节目，-1 表示未定时
                return;
            }
            // Example: with timerMinutes 30 the alarm fires at startTime + 1,800,000 ms, using
            // RTC_WAKEUP so it also fires while the device sleeps.
            long targetTime = startTime + timerMinutes * 60 * 1000;
            ViewUtils.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, targetTime, pendingAction);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onUnbind and cleared in onBind; cancelNotification stops the service only while this
     * is true.
     */
    private boolean unbound = false;

    /**
     * Gives bound clients this same service instance to call directly.
     */
    class LocalBinder extends Binder {
        public NightPlayService getService() {
            return NightPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        unbound = false;
        return new LocalBinder();
    }

    // 播放相关的
    @Override
    public void onCreate() {
        // The player is taken and the listener added only when the static field is null. On API 33
        // and higher the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        super.onCreate();
        try {
            if (player == null) {
                player = VideoPlayerController.getInstance();
                player.addListener(this);
            }
            if (actionFilter == null) {
                actionFilter = new IntentFilter();
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.COUNTDOWN");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.NOWIFI");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PAUSE");
                actionFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER.FINISH");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.SPECIAL");
                actionFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.STOP.SERVICE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(actionReceiver, actionFilter);
                }
            }
            EventBus.getDefault().register(this);

            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
                phoneStateListener = new CallStateListener();
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);//监听来电。
            }
            // 通知其他媒体播放取消
            sendBroadcast(new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.CANCLE"));
            // 初始化状态时候发送给主页面
            sendStatusBroadcast();
            // Restores a timer kept in NightTalkApi; because timerMinutes starts at -1, a stored
            // -1 returns at once.
            scheduleTimer(NightTalkApi.getState());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears NightTalkApi's shared state before unregistering, so a later service instance
        // starts from an empty playlist cursor.
        NightTalkApi.reset();
        unregisterReceiver(actionReceiver);
        cancelNotification(-90800);
        EventBus.getDefault().unregister(this);

        serviceRunning = false; // 设置标志位
        if (player != null) {
            // The listener is removed before the reset so later player callbacks no longer reach
            // this destroyed service.
            player.removeListener(this); // 先移除关联
            player.reset();
            player.setMediaId(-1);
            player = null;
        }

        if (actionFilter != null) {
            actionFilter = null;
        }

        if (telephonyManager != null) {
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            telephonyManager = null;
        }

        NightTalkApi.currentIndex = -1;
        NightTalkApi.playingItem = null;
        currentImageUrl = "";
        albumCover = null;

        playStartSeconds = -1;
        playEndSeconds = -1;
    }


    /**
     * Cleared in onDestroy; its negation is sent as the CANCLE stop extra when the playlist runs
     * out.
     */
    public static boolean serviceRunning = false;


    @Override
    public void onCompletion() {
        // When the finished item is the pending item, playback ends: NightPlaceholder is posted if
        // the list is non-empty, then CANCLE asks for a stop if serviceRunning is false.
        if (NightTalkApi.pendingItem != null && NightTalkApi.playingItem.radioId == NightTalkApi.pendingItem.radioId) {
            if (NightTalkApi.pastPrograms != null && NightTalkApi.pastPrograms.size() > 0) {
                EventBus.getDefault().post(new NightPlaceholder());
            }
            Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
            intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE", !serviceRunning);
            sendBroadcast(intent);
            return;
        } else if (!autoNext) {
            reportPlayStats();
            return;
        }

        // Any timer other than 0, including none, moves on through this service's own NEXT
        // handler. With 0, NightTalkApi's timer is cleared and playback is cancelled after this
        // one program.
        if (timerMinutes != 0) {// 非播完本节目的定时，继续播放下一个
            sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT"));
        } else {// 定时为播完本节目，播放完一期就终止播放
            NightTalkApi.setState(-1);// 同时取消定时
            sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE"));
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * A stop from the player resets it, so the next command loads from scratch.
     */
    @Override
    public void onStop() {
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void onProgress() {
    }

    /**
     * Besides removing the notification, this ends the service once every client has unbound.
     */
    public void cancelNotification(int notifyId) {
        NotificationChannels.cancelNotification(this, notifyId);
        if (unbound) {
            stopSelf();
        }
    }

    public VideoPlayerController getPlayer() {
        return player;
    }

    /**
     * Example: a start of 60000 and an end of 185000 give s_t 60, e_t 185 and p_t 125. An unset
     * start of -1 becomes 0 through integer division. Nothing is logged when the played time or
     * the total is 0 or less, or when no item is playing. Values are sent as strings.
     */
    private static void reportPlayStats() {
        try {
            if (player == null) return;
            playEndSeconds = player.getCurrentPosition();
            JSONObject json = new JSONObject();
            int start = playStartSeconds / 1000;
            int end = playEndSeconds / 1000;
            int play = end - start;
            if (play <= 0) {
                return;
            }
            int total = NightPlayService.player.getDuration() / 1000;// 总长度
            if (total <= 0) return;
            json.put("p_t", "" + play);
            json.put("s_t", "" + start);
            json.put("e_t", "" + end);
            json.put("t_t", "" + total);
            RadioItemBean bean = NightTalkApi.playingItem;
            if (bean != null) {
                AdEventLogger.logEventWithCm("play", bean.radioId, 10, 0, "", json.toString(), bean.contentModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(int fromPage) {
        try {
            NotificationCompat.Builder builder = NotificationChannels.createMinBuilder(this);

            builder.setSmallIcon(R.drawable.bg_notification);
            builder.setContentTitle("中华万年历");
            builder.setContentText("中华万年历小鲤夜读通知栏");
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setGroup("cn.etouch.ecalendar NightTalk notification");

            Intent pendingIntent = null;
            // fromPage 2 opens the play screen for the current radio id; other pages open the main
            // screen, and the timestamp action makes each such Intent distinct when PendingIntent
            // matching is checked.
            if (fromPage == 2) {
                pendingIntent = new Intent(this, NightPlayActivity.class);
                pendingIntent.putExtra("night_radio_id", NightTalkApi.playingItem.radioId);
            } else {
                pendingIntent = new Intent(this, NightTalkMainActivity.class);
                pendingIntent.setAction(String.valueOf(System.currentTimeMillis()));
            }

            PendingIntent pending = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pending);

            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_night_notification);
            builder.setContent(contentView);
            builder.setCustomBigContentView(contentView);

            int state = player.getState();
            // States 3 and 2 show the pause icon; every other state shows play.
            contentView.setImageViewResource(R.id.iv_play, (state == 3 || state == 2) ? R.drawable.bg_night_notification_pause : R.drawable.bg_night_notification_play);
            contentView.setTextViewText(R.id.tv_title, NightTalkApi.playingItem.title);
            // A new cover URL starts an async load that calls showNotification again on success,
            // so this first notification is shown without the cover.
            if (currentImageUrl.equals(NightTalkApi.playingItem.coverUrl)) {
                if (albumCover != null) {
                    contentView.setImageViewBitmap(R.id.iv_icon, albumCover);
                }
            } else {
                loadCoverAndNotify(NightTalkApi.playingItem.coverUrl, fromPage);
            }
            // The next button turns into a finish icon with no click action when the pending item
            // is playing, the list is null, or there is no next index. Example: 5 items with
            // currentIndex 4 gives 5 >= 5, so it shows finish.
            if (NightTalkApi.pendingItem != null && NightTalkApi.playingItem.radioId == NightTalkApi.pendingItem.radioId || NightTalkApi.pastPrograms == null || NightTalkApi.currentIndex + 1 >= NightTalkApi.pastPrograms.size() || NightTalkApi.currentIndex + 1 < 0) {
                contentView.setImageViewResource(R.id.iv_next, R.drawable.bg_night_notification_finish);
                contentView.setOnClickPendingIntent(R.id.iv_next, null);
            } else {
                contentView.setImageViewResource(R.id.iv_next, R.drawable.bg_night_notification_next);
                contentView.setOnClickPendingIntent(R.id.iv_next, PendingIntent.getBroadcast(this, 0, new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // These broadcasts share request code 0 but use different actions, so each button
            // keeps its own PendingIntent.
            contentView.setOnClickPendingIntent(R.id.iv_play, PendingIntent.getBroadcast(this, 0, new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            Intent noti = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
            // Close sends CANCLE with true, so a later STOP.SERVICE will stop the service.
            noti.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE", true);
            contentView.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(this, 0, noti, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // 2 is NotificationCompat.PRIORITY_MAX, used where channels do not set the importance.
            builder.setPriority(2);

            Notification notification = builder.build();
            NotificationChannels.showNotification(this, -90800, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Marks the service as unbound so the next notification cancel stops it.
        unbound = true;
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app task drops the notification, which also stops the service if it is
        // unbound.
        cancelNotification(-90800);
        super.onTaskRemoved(rootIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OffsetHolder event) {
        // Offsets 1 and 2 are passed on as the page code. States 2 and 3 record a new start
        // position, and state 4 reports the play time up to now.
        if (event.offset == 1 || event.offset == 2) {
            showNotification(event.offset);
            int state = player.getState();
            if (state == 2 || state == 3) {
                playStartSeconds = player.getCurrentPosition();
            } else if (state == 4) {
                reportPlayStats();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncValue event) {
        // Value 1 ends playback fully: stats are recorded, the player is reset and the
        // notification is removed.
        if (event.value == 1) {
            try {
                reportPlayStats();
                player.reset();
                cancelNotification(-90800);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
