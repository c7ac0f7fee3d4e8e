/*
 * Wraps one shared MediaPlayer that plays a video onto a Surface inside an ETVideoBaseView, and
 * keeps its own play state and buffering percentage beside it. Callers get the singleton,
 * optionally set a PlaybackListener, then call play or playWithMute. That call resets the player,
 * binds the new view and surface, and starts asynchronous preparation. The listener's onPrepared
 * fires when preparation ends, and start must then be called to begin playback and move the state
 * to playing. Buffering stalls and completion are reported to the listener, and completion resets
 * the player so the bound view is restored.
 */
package cn.zenrilia.calendar.google.life.video;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETVideoBaseView;

public class LifeVideoPlayer
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * isReady treats IDLE and PREPARING as not ready, so position, duration and buffer queries
     * return real player values only while the state is PLAYING or PAUSED.
     */
    private static final int STATE_IDLE      = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PLAYING   = 3;
    private static final int STATE_PAUSED    = 4;

    private PlaybackListener  listener;      //播放监听
    private MediaPlayer       mediaPlayer;   //核心的播放器
    private int               state        = STATE_IDLE;  //状态
    private int               bufferPercent;              //缓冲的百分比
    /**
     * "-1" marks that no source is loaded; reset and release put it back.
     */
    private String            dataSource    ="-1";         //数据地址
    /**
     * The view showing the video: on reset, release or an error it is told to initPlayer and its
     * keep-screen-on flag is cleared, and reset and release then set this field to null.
     */
    private ETVideoBaseView videoBaseView = null;//那块内容区

    private static LifeVideoPlayer instance;
    /**
     * Stored only for callers; reset and release leave it unchanged, unlike the source and buffer
     * fields.
     */
    public int videoId = 0;

    public static synchronized LifeVideoPlayer getInstance()
    {
        // Created lazily under the class lock; release sets instance to null, so a call after
        // release builds a new MediaPlayer.
        if (instance == null)instance = new LifeVideoPlayer();
        return instance;
    }

    private LifeVideoPlayer()
    {
        // This object is wired as the completion, info, prepared and buffering listener, so state
        // changes come both from caller methods and from MediaPlayer events.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //设置监听
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /**
     * 获取缓冲的百分比
     * @return
     */
    public int getBufferPercent()
    {
        // Returns 0 instead of the last percentage while idle or preparing, including during a
        // buffering stall, because onInfo sets the state back to preparing then.
        if (isReady())return bufferPercent;
        return 0;
    }

    /**
     * 获取视频的高度
     * @return
     */
    public int getVideoHeight()
    {
        try
        {
            // Not gated by isReady: the MediaPlayer is asked directly, and any exception yields 0.
            return mediaPlayer.getVideoHeight();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public int getVideoId()
    {
        return videoId;
    }

    /**
     * 获取播放器状态
     * @return
     */
    public int getState()
    {
        return state;
    }

    /**
     * 获取播放器当前位置
     * @return
     */
    public int getCurrentPosition()
    {
        // Gives 0 rather than a stale position whenever isReady is false.
        if (isReady())return mediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * 获取当前视频地址
     * @return
     */
    public String getDataSource()
    {
        return dataSource;
    }

    /**
     * 获取视频的宽度
     * @return
     */
    public int getVideoWidth()
    {
        try
        {
            return mediaPlayer.getVideoWidth();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取视频的长度
     * @return
     */
    public int getDuration()
    {
        // -1 signals an unknown length, distinct from the 0 that getCurrentPosition returns in the
        // same states.
        if (isReady())return mediaPlayer.getDuration();
        return -1;
    }

    /**
     * 是否可用
     * @return
     */
    public boolean isReady()
    {
        // mediaPlayer is checked because release sets it to null.
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING)return true;
        return false;
    }

    public void pause()
    {
        try
        {
            mediaPlayer.pause();   //暂停播放
            // The state changes only after mediaPlayer.pause returns, so a failing pause leaves
            // the state as it was and instead restores the view and reports onError.
            state = STATE_PAUSED;  //状态切换到暂停

            if (videoBaseView != null)
            {
                videoBaseView.setKeepScreenOn(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (videoBaseView != null)videoBaseView.initPlayer();
            if (listener != null)listener.onError();
        }
    }

    public void release()
    {
        try
        {
            // Fields are cleared before the MediaPlayer is released, so they read as idle even if
            // release throws.
            state = STATE_IDLE;
            dataSource = "-1";
            bufferPercent = 0;

            mediaPlayer.release();
            mediaPlayer = null;
            // Dropping the singleton makes the next getInstance construct a fresh player, while
            // this object's mediaPlayer stays null.
            instance = null;

            if (videoBaseView != null)
            {
                videoBaseView.initPlayer();
                videoBaseView.setKeepScreenOn(false);
                videoBaseView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (videoBaseView != null)videoBaseView.initPlayer();
            if (listener != null)listener.onError();
        }
    }

    /**
     * 跳到指定位置播放
     * @param position  指定位置
     */
    public void seekTo(int position)
    {
        // Ignored unless playing or paused, so a seek while idle, preparing or buffering is
        // dropped.
        if (isReady())mediaPlayer.seekTo(position);
    }

    public void reset()
    {
        try
        {
            ViewUtils.log("jdoe reset mediaPlayer");
            state = STATE_IDLE;
            dataSource = "-1";
            bufferPercent = 0;
            // Returns the MediaPlayer to its idle state so a new data source can be set;
            // videoBaseView is set to null afterwards, so the old view is restored once and later
            // calls leave it alone.
            mediaPlayer.reset();

            if (videoBaseView != null)
            {
                videoBaseView.initPlayer();
                videoBaseView.setKeepScreenOn(false);
                videoBaseView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (videoBaseView != null)videoBaseView.initPlayer();
            if (listener != null)listener.onError();
        }
    }

    public void setVideoId(int videoId)
    {
        this.videoId = videoId;
    }

    /**
     * 播放视频
     * @param url       视频地址
     * @param surface   展示层
     * @param baseView  展示层的外层
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void play(String url, Surface surface, ETVideoBaseView baseView) {
        playWithMute(url,surface,baseView,false);
    }

    public void setListener(PlaybackListener listener)
    {
        this.listener = listener;
    }

    /**
     * 播放视频
     * @param url       视频地址
     * @param surface   展示层
     * @param baseView  展示层的外层
     * @param bool      是否为静音
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void playWithMute(String url, Surface surface, ETVideoBaseView baseView, boolean bool)
    {
        try
        {
            // reset must come first: it restores the previous view and sets videoBaseView to null,
            // so the new baseView can only be stored after it.
            reset();//先重置

            dataSource = url;
            videoBaseView = baseView;
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(dataSource);
            // The state stays PREPARING until start is called, because onPrepared only notifies
            // the listener; duration and position are unavailable until then.
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
            // Volume is applied after prepareAsync: 0,0 silences both channels and 1,1 gives full
            // volume, so each call sets the mute state afresh.
            if (bool){
                setVolume(0,0);
            }
            else{
                setVolume(1,1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Uses the baseView argument directly, so the view passed in is restored even if the
            // failure came before it was stored.
            if (baseView != null)baseView.initPlayer();
            if (listener != null)listener.onError();
        }
    }

    /**
     * 设置展示区
     * @param surface
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface)
    {
        mediaPlayer.setSurface(surface);
    }

    /**
     * 开始播放
     */
    public void start()
    {
        try
        {
            // The state is set before mediaPlayer.start, so if start throws the state still reads
            // PLAYING while the view is restored and onError is sent.
            state = STATE_PLAYING;  //状态切换到播放中
            mediaPlayer.start();    //开始播放

            if (videoBaseView != null)
            {
                // Keeps the screen on while playing; pause, reset and release clear the flag.
                videoBaseView.setKeepScreenOn(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (videoBaseView != null)videoBaseView.initPlayer();
            if (listener != null)listener.onError();
        }
    }

    public void setVolume(float leftVolume,float rightVolume)
    {
        mediaPlayer.setVolume(leftVolume,rightVolume);
    }

    // ------------------------------------------------------------------------------------------//
    //
    // Implementation of OnBufferingUpdateListener
    //
    // ------------------------------------------------------------------------------------------//

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // Stored whatever the state; getBufferPercent hides it until isReady is true.
        bufferPercent = percent;
    }

    // ------------------------------------------------------------------------------------------//
    //
    // Implementation of OnCompletionListener
    //
    // ------------------------------------------------------------------------------------------//

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // The listener is told before reset, so during onCompletion getDataSource still returns
        // the finished url and the view is still bound.
        if (listener != null)listener.onCompletion();
        //播放完毕，重置播放器
        reset();
    }

    // ------------------------------------------------------------------------------------------//
    //
    // Implementation of OnInfoListener
    //
    // ------------------------------------------------------------------------------------------//

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
        {
            // Going back to PREPARING makes isReady false for the stall, so position, duration and
            // seeks are unavailable until buffering ends.
            state = STATE_PREPARING;
            if (listener != null)listener.onBufferingStart();
        }
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            // A pause during the stall keeps PAUSED; any other state becomes PLAYING.
            if (state != STATE_PAUSED)state = STATE_PLAYING;
            if (listener != null)listener.onBufferingEnd();
        }
        // Returning false reports the info event as not handled here.
        return false;
    }

    // ------------------------------------------------------------------------------------------//
    //
    // Implementation of OnPreparedListener
    //
    // ------------------------------------------------------------------------------------------//

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        if (listener != null)listener.onPrepared();
    }
}
