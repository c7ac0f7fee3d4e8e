/*
 * Plays an alarm or reminder alert as a started service. onStartCommand reads the intent extras
 * and hands them to handleRing, which checks the call state and ringer volume and then picks
 * vibration, a one-shot sound or a looping alarm through startRinging and playRing. playRing
 * prepares one shared MediaPlayer asynchronously and starts it once it is ready, while
 * startRinging also raises the alarm volume step by step on a background thread. Every ending goes
 * through stopSelf, directly or via stopMusic or stopRunnable, and onDestroy then undoes what
 * onCreate and the ringing set up: the call-state listener, the player, the vibrator and the alarm
 * volume.
 */
package cn.zenrilia.calendar.google.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;

import java.io.File;

public class RingService extends Service {
    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    /**
     * Set only once the player has really started in onPrepared, and cleared on completion; while
     * it is true handleRing returns at once, so a second start command does not restart a sound
     * that is already playing.
     */
    private boolean isPlaying;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Shared by the ramp thread and the main thread; onDestroy clears it under the service lock so
     * the ramp loop stops before the saved volume is put back.
     */
    private volatile boolean isVolumeRamping = false;
    /**
     * Built together with the service object, so stopRunnable runs on the thread that created the
     * service, the main thread for a service.
     */
    private Handler handler = new Handler();
    /**
     * Alarm-stream volume saved by startRinging; -1 means no ramp has run, and then onDestroy
     * leaves the volume alone.
     */
    private int originalVolume = -1;
    private String ringPath;
    /**
     * Recorded just after handleRing; until then it keeps its default 0, which equals
     * CALL_STATE_IDLE.
     */
    private int callState;
    private boolean isDailyRemind;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops the service when the phone is in any non-idle state that differs from the recorded
     * callState; a change back to idle never stops it.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // 来电状态改变也会回调
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE &&
                    state != callState) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        pauseMusic();

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        // The listener stays registered from here until onDestroy unregisters it with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
        if (audioManager == null) {
            audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        WakeLockHolder.acquire2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown also runs after stopMusic has already cleaned up, so each step first checks for
        // null or for an unset state.
        WakeLockHolder.release();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        //停止音量渐增并恢复原来的闹钟音量
        if (originalVolume != -1) {
            // This holds the same lock as the ramp loop, so once this block ends the loop cannot
            // write another volume over the restored one.
            synchronized (this) {
                isVolumeRamping = false;
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, 0);
            }
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removing a pending stopRunnable keeps it from calling stopMusic after the service is
        // gone.
        handler.removeCallbacks(stopRunnable);

        MLog.d("RingService==onDestroy....>");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can pass a null intent; then no extras are read and nothing rings.
        if (null != intent) {
            boolean isNotice = intent.getBooleanExtra("isNotice", false);
            // ringState defaults to 2, which handleRing treats as "also vibrate".
            int ringState = intent.getIntExtra("ringState", 2);
            isDailyRemind = intent.getBooleanExtra("KEY_DAILY_REMIND",
                    false);
            ringPath = intent.getStringExtra("ringPath");

            boolean isNotNeedSnooze = intent.getBooleanExtra("isNotNeedSnooze",
                    false);
            handleRing(isNotice, ringState, isNotNeedSnooze);
            // Read after handleRing, so if ringing went ahead the phone was idle at that moment;
            // the listener compares later states with this value.
            callState = telephonyManager.getCallState();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 播放闹铃声音.
     *
     * @param ringType 1：闹钟（循环播放），2：通知提醒，3：每日提醒
     */
    private void playRing(final int ringType) {
        // One player is reused across calls; reset brings an existing one back to idle so that a
        // new data source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        if (ringType == 1) {
            mediaPlayer.setLooping(true);// 循环播放
        }
        // prepareAsync returns before the audio is ready, so playback starts here, and isPlaying
        // turns true only when sound really begins.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                isPlaying = true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Types 2 and 3 play once and then end the service; type 1 loops, so in practice
                // only those two reach completion.
                if (ringType == 2 || ringType == 3) {
                    stopMusic("提醒类型的响铃完就停止");// 如果是普通的铃声，播放完毕就停止
                }
                isPlaying = false;
            }
        });

        try {
            // Source order: the ringPath extra if that file exists, then the path from
            // SettingsStore.getApiKey() if that file exists, then the bundled asset for types 1
            // and 3, then the default notification ringtone; when none is left the service stops.
            if (TextUtils.isEmpty(ringPath) || !new File(ringPath).exists()) {
                ringPath = SettingsStore.getInstance(getApplicationContext()).getApiKey();
                if (TextUtils.isEmpty(ringPath) || !new File(ringPath).exists()) {
                    AssetFileDescriptor fileDescriptor = null;
                    boolean isSuccess = false;
                    //闹钟和每日提醒使用assets文件夹下的铃声
                    if (ringType == 1 || ringType == 3) {
                        fileDescriptor = getApplication().getAssets().openFd("alarm_ring.mp3");
                        if (fileDescriptor.getFileDescriptor() != null) {
                            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            mediaPlayer.prepareAsync();
                            isSuccess = true;
                        }
                        fileDescriptor.close();
                    }
                    // Reached for type 2, or when the asset gave no file descriptor; if openFd
                    // itself fails it throws and goes to the catch instead.
                    if (!isSuccess) {
                        Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
                        if (alert != null) {
                            mediaPlayer.setDataSource(this, alert);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            mediaPlayer.prepareAsync();
                        } else {
                            stopMusic("没有播放的uri");
                        }
                    }
                } else {
                    mediaPlayer.setDataSource(ringPath);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.prepareAsync();
                }
            } else {
                mediaPlayer.setDataSource(ringPath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A running vibration still alerts, so only a silent service stops here.
            if (vibrator == null) {
                stopMusic("铃声播放出错");
            }
        }
    }

    /**
     * 根据设置的拨打电话情况，决定收到闹铃后有声音、持续震动、震动一下、还是静默.
     *
     * @param ringState 日程闹铃提醒规则，为2时震动
     */
    private void handleRing(boolean isNotice, int ringState,
                            boolean isNotNeedSnooze) {
        if (isPlaying) {
            return;// 已经开始播放了，就不用再播放了
        }
        MLog.d("isNotice--->" + isNotice);
        MLog.d("ringState--->" + ringState);
        MLog.d("isNotNeedSnooze--->" + isNotNeedSnooze);
        // Ringing happens only when the phone is idle; during any call the service stops with no
        // sound and no vibration.
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            // Cancels a vibration left over from an earlier start before a new one is chosen.
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
            // Silence is judged from the ringer stream volume, not from the alarm stream.
            boolean isSilent = (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0);
            if (isDailyRemind) {
                //每日提醒
                if (isSilent) {
                    //静默
                    if (ringState == 2) {
                        vibrator = (Vibrator) getSystemService(
                                Service.VIBRATOR_SERVICE);
                        // Pattern: wait 1000 ms, vibrate 10 ms, pause 100 ms, vibrate 1000 ms;
                        // repeat index -1 plays it once.
                        vibrator.vibrate(new long[]{1000, 10, 100, 1000}, -1);
                    }
                    // Posted for any ringState: 1000+10+100+1000 = 2110 ms, the length of the
                    // one-shot pattern, after which stopRunnable ends the service.
                    handler.postDelayed(stopRunnable, 1000 + 10 + 100 + 1000);
                } else {
                    //非静默
                    if (ringState == 2) {
                        vibrator = (Vibrator) getSystemService(
                                Service.VIBRATOR_SERVICE);
                        // Repeat index 0 loops the pattern from its start until stopMusic or
                        // onDestroy cancels the vibrator.
                        vibrator.vibrate(new long[]{1000, 10, 100, 1000}, 0);
                    }

                    playRing(3);
                }
            } else if (isNotice) {
                // Same handling as the daily reminder, except that the sound plays as type 2.
                if (isSilent) {
                    if (ringState == 2) {
                        vibrator = (Vibrator) getSystemService(
                                Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{1000, 10, 100, 1000}, -1);
                    }
                    handler.postDelayed(stopRunnable, 1000 + 10 + 100 + 1000);
                } else {
                    if (ringState == 2) {
                        vibrator = (Vibrator) getSystemService(
                                Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{1000, 10, 100, 1000}, 0);
                    }
                    playRing(2);
                }
            } else {
                // Alarms ring even when the ringer volume is 0; only the vibration depends on
                // ringState.
                if (ringState == 2) {
                    vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(new long[]{1000, 10, 100, 1000}, 0);
                }
                startRinging(isNotNeedSnooze);
            }
        } else {
            stopSelf();
        }
    }

    /**
     * 关闭音乐播放器播放的音乐
     */
    private void pauseMusic() {
        //暂停音乐播放器的播放
        Intent intent = new Intent();
        // Both the action and the "command" extra ask for a pause; IntentUtils.sendIntent handles
        // the delivery.
        intent.setAction("com.android.music.musicservicecommand.pause");
        intent.putExtra("command", "pause");
        IntentUtils.sendIntent(this, intent);
    }

    /**
     * 开始铃声播放.
     *
     * @param isNotNeedSnooze 为true时55秒后自动停止
     */
    private void startRinging(final boolean isNotNeedSnooze) {
        final int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Saving the current alarm volume here turns on the restore step in onDestroy.
        originalVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_ALARM);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isVolumeRamping) {
                        return;
                    }
                    isVolumeRamping = true;
                    int initVolume = 1;
                    // 每秒将闹钟音量调高一级，直到最大音量
                    for (int volume = initVolume; volume != maxVolume && maxVolume != 0 && isVolumeRamping; volume = (volume >= maxVolume) ? maxVolume
                            : volume + 1) {
                        synchronized (RingService.this) {
                            // Checked again under the lock, because onDestroy may have cleared the
                            // flag while this thread slept.
                            if (!isVolumeRamping) {
                                break;
                            }
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_ALARM, volume, 0);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isVolumeRamping = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();

        int mode = Settings.System.getInt(getContentResolver(),
                Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0);
        // Clears the alarm stream's bit from the streams that ringer mode affects. STREAM_ALARM is
        // 4, so the mask is 16: a mode of 22 becomes 6, while a mode without that bit stays the
        // same and nothing is written.
        int newMode = ~(1 << AudioManager.STREAM_ALARM) & mode;
        if (mode != newMode) {
            // Writing system settings can throw, for example a SecurityException without the right
            // permission; the failure is ignored and ringing goes on.
            try {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.MODE_RINGER_STREAMS_AFFECTED, newMode);
            } catch (Exception e) {
            }
        }

        playRing(1);
        // Without this timer the looping alarm plays until a call or an explicit stop ends the
        // service.
        if (isNotNeedSnooze) {
            handler.postDelayed(stopRunnable, 55 * 1000);// 55秒后自动停止
        }
    }

    /**
     * Posted by startRinging when no snooze is wanted, and after a one-time silent-mode vibration,
     * and removed in onDestroy.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopMusic("5分钟了，停止");
        }
    };

    /**
     * 停止铃声播放释放资源.
     */
    private void stopMusic(String msg) {
        MLog.d("RingService==stopMusic....>" + msg);
        // Does the same player and vibrator cleanup as onDestroy; stopSelf then leads to
        // onDestroy, whose null checks skip the steps already done.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopSelf();
    }
}
