/*
 * Plays one audio source inside a fragment, with a play/pause button, a stop button, a seek bar
 * and elapsed/total time labels. setSource turns the given source into a local path through
 * ImageFileHelper, builds a MediaPlayer and prepares it synchronously, then reports the outcome to
 * a PlaybackListener. While playing, a Timer ticks once a second on its own thread and posts to
 * progressHandler, which reads the player position and updates the bar and labels. The stop
 * button, onStop and setSource cancel the timer, clear playing and release the player, leaving the
 * field null. For that reason every later use checks mediaPlayer for null first.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import cn.zenrilia.calendar.google.R;
import app.support.StringUtils;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerFragment extends BaseFragment2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Callbacks to the host: playback ended (stop button or completion), a path was delivered
     * through resolveCallback, or a source could not be turned into a usable player.
     */
    public interface PlaybackListener {
        void onPlaybackEnded();
        void onSourceResolved(String path);
        void onResolveFailed();
    }

    private AudioPlayerFragment.PlaybackListener playbackListener = null;
    
    private View rootView;
    private ImageButton playButton;
    private SeekBar seekBar;
    private Button stopButton;
    private TextView currentTimeText,durationText;

    private MediaPlayer mediaPlayer;
    private Timer progressTimer;

    /**
     * Compared with the next source in setSource; after resolution it holds the returned path,
     * which may be null, and onResume resolves and prepares from this value.
     */
    private String path = "";
    
    /**
     * True only between a successful start and the next pause, stop, completion or onStop.
     */
    public boolean playing = false;

    private boolean autoPlay = false;
    /**
     * Cleared before each new player is built and set in onPrepared; the progress TimerTask posts
     * only once this is true.
     */
    private boolean prepared = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.control_base_audio_player_view, null);
        playButton = (ImageButton) rootView.findViewById(R.id.control_playyer_button);

        seekBar = (SeekBar) rootView.findViewById(R.id.control_player_seek);
        currentTimeText = (TextView) rootView.findViewById(R.id.control_player_time);
        durationText = (TextView) rootView.findViewById(R.id.control_player_duration);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Target position in milliseconds, recomputed on every progress change and applied
                // only when the touch ends, so the player is not seeked at each step of a drag.
                int seekPosition;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                    if (mediaPlayer != null)
                        seekPosition = progress * mediaPlayer.getDuration() / seekBar.getMax();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mediaPlayer != null)
                        mediaPlayer.seekTo(seekPosition);
                }
            });
        stopButton = (Button) rootView.findViewById(R.id.control_player_reset);
        stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A full stop that releases the player rather than pausing it, so play does
                    // nothing until setSource or onResume prepares a new one.
                    if (progressTimer != null)
                        progressTimer.cancel();
                    playing = false;
                    playButton.setImageResource(R.drawable.ic_action_play);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (playbackListener != null)
                        playbackListener.onPlaybackEnded();
                }
            });

        playButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Given to ImageFileHelper.loadImage; passes the delivered url on to the host as
     * onSourceResolved and ignores the second argument.
     */
    ImageFileHelper.OnImageReadyListener resolveCallback = new ImageFileHelper.OnImageReadyListener(){
        @Override
        public void onImageReady(String url, String junk)
        {
            if (playbackListener != null)
                playbackListener.onSourceResolved(url);
        }
    };

    public void setPlaybackListener(AudioPlayerFragment.PlaybackListener listener) {
        playbackListener = listener;
    }
    
    /**
     * Returns true only when the source differs from path and a player exists afterwards; an
     * unchanged source returns false without touching the player or calling the listener.
     */
    public boolean setSource(String audioSource) {
        if (path == null || !path.equals(audioSource)) {
            path = audioSource;

            // The old player, timer and labels are reset before switching sources; the null checks
            // on the views let this run before onCreateView.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (progressTimer != null)
                progressTimer.cancel();
            playing = false;

            if (seekBar != null)
                seekBar.setProgress(0);
            if(currentTimeText != null)
                currentTimeText.setText("00:00");
            if(durationText != null)
                durationText.setText("/00:00");

            // The source is still downloading. path is cleared, so retrying with the same source
            // later resolves it again.
            if(ImageFileHelper.downloadingUrls.contains(audioSource)){
                path = "";
                if (playbackListener != null)
                    playbackListener.onResolveFailed();
                return false;
            }

            // let's try to resolve the actual audio source
            String urlAsFile = ImageFileHelper.loadImage(audioSource, resolveCallback);
            // A null result skips preparation and falls through to onResolveFailed.
            path = urlAsFile;

            if (urlAsFile != null) {
                preparePlayer(urlAsFile);
                // preparePlayer nulls mediaPlayer on any exception, so a non-null player here
                // means preparation succeeded.
                if (mediaPlayer != null)
                    return true;
            }
            if (playbackListener != null)
                playbackListener.onResolveFailed();
        }
        return false;
    }

    public String getPath() {
        return path;
    }
    
    /**
     * Builds a new player for a local path and prepares it synchronously; the single progress
     * message afterwards fills in the duration label before any playback. Any exception releases
     * the player and leaves mediaPlayer null, which setSource reads as failure.
     */
    private void preparePlayer(final String audioFilePathName) {
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioFilePathName);
            mediaPlayer.prepare();
            progressHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Starts or pauses the current player and does nothing while none exists. Each start creates a
     * fresh Timer because a cancelled java.util.Timer cannot be scheduled again.
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (playing) {
                progressTimer.cancel();
                mediaPlayer.pause();
                playing = false;
                playButton.setImageResource(R.drawable.ic_action_play);
            }
            else {
                try {
                    progressTimer = new Timer();
                    TimerTask progressTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread, so it touches no views and only posts
                                // to progressHandler, which handles messages on the thread that
                                // created this fragment.
                                if (mediaPlayer != null && prepared) { 
                                    progressHandler.sendEmptyMessage(0);
                                }
                            }
                        };
                    // First tick at once, then every 1000 ms.
                    progressTimer.schedule(progressTask, 0, 1000);
                    mediaPlayer.start();
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_action_pause);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the player position onto the seek bar and formats both times as mm:ss.
     */
    Handler progressHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer == null)
                    return;

                int position =mediaPlayer.getCurrentPosition();

                int duration =mediaPlayer.getDuration();

                if (duration > 0 && seekBar != null) {
                    // Example: max 100, position 30000 ms, duration 120000 ms gives
                    // 100*30000/120000 = 25; the duration check avoids dividing by zero or a
                    // negative value.
                    long pos = seekBar.getMax() * position / duration;
                    seekBar.setProgress((int) pos);
                }

                // Display the current & total duration (minutes + seconds)
                int currentSeconds = (int) (position / 1000);
                // Truncates to whole seconds: 125400 ms becomes 125 s and shows as 02:05.
                int maxSeconds = (int) (duration / 1000);
                if(currentTimeText != null)
                    currentTimeText.setText(StringUtils.padTwo(currentSeconds/60) + ":" + StringUtils.padTwo(currentSeconds%60));
                if(durationText != null)
                    durationText.setText("/"+StringUtils.padTwo(maxSeconds/60) + ":" + StringUtils.padTwo(maxSeconds%60));
            }

        };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Lets the timer start posting updates; the player starts by itself only when autoPlay is
        // true.
        prepared = true;
        if (autoPlay) {
            mp.start();
            playing = true;
            playButton.setImageResource(R.drawable.ic_action_pause);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Shows the buffered percentage as the bar's secondary progress.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A player that exists but is not playing is reset and prepared again from path, so it
     * restarts from the beginning; a playing one is left alone. Without a player, path is passed
     * through loadImage again and prepared only if a non-empty path comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(mediaPlayer!=null){
                if (playing)
                    return;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                progressHandler.sendEmptyMessage(0);
            }else{
                path = ImageFileHelper.loadImage(path,null);
                if(null!=path&&!"".equals(path))
                    preparePlayer(path);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Because the player is released here, returning to the fragment goes through the
        // null-player branch of onResume.
        super.onStop();
        if (progressTimer != null)
            progressTimer.cancel();
        playing = false;
        playButton.setImageResource(R.drawable.ic_action_play);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            togglePlayback();
        }
    }

    /**
     * Rewinds and refreshes the bar but keeps the player, so the next play starts the track again.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        ViewUtils.log("complete................");
        if (progressTimer != null)
            progressTimer.cancel();
        mediaPlayer.seekTo(0);
        progressHandler.sendEmptyMessage(0);
        playButton.setImageResource(R.drawable.ic_action_play);
        playing = false;
        if (playbackListener != null)
            playbackListener.onPlaybackEnded();
    }
}
