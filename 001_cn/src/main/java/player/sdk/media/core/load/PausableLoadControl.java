/*
 * Extends ExoPlayer's default load control with a pause switch: while paused,
 * shouldContinueLoading answers false, so the player stops fetching media but can still play what
 * is already buffered. pause and resume flip the flag and log its new value.
 */
package player.sdk.media.core.load;

import player.util.CrashLogger;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class PausableLoadControl extends DefaultLoadControl {

    private boolean pauseRequested;

    /**
     * Volatile so a pause or resume made on another thread is seen by the next shouldContinueLoading call.
     */
    private volatile boolean paused;

    public PausableLoadControl() {}

    /**
     * Passes the four buffer durations in milliseconds on, along with an allocator that trims on
     * reset, the default target buffer bytes, time thresholds preferred over size, and no back
     * buffer.
     */
    public PausableLoadControl(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        super(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, DEFAULT_TARGET_BUFFER_BYTES, true, 0, false);
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // The && short-circuits, so the parent's check runs only while not paused.
        return !this.paused && super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
    }

    public boolean getPauseRequested() {
        return this.pauseRequested;
    }

    public void pause() {
        this.paused = true;
        CrashLogger.logInfo("ULoadControl", "isPaused = " + this.paused);
    }

    public void resume() {
        this.paused = false;
        CrashLogger.logInfo("ULoadControl", "isPaused = " + this.paused);
    }

}
