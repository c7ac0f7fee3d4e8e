package player.sdk.media.core.load;

import player.util.CrashLogger;

import com.google.android.exoplayer2.o00O0O;

/**
 * Load control that refuses further loading while paused and defers to the base policy otherwise.
 */
public class PausableLoadControl extends o00O0O {

    private boolean pauseRequested;

    /**
     * Volatile so a pause or resume made on another thread is seen by the next OooO0o0 call.
     */
    private volatile boolean paused;

    /**
     * Keeps the base class defaults.
     */
    public PausableLoadControl() {}

    public PausableLoadControl(int i, int i2, int i3, int i4) {
        super(new com.google.android.exoplayer2.o0000o0O.o00O0O(true, 65536), i, i, i2, i3, i4, -1, true, 0, false);
    }

    @Override
    public boolean OooO0o0(long j, float f) {
        // While paused this returns false without consulting the base policy.
        return !this.paused && super.OooO0o0(j, f);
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
