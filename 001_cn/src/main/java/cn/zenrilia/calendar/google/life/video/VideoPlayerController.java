/*
 * Drives one shared MediaPlayer that loads and plays a video url onto a Surface, keeps a
 * five-value state, and passes every MediaPlayer event to one settable PlaybackListener and then
 * to a list of added listeners. A typical path is setMediaId, optionally setPlayWhenReady(true),
 * then load, which resets the player and starts asynchronous preparation. onPrepared moves the
 * state to paused and, if requested, starts playback before notifying listeners. start, pause,
 * load and resets out of a non-idle state post an OffsetHolder holding mediaId to the default
 * EventBus, so subscribers hear of each change. Completion leaves the state paused rather than
 * idle, and a completed seek resumes playback.
 */
package cn.zenrilia.calendar.google.life.video;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import cn.zenrilia.calendar.google.data.holder.OffsetHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 视频播放用的
 */
public class VideoPlayerController
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
                   MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
                   MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener
{

    /**
     * isReady treats IDLE and PREPARING as not ready; BUFFERING still counts as ready, so queries
     * and seeks go through during a stall.
     */
    private static final int STATE_IDLE      = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PLAYING   = 3;
    private static final int STATE_PAUSED    = 4;
    private static final int STATE_BUFFERING = 5;

    /**
     * A single slot replaced by setListener and notified before the list; it is separate from the
     * list, so a listener that is both set and added receives each event twice.
     */
    private PlaybackListener  listener;      //播放监听
    private MediaPlayer       mediaPlayer;   //核心的播放器
    /**
     * Filled by addListener, which ignores null and duplicates; removeListener takes entries out.
     */
    private ArrayList<PlaybackListener> listeners = new ArrayList<>();
    private int               state        = STATE_IDLE;  //状态
    private int               bufferPercent;              //缓冲的百分比
    private String            sourceUrl    ="-1";         //数据地址
    private boolean           playWhenReady = false;   //准备就绪后播放，否则等待再次start
    public int playMode = 0;
    /**
     * 0 while the video shows in its small window, 1 while it is full screen.
     */
    private int screenMode = 0;

    private static VideoPlayerController instance;
    /**
     * Every start, pause, load and non-idle reset hands an OffsetHolder carrying this id to
     * EventBus, so set it before those calls.
     */
    private int mediaId = -1;

    public static synchronized VideoPlayerController getInstance()
    {
        // Created lazily under the class lock; no method in this class clears instance, so every
        // caller shares the same MediaPlayer.
        if (instance == null)instance = new VideoPlayerController();
        return instance;
    }

    private VideoPlayerController()
    {
        // Error and seek-complete callbacks are wired too, so failures reach the listeners and
        // seeks can resume playback.
        mediaPlayer = new MediaPlayer();

        //设置监听
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * 获取时长
     * @return
     */
    public int getDuration()
    {
        // -1 while idle or preparing, when no length is known yet.
        if (isReady())return mediaPlayer.getDuration();
        return -1;
    }

    /**
     * 添加监听
     * @param open
     */
    public void addListener(PlaybackListener open)
    {
        if(open!=null && !listeners.contains(open))listeners.add(open);
    }

    /**
     * 获取缓冲的百分比
     * @return
     */
    public int getBufferPercent()
    {
        // 0 while idle or preparing, whatever the last buffering update was.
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

    public int getScreenMode()
    {
        return screenMode;
    }

    public void setScreenMode(int screenMode)
    {
        this.screenMode = screenMode;
    }

    public int getPlayMode()
    {
        return playMode;
    }

    /**
     * 获取当前视频地址
     * @return
     */
    public String getSourceUrl()
    {
        return sourceUrl;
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
        // Gives 0 whenever isReady is false.
        if (isReady())return mediaPlayer.getCurrentPosition();
        return 0;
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

    public int getMediaId()
    {
        return mediaId;
    }

    /**
     * 是否可用
     * @return
     */
    public boolean isReady()
    {
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING)return true;
        return false;
    }

    /**
     * 移除监听
     * @param open
     */
    public void removeListener(PlaybackListener open)
    {
        if (open != null)listeners.remove(open);
    }

    public void pause()
    {
        try
        {
            // The state is set before mediaPlayer.pause, so a failing pause still leaves PAUSED,
            // while the listeners get onError and no OffsetHolder is posted.
            state = STATE_PAUSED;  //状态切换到暂停
            mediaPlayer.pause();   //暂停播放

            OffsetHolder offsetHolder = new OffsetHolder();
            offsetHolder.offset = mediaId;
            EventBus.getDefault().post(offsetHolder);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (listener != null)listener.onError();
            for (PlaybackListener open : listeners)open.onError();
        }
    }

    /**
     * 重置
     * */
    public void reset()
    {
        try
        {
            // Fields are cleared before mediaPlayer.reset; if reset throws, the state change and
            // EventBus post are skipped, and the error is only printed, not sent to listeners.
            sourceUrl = "-1";
            bufferPercent = 0;
            mediaPlayer.reset();

            // The OffsetHolder is posted only when leaving a non-idle state; resetting an idle player posts
            // nothing.
            if (state != STATE_IDLE)
            {
                state = STATE_IDLE;

                OffsetHolder offsetHolder = new OffsetHolder();
                offsetHolder.offset = mediaId;
                EventBus.getDefault().post(offsetHolder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void seekTo(int position)
    {
        // Dropped while idle or preparing; allowed during buffering and after completion, since
        // both leave isReady true.
        if (isReady())mediaPlayer.seekTo(position);
    }

    public void setPlayMode(int playMode)
    {
        this.playMode = playMode;
    }

    /**
     * 设置是否在加载就绪后播放
     * @param isPlay
     */
    public void setPlayWhenReady(boolean isPlay)
    {
        // Consumed by the next onPrepared, which sets it back to false, so it must be set again
        // before each load that should play on its own.
        playWhenReady = isPlay;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void load(String url,Surface surface)
    {
        try
        {
            // reset posts an OffsetHolder if the previous video was not idle, and this method
            // posts another once preparing, so loading over an active video yields two posts with
            // the current mediaId.
            reset();//先重置

            sourceUrl = url;
            mediaPlayer.setDataSource(sourceUrl);
            mediaPlayer.setSurface(surface);
            // PREPARING keeps isReady false until onPrepared moves the state to PAUSED.
            state = STATE_PREPARING;

            mediaPlayer.prepareAsync();

            OffsetHolder offsetHolder = new OffsetHolder();
            offsetHolder.offset = mediaId;
            EventBus.getDefault().post(offsetHolder);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (listener != null)listener.onError();
            for (PlaybackListener open : listeners)open.onError();
        }
    }



    /**
     * 设置监听
     * @param open
     */
    public void setListener(PlaybackListener open)
    {
        listener = open;
    }

    public void setMediaId(int mediaId)
    {
        this.mediaId = mediaId;
    }

    /**
     * 设置展示的区域
     * @param surface
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface)
    {
        try
        {
            mediaPlayer.setSurface(surface);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void start()
    {
        try
        {
            // Repeated calls while playing do nothing, which also avoids a second OffsetHolder post.
            if (state == STATE_PLAYING)return;
            // mediaPlayer.start runs before the state changes, so if it throws the state is
            // unchanged, nothing is posted and the listeners get onError.
            mediaPlayer.start();
            state = STATE_PLAYING;

            OffsetHolder offsetHolder = new OffsetHolder();
            offsetHolder.offset = mediaId;
            EventBus.getDefault().post(offsetHolder);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (listener != null)listener.onError();
            for (PlaybackListener open : listeners)open.onError();
        }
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
        // PAUSED keeps the source loaded and isReady true; no OffsetHolder is posted here, so
        // EventBus subscribers are not told of completion.
        state = STATE_PAUSED;
        if (listener != null)listener.onCompletion();
        for (PlaybackListener open : listeners)open.onCompletion();
    }

    // ------------------------------------------------------------------------------------------//
    //
    // Implementation of OnErrorListener
    //
    // ------------------------------------------------------------------------------------------//

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (listener != null)listener.onError();
        for (PlaybackListener open : listeners)open.onError();
        // Returning true marks the error as handled, so the MediaPlayer does not follow it with
        // onCompletion; the state is left as it was.
        return true;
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
            // BUFFERING keeps isReady true, so position and duration remain readable during the
            // stall.
            state = STATE_BUFFERING;
            if (listener != null)listener.onBufferingStart();
            for (PlaybackListener open : listeners)open.onBufferingStart();
        }
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            // Only a stall that was not paused meanwhile returns to PLAYING, so a pause during
            // buffering stays PAUSED; neither branch posts to EventBus.
            if (state == STATE_BUFFERING)state = STATE_PLAYING;
            if (listener != null)listener.onBufferingEnd();
            for (PlaybackListener open : listeners)open.onBufferingEnd();
        }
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
        // PAUSED marks a prepared player that has not started, which isReady accepts, so duration
        // is available as soon as listeners hear onPrepared.
        state = STATE_PAUSED;
        if(playWhenReady)
        {
            playWhenReady = false;
            start();//这样状态就改变了，所以一定要放在listener.onPrepared()之前
        }

        if (listener != null)listener.onPrepared();
        for (PlaybackListener open : listeners)open.onPrepared();
    }

    /**
     * Resumes after every completed seek: start does nothing if already playing, otherwise it
     * moves to PLAYING and posts an OffsetHolder, so seeking a paused or completed video restarts
     * it before listeners hear onSeekComplete.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        //seekto后再重新播放
        start();

        if (listener != null)listener.onSeekComplete();
        for (PlaybackListener open : listeners)open.onSeekComplete();
    }
}
